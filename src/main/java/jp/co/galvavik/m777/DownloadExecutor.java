/*
 * A loading-sequence task that logs its step and then passes control to the fragment's
 * checkResources. It never calls runNextTask directly.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;

class DownloadExecutor implements GameLoadingFragment.Task {
    final GameLoadingFragment fragment;

    DownloadExecutor(GameLoadingFragment loadingFragment2) {
        this.fragment = loadingFragment2;
    }

    @Override // jp.co.galvavik.m777.GameLoadingFragment.Task
    public void execute() {
        M777Log.logDebug(DownloadExecutor.class.getSimpleName() + "#mDownloadExecutor");
        this.fragment.checkResources();
    }
}
