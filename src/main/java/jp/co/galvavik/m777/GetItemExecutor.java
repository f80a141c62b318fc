package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;

/**
 * Loading task step: requests items with a result handler from the host.
 */
class GetItemExecutor implements LoadingFragment2.Task {

    final LoadingFragment2 host;

    GetItemExecutor(LoadingFragment2 host) {
        this.host = host;
    }

    @Override
    public void execute() {
        M777Log.logDebug(GetItemExecutor.class.getSimpleName() + "#mGetItemExecutor");
        host.requestResourceList(host.createResultHandler());
    }
}
