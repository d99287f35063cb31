/*
 * Stand-in for ActiveAndroid's From (the library is not served here): a query on one model's
 * table, its "?" values bound as parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class From {
    private final Class<? extends Model> type;
    private String where = "";
    private String[] args = new String[0];
    private String orderBy = "";
    private String limit = "";

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From where(String clause, Object... values) {
        where = " WHERE " + clause;
        args = new String[values.length];
        // Each value is bound as its String.valueOf text, so a Boolean becomes "true" or "false";
        // ActiveAndroid instead binds booleans as 1 or 0, as it stores them.
        for (int i = 0; i < values.length; i++) args[i] = String.valueOf(values[i]);
        return this;
    }

    public From orderBy(String order) {
        orderBy = " ORDER BY " + order;
        return this;
    }

    public From limit(int count) {
        limit = " LIMIT " + count;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        List<T> models = new ArrayList<>();
        Cursor cursor = query("*", orderBy + limit);
        try {
            while (cursor.moveToNext()) models.add((T) Model.load(type, cursor));
        } finally {
            cursor.close();
        }
        return models;
    }

    public int count() {
        Cursor cursor = query("COUNT(*)", "");
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    public boolean exists() {
        return count() > 0;
    }

    private Cursor query(String columns, String tail) {
        return Model.database(type).rawQuery("SELECT " + columns + " FROM " + Model.table(type) + where + tail, args);
    }
}
