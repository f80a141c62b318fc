/*
 * Builds a square community button inside a full-screen RelativeLayout, attaches that layout to an
 * activity, and turns the button's badge on or off from a server query. create() replaces the
 * static instance; getInstance() throws RuntimeException until create() has been called. Each
 * show() moves the container onto the given activity and then calls loadBadge(), which requests a
 * badge count in the background. hide() only makes the button invisible; the container stays
 * attached to its activity.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralnevan.android.SdkCore;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.UserSession;
import com.ralnevan.android.jp.widget.CommunityButton;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.SdkLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.http.async.client.WebRequestClient;
import net.http.async.client.WebRequestParams;
import net.http.async.client.WebResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityButtonController {

    private static String TAG = "CommunityButtonController";
    /**
     * The button's side is 19/160 of the shorter screen dimension.
     */
    private static double BUTTON_SIZE_RATIO = (19.0 / 160.0);

    private int buttonSize;

    private CommunityButton button;
    private String packageName;
    private RelativeLayout container;


    private static CommunityButtonController instance;

    public static CommunityButtonController getInstance() {
        if (instance == null) {
            throw new RuntimeException();
        }
        return instance;
    }

    /**
     * Each call builds a new button and container. Views made by an earlier instance stay wherever
     * they were added.
     */
    public static CommunityButtonController create(Activity activity) {
        instance = new CommunityButtonController(activity);
        return instance;
    }

    public CommunityButtonController(Activity activity) {
        // This package name is the one sent in the badge request; the packageName passed to show()
        // is used only for the theme.
        packageName = activity.getPackageName();

        buttonSize = computeButtonSize(activity);

        button = new CommunityButton(activity);
        button.setButtonSize(buttonSize);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
            buttonSize,
            buttonSize
        );
        button.setLayoutParams(buttonParams);

        container = new RelativeLayout(activity);
        container.addView(button);
    }

    /**
     * Example: on a 1080x1920 screen the shorter side is 1080, and 1080 * 19 / 160 = 128.25, which
     * is truncated to 128 px. The size does not change if the device rotates later.
     */
    private int computeButtonSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        double sp = (width < height ? width : height) * BUTTON_SIZE_RATIO;
        return (int)sp;
    }

    /**
     * Must run on the UI thread, because it changes views and attaches them to the activity.
     */
    public void show(Activity activity, CommunityButton.Gravity gravity, String packageName) {
        button.setVisibility(View.VISIBLE);
        button.setGravity(gravity);
        button.setTheme(gravity, packageName);

        /*
         * if exists, remove ContainerView from parent
         */
        ViewGroup tmpParent = (ViewGroup) container.getParent();
        if (tmpParent != null) {
            tmpParent.removeView(container);
        }

        /*
         * Add ContainerView to Activity
         */
        activity.addContentView(
            container,
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        );

        loadBadge();
    }

    public void hide() {
        button.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the badge's visibility, not the button's.
     */
    public int getVisibility() {
        if (button != null) {
            return button.getBadgeVisibility();
        }
        return View.INVISIBLE;
    }

    public void loadBadge() {
        try {
            WebRequestClient client = new WebRequestClient();
            String apiServer = ServerConfig.getInstance().getApiServer();
            String uid = UserSession.getInstance().getUserId();
            // With no signed-in user id, the badge is hidden and no request is sent.
            if(uid == null || uid.length() == 0) {
                button.hideBadge();
                return;
            }
            // Only the package name is URL-encoded, as UTF-8.
            String urlStr = "https://" + apiServer + "/_get_community_button_badge?uid=" + uid + "&pkg=" + URLEncoder.encode(packageName, "UTF-8");
            client.setUrl(urlStr);
            SdkLog.debug(TAG, "loading url: "+urlStr);

            WebRequestParams requestParameter = new WebRequestParams();
            client.setUserAgent("NativeSDK-"+ SdkCore.getInstance().getVersion() + " Android HttpClient");

            // The reply is expected to look like {"result":{"badge":n}}. A value of n above 0
            // shows the badge, and 0 or less hides it. A reply that cannot be parsed leaves the
            // badge as it was.
            client.send(requestParameter, new WebResponseHandler() {
                @Override
                public void onSuccess(String responseString) {
                    SdkLog.debug(TAG, "response: "+responseString);
                    try {
                        JSONObject timeline = new JSONObject(responseString);
                        JSONObject result = timeline.getJSONObject("result");
                        if(result.getInt("badge") > 0) {
                            button.showBadge();
                        } else {
                            button.hideBadge();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String responseString) {
                    // A failed request only logs a warning, so the badge keeps its current state.
                    SdkLog.warn(TAG, "error" + throwable.toString());
                }
            });

        } catch (SDKException e) {
            // If the server, user or version details cannot be read, loading stops and the badge
            // is left unchanged.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
