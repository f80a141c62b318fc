/*
 * Progress callback for GameLoadingFragment whose onProgress ignores both the error and the
 * progress value it receives.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.command.ProgressCallback;
import jp.co.galvavik.m777.error.ErrorInfo;

class ItemSelectedCallback implements ProgressCallback {
    final GameLoadingFragment owner;

    ItemSelectedCallback(GameLoadingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(ErrorInfo error, int progress2) {
    }
}
