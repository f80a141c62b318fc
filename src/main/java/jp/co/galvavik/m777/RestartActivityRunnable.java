/*
 * Starts a launch intent built with mode 1 from the fragment's activity, then finishes that
 * activity, so the screen is replaced by a fresh start.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.AppLauncher;

class RestartActivityRunnable implements Runnable {
    final ClearPreferenceCallback owner;

    RestartActivityRunnable(ClearPreferenceCallback clearPreferenceCallback) {
        this.owner = clearPreferenceCallback;
    }

    @Override
    public void run() {
        this.owner.mainFragment.getActivity().startActivity(AppLauncher.buildLaunchIntent(1, "", this.owner.mainFragment.getActivity()));
        this.owner.mainFragment.getActivity().finish();
    }
}
