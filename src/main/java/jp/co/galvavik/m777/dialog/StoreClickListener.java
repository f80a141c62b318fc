/*
 * StatusDialog button handler that starts the market intent AppLauncher builds from the
 * ErrorHandler's context, then calls exitApplication2 and dismisses the dialog. The context must
 * be an Activity for the cast.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import jp.co.galvavik.m777.util.AppLauncher;

class StoreClickListener implements View.OnClickListener {
	final StatusDialog dialog;
	StoreClickListener(StatusDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		Activity ac = (Activity) dialog.state.getContext();
		Intent it = AppLauncher.buildMarketIntent(ac);
		ac.startActivity(it);
		AppLauncher.exitApplication2();
		dialog.dismiss();
	}
}
