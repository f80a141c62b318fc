package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;
import jp.co.galvavik.m777.util.StorageManager;

class SwitchStorageExecutor implements GameLoadingFragment.Task {
    final GameLoadingFragment fragment;

    SwitchStorageExecutor(GameLoadingFragment loadingFragment2) {
        this.fragment = loadingFragment2;
    }

    @Override // jp.co.galvavik.m777.GameLoadingFragment.Task
    public void execute() {
        M777Log.logDebug(SwitchStorageExecutor.class.getSimpleName() + "#mNanaStorageSwitchExecutor");
        // A null outer root path skips every check and goes straight to the next task.
        if (StorageManager.getOuterRootPath() == null) {
            this.fragment.runNextTask();
            return;
        }
        int storageType = StorageManager.getStorageType();
        // Only types 2 and 3 with no pending move are considered, and isMigrateToExternal is true
        // for type 2. The task branches and returns only when isStorageReady agrees.
        if (!StorageManager.hasPendingMove() && (storageType == 2 || storageType == 3)) {
            boolean isMigrateToExternal = storageType == 2;
            if (this.fragment.isStorageReady(isMigrateToExternal)) {
                this.fragment.showMoveConfirmDialog(isMigrateToExternal);
                return;
            }
        }
        this.fragment.runNextTask();
    }
}
