/*
 * Handles button results from the resource-move dialogs. The action is picked by the
 * dialog_identifier_key argument and by whether the result is positive, negative or neutral. Each
 * branch starts a move or the resource manager, continues the loading chain, shows the quit
 * dialog, exits the app, or resets the storage status. Identifier 20, and any identifier not
 * listed, does nothing. The method returns false on every path.
 */
package jp.co.galvavik.m777;

import android.os.Bundle;

import jp.co.galvavik.m777.debug.DialogCallback;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;
import jp.co.galvavik.m777.preference.CounterStore;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;
import jp.co.galvavik.m777.util.StorageManager;

class ResourceMoveDialogCallback extends DialogCallback {

    final GameLoadingFragment fragment;

    ResourceMoveDialogCallback(GameLoadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDialogResult(DefaultDialogFragment dialog, int result) {
        Bundle args = dialog.getArguments();
        int identifier = args.getInt("dialog_identifier_key");

        boolean isPos = isPositive(result);
        boolean isNeg = isNegative(result);
        boolean isNtr = isNeutral(result);

        M777Log.logDebug("call ResourceMoveDialogCallback. identifier:" + identifier + ", which:" + result);

        switch (identifier) {
            case 1:
                if (isPos) {
                    this.fragment.startResourceMove();
                }
                if (isNtr) {
                    this.fragment.runNextTask();
                }
                // A negative answer on dialog 1 is stored as a flag bit, so 0x0003 becomes 0x1003.
                // The chain then goes on without a move.
                if (isNeg) {
                    // set bit 0x1000 in the stored save destination status
                    int status = CounterStore.getResourceSaveDestinationStatus(this.fragment.getActivity());
                    status |= 0x1000;
                    CounterStore.setResourceSaveDestinationStatus(this.fragment.getActivity(), status);
                    StorageManager.loadStatus(this.fragment.getActivity());
                    this.fragment.runNextTask();
                }
                break;

            case 2:
                if (isPos) {
                    this.fragment.startResourceMove();
                }
                break;

            case 3:
                if (isPos) {
                    this.fragment.startResourceManager();
                }
                if (isNeg) {
                    this.fragment.showQuitDialog();
                }
                break;

            case 20:
                break;

            // Identifiers 70, 99 and 80 share one action: a positive result exits the application,
            // and any other result does nothing here.
            case 70:
            case 99:
            case 80:
                if (isPos) {
                    AppLauncher.exitApplication2();
                }
                break;

            // A positive answer on 81 resets the stored storage status, then continues the chain.
            case 81:
                if (isPos) {
                    StorageManager.resetStatus(this.fragment.getActivity());
                    this.fragment.runNextTask();
                }
                break;
        }
        return false;
    }

}
