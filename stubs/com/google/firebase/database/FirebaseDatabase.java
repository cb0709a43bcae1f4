// Stand-in for Firebase Realtime Database: one in-memory tree per process, listeners run on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private Object root;
    private final List<Object[]> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path(path));
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    static String[] segs(String p) {
        return Arrays.stream(p.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    static String path(String p) {
        return String.join("/", segs(p));
    }

    static String key(String p) {
        return p.isEmpty() ? null : p.substring(p.lastIndexOf('/') + 1);
    }

    static Object at(Object node, String p) {
        for (String s : segs(p)) node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        return node;
    }

    /** Deep copy into TreeMaps; Integer-like numbers become Long, Float becomes Double; empty maps become null. */
    static Object copy(Object v) {
        if (v instanceof Map) {
            TreeMap<String, Object> m = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object c = copy(e.getValue());
                if (c != null) m.put(String.valueOf(e.getKey()), c);
            }
            return m.isEmpty() ? null : m;
        }
        if (v instanceof Double || v instanceof Float) return ((Number) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        // Lists and plain objects are rejected here, while Firebase stores a list by index and an
        // object through its getters.
        throw new IllegalArgumentException("Unsupported value type " + v.getClass());
    }

    /** Copies only the maps along the path, so maps held by older snapshots are never changed. */
    @SuppressWarnings("unchecked")
    private static Object with(Object node, String[] s, int i, Object v) {
        if (i == s.length) return v;
        TreeMap<String, Object> m = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object c = with(m.get(s[i]), s, i + 1, v);
        if (c == null) m.remove(s[i]);
        else m.put(s[i], c);
        return m.isEmpty() ? null : m;
    }

    private static boolean under(String p, String a) {
        return a.isEmpty() || p.equals(a) || p.startsWith(a + "/");
    }

    synchronized void write(String p, Object value) {
        Object old = root;
        root = with(old, segs(p), 0, copy(value));
        for (Object[] e : listeners) {
            String lp = (String) e[0];
            if (!under(lp, p) && !under(p, lp)) continue;
            Object o = at(old, lp), n = at(root, lp);
            if (!Objects.equals(o, n)) fire(e[1], lp, o, n);
        }
    }

    synchronized void listen(String p, Object l) {
        listeners.add(new Object[] {p, l});
        fire(l, p, null, at(root, p));
    }

    synchronized void unlisten(Object l) {
        listeners.removeIf(e -> e[1] == l);
    }

    @SuppressWarnings("unchecked")
    private static void fire(Object listener, String p, Object o, Object n) {
        if (listener instanceof ValueEventListener) {
            ValueEventListener l = (ValueEventListener) listener;
            DataSnapshot s = new DataSnapshot(key(p), n);
            post(() -> l.onDataChange(s));
            return;
        }
        ChildEventListener l = (ChildEventListener) listener;
        TreeMap<String, Object> om = o instanceof TreeMap ? (TreeMap<String, Object>) o : new TreeMap<>();
        TreeMap<String, Object> nm = n instanceof TreeMap ? (TreeMap<String, Object>) n : new TreeMap<>();
        for (Map.Entry<String, Object> e : om.entrySet()) {
            if (nm.containsKey(e.getKey())) continue;
            DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
            post(() -> l.onChildRemoved(s));
        }
        for (Map.Entry<String, Object> e : nm.entrySet()) {
            Object ov = om.get(e.getKey());
            if (e.getValue().equals(ov)) continue;
            DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
            // Children are ordered by plain string comparison, so "10" sorts before "9", while
            // Firebase orders keys that parse as integers numerically.
            String prev = nm.lowerKey(e.getKey());
            if (ov == null) post(() -> l.onChildAdded(s, prev));
            else post(() -> l.onChildChanged(s, prev));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
