/*
 * Shows a page in a full-screen WebView. The intent's url extra is appended to the app's scheme
 * and host name, cookies are accepted, and the page loads with zoom off, JavaScript on, and a
 * custom client and long-click listener attached.
 */
package jp.co.galvavik.m777;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;

public class FaqActivity extends M777Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies before any view is created.
		setTheme(ThemeIds.faqTheme);

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below; Android throws if they
		// come after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		String targetURL = getIntent().getStringExtra("url");
		WebView v = new WebView(this);

        // setMixedContentMode exists only from API 21. Insecure scripts are blocked; insecure
        // images still load.
        if (Build.VERSION.SDK_INT >= 21) {
            v.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

		v.setVerticalScrollbarOverlay(true);
		v.setHorizontalScrollBarEnabled(false);
		v.getSettings().setBuiltInZoomControls(false);
		v.getSettings().setSupportZoom(false);
		v.requestFocus(View.FOCUS_DOWN);
		v.setWebViewClient(new SslWebViewClient(this));
        v.setOnLongClickListener(new FaqLongClickListener(this));

        // JavaScriptを利用可能にする。
        WebSettings settings = v.getSettings();
        settings.setJavaScriptEnabled(true);
        
		setContentView(v);

        String hostName = AppLauncher.getHostName();
		// accessUrl is plain concatenation with no separator between host and extra, and a null
		// extra becomes the text null.
		String baseUrl = AppLauncher.getScheme() + "://" + hostName;
		String accessUrl = baseUrl + targetURL;
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		M777Log.logInfo("FAQ Activity. access url:" + accessUrl);
		// Logs only whether a cookie exists for the base URL, not the cookie itself.
		M777Log.logInfo("FAQ Activity. has Cookies:" + (cookieManager.getCookie(baseUrl) != null));
		v.loadUrl(accessUrl);

	}
}
