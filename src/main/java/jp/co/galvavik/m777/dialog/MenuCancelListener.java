/*
 * When an action menu dialog is cancelled, reopens the previous menu from the shared action stack,
 * skipping entries equal to the cancelled menu's name, and shows it under the tag "MENU".
 */
package jp.co.galvavik.m777.dialog;

import android.content.DialogInterface;

import jp.co.galvavik.m777.util.M777Log;

class MenuCancelListener implements DialogInterface.OnCancelListener {
	final ActionDialogFragment fragment;

	MenuCancelListener(ActionDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// アクションスタックからの移動
		if (ActionDialogFragment.actionStack.size() > 0) {
			String pollString = ActionDialogFragment.actionStack.pollLast();
			// Example: stack [A, B, B] with current menu B pops B, B, then A, and shows A; an
			// exhausted stack yields null, which ends the loop and shows nothing.
			while(fragment.actionName.equals(pollString)){
				pollString = ActionDialogFragment.actionStack.pollLast();
				M777Log.logDebug("Poll Stack : " + pollString);
			}
			if(pollString != null){
				ActionDialogFragment df = ActionDialogFragment.newInstance(pollString);
				df.show(
						fragment.getActivity().getSupportFragmentManager(),
						"MENU");
			}
		}
	}
}
