// Stand-in for Sugar ORM's query Condition (shrunk name a_2): column equals value.
package com.b.b;

public class a_2 {
    final String column;
    Object value;

    private a_2(String column) {
        this.column = column;
    }

    /** Condition on the column (an UPPER_SNAKE column name). */
    public static a_2 a(String column) {
        if (column == null || !column.matches("[A-Z_][A-Z0-9_]*")) throw new IllegalArgumentException("Bad column name: " + column);
        return new a_2(column);
    }

    /** Equality with value, which is passed as a ? parameter. */
    public a_2 a(Object value) {
        this.value = value;
        return this;
    }
}
