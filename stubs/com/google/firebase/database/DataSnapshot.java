// Stand-in for Firebase's DataSnapshot: an immutable value (TreeMap, String, Long, Double, Boolean or null) with its key.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** Maps come back as fresh copies, so callers cannot change the stored tree. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /** Plain values are cast; a map fills a new c through its public one-argument set+Key methods. */
    public <T> T getValue(Class<T> c) {
        if (value == null) return null;
        if (!(value instanceof Map) || c.isInstance(value)) return c.cast(getValue());
        try {
            Constructor<T> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            T o = k.newInstance();
            // Keys reach only public one-argument setters; public fields are left unset, unlike
            // Firebase, which also fills them.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                String n = (String) e.getKey();
                Method m = setter(c, "set" + Character.toUpperCase(n.charAt(0)) + n.substring(1));
                if (m == null) continue;
                Class<?> p = m.getParameterTypes()[0];
                Object v = e.getValue();
                m.invoke(o, p == String.class && !(v instanceof Map) ? String.valueOf(v)
                        : p == int.class || p == Integer.class ? (Object) ((Number) v).intValue()
                        : p == long.class || p == Long.class ? (Object) ((Number) v).longValue()
                        : p == double.class || p == Double.class ? (Object) ((Number) v).doubleValue()
                        : p == boolean.class || p == Boolean.class ? (Boolean) v
                        : FirebaseDatabase.copy(v));
            }
            return o;
        } catch (ReflectiveOperationException e) {
            // Firebase throws DatabaseException for a failed conversion; this stub throws
            // RuntimeException.
            throw new RuntimeException("Cannot convert to " + c.getName(), e);
        }
    }

    private static Method setter(Class<?> c, String name) {
        for (Method m : c.getMethods()) if (m.getName().equals(name) && m.getParameterCount() == 1) return m;
        return null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.key(FirebaseDatabase.path(path)), FirebaseDatabase.at(value, path));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> l = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) l.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        return l;
    }
}
