/*
 * Holds purchase state for the shop: a non-cancelable progress dialog with a fixed message, built
 * once per handler, plus a pending URL and loading and paused flags. ShopJavascriptInterface owns
 * one instance and sets the paused flag when the activity pauses and clears it when the activity
 * resumes.
 */
package jp.co.galvavik.m777.shop;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;

public class PurchaseHandler {
	private final Context context;
	private final FragmentManager fragmentManager;
	private final PurchaseListener listener;
	private final ProgressDialog progressDialog;

	private String pendingUrl = "";
	private boolean paused = false;
	private boolean loading = false;

	PurchaseHandler(
		final Context context,
		final FragmentManager fragmentManager,
		final PurchaseListener listener
	) {
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.listener = listener;

		progressDialog = new ProgressDialog(this.context);
		progressDialog.setMessage("購入処理中");
		progressDialog.setCancelable(false);
	}

	public void setPaused(boolean newPaused) {
		paused = newPaused;
	}
}
