/*
 * Keeps a counter bounded to 0..255 and the time it last changed, stored in the private preference
 * file "BI" and, when storageReady is set, mirrored to a small binary file in the app's external
 * files directory. Each read first loads the file copy through readStorageFile and then takes the
 * larger of the preference value and the file value. incrementCounter and decrementCounter both go
 * through updateCounter, which applies an hourly reset, writes the preferences and then the file.
 * A separate "RSD" preference holds a resource save destination status that the options screen
 * reads and writes.
 */
package jp.co.galvavik.m777.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import jp.co.galvavik.m777.util.M777Log;

public class CounterStore {

    /**
     * Gates every file read and write: while false, readStorageFile only zeroes the caches and
     * writeStorageFile does nothing, so only the preferences are used.
     */
    private static boolean storageReady;
    /**
     * Counter and time last read from the file. readStorageFile resets them to zero first, so a
     * missing file never outweighs the preference values.
     */
    private static int cachedCounter = 0;
    private static long cachedTime = 0L;
    private static long storedTime = 0L;

    public static int getCounter(Context context) {
        readStorageFile(context);

        SharedPreferences prefs = context.getSharedPreferences("BI", Context.MODE_PRIVATE);
        int value = prefs.getInt("BCK", 0);

        int temp = value;
        // Takes the larger of the two copies, so a lost or lowered preference value falls back to
        // the file value: prefs 3 and file 7 give 7.
        if (temp < cachedCounter) {
            value = cachedCounter;
        }

        // Clamps into 0..255: a stored 300 returns 255, and no stored value and no file return 0.
        if (value < 0) {
            value = 0;
        } else if (value > 255) {
            value = 255;
        }
        return value;
    }

    public static long getLastTime(Context context) {
        readStorageFile(context);

        SharedPreferences prefs = context.getSharedPreferences("BI", Context.MODE_PRIVATE);
        long value = prefs.getLong("BTK", 0);

        long temp = value;
        // Uses the later of the preference and file timestamps. With neither present the result is
        // 0, so the next update treats the hour as elapsed.
        if (temp < cachedTime) {
            value = cachedTime;
        }

        return value;
    }

    public static int getResourceSaveDestinationStatus(Context context) {
        // Kept in its own preference file, apart from the counter. 0 is returned when nothing has
        // been stored yet.
        SharedPreferences prefs = context.getSharedPreferences("RSD", Context.MODE_PRIVATE);
        int value = prefs.getInt("SDS", 0);

        M777Log.logDebug("getResourceSaveDestinationStatus : " + value);

        return value;
    }

    public static void setResourceSaveDestinationStatus(Context context, int status) {
        SharedPreferences prefs = context.getSharedPreferences("RSD", Context.MODE_PRIVATE);

        SharedPreferences.Editor newValues = prefs.edit();

        newValues.putInt("SDS", status);
        newValues.apply();

        M777Log.logDebug("setResourceSaveDestinationStatus : " + status);
    }

    public static int incrementCounter(Context context) {
        int tempCounter = getCounter(context) + 1;
        int result = updateCounter(context, tempCounter);

        return result;
    }

    /**
     * At 0 this step gives -1, which updateCounter clamps back to 0; likewise incrementCounter at
     * 255 stays at 255.
     */
    public static int decrementCounter(Context context) {
        int tempCounter = getCounter(context) - 1;
        int result = updateCounter(context, tempCounter);

        return result;
    }

    private static int updateCounter(Context context, int counter) {
        long latestTime = System.currentTimeMillis();

        int newValue = counter;

        // After at least an hour (3600000 ms) since the last update, any count above 1 restarts at
        // 1. For example, a last update at 10:00 and a call at 11:05 with counter 6 stores 1. A
        // counter of 0 or 1 passes through unchanged.
        if (latestTime - getLastTime(context) >= 3600000L && counter > 1) {
            newValue = 1;
        }

        if (newValue < 0) {
            newValue = 0;
        } else if (newValue > 255) {
            newValue = 255;
        }

        SharedPreferences prefs = context.getSharedPreferences("BI", Context.MODE_PRIVATE);

        SharedPreferences.Editor newValues = prefs.edit();

        newValues.putInt("BCK", newValue);
        // The time is stored on every update, including decrements and clamped writes, so the hour
        // window restarts from this call.
        newValues.putLong("BTK", latestTime);
        // apply writes to disk asynchronously, but a getCounter straight after still sees the new
        // value through the in-memory SharedPreferences.
        newValues.apply();

        writeStorageFile(context, newValue, latestTime);

        return newValue;
    }

    private static void writeStorageFile(Context context, int counter, long time) {
        if (!storageReady) {
            return;
        }

        File parent = context.getExternalFilesDir(null);
        String parentPath = parent.getAbsolutePath();
        String filePath = parentPath + "/m7pref.dat";

        try {
            File fileDir = new File(parentPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            File dataFile = new File(filePath);
            if (!dataFile.exists()) {
                dataFile.createNewFile();
            }

            // The layout is long, int, long, matching the order readStorageFile reads. The first
            // long is cachedTime from the last read, the int is the new counter and the last long
            // is the new time. Any I/O failure is swallowed, so only the preference copy is
            // updated.
            DataOutputStream out = new DataOutputStream(
                    new BufferedOutputStream(new FileOutputStream(dataFile)));
            out.writeLong(cachedTime);
            out.writeInt(counter);
            out.writeLong(time);
            out.flush();
            out.close();

        } catch (Throwable e) {
        }
    }

    private static void readStorageFile(Context context) {
        cachedCounter = 0;
        cachedTime = 0L;

        if (!storageReady) {
            return;
        }

        File parent = context.getExternalFilesDir(null);
        String parentPath = parent.getAbsolutePath();

        String filePath = parentPath + "/m7pref.dat";

        try {
            File dataFile = new File(filePath);
            if (!dataFile.exists()) {
                return;
            }

            DataInputStream in = new DataInputStream(
                    new BufferedInputStream(new FileInputStream(dataFile)));

            // Fields are read in write order. If a read fails part way, the fields read before it
            // keep their new values and the cached fields not yet read stay zero.
            storedTime = in.readLong();
            cachedCounter = in.readInt();
            cachedTime = in.readLong();
            in.close();
        } catch (Throwable e) {
        }
    }
}
