/*
 * An SQLite store of queued request payloads in a "requests" table (id, priority, type, payload),
 * able to merge many small rows of one type into fewer large rows. getDatabase opens the
 * connection lazily, reopening it whenever it has been closed, and each open sets a size cap,
 * requests WAL and compiles appendStatement. The constructor opens and closes once, so the table
 * is created when the helper is built. batchRequests works in one transaction: it repeatedly takes
 * the oldest short rows of a type, deletes them, and inserts their concatenated payloads as rows
 * of about 32 KB. All access goes through synchronized methods that share the single connection in
 * database.
 */
package com.ralnevan.android.network.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.ralnevan.android.utils.Logger;

public class RequestDatabaseHelper extends SQLiteOpenHelper {
    /**
     * The shared connection is replaced on each reopen, and batchRequests closes it after every
     * run.
     */
    private SQLiteDatabase database;

    private int openCount;

    /**
     * Compiled each time getDatabase opens the connection, so it always belongs to the open one.
     * The statement appends to a payload only while it is shorter than the bound limit.
     */
    SQLiteStatement appendStatement;

    public RequestDatabaseHelper(Context context) {
        super(context, "requests", null, 1);
        this.openCount = 0;
        // Opening here runs onCreate on first use, so the table and index exist before any batch;
        // the close leaves the next getDatabase call to reopen.
        SQLiteDatabase database = getDatabase();
        database.close();
    }

    @Override
    public synchronized void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE requests (id INTEGER PRIMARY KEY AUTOINCREMENT, priority INTEGER, type TEXT, payload TEXT);");
        database.execSQL("CREATE INDEX idx1 ON requests(id, priority);");
    }

    private synchronized SQLiteDatabase getDatabase() {
        if (this.database == null || !this.database.isOpen()) {
            this.database = getWritableDatabase();
            // The cap is in bytes: 100 × 1048576 = 104857600.
            this.database.setMaximumSize(104857600L);
            this.database.rawQuery("PRAGMA journal_mode = WAL", null);
            this.appendStatement = this.database.compileStatement("UPDATE requests SET payload=payload||? WHERE type=? AND length(payload) < ?");
        }
        return this.database;
    }

    @Override
    public synchronized void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public synchronized boolean batchRequests(String requestType) {
        SQLiteDatabase database = getDatabase();
        try {
            database.beginTransaction();
            // Merged rows get ids above maxId, because AUTOINCREMENT ids only grow, so later
            // passes never re-read rows this call inserted.
            long maxId = DatabaseUtils.longForQuery(database, "SELECT IFNULL(MAX(id), 0) FROM requests", null);
            while (true) {
                // Each pass reads at most the 512 oldest rows of this type that are still shorter
                // than 32768 characters and existed before this call started.
                Cursor cursor = database.query("requests", new String[] { "id, priority, payload" }, "length(payload) < 32768 AND type=? AND id <= ?", new String[] { requestType, String.valueOf(maxId) }, null, null, "id ASC LIMIT 512");
                try {
                    // Fewer than two candidates means nothing is left to merge; the outer loop
                    // ends only on such a pass.
                    if (cursor.getCount() < 2) {
                        break;
                    }
                    String payload = "";
                    boolean more = cursor.moveToNext();
                    int position = 0;
                    while (more) {
                        int id = cursor.getInt(0);
                        int priority = cursor.getInt(1);
                        // Deleting and inserting happen inside the transaction, so an exception
                        // skips setTransactionSuccessful and the finally block rolls everything
                        // back.
                        int rows = database.delete("requests", "id=" + id, new String[0]);
                        if (rows == 1) {
                            Logger.i("RequestDatabaseHelper", "Removed id: " + id);
                        } else {
                            Logger.e("RequestDatabaseHelper", "Couldn't remove id " + id);
                        }
                        // Every payload is terminated by CRLF unless it already ends with one, so
                        // "a" and "b" merge to "a\r\nb\r\n".
                        String row = cursor.getString(2);
                        payload = payload + row;
                        if (row == null || !row.endsWith("\r\n")) {
                            payload = payload + "\r\n";
                        }
                        more = cursor.moveToNext();
                        // position adds the running merged length after every row, not the row's
                        // own length, so it grows faster than the data. For example, 12-character
                        // rows give 12 after the first row and 36 after the second.
                        position += payload.length();
                        // Store the merged payload once it is large enough or no rows are left.
                        if (payload.length() > 32768 || !more) {
                            ContentValues values = new ContentValues();
                            values.put("priority", Integer.valueOf(priority));
                            values.put("type", requestType);
                            values.put("payload", payload);
                            long insertId = database.insert("requests", null, values);
                            Logger.i("RequestDatabaseHelper", "Inserted id: " + insertId);
                            payload = "";
                            // Once position reaches 786432 after a flush the pass stops, and rows
                            // it has not visited are picked up by the next pass.
                            if (position >= 786432)
                                more = false;
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            database.setTransactionSuccessful();
            return true;
        } finally {
            database.endTransaction();
            // The connection is closed after every batch, so the next getDatabase call reopens it
            // and recompiles appendStatement.
            database.close();
        }

    }
}
