/*
 * Chrome client for the shop WebView: it mirrors page-load progress in an optional progress bar,
 * in the activity title and in the window progress, and in debuggable builds it pops up a dialog
 * for each web console message.
 */
package jp.co.galvavik.m777.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import jp.co.galvavik.m777.StringRes;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.util.AppLauncher;

public class ShopChromeClient extends WebChromeClient {
	private final Activity activity;
	private final ProgressBar progressBar;

	public ShopChromeClient(Activity context) {
		activity = context;
		progressBar = (ProgressBar) context.findViewById(ViewIds.webProgressBar);
	}

	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		if (AppLauncher.isDebuggable()) {
			String errorMsg = message + "\n -- From line " + lineNumber + " of " + sourceID;

			new AlertDialog.Builder(activity)
			.setMessage(errorMsg)
			.setTitle("Error - Web Console")
			.setPositiveButton("閉じる", null)
			.create()
			.show();
		}
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		// When the layout lacks the progress bar view, findViewById returned null and progress
		// updates are ignored.
		if (progressBar == null) {
			return;
		}

		if (!progressBar.isShown()) {
			progressBar.setVisibility(View.VISIBLE);
		}

		progressBar.setProgress(progress);

		if (progress == 100) {
			progressBar.setVisibility(View.GONE);
		}

		activity.setTitle("Loading...");
		// Page progress runs from 0 to 100 while Activity window progress runs from 0 to 10000, so
		// 45 becomes 4500; the title reads Loading... on every update and goes back to the app
		// title only at 100.
		activity.setProgress(progress * 100);

		if (progress == 100) {
			activity.setTitle(StringRes.appTitle);
		}
	}
}
