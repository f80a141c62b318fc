/*
 * Provides static entry points that build a balance button and open the profile, portal,
 * player-inviter and coin-purchase screens. Each screen-opening method reports back through the
 * caller's OnDialogComplete, and calls onDismiss directly when an SDKException stops the screen
 * from opening. checkOrphanedPurchases first asks the Google billing controller about an
 * unconsumed receipt. Depending on the result, it opens a coin page through openCoinPage or the
 * normal billing page through launchBilling. Both of those end in openDashboard, which launches
 * the dashboard activity and dismisses the caller only when a broadcast carrying that launch's own
 * response id arrives.
 */
package com.ralnevan.android.jp.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.GoogleInAppBillingV3Controller;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.RalnevanSdk;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.activity.RalnevanDashboardActivity;
import com.ralnevan.android.jp.widget.JPBalanceButton;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.ui.PartialViewController;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.Logger;

import java.util.HashMap;
import java.util.UUID;

public final class JPServiceHelper {

	private static final String TAG = "JPService";

	/**
	 * Reads the server region first and returns null, after logging, if ServerConfig throws. A
	 * JPBalanceButton is created only for the JP region, attached to the activity held by
	 * ActivityStorage, then sized to width by height.
	 */
	public static BalanceButton getBalanceButton(int width, int height) {
		JPBalanceButton balanceButton = null;
		Ralnevan.Region region;
		try {
			region = ServerConfig.getInstance().getRegion();
		} catch (SDKException e) {
			Logger.logError(TAG, "getBalanceButton error:", e);
			return null;
		}
		Activity activity = ActivityStorage.getInstance().getCurrentActivity();
		switch (region) {
		case JP:
			balanceButton = new JPBalanceButton(activity);
			break;
		}
		balanceButton.initialize(width, height);
		return balanceButton;
	}

	/**
	 * A null frame is replaced by an empty Rect, so initialize always receives a Rect object.
	 * Otherwise this follows the same region lookup and JP-only creation as the width/height
	 * overload.
	 */
	public static BalanceButton getBalanceButton(Rect frame) {
		if (frame == null) {
			frame = new Rect();
		}
		JPBalanceButton balanceButton = null;
		Ralnevan.Region region;
		try {
			region = ServerConfig.getInstance().getRegion();
		} catch (SDKException e) {
			Logger.logError(TAG, "getBalanceButton error:", e);
			return null;
		}
		Activity activity = ActivityStorage.getInstance().getCurrentActivity();
		switch (region) {
		case JP:
			balanceButton = new JPBalanceButton(activity);
			break;
		}
		balanceButton.initialize(frame);
		return balanceButton;
	}

	public static void checkOrphanedPurchases(final Service.OnDialogComplete complete) {
		// Outside the Google market, or with billing disabled, no receipt is checked and the
		// regular billing page opens at once.
		if (!GoogleInAppBillingV3Controller.isGoogleMarket() || !GoogleInAppBillingV3Controller.isEnabled()) {
			launchBilling(complete);
			return;
		}

		GoogleInAppBillingV3Controller.getInstance()
				.checkOrphanedReceipt(new GoogleInAppBillingV3Controller.PurchaseListener() {

					@Override
					public void onSuccess(int resultCode, String json) {
						Logger.logInfo(TAG, "Orphened item was found, and consumed successfully.");
						openCoinPage(GoogleInAppBillingV3Controller.getIabDonePath(), complete);
					}

					@Override
					public void onError(int resultCode, String extraData) {
						Logger.logInfo(TAG, "checkOrphanedReceipt() got error:" + resultCode + ":" + extraData);
						// Result code -1012 only dismisses the caller and opens no page. Any other
						// error code opens the failed-coin error page under the base URL.
						if (resultCode == -1012) {
							if (complete != null) {
								complete.onDismiss();
							}
						} else {
							openCoinPage(GoogleInAppBillingV3Controller.getFailedCoinErrorUrl(), complete);
						}
					}

					// A cancel opens no page and never calls onDismiss, so the caller gets no
					// callback on this path.
					@Override
					public void onCanceled(int resultCode, String extraData) {
						// ignore
					}

					@Override
					public void onAlreadyHandled(int resultCode, String message) {
						// Code -4 is logged as no orphaned item and continues to the regular
						// billing page. Any other already-handled code opens the processed-coin
						// error page.
						if (resultCode == -4) {
							Logger.logInfo(TAG, "Orphened item was not found.");
							launchBilling(complete);
						} else {
							Logger.logInfo(TAG, "Orphened item was found, and consumed successfully.");
							openCoinPage(GoogleInAppBillingV3Controller.getProcessedCoinErrorUrl(), complete);
						}
					}

				});
	}

	public static void openUserProfile(String userId, Service.OnDialogComplete complete) {
		try {
			// A null user id is sent to openProfile as an empty string rather than null.
			if (userId == null) {
				userId = "";
			}
			RalnevanSdk.getInstance().openProfile(userId, complete);
		} catch (SDKException e) {
			Logger.logError(TAG, "openUserPrafile() failure.", e);
			if (complete != null) {
				complete.onDismiss();
			}
		}
	}

	public static void openPlayerInviter(String defaultMessage, String invitationPictureUrl, final Service.OnPlayerInviterComplete complete) {
		if (defaultMessage == null) {
			defaultMessage = "";
		}
		if (invitationPictureUrl == null) {
			invitationPictureUrl = "";
		}
        // Only the integer key from CallbackRegistry travels to PartialViewController, which later
        // uses it to reach the callback. Null message or picture URL were turned into empty
        // strings above, so the params map holds no nulls.
        int key = CallbackRegistry.getInstance().push(complete);
        PartialViewController partialViewController = PartialViewController.getInstance();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("defaultMessage", defaultMessage);
        params.put("invitationPictureUrl", invitationPictureUrl);
        try {
            partialViewController.show(PartialViewController.PartialViewType.PlayerInviter, key, params);
        } catch (SDKException e) {
            e.printStackTrace();
            if (complete != null) {
                complete.onDismiss();
            }
        }
	}

	public static void launchPortal(final Service.OnDialogComplete complete) {
		try {
			RalnevanSdk.getInstance().openPortal(complete);
		} catch (SDKException e) {
			Logger.logError(TAG, "launchPortalApp() failure.", e);
			if (complete != null) {
				complete.onDismiss();
			}
		}
	}

    /**
     * Appends path directly to the configured base URL. If the base URL cannot be read, the caller
     * is dismissed instead.
     */
    private static void openCoinPage(String path, final Service.OnDialogComplete complete) {
        try {
            String baseUrl = ServerConfig.getInstance().getBaseUrl() + path;
            openDashboard(baseUrl, complete);
        } catch (SDKException ex) {
            ex.printStackTrace();
            if (complete != null)
                complete.onDismiss();
        }
    }

	private static void launchBilling(final Service.OnDialogComplete complete) {
		String path;
		// The path depends on IAB mode. With coin mode the URL becomes base +
		// "/_coin_t?app_id=<appId>&location=500", with the app id taken from RalnevanSdk.
		if (RalnevanSdk.isIabMode()) {
			path = "/_vc_iab_t";
		} else {
			path = "/_coin_t";
		}

		try {
			String baseUrl = ServerConfig.getInstance().getBaseUrl() + path + "?";
			baseUrl += "app_id=" + RalnevanSdk.getInstance().getAppId();
			baseUrl += "&location=" + "500";

			openDashboard(baseUrl, complete);
		} catch (SDKException ex) {
			ex.printStackTrace();
			if (complete != null)
				complete.onDismiss();
		}
	}

	private static void openDashboard(final String url, final Service.OnDialogComplete complete) {
		// A fresh UUID per launch lets the receiver ignore broadcasts meant for other dashboard
		// launches. Only a broadcast whose "response_id" extra equals this id dismisses the
		// caller.
		final String responseId = UUID.randomUUID().toString();
        RalnevanDashboardActivity.launch(responseId, url, null, new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                String id = intent.getStringExtra("response_id");
                if (responseId.equals(id) && complete != null) {
                    complete.onDismiss();
                }
            }
        });
	}

}
