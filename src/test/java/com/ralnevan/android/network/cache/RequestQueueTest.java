/*
 * Inserts rows straight into the requests table through RequestDatabaseHelper, then checks how
 * batching rewrites them. RequestQueue.enqueue merges one type's rows on another thread, while
 * batchRequests does the same work in the calling thread. Merged payloads get a CRLF after each
 * part, so lengths and contents can be predicted exactly, and rows of other types must stay as
 * they were.
 */
package com.ralnevan.android.network.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request cache merges the small rows of one type into rows of about 32 KiB. */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    /** The payload lengths of one type's rows; read again if the batching thread closed the database. */
    private static int[] rows(RequestDatabaseHelper helper, String type) throws InterruptedException {
        try {
            // Only one retry after a short pause. A second failure propagates and fails the test.
            return read(helper, type);
        } catch (IllegalStateException e) {
            Thread.sleep(50);
            return read(helper, type);
        }
    }

    private static int[] read(RequestDatabaseHelper helper, String type) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT length(payload) FROM requests WHERE type=? ORDER BY id", new String[] {type});
        // Rows are read in id order, so the array follows the table's row order.
        int[] lengths = new int[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            lengths[i] = cursor.getInt(0);
        }
        cursor.close();
        return lengths;
    }

    @Test
    public void rowsOfOneTypeAreBatched() throws Exception {
        RequestDatabaseHelper helper = new RequestDatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        char[] chars = new char[1000];
        java.util.Arrays.fill(chars, 'x');
        for (int i = 0; i < 100; i++) {
            ContentValues values = new ContentValues();
            values.put("priority", 1);
            // Inserts 97 stats rows of 1000 characters and 3 rows of another type that batching
            // must leave alone.
            values.put("type", i < 97 ? "stats" : "other");
            values.put("payload", new String(chars));
            db.insert("requests", null, values);
        }

        new RequestQueue(RuntimeEnvironment.getApplication(), helper).enqueue("stats");
        long end = System.currentTimeMillis() + 10000;
        int[] stats = rows(helper, "stats");
        // Polls until the stats row count moves off 97, for at most 10 s. If batching never runs,
        // the asserts below fail on the unchanged rows.
        while (stats.length == 97 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            stats = rows(helper, "stats");
        }

        int total = 0;
        int small = 0;
        for (int length : stats) {
            total += length;
            small += length < 32768 ? 1 : 0;
        }
        // Each payload gains a CRLF, so the rows total 97 × 1002 = 97194 characters. At about 32
        // KiB per row that makes three rows, and at most one of them, the remainder, may fall
        // under 32768.
        assertEquals(97 * 1002, total);
        assertTrue(stats.length < 97);
        assertTrue(small <= 1);
        assertEquals(3, rows(helper, "other").length);
    }

    private static void insert(RequestDatabaseHelper helper, String payload) {
        ContentValues values = new ContentValues();
        values.put("priority", 1);
        values.put("type", "log");
        values.put("payload", payload);
        helper.getWritableDatabase().insert("requests", null, values);
    }

    /** A row merged by an earlier batch keeps one CRLF per payload when it is merged again. */
    @Test
    public void mergedRowsAreMergedAgainWithoutEmptyRecords() {
        RequestDatabaseHelper helper = new RequestDatabaseHelper(RuntimeEnvironment.getApplication());
        insert(helper, "a");
        insert(helper, "b");
        helper.batchRequests("log");
        insert(helper, "c");
        // The second pass merges the earlier "a\r\nb\r\n" row with "c". An extra CRLF after the
        // merged row would show up as an empty record between b and c.
        helper.batchRequests("log");

        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT payload FROM requests WHERE type=?", new String[] {"log"});
        assertTrue(cursor.moveToNext());
        assertEquals("a\r\nb\r\nc\r\n", cursor.getString(0));
        assertFalse(cursor.moveToNext());
        cursor.close();
    }
}
