// Stand-in for Sugar ORM's SugarContext: opens the records.db SQLite database used by SugarRecord.
package com.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SugarContext {
    static SQLiteDatabase db;

    public static synchronized void init(Context context) {
        if (db != null) db.close();
        db = context.openOrCreateDatabase("records.db", Context.MODE_PRIVATE, null);
    }
}
