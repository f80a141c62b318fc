/*
 * Loading task that requests app info, passing a result handler newly built by the fragment each
 * time it executes.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;

class VersionCheckExecutor implements GameLoadingFragment.Task {
    final GameLoadingFragment owner;

    VersionCheckExecutor(GameLoadingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        M777Log.logDebug(VersionCheckExecutor.class.getSimpleName() + "#mCheckVersionExecutor");
        owner.requestAppInfo(owner.createResultHandler());
    }
}
