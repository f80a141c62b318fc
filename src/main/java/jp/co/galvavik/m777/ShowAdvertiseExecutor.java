/*
 * A loading-sequence task that logs its name and then tells the host fragment to start loading.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;

class ShowAdvertiseExecutor implements GameLoadingFragment.Task {

    final GameLoadingFragment host;

    ShowAdvertiseExecutor(GameLoadingFragment host) {
        this.host = host;
    }

    @Override
    public void execute() {
        M777Log.logDebug(ShowAdvertiseExecutor.class.getSimpleName() + "#mShowAdvertiseExecutor");
        host.startLoading();
    }
}
