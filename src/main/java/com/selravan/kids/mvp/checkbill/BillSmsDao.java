/*
 * Stores bill SMS texts as JSON strings in the billsms table of the shared push database, keyed by
 * terminal id and read back in ascending _id order, which is insertion order. The writable
 * database is opened once in the constructor and reused by each call. saveBills batches its
 * inserts in one transaction, while reads and deletes each run as a single statement.
 */
package com.selravan.kids.mvp.checkbill;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selravan.kids.component.PushDbHelper;

import java.util.ArrayList;
import java.util.List;

public class BillSmsDao {

    private SQLiteDatabase db;
    private String ownerId;

    public BillSmsDao(Context context, String ownerId) {
        this.ownerId = ownerId;
        db = PushDbHelper.getInstance(context).getWritableDatabase();
    }

    public List<String> loadBills(String terminalId) {
        Cursor cursor = db.rawQuery("SELECT * FROM billsms WHERE terminalid =? order by _id asc", new String[] { terminalId });
        List<String> messages = new ArrayList<>();
        while (cursor.moveToNext()) {
            messages.add(cursor.getString(cursor.getColumnIndex("smsjson")));
        }
        cursor.close();
        return messages;
    }

    public void deleteBill(String terminalId, String message) {
        // Matches on the exact JSON text, so every row for that terminal holding the same string
        // is removed, not only one.
        db.delete("billsms", "terminalid = ? and smsjson = ?", new String[] { terminalId, message });
    }

    public void saveBills(String teminalId, List<String> messages) {
        db.beginTransaction();
        try {
            for (String message : messages) {
                // The positional VALUES list follows the table's column order: null for the first
                // column so SQLite assigns _id, then owner id, terminal id and JSON.
                db.execSQL("INSERT INTO billsms VALUES(null, ?, ?, ?)", new Object[] { ownerId, teminalId, message });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAllBills(String terminalId) {
        db.delete("billsms", "terminalid = ?", new String[] { terminalId });
    }

}
