/*
 * A loading-sequence task that logs its name and asks the host fragment to request its resource
 * list, passing a result handler the host itself builds.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;

class GetItemExecutor implements GameLoadingFragment.Task {

    final GameLoadingFragment host;

    GetItemExecutor(GameLoadingFragment host) {
        this.host = host;
    }

    @Override
    public void execute() {
        M777Log.logDebug(GetItemExecutor.class.getSimpleName() + "#mGetItemExecutor");
        host.requestResourceList(host.createResultHandler());
    }
}
