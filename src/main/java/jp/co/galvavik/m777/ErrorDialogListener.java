/*
 * Receives a string from AppLauncher and shows a SettleCompleteDialog built from the fragment and
 * that string, under the tag "dialog".
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.SettleCompleteDialog;
import jp.co.galvavik.m777.util.AppLauncher;

class ErrorDialogListener implements AppLauncher.StringCallback {
    final BaseGameFragment mainFragment;

    ErrorDialogListener(BaseGameFragment baseGameFragment) {
        this.mainFragment = baseGameFragment;
    }

    @Override
    public void onResult(String str) {
        SettleCompleteDialog.newInstance(this.mainFragment, str).show(this.mainFragment.getActivity().getSupportFragmentManager(), "dialog");
    }
}
