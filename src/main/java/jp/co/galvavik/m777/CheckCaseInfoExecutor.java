package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;

/**
 * Loading step that checks case info through the shared result handler.
 */
class CheckCaseInfoExecutor implements GameLoadingFragment.Task {
    final GameLoadingFragment checker;

    CheckCaseInfoExecutor(GameLoadingFragment loadingFragment2) {
        this.checker = loadingFragment2;
    }

    @Override
    public void execute() {
        M777Log.logDebug(CheckCaseInfoExecutor.class.getSimpleName() + "#mCheckCaseInfoExecutor");
        // The handler comes from the fragment, so its result reaches GameLoadingFragment.
        this.checker.requestSession(this.checker.createResultHandler());
    }
}
