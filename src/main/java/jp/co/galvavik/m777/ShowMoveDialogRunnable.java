/*
 * Shows a MoveDialogFragment for the source's fragment and gadget under the tag "dialog", then
 * attaches a DialogDismissListener so closing it makes the fragment touchable again. StartActivity
 * dismisses that tag on pause-finish and town launch.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.MoveDialogFragment;

class ShowMoveDialogRunnable implements Runnable {
    ShowMoveDialogRunnable(StorageDoneFunction source) {
        this.source = source;
    }

    @Override
    public void run() {
        MoveDialogFragment newInstance = MoveDialogFragment.newInstance(source.fragment, source.gadget);
        newInstance.show(source.fragment.getActivity().getSupportFragmentManager(), "dialog");
        newInstance.setOnDismissListener(
                new DialogDismissListener(this));
    }

    final StorageDoneFunction source;

}
