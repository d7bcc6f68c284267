package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

/**
 * Stand-in for LitePal's model base class (see org.litepal.LitePal), with only saveOrUpdate.
 */
public class LitePalSupport {

    /**
     * Updates the rows matching conditions (SQL where clause, then its arguments) with this object's
     * fields, or inserts it when none match or no conditions are given.
     */
    public boolean saveOrUpdate(String... conditions) {
        synchronized (LitePal.class) {
            return saveOrUpdateLocked(conditions);
        }
    }

    private boolean saveOrUpdateLocked(String... conditions) {
        try {
            String table = LitePal.table(getClass());
            SQLiteDatabase db = LitePal.db();
            ContentValues values = LitePal.values(this);
            if (conditions != null && conditions.length > 0
                    && db.update(table, values, conditions[0], LitePal.whereArgs(conditions)) > 0) {
                return true;
            }
            return db.insert(table, null, values) != -1;
        } catch (IllegalAccessException e) {
            return false;
        }
    }
}
