/*
 * Progress callback for the loading fragment. Its onProgress has an empty body, so reported errors
 * and progress values are dropped.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.command.ProgressCallback;
import jp.co.galvavik.m777.error.ErrorInfo;

class NoOpIndexedListener implements ProgressCallback {
    final GameLoadingFragment owner;

    NoOpIndexedListener(GameLoadingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(ErrorInfo error, int progress) {

    }
}
