/*
 * Stand-in for ActiveAndroid's Model (the library is not served here). A subclass is stored in
 * the table its @Table names, one column for each @Column field, made on first use. A field of a
 * Model type is stored as that row's id and read back as the model.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Model {
    private static SQLiteDatabase db;
    private static final Set<Class<?>> made = new HashSet<>();
    private Long mId = null;

    public static void open(Context context) {
        db = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        made.clear();
    }

    /**
     * The database with the type's table in it.
     */
    public static SQLiteDatabase database(Class<? extends Model> type) {
        // Tables are made lazily, on the first use of each type, in this stub. ActiveAndroid
        // instead creates every model's table when its database is created.
        if (!made.add(type)) return db;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type) + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            sql.append(", ").append(field.getAnnotation(Column.class).name())
                    .append(Model.class.isAssignableFrom(field.getType()) ? " INTEGER" : " TEXT");
        }
        db.execSQL(sql.append(")").toString());
        return db;
    }

    public static String table(Class<? extends Model> type) {
        return type.getAnnotation(Table.class).name();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) fields.add(field);
        }
        return fields;
    }

    public final Long getId() {
        return mId;
    }

    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                String name = field.getAnnotation(Column.class).name();
                if (value instanceof Model) values.put(name, ((Model) value).getId());
                else values.put(name, value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        SQLiteDatabase database = database(getClass());
        if (mId == null) mId = database.insert(table(getClass()), null, values);
        else database.update(table(getClass()), values, "Id = ?", new String[]{mId.toString()});
    }

    public final void delete() {
        database(getClass()).delete(table(getClass()), "Id = ?", new String[]{mId.toString()});
    }

    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", getId()).execute();
    }

    /**
     * Makes a model of the given type from the cursor's current row.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            T model = type.newInstance();
            ((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                if (cursor.isNull(index)) continue;
                if (Model.class.isAssignableFrom(field.getType())) {
                    List<Model> owner = new Select().from((Class<Model>) field.getType()).where("Id = ?", cursor.getLong(index)).execute();
                    field.set(model, owner.isEmpty() ? null : owner.get(0));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
