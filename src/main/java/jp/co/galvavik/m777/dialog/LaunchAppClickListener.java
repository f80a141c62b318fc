/*
 * StatusDialog button handler that starts either the game app's launch intent, when
 * isGameInstalled is true, or a download intent, using the ErrorHandler's context. After starting
 * the activity, it calls exitApplication2 and dismisses the dialog.
 */
package jp.co.galvavik.m777.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;

class LaunchAppClickListener implements View.OnClickListener {
	final StatusDialog dialog;
	LaunchAppClickListener(StatusDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		Context context = dialog.state.getContext();
		String packageName = AppLauncher.getMarketPackage();
		boolean hasApp = AppLauncher.isPackageInstalled(context, packageName);
		M777Log.logDebug("hasApp(): " + hasApp);
		Intent it;
		if (AppLauncher.isGameInstalled(context)) {
			it = AppLauncher.buildLaunchIntent(0, "", context);
		} else {
			it = AppLauncher.buildDownloadIntent();
		}
		context.startActivity(it);
		AppLauncher.exitApplication2();
		dialog.dismiss();
	}
}
