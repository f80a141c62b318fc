package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;

/**
 * Loading step that checks seat info through the shared result handler.
 */
class CheckSeatInfoExecutor implements LoadingFragment2.Task {
    final LoadingFragment2 checker;

    CheckSeatInfoExecutor(LoadingFragment2 loadingFragment2) {
        this.checker = loadingFragment2;
    }

    @Override
    public void execute() {
        M777Log.logDebug(CheckSeatInfoExecutor.class.getSimpleName() + "#mCheckSeatInfoExecutor");
        // The handler comes from the fragment, so its result reaches LoadingFragment2.
        this.checker.requestDownload(this.checker.createResultHandler());
    }
}
