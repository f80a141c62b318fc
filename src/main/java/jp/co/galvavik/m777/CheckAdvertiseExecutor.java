/*
 * A loading-screen task that logs its name and asks the loading fragment for auth when run,
 * passing no result handler, unlike the other executors here.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;

class CheckAdvertiseExecutor implements GameLoadingFragment.Task {
    final GameLoadingFragment checker;

    CheckAdvertiseExecutor(GameLoadingFragment loadingFragment2) {
        this.checker = loadingFragment2;
    }

    @Override
    public void execute() {
        M777Log.logDebug(CheckAdvertiseExecutor.class.getSimpleName() + "#mCheckAdvertiseExecutor");
        this.checker.requestAuth();
    }
}
