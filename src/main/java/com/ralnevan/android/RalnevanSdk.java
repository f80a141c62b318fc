/*
 * Reads the app's settings and opens the platform's bank, portal and profile pages. Icon ids are
 * looked up by name among the app's drawables through Ralnevan's context. Portal and profile go
 * through openDashboard, which starts RalnevanDashboardActivity and calls the listener's onDismiss
 * once that page closes, while the bank is left to Service. Every page needs Ralnevan to be
 * initialised, since ServerConfig.getInstance throws otherwise.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnevan.android.activity.RalnevanDashboardActivity;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;

import java.util.UUID;

/**
 * The SDK's app settings and its platform pages: bank, portal and profile.
 */
public class RalnevanSdk {
    private static final RalnevanSdk instance = new RalnevanSdk();

    public static RalnevanSdk getInstance() {
        return instance;
    }

    /** Virtual-currency (IAB) mode, as the app's configuration says. */
    public static boolean isIabMode() {
        return AppConfig.isVirtualCurrencyMode();
    }

    /** Drawable of the virtual-currency icon. */
    public int getIabResourceId() {
        return drawable("ralnevan_iab_icon");
    }

    /** Drawable of the coin icon. */
    public int getCoinResourceId() {
        return drawable("ralnevan_coin_icon");
    }

    private static int drawable(String name) {
        Context context = Ralnevan.getContext();
        // Yields 0 both when Ralnevan has no context yet and when the app has no drawable of that
        // name, as getIdentifier returns 0 for a missing resource.
        return context == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public String getAppId() {
        return Ralnevan.getAppId();
    }

    /** The bank (coin shop) page. */
    public void openBank(Service.OnDialogComplete complete) throws SDKException {
        // The result is unused; the call throws SDKException when Ralnevan is not initialised,
        // before the bank is shown.
        ServerConfig.getInstance();
        Service.showBankUi(complete);
    }

    /** The platform's portal page. */
    public void openPortal(Service.OnDialogComplete complete) throws SDKException {
        openDashboard(ServerConfig.getInstance().getBaseUrl() + "/", complete);
    }

    /** The profile page of a user. */
    public void openProfile(String userId, Service.OnDialogComplete complete) throws SDKException {
        // The user id is percent-encoded, so "a b&c" becomes "a%20b%26c" and cannot add query
        // parameters of its own.
        openDashboard(ServerConfig.getInstance().getBaseUrl() + "/_profile?user_id=" + android.net.Uri.encode(userId),
                complete);
    }

    private static void openDashboard(String url, final Service.OnDialogComplete complete) throws SDKException {
        Activity activity = ActivityStorage.getInstance().getCurrentActivity();
        if (activity == null) {
            throw new SDKException("No activity");
        }
        // The receiver below hears the closing broadcast of every dashboard page, so this random
        // id ties it to this one launch; a null complete makes the closing a no-op.
        final String responseId = UUID.randomUUID().toString();
        RalnevanDashboardActivity.launch(responseId, url, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (responseId.equals(intent.getStringExtra("response_id")) && complete != null) {
                    complete.onDismiss();
                }
            }
        });
    }
}
