/*
 * Checks and requests runtime permissions through the support library, with shortcuts for
 * WRITE_EXTERNAL_STORAGE. A request only starts the system prompt: the result arrives later in the
 * Activity's onRequestPermissionsResult with the request code that was passed.
 */
package jp.co.galvavik.m777.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    /**
     * Mutable and public, with 101 as the default. requestStoragePermission sends this value, so
     * result handling must compare against the same field.
     */
    public static int requestCode = 101;

    public PermissionUtil() {
    }

    //ストレージのアクセス許可をする
    public static void requestStoragePermission(Activity activity) {
        // 許可を要求する権限のリスト
        String[] permissionList = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        requestPermissions(activity, permissionList, requestCode);
    }

    //許可を要求
    public static void requestPermissions(Activity activity, String[] permissionList, int requestCode) {
        // Returns at once; the user's answer arrives asynchronously.
        ActivityCompat.requestPermissions(activity, permissionList, requestCode);
    }

    public static boolean hasStoragePermission(Context context) {
        String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        return checkPermission(context, storagePermission);
    }

    //許可されているかをチェック
    public static boolean checkPermission(Context context, String permission) {

        // 未許可なら未許可を返す
        if (ContextCompat.checkSelfPermission(context, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            M777Log.logDebug("checkPermission:" + permission + " is false");
            return false;
        }

        M777Log.logDebug("checkPermission:" + permission + " is true");
        return true;
    }
}
