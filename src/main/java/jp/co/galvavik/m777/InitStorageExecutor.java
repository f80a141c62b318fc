/*
 * The storage step of the loading sequence. It marks the fragment as finishable and initialises
 * StorageManager. For storage types 4 and 5 it stops on one of three dialogs instead of advancing;
 * every other type goes straight to runNextTask.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;
import jp.co.galvavik.m777.util.StorageManager;

class InitStorageExecutor implements GameLoadingFragment.Task {
    final GameLoadingFragment fragment;

    InitStorageExecutor(GameLoadingFragment loadingFragment2) {
        this.fragment = loadingFragment2;
    }

    @Override // jp.co.galvavik.m777.GameLoadingFragment.Task
    public void execute() {
        M777Log.logDebug(InitStorageExecutor.class.getSimpleName() + "#mNanaStorageInitExecutor");
        this.fragment.setCanFinish(true);
        StorageManager.init2(this.fragment.getActivity());
        int storageType = StorageManager.getStorageType();
        if (storageType == 4 || storageType == 5) {
            // Type 4 gives true and type 5 gives false, and that flag is passed to whichever
            // dialog is chosen.
            boolean isMigrateToExternal = storageType == 4;
            // This is checked first: with no outer root path only the interrupted dialog is shown,
            // and space is never checked.
            if (StorageManager.getOuterRootPath() == null) {
                this.fragment.showInterruptedDialog();
                return;
            } else if (!this.fragment.isStorageReady(isMigrateToExternal)) {
                this.fragment.showInsufficientSpaceDialog(isMigrateToExternal);
                return;
            } else {
                this.fragment.showResumeDialog(isMigrateToExternal);
                return;
            }
        }
        // Reached only for types other than 4 and 5, since every dialog branch above returns
        // without advancing.
        this.fragment.runNextTask();
    }
}
