/*
 * Stand-in for the Play Store's billing service (bound under
 * "com.android.vending.billing.InAppBillingService.BIND"). It is not the store: it answers
 * unpaid. It holds no purchases, and the purchase screen of a buy intent ends with response 6
 * (error) unless a test has called pay(sku) for that product first; then the screen completes the
 * purchase, which getPurchases lists until it is consumed. isBillingSupported answers 0 for API 3
 * and up, type "inapp" or "subs", asked by the package this service runs in, and 3 (billing
 * unavailable) otherwise. wasIssued lets the platform stand-in tell a receipt of this service from
 * any other.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInBillingService extends Service {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR = 6;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private static final Set<String> paidSkus = new HashSet<String>();
    /** purchase token -> {signed data, signature} of the purchases not yet consumed */
    private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    /** signed data -> signature of every purchase this service completed */
    private static final Map<String, String> issued = new LinkedHashMap<String, String>();

    /** A test's call: the next purchase of sku is paid. */
    public static synchronized void pay(String sku) {
        paidSkus.add(sku);
    }

    /** True when this service completed a purchase with exactly this receipt. */
    public static synchronized boolean wasIssued(String signedData, String signature) {
        return signature != null && signature.equals(issued.get(signedData));
    }

    /** Forgets every purchase and payment (between tests). */
    public static synchronized void reset() {
        paidSkus.clear();
        owned.clear();
        issued.clear();
    }

    /** The binder a bind to this service returns. */
    public static IBinder newBinder(Context context) {
        return new Billing(context.getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return newBinder(this);
    }

    /**
     * The answer of the purchase screen started by a buy intent: the result code and the data
     * Intent the store hands back.
     */
    public static synchronized Object[] answer(Context context, Intent buyIntent) {
        String sku = buyIntent.getStringExtra("sku");
        Intent data = new Intent();
        if (sku == null) {
            data.putExtra("RESPONSE_CODE", USER_CANCELED);
            return new Object[] {Activity.RESULT_CANCELED, data};
        }
        if (!paidSkus.remove(sku)) {
            data.putExtra("RESPONSE_CODE", ERROR);
            return new Object[] {Activity.RESULT_OK, data};
        }
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("orderId", "standin." + token.substring(0, 8));
            purchase.put("packageName", context.getPackageName());
            purchase.put("productId", sku);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("developerPayload", buyIntent.getStringExtra("developerPayload"));
            purchase.put("purchaseToken", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String signedData = purchase.toString();
        // The store signs the purchase data with an RSA private key held for the app, and the app
        // checks the signature against the public key. Here the signature is a random value
        // unrelated to the data, so only wasIssued can confirm it.
        String signature = UUID.randomUUID().toString();
        owned.put(token, new String[] {signedData, signature});
        issued.put(signedData, signature);
        data.putExtra("RESPONSE_CODE", OK);
        data.putExtra("INAPP_PURCHASE_DATA", signedData);
        data.putExtra("INAPP_DATA_SIGNATURE", signature);
        return new Object[] {Activity.RESULT_OK, data};
    }

    private static final class Billing extends IInAppBillingService.Stub {

        private final Context context;

        Billing(Context context) {
            this.context = context;
        }

        private boolean supported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && context.getPackageName().equals(packageName)
                    && ("inapp".equals(type) || "subs".equals(type));
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return supported(apiVersion, packageName, type) ? OK : BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Bundle bundle = new Bundle();
            if (!supported(apiVersion, packageName, type)) {
                bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
                return bundle;
            }
            synchronized (StandInBillingService.class) {
                for (String[] purchase : owned.values()) {
                    if (purchase[0].contains("\"productId\":" + JSONObject.quote(sku))) {
                        bundle.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
                        return bundle;
                    }
                }
            }
            Intent screen = new Intent(context, StandInPurchaseActivity.class);
            screen.putExtra("sku", sku);
            screen.putExtra("developerPayload", developerPayload);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            bundle.putInt("RESPONSE_CODE", OK);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, flags));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            if (!supported(apiVersion, packageName, type)) {
                bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
                return bundle;
            }
            ArrayList<String> skus = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            synchronized (StandInBillingService.class) {
                for (String[] purchase : owned.values()) {
                    try {
                        skus.add(new JSONObject(purchase[0]).getString("productId"));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    data.add(purchase[0]);
                    signatures.add(purchase[1]);
                }
            }
            bundle.putInt("RESPONSE_CODE", OK);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            if (!supported(apiVersion, packageName, "inapp")) {
                return BILLING_UNAVAILABLE;
            }
            synchronized (StandInBillingService.class) {
                return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
            }
        }
    }
}
