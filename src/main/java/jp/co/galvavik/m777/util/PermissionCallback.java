/*
 * Callback for a permission being granted and for raw request results.
 */
package jp.co.galvavik.m777.util;

public interface PermissionCallback {
    void onPermissionGranted();
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
