/*
 * A loading-sequence task that makes sure storage permission is held before the next task runs. It
 * advances at once below API 23 or when permission is held; otherwise it registers a
 * PermissionResultListener and requests permission, leaving the advance to the grant callback.
 */
package jp.co.galvavik.m777;

import android.content.Context;
import android.os.Build;

import jp.co.galvavik.m777.util.M777Log;
import jp.co.galvavik.m777.util.PermissionUtil;

class PermissionCheckExecutor implements GameLoadingFragment.Task {
    PermissionCheckExecutor(GameLoadingFragment host) {
        this.host = host;
    }

    @Override
    public void execute() {
        M777Log.logDebug(PermissionCheckExecutor.class.getSimpleName() + "#mPermissionCheckExecutor");
        // With this false, StartActivity.onPause keeps the finish request cleared while the
        // permission prompt pauses the activity.
        host.setCanFinish(false);
        if (Build.VERSION.SDK_INT >= 23 && !PermissionUtil.hasStoragePermission((Context) host.getActivity())) {

            ((StartActivity) host.getActivity())
                    .setPermissionCallback(new PermissionResultListener(this));

            PermissionUtil.requestStoragePermission(host.getActivity());
        } else {
            host.runNextTask();
        }
    }

    final GameLoadingFragment host;

}
