/*
 * Opens the settle-and-quit dialog through the host activity's support fragment manager under the
 * tag "dialog". It must run while the fragment is attached, because getActivity is used without a
 * null check.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.dialog.SettleQuitDialog;

/**
 * Shown by onPlayRequested when the session is no longer valid: the settle dialog opens at once,
 * without waiting for the reels, as ShowLoadErrorTask does for the rest dialog.
 */
class ShowPlayErrorTask implements Runnable {
    final BaseGameFragment owner;

    ShowPlayErrorTask(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SettleQuitDialog.newInstance(owner, false)
                .show(owner.getActivity().getSupportFragmentManager(), "dialog");
    }
}
