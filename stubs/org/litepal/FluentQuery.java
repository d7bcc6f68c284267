package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LitePal's FluentQuery (see LitePal): the rows matching where(...) conditions, in
 * insertion order.
 */
public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public <T> T findLast(Class<T> modelClass) {
        List<T> list = query(modelClass, "id DESC");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> query(Class<T> modelClass, String orderBy) {
        String table = LitePal.table(modelClass);
        Cursor c = LitePal.db().query(table, null, LitePal.whereClause(conditions),
                LitePal.whereArgs(conditions), null, null, orderBy == null ? "id" : orderBy,
                orderBy == null ? null : "1");
        List<T> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                list.add(LitePal.read(modelClass, c));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }
}
