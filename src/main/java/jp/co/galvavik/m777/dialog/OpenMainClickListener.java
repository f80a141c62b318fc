/*
 * StatusDialog button handler that finds the main game fragment by its tag in the activity's
 * support FragmentManager, turns its touch back on, and then dismisses the dialog.
 */
package jp.co.galvavik.m777.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import jp.co.galvavik.m777.BaseGameFragment;
import jp.co.galvavik.m777.StartActivity;

class OpenMainClickListener implements View.OnClickListener {
	final StatusDialog dialog;
	OpenMainClickListener(StatusDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		FragmentManager fm = dialog.getActivity().getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(StartActivity.FragmentTag.MAIN_FRAGMENT.toString());
		// A missing fragment, or one that is not a BaseGameFragment, is skipped, but the dialog is
		// still dismissed.
		if (fragment != null && fragment instanceof BaseGameFragment) {
			BaseGameFragment game = (BaseGameFragment) fragment;
			game.setTouchable(true);
		}
		dialog.dismiss();
	}
}
