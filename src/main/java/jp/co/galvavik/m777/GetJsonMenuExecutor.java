package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;

/**
 * Loading step that fetches the JSON menu through the shared result handler.
 */
class GetJsonMenuExecutor implements GameLoadingFragment.Task {
    final GameLoadingFragment checker;

    GetJsonMenuExecutor(GameLoadingFragment loadingFragment2) {
        this.checker = loadingFragment2;
    }

    @Override
    public void execute() {
        M777Log.logDebug(GetJsonMenuExecutor.class.getSimpleName() + "#mGetJsonMenuExecutor");
        // The handler comes from the fragment, so its result reaches GameLoadingFragment.
        this.checker.requestMenu(this.checker.createResultHandler());
    }
}
