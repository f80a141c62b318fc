/*
 * Routes StartActivity's permission callbacks back to the loading sequence: a grant runs the
 * host's next task, while the raw result callback does nothing. StartActivity drops its reference
 * after one result.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.PermissionCallback;

class PermissionResultListener implements PermissionCallback {
    PermissionResultListener(PermissionCheckExecutor owner) {
        this.owner = owner;
    }

    @Override
    public void onPermissionGranted() {
        PermissionCheckExecutor self = this.owner;
        GameLoadingFragment host = self.host;
        host.runNextTask();
    }

    @Override
    public void onPermissionResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
    }
    final PermissionCheckExecutor owner;

}
