package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;

/**
 * Hands a fresh result handler to requestResourceSync. This task does not call runNextTask itself.
 */
class DownloadResourceInfoExecutor implements GameLoadingFragment.Task {
    final GameLoadingFragment fragment;

    DownloadResourceInfoExecutor(GameLoadingFragment loadingFragment2) {
        this.fragment = loadingFragment2;
    }

    @Override // jp.co.galvavik.m777.GameLoadingFragment.Task
    public void execute() {
        M777Log.logDebug(DownloadResourceInfoExecutor.class.getSimpleName() + "#mGetAppliDownloadResourceInfoExecutor");
        this.fragment.requestResourceSync(this.fragment.createResultHandler());
    }
}
