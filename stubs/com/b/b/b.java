// Stand-in for Sugar ORM's Select query (shrunk name b): from a record class, where conditions ANDed together.
package com.b.b;

import com.orm.SugarRecord;
import java.util.ArrayList;
import java.util.List;

public class b<T> {
    private final Class<T> type;
    private final List<a_2> conditions = new ArrayList<>();

    private b(Class<T> type) {
        this.type = type;
    }

    /** From: selects rows of the given record class. */
    public static <T> b<T> a(Class<T> type) {
        return new b<>(type);
    }

    /** Where: adds a condition; several are ANDed. */
    public b<T> a(a_2 condition) {
        conditions.add(condition);
        return this;
    }

    /** First row, or null. */
    public T a() {
        List<T> l = list();
        return l.isEmpty() ? null : l.get(0);
    }

    public List<T> list() {
        StringBuilder w = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (a_2 c : conditions) {
            if (w.length() > 0) w.append(" AND ");
            w.append(c.column);
            if (c.value == null) w.append(" IS NULL");
            else {
                w.append("=?");
                args.add(c.value instanceof Boolean ? ((Boolean) c.value ? "1" : "0") : String.valueOf(c.value));
            }
        }
        return SugarRecord.find(type, w.length() == 0 ? null : w.toString(), args.toArray(new String[0]));
    }
}
