/*
 * Runnable that shows a RestDialogFragment built for the fragment, using the activity's support
 * FragmentManager and the tag dialog.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.RestDialogFragment;

class ShowLoadErrorTask implements Runnable {
    final BaseGameFragment owner;

    ShowLoadErrorTask(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        RestDialogFragment.newInstance(owner).show(owner.getActivity().getSupportFragmentManager(), "dialog");
    }
}
