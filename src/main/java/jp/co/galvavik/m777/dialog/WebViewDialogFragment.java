/*
 * Shows a URL in a tall, screen-wide web view dialog. newInstance stores the url.
 * onActivityCreated sizes the window and wires one JsWebViewWorker to the back key, the close
 * button and the page's "m7" script interface. It then configures and loads the web view and
 * finally publishes the fragment in the static instance that loadAnimation returns. dismiss clears
 * that field, and onDestroy tears the web view down.
 */
package jp.co.galvavik.m777.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.util.M777Log;

import net.m777.town.M7WebView;
import net.m777.town.WebViewUtil;
import net.m777.town.jsinterface.JsWebViewWorker;

public class WebViewDialogFragment extends DefaultDialogFragment {
	@Override
	protected int getLayoutId() {
		return LayoutIds.webViewDialog;
	}

	/**
	 * Set only at the end of onActivityCreated and cleared by dismiss. It is null before setup
	 * completes and after dismiss.
	 */
	private static WebViewDialogFragment instance;

	public static WebViewDialogFragment loadAnimation() {
		return instance;
	}

	public static WebViewDialogFragment newInstance(String url) {
		final WebViewDialogFragment fragment = new WebViewDialogFragment();
		fragment.ensureArguments();
		fragment.getArguments().putString("url", url);
		return fragment;
	}

	public void show(FragmentManager manager) {
		// Uses a fixed tag, so the FragmentManager can find this dialog under "webview_dialog".
		super.show(manager, "webview_dialog");
	}

	@Override
	public void dismiss() {
		// Cleared before super.dismiss, so loadAnimation stops returning the closing fragment.
		instance = null;
		super.dismiss();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Dialog dialog = getDialog();

		Rect windowRect = new Rect();
		Window window = dialog.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(windowRect);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		WindowManager.LayoutParams dialogParams = window.getAttributes();
		params.copyFrom(dialogParams);
		// The width equals the visible display frame measured above. The height fills the parent,
		// and the other attributes are copied from the current window.
		params.width = windowRect.width();
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);

		// One worker is shared by the key listener, the close button and the "m7" interface, so
		// both back and close end in worker.dismissDialogs.
		JsWebViewWorker worker = new JsWebViewWorker(getActivity());

		M7WebView webView = (M7WebView) dialog.findViewById(ViewIds.webView);
		dialog.setOnKeyListener(new WebViewKeyListener(this, webView, worker));
		ImageView closeButton = (ImageView) (dialog.findViewById(ViewIds.webViewCloseButton));
		closeButton.setOnClickListener(new WebViewCloseClickListener(this, worker));

		webView.setVisibility(View.VISIBLE);

		webView.setVerticalScrollbarOverlay(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setWebViewClient(new WebViewDialogClient(this, getActivity(), webView));
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.setOnLongClickListener(new NoLongClickListener(this));

		// DOM storage and the database path point at a private app directory named "localstorage",
		// which getDir creates if it is absent.
		String storage = getActivity().getApplicationContext().getDir("localstorage", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabasePath(storage);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(worker, "m7");

		final String url = getArguments().getString("url");
		WebViewUtil.loadUrlSafely(webView, url);

		// Assigned only after the load has been started, so an exception earlier in setup leaves
		// instance unset.
		instance = this;
	}

	@Override
	public void onDestroy() {
		M777Log.logDebug("WebViewDialogFragment#onDestroy()");
		// getDialog can be null here, and the lookups or casts can throw. Any exception is logged,
		// so super.onDestroy is still reached.
		Dialog dialog = getDialog();
		if (dialog != null) {
			try {
				FrameLayout panel = (FrameLayout) dialog.findViewById(ViewIds.webViewFrame);
				M7WebView webView = (M7WebView) dialog.findViewById(ViewIds.webView);

				// Loading is stopped and both clients are detached first. The view is then removed
				// from its frame before destroy() is called.
				webView.stopLoading();
				webView.setWebChromeClient(null);
				webView.setWebViewClient(null);
				unregisterForContextMenu(webView);
				webView.removeAllViews();
				panel.removeView(webView);
				webView.destroy();

			} catch (Exception ex) {
				M777Log.logErrorWithTag("WebViewDialogFragment#onDestroy()", ex);
			}
		}
		super.onDestroy();
	}

	private class ProgressChromeClient extends WebChromeClient {

		/**
		 * Initialised when the client is built in onActivityCreated, so getDialog must already
		 * return the dialog. If the view is missing, this stays null and progress events are
		 * ignored.
		 */
		private final ProgressBar progressBar = (ProgressBar) getDialog().findViewById(ViewIds.webViewProgress);

		public ProgressChromeClient() {
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (progressBar == null) {
				return;
			}

			if (!progressBar.isShown()) {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);

			// プログレスバーが100%になったらプログレスバーを非表示に
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

}
