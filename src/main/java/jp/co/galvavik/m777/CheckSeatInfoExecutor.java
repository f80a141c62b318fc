package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;

/**
 * Loading step that checks seat info through the shared result handler.
 */
class CheckSeatInfoExecutor implements GameLoadingFragment.Task {
    final GameLoadingFragment checker;

    CheckSeatInfoExecutor(GameLoadingFragment loadingFragment2) {
        this.checker = loadingFragment2;
    }

    @Override
    public void execute() {
        M777Log.logDebug(CheckSeatInfoExecutor.class.getSimpleName() + "#mCheckSeatInfoExecutor");
        // The handler comes from the fragment, so its result reaches GameLoadingFragment.
        this.checker.requestDownload(this.checker.createResultHandler());
    }
}
