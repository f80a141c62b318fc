package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;

/**
 * Only delegates to checkResources. It does not call runNextTask itself.
 */
class DownloadExecutor implements LoadingFragment2.Task {
    final LoadingFragment2 fragment;

    DownloadExecutor(LoadingFragment2 loadingFragment2) {
        this.fragment = loadingFragment2;
    }

    @Override // jp.co.galvavik.m777.LoadingFragment2.Task
    public void execute() {
        M777Log.logDebug(DownloadExecutor.class.getSimpleName() + "#mDownloadExecutor");
        this.fragment.checkResources();
    }
}
