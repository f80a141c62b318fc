/*
 * Reacts to the logout outcome using the StatusDialog and ErrorInfo kept by the parent
 * LogoutClickListener.
 */
package jp.co.galvavik.m777.dialog;

import com.ralnevan.android.Ralnevan;

import jp.co.galvavik.m777.StartActivity;
import jp.co.galvavik.m777.util.M777Log;

/**
 * Receives the result of the Ralnevan logout dialog opened by LogoutClickListener.
 */
class LogoutCompleteListener implements Ralnevan.OnLogoutComplete {
	final LogoutClickListener parent;
	
	LogoutCompleteListener(LogoutClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onCancel() {
		// The StatusDialog was already dismissed when logout opened, so a cancel shows the same
		// ErrorInfo again through the ErrorHandler.
		parent.dialog.state.show(parent.exchange, 0);
	}

	@Override
	public void onSuccess() {
		M777Log.logDebug("showLogoutDialog#onSuccess()");
		// At most one fragment is removed: the loading fragment if it exists, otherwise the main
		// fragment if that exists; if neither exists, nothing happens.
		if (parent.dialog.hasFragment(StartActivity.FragmentTag.LOADING_FRAGMENT.toString())) {
			parent.dialog.removeFragment(StartActivity.FragmentTag.LOADING_FRAGMENT.toString());
		} else if (parent.dialog.hasFragment(StartActivity.FragmentTag.MAIN_FRAGMENT.toString())) {
			parent.dialog.removeFragment(StartActivity.FragmentTag.MAIN_FRAGMENT.toString());
		}
	}
}
