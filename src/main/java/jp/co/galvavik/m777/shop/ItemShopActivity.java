/*
 * Hosts the in-app shop page in a WebView and keeps a balance display in step with it. onCreate
 * shows the balance passed in the starting intent, wires the close and bank buttons, and loads the
 * shop page with JavaScript enabled and a ShopJavascriptInterface exposed. Every balance change
 * goes through setBalance, so the result returned to the caller carries the last shown value.
 * onPause and onResume pause and resume the interface's purchase handler, onResume also asks for a
 * fresh balance, and onRestart runs an application check on a ServerCheck thread.
 */
package jp.co.galvavik.m777.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevan.android.bank.Account;

import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.command.MainThreadCallback;
import jp.co.galvavik.m777.command.ServerCheck;
import jp.co.galvavik.m777.request.ApplicationCheckRequest;
import jp.co.galvavik.m777.request.BaseRequest;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;

@SuppressLint("SetJavaScriptEnabled")
public class ItemShopActivity extends M777Activity {
	private ShopJavascriptInterface shopInterface;
	private WebView webView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.itemShop);

		Intent intent = getIntent();
		// A missing extra reads as 0, so the view shows 0 until the balance request made in
		// onResume answers.
		int mobadollar = intent.getIntExtra("mobadollar", 0);

		M777Log.logDebug(mobadollar);

		TextView balanceView = (TextView) findViewById(ViewIds.shopBalanceText);
		setBalance(balanceView, mobadollar);

		webView = (WebView) findViewById(ViewIds.shopWebView);

		LinearLayout closeButton = (LinearLayout) findViewById(ViewIds.closeLayout);
		closeButton.setClickable(true);
		closeButton.setOnClickListener(new CloseClickListener(this));

		PurchaseCallback callback = new PurchaseCallback(this, balanceView);

		webView.setWebViewClient(new ShopWebViewClient(this, webView));
		webView.loadUrl("http://" + AppLauncher.getHostName() + "/_shop?is_in_app=1");

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		ShopChromeClient webClient = new ShopChromeClient(this);
		webView.setWebChromeClient(webClient);

		if (shopInterface == null) {
			shopInterface = new ShopJavascriptInterface(this, getSupportFragmentManager(), callback);
		}

		// Pages loaded in this view reach the interface's public methods through the JavaScript
		// object m7GameApp.
		webView.addJavascriptInterface(shopInterface, "m7GameApp");

		ImageView bankButton = (ImageView) findViewById(ViewIds.bankButton);
		bankButton.setOnClickListener(new BankClickListener(this));
	}

	/**
	 * Shows the balance and hands it back to the game screen (request 105, extra "mobadollar").
	 */
	void setBalance(TextView balanceView, long balance) {
		balanceView.setText("" + balance);
		// The result extra is stored as a long even though the starting extra is read as an int,
		// so the caller has to read it with getLongExtra.
		setResult(RESULT_OK, new Intent().putExtra("mobadollar", balance));
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back steps through the page history while there is one; only at the first page does the
    	// key fall through to the default Activity handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
        	if (webView != null && webView.canGoBack()) {
            	webView.goBack();
            	return true;
        	}
    	}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (shopInterface != null) {
			shopInterface.pause();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// The check runs each time the activity comes back from being stopped; LoadFinishListener
		// finishes the thread once its answer arrives.
		ServerCheck networkThread = new ServerCheck(this);
		networkThread.enqueueRequest(
			new ApplicationCheckRequest(
				BaseRequest.getVersion(), getPackageName()
			),
			new LoadFinishListener(
				this, networkThread
			),
			new MainThreadCallback(
				this, networkThread
			)
		);
		networkThread.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		Account.getBalance(new BalanceListener(this));

		if (shopInterface != null) {
			shopInterface.resume();
		}
	}
}
