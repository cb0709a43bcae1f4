// Stand-in for Sugar ORM's SugarRecord: one SQLite table per subclass (UPPER_SNAKE names), rows mapped by reflection.
package com.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SugarRecord {
    private static final Set<Class<?>> TYPES = Set.of(String.class, int.class, long.class, Integer.class, Long.class,
            boolean.class, Boolean.class, double.class, Double.class);
    private Long id;

    public Long getId() {
        return id;
    }

    /** Inserts the row, or replaces the row with this id when the id is set; returns the id. */
    public long save() {
        ContentValues cv = new ContentValues();
        if (id != null) cv.put("ID", id);
        try {
            for (Map.Entry<String, Field> e : fields(getClass()).entrySet()) {
                String k = e.getKey();
                Object v = e.getValue().get(this);
                if (v == null) cv.putNull(k);
                else if (v instanceof String) cv.put(k, (String) v);
                else if (v instanceof Boolean) cv.put(k, (Boolean) v ? 1 : 0);
                else if (v instanceof Double) cv.put(k, (Double) v);
                else cv.put(k, ((Number) v).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        id = db().insertWithOnConflict(table(getClass()), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        return id;
    }

    public boolean delete() {
        return id != null && db().delete(table(getClass()), "ID=?", new String[] {id.toString()}) > 0;
    }

    public static <T extends SugarRecord> List<T> listAll(Class<T> type) {
        return find(type, null);
    }

    /** Rows of type's table matching where (with ? parameters args, may be null), in ID order. */
    public static <T> List<T> find(Class<T> type, String where, String... args) {
        Map<String, Field> fs = fields(type);
        List<T> l = new ArrayList<>();
        try (Cursor c = db().query(table(type), null, where, args, null, null, "ID")) {
            Constructor<T> k = type.getDeclaredConstructor();
            k.setAccessible(true);
            while (c.moveToNext()) {
                T o = k.newInstance();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String n = c.getColumnName(i);
                    Field f = fs.get(n);
                    if (n.equals("ID") && o instanceof SugarRecord) ((SugarRecord) o).id = c.getLong(i);
                    else if (f != null) {
                        Class<?> t = f.getType();
                        Object v = c.isNull(i) ? null : t == String.class ? c.getString(i)
                                : t == int.class || t == Integer.class ? (Object) c.getInt(i)
                                : t == long.class || t == Long.class ? (Object) c.getLong(i)
                                : t == double.class || t == Double.class ? (Object) c.getDouble(i)
                                : (Object) (c.getInt(i) != 0);
                        if (v != null || !t.isPrimitive()) f.set(o, v);
                    }
                }
                l.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return l;
    }

    private static SQLiteDatabase db() {
        if (SugarContext.db == null) throw new IllegalStateException("SugarContext.init was not called");
        return SugarContext.db;
    }

    private static String snake(String s) {
        return s.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase(Locale.ROOT);
    }

    /** Column name to field for the class's own non-static, non-transient fields of supported types. */
    private static Map<String, Field> fields(Class<?> c) {
        Map<String, Field> m = new LinkedHashMap<>();
        for (Field f : c.getDeclaredFields()) {
            int mod = f.getModifiers();
            String n = snake(f.getName());
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !TYPES.contains(f.getType()) || n.equals("ID")) continue;
            f.setAccessible(true);
            m.put(n, f);
        }
        return m;
    }

    /** Creates the class's table if missing and returns its name. */
    private static String table(Class<?> c) {
        String t = snake(c.getSimpleName());
        StringBuilder s = new StringBuilder("CREATE TABLE IF NOT EXISTS " + t + " (ID INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : fields(c).entrySet()) {
            Class<?> ft = e.getValue().getType();
            s.append(", ").append(e.getKey()).append(ft == String.class ? " TEXT" : ft == double.class || ft == Double.class ? " REAL" : " INTEGER");
        }
        db().execSQL(s.append(")").toString());
        return t;
    }
}
