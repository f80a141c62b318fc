package jp.co.galvavik.m777.util;

/**
 * The name under which jp.co.galvavik.m777.PermissionCallback implements the storage permission
 * callback; it is the same callback as PermissionCallback.
 */
public interface PermissionListener extends PermissionCallback {
}
