/*
 * Adapts one resource list entry to RequestInfo by mapping its fields onto the interface getters.
 * Token and host both return the name, length returns the checksum, end time returns the size,
 * start time is the size plus 1000, and the name getter always returns "1.0". The path is given
 * only when storage is rooted at the app's external files directory.
 */
package jp.obdelor.a12026675;

import android.app.Activity;
import android.content.Context;

import jp.co.galvavik.m777.command.RequestInfo;
import jp.co.galvavik.m777.util.StorageManager;

public class ResourceEntry implements RequestInfo {

    private final Context context;
    private final String name;
    private final long size;
    private final long checksum;

    public ResourceEntry(final Activity activity, final String name, final long size, final long checksum) {
        context = activity;
        this.name = name;
        this.size = size;
        this.checksum = checksum;
    }

    @Override
    public String getName() {
        return "1.0";
    }

    @Override
    public String getPath() {
        // Returns a path only when the storage root equals this app's external files directory
        // exactly; otherwise callers get null.
        if (StorageManager.getRootDir().equals(context.getExternalFilesDir(null).getAbsolutePath())) {
            return context.getExternalFilesDir(null).getAbsolutePath();
        }

        return null;
    }

    @Override
    public String getToken() {
        return name;
    }

    @Override
    public long getStartTime() {
        // For example size 5000 yields start time 6000 and end time 5000.
        return size + 1000L;
    }

    @Override
    public long getEndTime() {
        return size;
    }

    @Override
    public String getHost() {
        return name;
    }

    @Override
    public String getUserAgent() {
        return "";
    }

    @Override
    public long getLength() {
        return checksum;
    }

}
