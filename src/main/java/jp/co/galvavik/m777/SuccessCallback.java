package jp.co.galvavik.m777;

import jp.co.galvavik.m777.command.ResourceDownloadManager;

class SuccessCallback implements ResourceDownloadManager.OnSuccessListener {
    final GameLoadingFragment owner;

    SuccessCallback(GameLoadingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        // Clears the finished download task first, then reruns checkStorageSettings with true.
        owner.resourceManager.clearCurrentTask();
        owner.checkStorageSettings(true);
    }
}
