/*
 * WebView that sets its initial zoom from the screen when built, can keep its own URL back-stack
 * in place of WebView's, and runs every loadUrl on the main thread. AppWebViewClient feeds that
 * stack through addHistory and reads the clear-on-finish flag after each page. When the history
 * feature is on, canGoBack and goBack use the list. Horizontal scrolling is pinned to zero.
 */
package net.m777.town;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.StyleableIds;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;

public class M7WebView extends WebView {

    /**
     * The Handler used to post to the main thread.
     */
    private final Handler mainHandler = new Handler();

    /**
     * Read and reset by AppWebViewClient.onPageFinished after one clean-up.
     */
    private boolean clearOnFinish;

    // When enabled, back navigation uses the history kept in this class instead of WebView's own.
    private final boolean historyEnabled = HistoryFeature.isEnabled();

    /**
     * Every access synchronizes on the list itself.
     */
    private final List<String> history = new ArrayList<>();

    public M7WebView(Context context) {
        super(context);
        applyInitialScale(context, null, true);
    }

    public M7WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyInitialScale(context, attrs, true);
    }

    public M7WebView(Context context, boolean calculateInitialScale) {
        super(context);
        applyInitialScale(context, null, calculateInitialScale);
    }

    // calculateInitialScale:
    //  true setInitialScale is called within this code
    //  false setInitialScale not called here, user's responsibility to call setInitialScale
    // A value given in the layout attributes overrides the argument.
    private void applyInitialScale(Context context, AttributeSet attrs, boolean calculateInitialScale) {
        // When the attribute is absent it defaults to true, so an inflated view scales unless its
        // layout turns this off.
        if(attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    StyleableIds.M7_WEB_VIEW,
                    0,
                    0
            );
            try{
                calculateInitialScale = a.getBoolean(StyleableIds.M7_WEB_VIEW_INITIAL_SCALE, true);
            } finally {
                a.recycle();
            }
        }
        if(calculateInitialScale) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Tablets scale by density: 2.0 gives 200. Phones fit a 480-pixel width: 1080 pixels
            // wide gives 100*1080/480 = 225.
            final int initialScale = AppLauncher.isTablet(context) ?
                    (int) (100*dm.density) :
                    (int) (100*((float) dm.widthPixels / 480)); // scaled to a 480px-wide layout

            setInitialScale(initialScale);

            // Android 4.4 always scales by density
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                // This call replaces the value set just above.
                setInitialScale((int) (100 * dm.density));
            }
        }
    }

    public void addHistory(final String url) {
        if(historyEnabled) {
            synchronized (history) {
                // A URL equal to the last entry is skipped, so reloading the current page adds
                // nothing.
                if(history.isEmpty() || !history.get(history.size()-1).equals(url)) {
                    history.add(url);
                    M777Log.logDebug("M7WebView addHistory:" + url + ", history size:" + history.size());
                }
            }
        }
    }

    public void setClearOnFinish(boolean clearOnFinish) {
        this.clearOnFinish = clearOnFinish;
    }

    public boolean isClearOnFinish() {
        return clearOnFinish;
    }

    @Override
    public boolean canGoBack () {
        if(historyEnabled) {
            synchronized (history) {
                // Needs two entries: the current page and one to return to.
                return history.size() > 1;
            }
        }
        return super.canGoBack();
    }

    @Override
    public void goBack() {
        if(historyEnabled) {
            synchronized (history) {
                // With [A, B, C], i is 1: B is loaded, then C and B are removed, leaving [A]. When
                // B starts, onPageStarted adds it back, giving [A, B]. Removing i+1 first keeps
                // index i valid.
                int i = history.size()-2;
                if(i < 0) {
                    return;
                }
                String url = history.get(i);
                WebViewUtil.loadUrlSafely(this, url);
                history.remove(i+1);
                history.remove(i);
                M777Log.logDebug("M7WebView goBack:" + url + ", remove index:" + i);
            }
        } else {
            super.goBack();
        }
    }

    /**
     * Loads the URL on the main thread. Relative URLs are resolved against the host name.
     */
    @JavascriptInterface
    @Override
    public void loadUrl(final String url) {
        // Posted because page scripts may call this off the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A URL URLUtil rejects is taken as a path on the app host: "top" becomes the host
                // name plus "/top".
                if (!URLUtil.isValidUrl(url)) {
                    String mUrl = url;
                    if (!mUrl.startsWith("/")) {
                        mUrl = "/" + mUrl;
                    }
                    M7WebView.super.loadUrl(AppLauncher.getHostName() + mUrl);
                } else {
                    M7WebView.super.loadUrl(url);
                }
            }
        });
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // Prevent horizontal scrolling
        scrollTo(0, top);
    }
}
