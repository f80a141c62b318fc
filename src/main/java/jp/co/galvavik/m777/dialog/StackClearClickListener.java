/*
 * Handles a menu item click: closes the menu dialog, clears the shared action stack when the item
 * is a leaf, and passes the item to the main fragment's onGadgetClicked.
 */
package jp.co.galvavik.m777.dialog;

import android.view.View;

import jp.co.galvavik.m777.BaseGameFragment;
import jp.co.galvavik.m777.StartActivity;
import jp.co.galvavik.m777.gadget.MenuPart;
import jp.co.galvavik.m777.util.M777Log;

class StackClearClickListener implements View.OnClickListener {
	final ActionDialogFragment fragment;
	final MenuPart menuPart;

	StackClearClickListener(final ActionDialogFragment fragment,
			final MenuPart menuPart) {
		this.fragment = fragment;
		this.menuPart = menuPart;
	}

	@Override
	public void onClick(View v) {
		// Dismissal happens first, so the main fragment reacts after the menu is closing.
		this.fragment.dismiss();

		// ルートに戻る際はメニューアクションクリアする (a leaf ends the menu; a node opens the next one)
		if (menuPart.getChildren() == null) {
			ActionDialogFragment.actionStack.clear();
			M777Log.logDebug("Clear Stack");
		}

		// メニュー送信
		((BaseGameFragment) this.fragment.getActivity()
				.getSupportFragmentManager()
				.findFragmentByTag(
						StartActivity.FragmentTag.MAIN_FRAGMENT
								.toString()))
				.onGadgetClicked(menuPart);
	}
}
