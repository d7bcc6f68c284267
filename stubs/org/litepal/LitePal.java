package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside library LitePal (an SQLite ORM), with only the members the app calls.
 * Guess: the real library reads assets/litepal.xml; this one keeps every model in "litepal.db" and
 * makes a model's table (named after the class, one column per public/private instance field, plus
 * "id") the first time the class is saved or queried.
 */
public class LitePal {

    private static Context sContext;
    private static SQLiteDatabase sDb;

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != sContext) {
            // Another application (a new start): its own database.
            sDb = null;
        }
        sContext = app;
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** Deletes the rows of tableName that match conditions (SQL where clause, then its arguments). */
    public static int deleteAll(String tableName, String... conditions) {
        SQLiteDatabase db = db();
        if (!tableExists(db, tableName)) {
            return 0;
        }
        return db.delete(tableName, whereClause(conditions), whereArgs(conditions));
    }

    public static synchronized SQLiteDatabase db() {
        if (sDb == null) {
            if (sContext == null) {
                throw new IllegalStateException("LitePal.initialize(context) was not called");
            }
            sDb = sContext.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return sDb;
    }

    static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=? COLLATE NOCASE",
                new String[]{table});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** The stored fields of a model class: instance fields of it and its superclasses below LitePalSupport. */
    public static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> k = clazz; k != null && k != Object.class
                && !k.getName().equals("org.litepal.crud.LitePalSupport"); k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.getName().equalsIgnoreCase("id") || columnType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String columnType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == long.class || t == short.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Boolean.class) return "INTEGER";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        return null;
    }

    /** Opens the database and makes the class's table if it is not there yet; returns the table name. */
    public static synchronized String table(Class<?> clazz) {
        String table = clazz.getSimpleName().toLowerCase();
        SQLiteDatabase db = db();
        if (!tableExists(db, table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(clazz)) {
                sql.append(", ").append(f.getName()).append(' ').append(columnType(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return table;
    }

    /** Copies the object's fields into row values. */
    public static ContentValues values(Object o) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : fields(o.getClass())) {
            Object v = f.get(o);
            if (v == null) cv.putNull(f.getName());
            else if (v instanceof Boolean) cv.put(f.getName(), (Boolean) v ? 1 : 0);
            else if (v instanceof Float || v instanceof Double) cv.put(f.getName(), ((Number) v).doubleValue());
            else if (v instanceof Number) cv.put(f.getName(), ((Number) v).longValue());
            else cv.put(f.getName(), (String) v);
        }
        return cv;
    }

    /** Builds an object of clazz from the cursor's current row. */
    static <T> T read(Class<T> clazz, Cursor c) throws Exception {
        java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
        ctor.setAccessible(true);
        T o = ctor.newInstance();
        for (Field f : fields(clazz)) {
            int i = c.getColumnIndex(f.getName());
            if (i < 0 || c.isNull(i)) continue;
            Class<?> t = f.getType();
            if (t == String.class) f.set(o, c.getString(i));
            else if (t == int.class || t == Integer.class) f.set(o, c.getInt(i));
            else if (t == long.class || t == Long.class) f.set(o, c.getLong(i));
            else if (t == short.class || t == Short.class) f.set(o, c.getShort(i));
            else if (t == boolean.class || t == Boolean.class) f.set(o, c.getInt(i) != 0);
            else if (t == float.class || t == Float.class) f.set(o, c.getFloat(i));
            else f.set(o, c.getDouble(i));
        }
        return o;
    }
}
