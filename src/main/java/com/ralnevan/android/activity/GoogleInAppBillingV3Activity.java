/*
 * Runs one Google Play purchase: onCreate launches the buy intent's sender for REQUEST_CODE, and
 * onActivityResult forwards the outcome to the controller and closes. The activity therefore stays
 * open only while the purchase screen is up.
 */
package com.ralnevan.android.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.ralnevan.android.GoogleInAppBillingV3Controller;
import com.ralnevan.android.utils.SdkLog;

/**
 * Shows Google Play's purchase screen for the buy intent in the extra "BUY_INTENT" and hands its
 * result to GoogleInAppBillingV3Controller.onActivityResult. "mbgaOrderId" names the order.
 */
public class GoogleInAppBillingV3Activity extends Activity {

    private static final String TAG = "GoogleInAppBillingV3Activity";

    static final int REQUEST_CODE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the purchase screen is already up; its result still comes here.
        if (savedInstanceState != null) {
            return;
        }
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        String orderId = getIntent().getStringExtra("mbgaOrderId");
        SdkLog.d(TAG, "starting purchase for order " + orderId);
        try {
            // The empty Intent and the zero flags add nothing to the sender's own intent; the
            // result comes back to onActivityResult tagged with REQUEST_CODE.
            startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            SdkLog.w(TAG, "cannot start the purchase screen", e);
            // When the screen cannot be started, the controller still gets a result, this code and
            // message, so the purchase flow ends either way; the activity then closes.
            GoogleInAppBillingV3Controller.getInstance().onPurchaseResult(-1004, "Send intent failed");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored and leave the activity open.
        if (requestCode == REQUEST_CODE) {
            GoogleInAppBillingV3Controller.getInstance().onActivityResult(requestCode, resultCode, data);
            finish();
        }
    }
}
