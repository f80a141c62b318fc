/*
 * Runs Google Play in-app billing v3 purchases from the buy screen through to server confirmation.
 * It binds to the Play billing service, gets a buy intent and starts a purchase activity, then
 * posts the returned receipt to the SDK's API server and consumes the item once the server accepts
 * it. A single static instance is kept, and an activity listener rebinds the service whenever the
 * tracked activity changes. Each flow runs in a named sequence guarded by one in-progress flag, so
 * a purchase, a receipt post and a purchase query can't overlap. Outcomes go through
 * finishPurchase, which maps the numeric code to one listener callback, clears the listener and
 * releases the sequence.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.ralnevan.android.activity.GoogleInAppBillingV3Activity;
import com.ralnevan.android.jp.BalanceController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.RemoteLogger;
import com.ralnevan.android.utils.SdkLog;
import com.ralnevan.android.utils.Text;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lib.net.http.client.HttpRequest;
import lib.net.http.client.HttpRequester;
import lib.net.http.client.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleInAppBillingV3Controller implements Initializable {
	static String TAG = "GoogleInAppBillingV3Controller";
	/**
	 * Set by createInstance. getInstance returns null until then and only logs a warning.
	 */
	private static GoogleInAppBillingV3Controller instance;
	private ServiceConnection serviceConnection;
	private IInAppBillingService billingService;
	private boolean billingSupported;
	/**
	 * Becomes the orderId when the signed receipt JSON has no orderId key.
	 */
	private static String defaultOrderId = "dummy";
	/**
	 * The single sequence slot. beginSequence sets it, and endSequence or forceExitSequence clears
	 * it.
	 */
	private boolean sequenceInProgress = false;
	/**
	 * Kept for log messages and for endSequence's check that the expected sequence is the one
	 * ending.
	 */
	private String sequenceName = "";
	/**
	 * True only between onServiceConnected and an unbind or disconnect. unbindBillingService does
	 * nothing while it is false.
	 */
	private boolean serviceBound = false;
	/**
	 * Receives the current flow's outcome. finishPurchase uses it when no explicit listener is
	 * passed, then sets it back to null.
	 */
	private PurchaseListener purchaseListener;
	private Timer timer = null;
	/**
	 * Order id of the current flow, used as the key for every RemoteLogger event.
	 * checkOrphanedReceipt resets it to an empty string.
	 */
	String orderId = null;
	/**
	 * Read by isEnabled. It starts true and nothing shown here changes it.
	 */
	private boolean enabled = true;
	private CustomProgressDialog progressDialog;
	/**
	 * The activity the progress dialog was shown on. onProgressUpdate compares the foreground
	 * activity with it to decide whether to show the dialog again.
	 */
	private Activity progressActivity;
	private ActivityTracker activityTracker = new ActivityTracker();
	
	/**
	 * Outcome of posting a receipt. code uses the same numbering as finishPurchase, and -1008
	 * marks a network-side failure that onPostExecute turns into a retry dialog.
	 */
	public static class ReceiptResult {
		public int code;
		public String message;
		
		public static ReceiptResult create(int code, String message){
			ReceiptResult result = new ReceiptResult();
			result.code = code;
			result.message = message;
			return result;
		}
	}
	
	/**
	 * Follows the activity the billing service is bound to and rebinds the service when that activity changes.
	 */
	public class ActivityTracker extends ActivityStorage.ActivityListener {
		/**
		 * The activity the service was last bound to. It stays null until the first
		 * onActivityChanged.
		 */
		Activity activity = null;
		
		/**
		 * Returns the storage's current activity, not the bound one, and only logs when the two
		 * differ. Billing calls therefore use whichever activity is current.
		 */
		public Activity getCurrentActivity(){
			Activity current = ActivityStorage.getInstance().getCurrentActivity();
			
			if (current != activity) {
				SdkLog.w(TAG, "The current activity is ambiguous...");
			}
			
			return current;
		}
		
		@Override
		public void onActivityChanged(Activity activity) {
			SdkLog.i(TAG, "Re-registering Google IAB services. " + this + " : " + GoogleInAppBillingV3Controller.this);
			// On the first call the old activity is null. The unbind is skipped there because
			// serviceBound is still false.
			rebindBillingService(this.activity, activity);
			// Stored after rebinding so that onActivityDestroyed can match the activity that owns
			// the connection.
			this.activity = activity;
		}
		
		@Override
		public void onActivityStopped(Activity activity){
			// Only logs. The service stays bound while the activity is stopped.
			SdkLog.i(TAG, "Unregistering Google IAB services.");
		}
		
		@Override
		public void onActivityDestroyed(Activity activity){
			// Only destroying the activity that holds the binding unbinds it. Other activities
			// being destroyed leave the connection alone.
			if(this.activity == activity) {
				SdkLog.i(TAG, "Unregistering Google IAB services.");
				unbindBillingService(activity);
			}
		}
	};
	
	/**
	 * Receives a flow's outcome. finishPurchase calls exactly one of these methods, chosen from
	 * the response code.
	 */
	public interface PurchaseListener {
		void onSuccess(int code, String message);
		void onAlreadyHandled(int code, String message);
		void onError(int code, String message);
		void onCanceled(int code, String message);
	}
	
	/**
	 * Reads RESPONSE_CODE from the extras and accepts Integer or Long. A Long is narrowed with an
	 * int cast, a missing code is treated as 0 (OK), and any other type throws a RuntimeException.
	 */
	private int getResponseCode(Intent intent) {
        Object responseCodeObj = intent.getExtras().get("RESPONSE_CODE");
        if (responseCodeObj == null) {
            SdkLog.e(TAG, "Intent with no response code, assuming OK (known issue)");
            return 0;
        }
        else if (responseCodeObj instanceof Integer) {
            return ((Integer)responseCodeObj).intValue();
        }
        else if (responseCodeObj instanceof Long) {
            return (int)((Long)responseCodeObj).longValue();
        }
        else {
            SdkLog.e(TAG, "Unexpected type for intent response code.");
            SdkLog.e(TAG, responseCodeObj.getClass().getName());
            throw new RuntimeException("Unexpected type for intent response code: " + responseCodeObj.getClass().getName());
        }
    }
    
    /**
     * Same conversion as the Intent version, applied to bundles returned by getBuyIntent and
     * getPurchases.
     */
    private int getResponseCode(Bundle bundle) {
        Object response = bundle.get("RESPONSE_CODE");
        if (response == null) {
            SdkLog.d(TAG, "Bundle with null response code, assuming OK (known issue)");
            return 0;
        }
        else if (response instanceof Integer) {
        	return ((Integer)response).intValue();
        }
        else if (response instanceof Long) {
            return (int)((Long)response).longValue();
        }
        else {
        	SdkLog.e(TAG, "Unexpected type for bundle response code.");
            SdkLog.e(TAG, response.getClass().getName());
            throw new RuntimeException("Unexpected type for bundle response code: " + response.getClass().getName());
        }
    }
    
    public static String getIabDonePath() {
    	// The path depends on AppConfig's virtual currency mode.
    	return AppConfig.isVirtualCurrencyMode() ? "/_vc_iab_done" : "/_coin_iab_done";
    }
    
    /**
     * Builds the developer payload passed to getBuyIntent: the order id under "key" plus the unit
     * price. On a JSON error, the partly filled object is still returned.
     */
    private String buildPurchaseJson(String orderId, String itemName, String unitPrice) {
        JSONObject json = new JSONObject();
        try {
            json.put("key", orderId);
            json.put("unitPrice", unitPrice);
        } catch (JSONException e) {
        	SdkLog.w(TAG, "json serialize error:", e);
        }
        return json.toString();
    }
    
    /**
     * An explicit listener takes priority over the stored purchaseListener. With neither, the
     * method only logs and returns, so the sequence flag is not cleared on that path.
     */
    private void finishPurchase(int responseCode, String message, PurchaseListener listener) {
    	if (listener == null) {
    		listener = purchaseListener;
    	}
    	
    	SdkLog.d(TAG, "onPurchaseFinished: " + responseCode + ", " + message);
    	RemoteLogger.logEventWithData(orderId, "09:IABFinished", responseCode + ", " + message);
    	
    	if (listener == null) {
    		SdkLog.w(TAG, "onPurchaseFinished callback listener is null.");
    		return;
    	}
    	
		// Mapping follows describeResponseCode. 0 and -1 are success; -2, -3 and -4 mean already
		// processed or nothing owned; 1 is user cancel; every other code, including the -10xx
		// helper codes, is an error. For example, -3 (already processed and consumed) goes to
		// onAlreadyHandled.
		switch(responseCode){
		case 0:
		case -1:
			listener.onSuccess(responseCode, message);
			break;
		case -2:
		case -3:
		case -4:
			listener.onAlreadyHandled(responseCode, message);
			break;
		case 1:
			listener.onCanceled(responseCode, message);
			break;
		default:
			listener.onError(responseCode, message);
			break;
		}
		
		// Clearing the listener and forcing the sequence off here lets the next flow begin even
		// when the path that ended never called its own end method.
		purchaseListener = null;
		forceExitSequence();
	}
    
    public void onPurchaseResult(int code, String message) {
    	// Delivers the result to the stored purchaseListener, because null is passed as the
    	// explicit listener.
    	finishPurchase(code, message, null);
    }
    
    /**
     * Unbinds only after a completed connection. serviceBound becomes true only in
     * onServiceConnected, so while a bind is still pending the unbind is skipped.
     */
    private void unbindBillingService(Context oldContext) {
    	if (!serviceBound) {
    		SdkLog.d(TAG, "billing service is not bind yet.");
    		return;
    	}
    	
		if(serviceConnection != null) {
			oldContext.unbindService(serviceConnection);
			serviceConnection = null;
			serviceBound = false;
		}
	}
	
	/**
	 * Order matters: bindBillingService overwrites serviceConnection, so the old connection must
	 * be released with the old context first.
	 */
	private void rebindBillingService(Context oldContext, Context newContext) {
        // Unbind service from old activity
		unbindBillingService(oldContext);
        
        // Bind service to new activity
        bindBillingService(newContext);
    }
	
	/**
	 * Asks the user to resend a receipt that was found unconsumed. Confirming the dialog, or
	 * failing to show it, sends the receipt to the server through launchVirtualCurrencyPurchase.
	 */
	private void showResendDialog(final PurchaseData purchaseData) {
		String title = localize("注文データ再送");
		final String message = localize("処理が完了していない注文データがあるため、\n注文データを再送します");
		String buttonText = localize("送信");
		
		DialogHelper.OnConfirmListener listener = new DialogHelper.OnConfirmListener() {
			@Override
			public void onConfirm() {
				SdkLog.i(TAG, "Resend orphaned receipt.");
				launchVirtualCurrencyPurchase(purchaseData);
			}
		};
		
		try {
			DialogHelper.getInstance().showAlert(title, message, buttonText, listener);
		} catch(SDKException e) {
			SdkLog.w(TAG, "show resending dialog failed.", e);
			launchVirtualCurrencyPurchase(purchaseData);
		}
	}
	
	/**
	 * Each call replaces the stored instance with a new, unbound controller.
	 */
	public static GoogleInAppBillingV3Controller createInstance() {
		instance = new GoogleInAppBillingV3Controller();
		return instance;
	}
	
	public static boolean isInstanceCreated() {
		return null != instance;
	}
	
	/**
	 * Returns null before createInstance and logs a stack trace instead of throwing.
	 */
	public static GoogleInAppBillingV3Controller getInstance() {
		if (null == instance) {
			SdkLog.i(TAG, "GoogleInAppBillingV3Controller's instance is not created yet.", new IllegalStateException());
		}
		return instance;
	}
	
	public static boolean isEnabled() {
		if (isInstanceCreated()) {
			return getInstance().enabled;
		} else {
			return false;
		}
	}
	
	/**
	 * A NullPointerException from missing config is swallowed and reported as false.
	 */
	public static boolean isGoogleMarket() {
		boolean isGoogle = false;
		try {
			if (AppConfig.getInstance().getMarketCode() == Ralnevan.MarketCode.GOOGLE_ANDROID_MARKET) {
				isGoogle = true;
			}
		} catch (NullPointerException e) {
			// ignore
		}
		return isGoogle;
	}
	
	/**
	 * Takes the single sequence slot, or throws -1011 when another sequence already holds it.
	 * Every caller catches this and reports it through onPurchaseResult.
	 */
	private void beginSequence(String name) throws IabException {
		if (sequenceInProgress) {
			SdkLog.e(TAG, "Can't start " + name + " sequence because " + sequenceName + " is in progress.");
			throw new IabException(-1011, "Cannot enter into " + name + " sequence.");
		}
		sequenceName = name;
		sequenceInProgress = true;
		SdkLog.d(TAG, "Starting " + name + " sequence.");
	}
	
	private void beginIabPurchase() throws IabException {
		beginSequence("IAB Purchase");
	}
	
	private void endIabPurchase(){
		endSequence("IAB Purchase");
	}
	
	private void beginCoinPurchase() throws IabException {
		beginSequence("Coin Purchase");
	}
	
	private void endCoinPurchase(){
		endSequence("Coin Purchase");
	}
	
	private void beginGetPurchases() throws IabException {
		beginSequence("Get Purchases");
	}
	
	private void endGetPurchases(){
		endSequence("Get Purchases");
	}
	
	/**
	 * Clears the flag whatever sequence holds it, warning only if one was running.
	 */
	private void forceExitSequence() {
		if (sequenceInProgress) {
			SdkLog.w(TAG, "Force exit from " + sequenceName + " sequence.");
		}
		endSequence((String)null);
	}
	
	/**
	 * A null name skips the expected-name check. A mismatch is only logged, and the flag is
	 * cleared either way.
	 */
	private void endSequence(String name) {
		if (null == name) {
			SdkLog.d(TAG, "Exit from any sequence.");
		} else {
			SdkLog.d(TAG, "Exit from " + name + ".");
			if (!name.equals(sequenceName)) {
				SdkLog.w(TAG, "In unexpected operation.  Expected:" + name + ", Now:" + sequenceName);
			}
		}
		sequenceName = "null";
		sequenceInProgress = false;
	}
	
	/**
	 * Each new connection checks v3 "inapp" support once when it connects. If that remote call
	 * fails, billingSupported keeps its previous value, yet serviceBound still becomes true.
	 */
	private ServiceConnection createServiceConnection(final Context context) {
		return new ServiceConnection(){
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				SdkLog.d(TAG, "Billing service connected.");
				// This wrapper is used for every later billing call. It is null before connection
				// and after a disconnect, which canPurchase checks.
				billingService = IInAppBillingService.Stub.asInterface(service);
				String packageName = context.getPackageName();
				try {
					int response = billingService.isBillingSupported(3, packageName, "inapp");
					if (response == 0){
						billingSupported = true;
						SdkLog.i(TAG, "Google in-app billing(v3) is supported.");
					}
					else {
						billingSupported = false;
						SdkLog.w(TAG, "Google in-app billing(v3) is not supported in this terminal.");
					}
				} catch (RemoteException e) {
					SdkLog.e(TAG, "Cannot start checkBillingSupported.");
				}
				serviceBound = true;
			}
			@Override
			public void onServiceDisconnected(ComponentName name) {
				SdkLog.d(TAG, "Billing service disconnected.");
				// A disconnect also drops the connection object, so the next bindBillingService
				// does not log the still-alive warning.
				billingService = null;
				serviceConnection = null;
				serviceBound = false;
			}
		};
	}
	
	/**
	 * Creates a new connection on every call and overwrites any existing one after only logging.
	 * The explicit package limits the bind to the Play Store app.
	 */
	private void bindBillingService(final Context context) {
		SdkLog.d(TAG, "GoogleInAppBillingV3Controller.bindBillingService()");
		if(serviceConnection != null) {
			SdkLog.e(TAG, "Billing serviceConnection instance is still alive!");
		}
		serviceConnection = createServiceConnection(context);
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void initialize(Activity activity){
		SdkLog.d(TAG, "GoogleInAppBillingV3Controller.initialize()");
		// Registering before the manual onActivityChanged below means no later activity change is
		// missed.
		ActivityStorage.getInstance().addListener(activityTracker);
		// The activity the SDK starts with is already current, so the tracker would not hear of
		// it: the billing service is bound to it here, later activities come through the tracker.
		if (activity != null) {
			activityTracker.onActivityChanged(activity);
		}
	}
	
	/**
	 * Receipt parsed from the signed purchase JSON. signedData and signature are kept unchanged
	 * because they are posted to the server as they are.
	 */
	public static class PurchaseData {
		public String signedData = null;
		public String signature = null;
		public String orderId;
		public String packageName;
		public String productId;
		public long purchaseTime;
		public int purchaseState;
		public String developerPayload;
        public String purchaseToken;
        
        /**
         * Returns null when either string is null or when a field read with getString, getLong or
         * getInt is missing. Only orderId is optional, falling back to defaultOrderId. Any other
         * Throwable is logged, and the partly filled object is returned.
         */
        public static PurchaseData parse(String signedData, String signature) {
        	if (signedData == null || signature == null){
        		SdkLog.w(TAG, "Invalid receipt data found.");
        		return null;
        	}
        	PurchaseData data = new PurchaseData();
        	data.signedData = signedData;
        	data.signature = signature;
            try {
				JSONObject orderJson = new JSONObject(data.signedData);
				data.orderId = orderJson.optString("orderId", defaultOrderId);
				data.packageName = orderJson.getString("packageName");
				data.productId = orderJson.getString("productId");
				data.purchaseTime = orderJson.getLong("purchaseTime");
				data.purchaseState = orderJson.getInt("purchaseState");
				data.developerPayload = orderJson.getString("developerPayload");
                data.purchaseToken = orderJson.getString("purchaseToken");
			} catch (JSONException e) {
				SdkLog.w(TAG, "Invalid receipt data found.", e);
				SdkLog.e(TAG, "SignedData :" + (signedData == null ? "null" : signedData));
				SdkLog.e(TAG, "Signature  :" + (signature == null ? "null" : signature));
				return null;
			} catch (Throwable t) {
				// catching all exception in error case
				SdkLog.w(TAG, "Unknown error.", t);
			}
            return data;
		}
	}
	
	/**
	 * Starts a non-daemon timer that posts a balance-button refresh to the foreground activity's
	 * UI thread after 5 seconds. Each call replaces the timer field.
	 */
	private void scheduleReceiptRefresh() {
		timer = new Timer(false);
		// Refreshes the balance display on the UI thread after a delay
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				ActivityStorage.getInstance().getForegroundActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BalanceController.getInstance().updateButtons();
					}
				});
			}
		}, 5 * 1000);
	}
	
	/**
	 * Carries a response code in describeResponseCode's numbering. The message is kept in its own
	 * field instead of being passed to Exception.
	 */
	public class IabException extends Exception {
		private static final long serialVersionUID = 5124269356870952682L;
		public int response;
		public String message;
		
		public IabException(int response, String message){
			this.response = response;
			this.message = message;
		}
	}
	
	/**
	 * Uses two label tables indexed by offset. Billing codes -4 to 8 use index code+4, so 7 gives
	 * index 11, "Item Already Owned". Helper codes use index -1000-code, so -1011 also gives index
	 * 11, the sequence-busy label. Codes outside either table get an "Unknown" label.
	 */
	private static String describeResponseCode(int responseCode){
		String[] errorLabels = "-4:OK, Item not owend/-3:OK, Purchase already processed/-2:OK, Purchase already processed and consumed successfully/-1:Complete Success/0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned"
				.split("/");
		String[] helperErrorLabels = "0:OK/-1001:Remote exception during initialization/-1002:Bad response received/-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response/-1007:Missing token/-1008:Bad response received from Exampleco server/-1009:Some server error in Exampleco server/-1010:Failed signature validation in Exampleco server/-1011:Cannot start sequence because another sequence is running/-1012:Google in-app billing V3 is not supported in this device/-1013:Unknown error in Exampleco server/-1014:Unknown error"
				.split("/");
		if(responseCode <= -1000){
			int index = -1000 - responseCode;
			if(index >= 0 && index < helperErrorLabels.length){
				return helperErrorLabels[index];	
			}
			else {
				return responseCode + ":Unknown IAB Helper Error";
			}
		}
		else {
			int index = responseCode + 4;
			if(index >= 0 && index < errorLabels.length){
				return errorLabels[index];
			}
			else {
				return responseCode + ":Unknown";
			}
		}
	}
	
	/**
	 * Error page paths with the app id as a query parameter. The two methods differ only in the
	 * failed versus processed flag.
	 */
	public static String getFailedCoinErrorUrl(){
		return AppConfig.isVirtualCurrencyMode()
				? "/_vc_iab_err?Err=1&ErrFailedCoin=1&app_id=" + AppConfig.getInstance().getAppId()
				:"/_coin_iab_err?Err=1&ErrFailedCoin=1&app_id=" + AppConfig.getInstance().getAppId();
	}
	
	public static String getProcessedCoinErrorUrl(){
		return AppConfig.isVirtualCurrencyMode()
				? "/_vc_iab_err?Err=1&ErrProcessedCoin=1&app_id=" + AppConfig.getInstance().getAppId()
				:"/_coin_iab_err?Err=1&ErrProcessedCoin=1&app_id=" + AppConfig.getInstance().getAppId();
	}
	
	/**
	 * On IllegalStateException from Text.getText, the key string itself is returned and shown.
	 */
	private String localize(String key) {
		try {
			return Text.getText(key);
		} catch(IllegalStateException e) {
			return key;
		}
	}
	
	/**
	 * Reports false unless all three conditions hold. Each failing condition is logged first, so
	 * the log shows every reason together.
	 */
	private boolean canPurchase() {
		if (!billingSupported) {
			SdkLog.w(TAG, "cannot purchase in the device.");
		}
		if (sequenceInProgress) {
			SdkLog.w(TAG, "Can't start purchase sequence because " + sequenceName + " is in progress.");
		}
		if (billingService == null) {
			SdkLog.w(TAG, "billing service unbound now..");
		}
		return billingSupported && !sequenceInProgress && billingService != null;
    }
	
	/**
	 * Holds the Get Purchases sequence and runs the query on a new thread, so the blocking binder
	 * call stays off the caller's thread.
	 */
	private void consumeUnconsumedItems() {
		SdkLog.d(TAG, "launching Consume unconsumed item flow");
		
		try {
			beginGetPurchases();
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<PurchaseData> unconsumedList = null;
		    		try {
		    			unconsumedList = queryUnconsumedPurchases();
		    		} catch(IabException e) {
		    			SdkLog.w(TAG, e.message + "\nDesc: " + describeResponseCode(e.response), e);
		    			// Not calling endGetPurchases here relies on onPurchaseResult's
		    			// forceExitSequence, which runs only when a stored listener exists.
		    			onPurchaseResult(e.response, e.message);
		    			return;
		    		}
		    		// Released before the dialog because the resend has to begin its own Coin
		    		// Purchase sequence.
		    		endGetPurchases();
		    		if(unconsumedList == null || unconsumedList.isEmpty()){
		    			// -4 reaches onAlreadyHandled: with nothing owned, there is nothing to
		    			// resend.
		    			onPurchaseResult(-4, "No unconsumed item found.");
		    			return;
		    		}
		    		
		    		if (unconsumedList.size() > 1) {
		    			SdkLog.w(TAG, "There are more than 1 unconsumed items...Processing the first one.");
		    		}
		    		// Only the first receipt is resent per call. Any others stay owned until a
		    		// later check.
		    		final PurchaseData purchaseData = unconsumedList.get(0);
		    		// The dialog is shown from the main thread, not from this worker.
		    		new Handler(Looper.getMainLooper()).post(new Runnable() {
		    			@Override
		    			public void run() {
		    				showResendDialog(purchaseData);
		    			}
		    		});
				} 
			}).start();
		} catch(IabException e) {
			SdkLog.w(TAG, e.message + "\nDesc: " + describeResponseCode(e.response), e);
			onPurchaseResult(e.response, e.message);
			return;
		}
	}
	
	/**
	 * Pages through getPurchases, passing back each continuation token until it is null or empty,
	 * and collects every owned "inapp" receipt. Products starting with prefixNotAccounted are then
	 * dropped.
	 */
	private List<PurchaseData> queryUnconsumedPurchases() throws IabException {
		// Sending purchase query to IAB server
		List<PurchaseData> unconsumedList = new ArrayList<PurchaseData>();
		String continueToken = null;
		int response;
		Bundle ownedItems;
		do {
			SdkLog.d(TAG, "Calling getPurchases with continuation token: " + continueToken);
			try {
				Activity activity = activityTracker.getCurrentActivity();
				ownedItems = billingService.getPurchases(3, activity.getPackageName(), "inapp", continueToken);
			} catch (RemoteException e) {
				SdkLog.w(TAG, "Remote error on getPurchases().", e);
				throw new IabException(-1001, "Remote exception while consuming.");
			} 
			
			// Parsing response data
			response = getResponseCode(ownedItems);
			SdkLog.d(TAG, "Owned items response: " + String.valueOf(response));
			// Any non-zero service code aborts the whole query, including pages already collected.
			if (response != 0) {
				SdkLog.w(TAG, "getPurchases() failed: " + describeResponseCode(response));
				throw new IabException(response, "getPurchases() failed.");
			}
			
			// All three lists must be present. The item list is checked even though it is never
			// read.
			if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST")
					|| !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST")
					|| !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
				SdkLog.e(TAG, "Bundle returned from getPurchases() doesn't contain required fields.");
				throw new IabException(-1002, "Corrupted response received on getPurchases().");
			}
			
			ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			
			
			// Adding receipt data to unconsumed list
			for (int i = 0; i < ownedSkus.size(); ++i) {
				String receiptData = ownedSkus.get(i);
				unconsumedList.add(PurchaseData.parse(receiptData, signatureList.get(i)));
				SdkLog.d(TAG, "Added unconsumed receipt: " + receiptData);
			}

			continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
			SdkLog.d(TAG, "Continuation token: " + continueToken);
		} while(!TextUtils.isEmpty(continueToken));
		
		// Remove receipt data of ignore item
		for(int i=0; i < unconsumedList.size(); i++){
			if (unconsumedList.get(i).productId.startsWith(prefixNotAccounted)) {
				unconsumedList.remove(i);
				SdkLog.d(TAG, "Removing receipt data of ignore item...");
				i--;
			}
		}
		
		return unconsumedList;
	}
	
	/**
	 * Entry point for resending receipts left unconsumed. The listener is stored before the
	 * capability check, unlike in startCoinPurchase.
	 */
	public void checkOrphanedReceipt(PurchaseListener listener) {
		this.purchaseListener = listener;
		orderId = "";
		RemoteLogger.logEvent(orderId, "08:checkIABOrphanedReceipt");
		if (canPurchase()) {
			consumeUnconsumedItems();
		} else {
			showBillingNotSupported(listener);
		}
	}
	
	/**
	 * Logs an environment summary under the order id, then starts the buy flow. The summary joins
	 * SDK, app and OS versions, device model, server mode and region with colons and is
	 * URL-encoded. An encoding failure leaves it empty.
	 */
	public void startCoinPurchase(String orderId, String productId, String itemName, String unitPrice, PurchaseListener listener) {
		AppConfig config = AppConfig.getInstance();
		String key = AppConfig.getSdkVersion() + ":"
				+ config.getAppVersion() + ":"
				+ AppConfig.getOsVersion() + ":"
				+ AppConfig.getDeviceModel() + ":"
				+ config.getServerMode() + ":"
				+ config.getRegion();

		String encodedInTime = "";
		try {
			encodedInTime = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		this.orderId = orderId;
		RemoteLogger.logEventWithData(this.orderId, "01:ngCommandReceived", encodedInTime);
		
		if (canPurchase()) {
			// The listener is stored only when a purchase can start. Otherwise it is passed
			// straight to the not-supported path.
			this.purchaseListener = listener;
			launchPurchaseFlow(productId, buildPurchaseJson(orderId, itemName, unitPrice));
		} else {
			showBillingNotSupported(listener);
		}
	}
	
	/**
	 * Reports -1012 to the listener after the user dismisses the notice, or immediately when no
	 * dialog can be shown.
	 */
	private void showBillingNotSupported(final PurchaseListener listener){
		final String message = localize("この端末ではIn App Billing決済を利用できません。Googleアカウントが端末に設定されている事をご確認ください。");
		String buttonText = localize("OK");
		
		DialogHelper.OnConfirmListener dialogListener = new DialogHelper.OnConfirmListener() {
			@Override
			public void onConfirm() {
				SdkLog.i(TAG, "confirmed:" + message);
				SdkLog.w(TAG, "BillingService is not supported in this console.");
				
				finishPurchase(-1012, "BillingService is not supported in this console.", listener);
			}
		};
		
		try {
			DialogHelper.getInstance().showAlert("", message, buttonText, dialogListener);
		} catch(SDKException e) {
			SdkLog.w(TAG, "showing confirm dialog error:", e);
			finishPurchase(-1012, "BillingService is not supported in this console.", listener);
		}
	}
	
	/**
	 * The second parameter receives the payload JSON. Products with the ignored prefix return here
	 * with no callback and no sequence taken.
	 */
	private void launchPurchaseFlow(String productId, String orderId) {
		SdkLog.d(TAG, "launching IAB purchase flow: " + productId + " : " + orderId);
		if (productId.startsWith(prefixNotAccounted)) {
			SdkLog.d(TAG, "Ignored IAB purchase flow.");
			return;
		}
		
		Intent intent;
		try {
			// If an IabException occurs from here on, onPurchaseResult reports it and clears the
			// sequence. On success the sequence stays held until onActivityResult ends it.
			beginIabPurchase();
			
			intent = createPurchaseIntent(productId, orderId);
			
			RemoteLogger.logEvent(this.orderId, "02:launchingIABActivity");
			Activity activity = activityTracker.getCurrentActivity();
			activity.startActivity(intent);
		} catch (IabException e) {
			SdkLog.w(TAG, e.message + "\nDesc: " + describeResponseCode(e.response), e);
			onPurchaseResult(e.response, e.message);
		}
	}
	
	/**
	 * Requests a buy intent with the payload as developer payload and throws the service code when
	 * it is non-zero. The BUY_INTENT parcelable and the current order id are wrapped in an intent
	 * for GoogleInAppBillingV3Activity.
	 */
	private Intent createPurchaseIntent(String productId, String orderId) throws IabException{
		Bundle buyIntentBundle = null;
		
		try {
			Activity activity = activityTracker.getCurrentActivity();
			buyIntentBundle = billingService.getBuyIntent(3, activity.getPackageName(), productId, "inapp", orderId);
        } catch (RemoteException e) {
	    	SdkLog.w(TAG, "RemoteException while launching purchase flow", e);
	    	throw new IabException(-1001, "Remote exception while starting purchase flow");
	    }
		
		int response = getResponseCode(buyIntentBundle);
		if(response != 0){
			SdkLog.e(TAG, "Unable to buy item, Error response: " + describeResponseCode(response));
			throw new IabException(response, "Unable to buy item");
		}
		
		Activity activity = activityTracker.getCurrentActivity();
		Intent result = new Intent(activity.getApplicationContext(), GoogleInAppBillingV3Activity.class);
		result.putExtra("BUY_INTENT", (Parcelable)buyIntentBundle.getParcelable("BUY_INTENT"));
		result.putExtra("mbgaOrderId", this.orderId);
		SdkLog.d(TAG, "Launching buy activity for " + productId + ".");
		return result;
	}
	
	/**
	 * Ends the IAB Purchase sequence first so the receipt post can take its own. Only an OK result
	 * with billing code 0 and a parsable receipt goes on to the server without an immediate
	 * report; every other case reports a code. Always returns true.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
		int response;
        String error;

        RemoteLogger.logEvent(this.orderId, "04:invokeIABGotReceipt");
        endIabPurchase();
        if (data != null) {
        	int buyBillingResponse = getResponseCode(data);
        	if (resultCode == Activity.RESULT_OK
        			&& buyBillingResponse == 0) {
        		PurchaseData result = PurchaseData.parse(
        				data.getStringExtra("INAPP_PURCHASE_DATA"),
        				data.getStringExtra("INAPP_DATA_SIGNATURE"));
        		if (result != null) {
        			SdkLog.d(TAG, "Successful receiving resultCode from purchase activity.");
        			SdkLog.d(TAG, "Signed data: " + result.signedData);
        			SdkLog.d(TAG, "Signature: " + result.signature);
        			SdkLog.d(TAG, "Extras: " + data.getExtras());
        			RemoteLogger.logEvent(this.orderId, "04-3:invokeIABGotReceiptSuccess");
        			
        			launchVirtualCurrencyPurchase(result);
					return true;
        		} else {
	                // -1014 is used when the receipt strings are missing or their JSON can't be
	                // parsed.
	                response = -1014;
	                error = "IAB returned null purchaseData or dataSignature";
                    SdkLog.e(TAG, "BUG: either signedData or signature is null.");
                    SdkLog.d(TAG, "Extras: " + data.getExtras().toString());
                    RemoteLogger.logEventWithData(orderId, "04-2:invokeIABGotReceiptFailed", error);
        		}
        	} else if (resultCode == Activity.RESULT_OK) {
        		String detail = "Result code was OK but in-app billing response was not OK: " + describeResponseCode(buyBillingResponse);
        		SdkLog.w(TAG, detail);
        		RemoteLogger.logEventWithData(orderId, "04-4:invokeIABFailed", detail);
        		// The billing code is passed through. For example, 7 (item already owned) ends up
        		// in onError through finishPurchase.
        		response = buyBillingResponse;
        		error = "Problem purchashing item.";
        	} else if (resultCode == Activity.RESULT_CANCELED) {
        		String detail = "Purchase canceled - Response: " + describeResponseCode(buyBillingResponse);
        		SdkLog.d(TAG, detail);
        		RemoteLogger.logEventWithData(orderId, "04-5:invokeIABCanceled", detail);
        		// The billing code is passed through unchanged; a value of 1 is routed to
        		// onCanceled.
        		response = buyBillingResponse;
        		error = "Purchase canceled.";
        	} else {
        		error = "Purchase failed. Result code: " + Integer.toString(resultCode)
        				+ ". Response: " + describeResponseCode(buyBillingResponse);
        		SdkLog.e(TAG, error);
        		RemoteLogger.logEventWithData(orderId, "04-6:invokeIABFailed", error);
        		
        		// Unexpected result codes report -1006 here and return, skipping the shared report
        		// at the end.
        		onPurchaseResult(-1006, "Unknown purchase response.");
        		return true;
        	}
        } else {
        	response = -1002;
        	error = "Null data in IAB result";
        	SdkLog.e(TAG, "Null data in IAB activity result.");
        	RemoteLogger.logEventWithData(orderId, "04-1:invokeIABGotReceiptFailed", error);
        }
        onPurchaseResult(response , error);
        return true;
	}
	
	/**
	 * Posts the receipt in an AsyncTask under the Coin Purchase sequence. It fails with -1011
	 * while another sequence is held. Products containing the ignored prefix are dropped without a
	 * callback.
	 */
	private void launchVirtualCurrencyPurchase(PurchaseData data) {
		if (data.productId.contains(prefixNotAccounted)) {
			SdkLog.d(TAG, "Ignored virtual currency purchase flow.");
			return;
		}
		
		SdkLog.d(TAG, "launching virtual currency purchase flow: " + data.signedData + " : " + data.signature);
		RemoteLogger.logEvent(orderId, "05:invokeIABSendReceipt");
		
		try {
    		beginCoinPurchase();
			PurchaseTask task = new PurchaseTask();
			task.execute(data);
    	} catch (IabException e) {
    		SdkLog.w(TAG, e.message + "\nDesc: " + describeResponseCode(e.response), e);
    		onPurchaseResult(e.response, e.message);
    	}
	}
	
	/**
	 * Posts one receipt to the API server off the main thread, consumes the item once the server
	 * accepts it, and turns the server status into a ReceiptResult. The progress values only
	 * trigger showing the dialog again after an activity change.
	 */
	public class PurchaseTask extends AsyncTask<PurchaseData, Integer, ReceiptResult> {
		/**
		 * Set in doInBackground and reused by the retry dialog so the same receipt is resent.
		 */
		PurchaseData pendingPurchase;
		
		/**
		 * Returns null when no endpoint is configured, which doInBackground treats as a network
		 * failure (-1008). Connect and read timeouts are 10 seconds each.
		 */
		private HttpResponse postReceipt(String jsonString ) throws IOException{
			String endPoint;
			try {
				endPoint = ServerConfig.getInstance().getApiEndpoint();
			} catch(SDKException e) {
				SdkLog.w(TAG, "SDK is not initialize yet", e);
				return null;
			}
	
			HttpRequester requester = new HttpRequester();
			requester.setBaseUrl(endPoint);
			requester.setConnectTimeout(10000);
			requester.setReadTimeout(10000);

			HttpRequest request = new HttpRequest();
			request.setPath("/_api_currency_purchase");
			request.setMethod("POST");
			request.addHeader("Content-Type", "application/json; charset=utf-8");
			request.setBody(jsonString);
			
			addBasicAuthHeader(Uri.parse(endPoint).getHost(), request);
			
			return requester.execute(request);
		}

		/**
		 * Looks up credentials in the auth config's basicAuth array by exact host match and adds
		 * an Authorization header for the first match. A missing host, id or password likewise
		 * ends the search with no header.
		 */
		private void addBasicAuthHeader(String host, HttpRequest request) {
			JSONObject authConfig = Ralnevan.getAuthConfig();
			if(authConfig == null)
				return;
			
			JSONArray array;
			try {
				array = authConfig.getJSONArray("basicAuth");
				for (int i = 0; i < array.length(); i++) {
					JSONObject candidate = array.getJSONObject(i);
					SdkLog.v(TAG, "Auth Candidate:" + candidate.optString("host"));
					String candidateHost = candidate.getString("host");
					// A candidate without a realm entry ends the lookup
					candidate.getString("realm");
					String id = candidate.getString("id");
					String password = candidate.getString("password");
					if(candidateHost.equals(host)){
						String idPassword = id + " : " + password;
						// NO_WRAP keeps the Base64 value on one line, as an HTTP header value
						// needs.
						String idPasswordEncoded = Base64.encodeToString(idPassword.getBytes(),Base64.NO_WRAP);
						request.addHeader("Authorization", "Basic " + idPasswordEncoded);
						return;
					}
				}
			} catch (JSONException e) {
				return;
			}
			

        }


		
		/**
		 * Returns true only if consumeItem succeeds. The loop makes a single attempt, because
		 * retry reaches 1 after the first failure. Ignored-prefix products are never consumed.
		 */
		private boolean consumePurchase(PurchaseData data) {
			if(data.productId.startsWith(prefixNotAccounted)) {
				SdkLog.d(TAG, "Ignore consume flow...");
				return false;
			}
            int retry = 0;
            while (retry < 1) {
                try {
                    consumeItem(data);
                    return true;
                } catch(IabException e) {
                    SdkLog.w(TAG, retry + ": " + e.message, e);
                    retry++;
                }
            }

            return false;
		}
		
		/**
		 * Consumes the purchase by its token under the current activity's package name. A non-zero
		 * code becomes an IabException with that code, and a remote error becomes -1001.
		 */
		private void consumeItem(PurchaseData data) throws IabException {
			String dataString = data.productId + "(" + data.purchaseToken + ")";
			try {
				SdkLog.d(TAG, "Consuming " + dataString);
				RemoteLogger.logEventWithData(orderId, "07:invokeIABConsuming", data.purchaseToken);
				String purchaseToken = data.purchaseToken;
				Activity activity = activityTracker.getCurrentActivity();
				int response = billingService.consumePurchase(3, activity.getPackageName(), purchaseToken);
				if (response == 0) {
					SdkLog.d(TAG, "Successfully consumed " + dataString);
					RemoteLogger.logEvent(orderId, "07-1:invokeIABConsumingSuccess");
	            } else {
	            	SdkLog.e(TAG, "Error consuming " + dataString + ". " + describeResponseCode(response));
	            	RemoteLogger.logEvent(orderId, "07-2:invokeIABConsumingFailed");
	            	throw new IabException(response, "Error consuming " + dataString);
	            }
			} catch (RemoteException e) {
				SdkLog.w(TAG, "Remote error on consuming " + dataString, e);
				RemoteLogger.logEventWithData(orderId, "07-3:invokeIABConsumingFailed", e.getMessage());
				throw new IabException(-1001, "Remote exception while consuming.");
			}
        }

		/**
		 * Builds the API body: method, app and user ids, and the receipt and signature exactly as
		 * received. "type" is added only in virtual currency mode.
		 */
		private String buildRequestBody(PurchaseData data) {
			String appId = AppConfig.getInstance().getAppId();
			String userId = UserSession.getInstance().getUserId();
			
	        JSONObject json = new JSONObject();
            try {
                json.put("method", "google_checkout_v3");
                json.put("app_id", appId);
                json.put("user_id", userId);
                json.put("signed_data", data.signedData);
                json.put("signature", data.signature);                
                if (AppConfig.isVirtualCurrencyMode()) {
                    json.put("type", "4");
                }
            } catch (JSONException e) {
                SdkLog.w(TAG, "json serialize error:", e);
            }
            return json.toString();
        }
		
		@Override
		protected void onPreExecute() {
			SdkLog.d(TAG, "sending purchase data...");
			RemoteLogger.logEvent(orderId, "06:sendIABReceipt");
			showPurchaseProgress();
		}
		
		@Override
		protected ReceiptResult doInBackground(PurchaseData... dataList) {
			pendingPurchase = dataList[0];
			publishProgress(0);
			
			// Create request body
			String body = buildRequestBody(pendingPurchase);
			SdkLog.d(TAG, "Http request body is " + body);
			publishProgress(10);
			
			// Send request
			String error = null;
			HttpResponse response;
			try {
				RemoteLogger.logEventWithData(orderId, "06-1:sendIABReceipt", pendingPurchase.signedData);
				response = postReceipt(body);
				RemoteLogger.logEvent(orderId, "06-2:sendIABReceiptDone");
				publishProgress(50);
			} catch (IOException e) {
				SdkLog.w(TAG, "doSendRequest error", e);
				RemoteLogger.logEvent(orderId, "06-4:sendIABReceiptFailed");
				error = "Network error on doSendRequest()";
				return ReceiptResult.create(-1008, error);
				
			}
			
			JSONObject responseBody;
			if (response == null) {
				RemoteLogger.logEvent(orderId, "06-0:sendIABReceiptFailed");
				error = "can't access endpoint url";
				return ReceiptResult.create(-1008, error);
			} else if (response.getBody()!= null && response.getStatusCode().intValue() == 200) {
				SdkLog.d(TAG, "sendPurchseRequest networking is ok.");
				
				// Check response
				String bodyString = response.getBody();
				SdkLog.d(TAG, "Http response is " + bodyString);
				publishProgress(60);
				
				try {
					responseBody = new JSONObject(bodyString);
				} catch (JSONException e) {
					SdkLog.e(TAG, "Http response is not right json:" + bodyString);							
					RemoteLogger.logEvent(orderId, "06-7:sendIABReceiptFailed");
					error = "Response json error";
					return ReceiptResult.create(-1008, error);
				}
				
	            // A missing status defaults to 500, which falls to the default branch and returns
	            // -1013.
	            int status = responseBody.optInt("status", 500);
				switch (status) {
				case 0: {
					SdkLog.i(TAG, "This purchase data was processed successfully.");
					RemoteLogger.logEvent(orderId, "06-8:sendIABReceiptSuccess");
					scheduleReceiptRefresh();
					publishProgress(70);
					ReceiptResult result;
					// Consumption happens only after the server has accepted the receipt. If it
					// fails, the result is 0 instead of -1; both count as success, and the item
					// stays owned so a later orphan check can resend it.
					if (consumePurchase(pendingPurchase)) {
						RemoteLogger.logEventWithData(orderId, "06-9:sendIABReceiptSuccessConsumedSuccessfully", String.valueOf(status));
						result = ReceiptResult.create(-1, "Complete success.");
					} else {
						RemoteLogger.logEventWithData(orderId, "06-10:sendIABReceiptSuccessConsummingFailed", String.valueOf(status));
						result = ReceiptResult.create(0, "Success.");
					}
					publishProgress(90);
					return result;
				}
				case 100: {
					SdkLog.e(TAG, "This purchase request was failed(" + status + "):" + pendingPurchase.signedData);
					RemoteLogger.logEventWithData(orderId, "06-11:sendIABReceiptFailed", String.valueOf(status));
					return ReceiptResult.create(-1009, "Internal server error");
				}
				case 103: {
					SdkLog.e(TAG, "This purchase signature was invalid(" + status + "):" + pendingPurchase.signedData);
					RemoteLogger.logEventWithData(orderId, "06-12:sendIABReceiptFailed", String.valueOf(status));
					return ReceiptResult.create(-1010, "Signature error");
				}
				case 200: {
					SdkLog.i(TAG, "This purchase data was already processed.");
					RemoteLogger.logEventWithData(orderId, "06-13:sendIABReceiptAlreadyProcessed", String.valueOf(status));
					publishProgress(70);
					ReceiptResult result;
					// Already processed, but the item is still consumed. -3 if consumption
					// succeeded and -2 if not; both go to onAlreadyHandled.
					if (consumePurchase(pendingPurchase)) {
						RemoteLogger.logEventWithData(orderId, "06-14:sendIABReceiptAlreadyProcessedConsumedSuccessfully", String.valueOf(status));
						result = ReceiptResult.create(-3, "Complete success(Already processed).");
					} else {
						RemoteLogger.logEventWithData(orderId, "06-15:sendIABReceiptAlreadyProcessedConsummingFailed", String.valueOf(status));
						result = ReceiptResult.create(-2, "Success(Already processed).");
					}
					publishProgress(90);
					return result;
				}
				default:
					SdkLog.e(TAG, "Unknown purchase api response(" + status + "):"
							+ responseBody.toString());
					RemoteLogger.logEventWithData(orderId, "06-16:sendIABReceiptFailed", String.valueOf(status));
					return ReceiptResult.create(-1013, "Signature error");
				}
			} else {
	            // A non-200 status or an empty body logs the headers and returns -1008, so the
	            // user is offered a retry.
	            StringBuffer headerSb = new StringBuffer();
	            Map<String, List<String>> headers = response.getHeaders();
	            if (headers != null) {
	                for (String headerName : headers.keySet()) {
	                    headerSb.append(headerName + ":" + headers.get(headerName) + "\n");
	                }
	            }
				SdkLog.e(TAG, "sendPurchseRequest network error:\n"
						+ response.getStatusLine() + "\n"
						+ headerSb);
				error = "Bad response on sendPurchaseRequest()";
				RemoteLogger.logEventWithData(orderId, "06-5:sendIABReceiptFailed", response.getStatusLine());
				return ReceiptResult.create(-1008, error);
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			SdkLog.v(TAG, "PurchaseTask progress:" + progress[0]);
			Activity current = ActivityStorage.getInstance().getForegroundActivity();
			if (current != progressActivity) {
				showPurchaseProgress();
			}
		}
		
		@Override
		protected void onPostExecute(ReceiptResult result) {
			hidePurchaseProgress();
			
			endCoinPurchase();
			if(result.code == -1008) {
				showRetryDialog(result);
			}
			else {
				onPurchaseResult(result.code, result.message);
			}
		}
		
		/**
		 * Retry resends pendingPurchase through a new Coin Purchase flow. Cancel shows a notice
		 * and then reports the original -1008. If a dialog can't be shown, the result is reported
		 * at once.
		 */
		private void showRetryDialog(final ReceiptResult result){
			RemoteLogger.logEvent(orderId, "08:invokeIABSendReceiptRetry");
			
			DialogHelper.OnChoiceListener retryListener = new DialogHelper.OnChoiceListener(){
				@Override
				public void onPositive() {
					SdkLog.d(TAG, "re-launching coin purchase flow.");
					RemoteLogger.logEvent(orderId, "08-1:invokeIABSendReceiptRetryGo");
					launchVirtualCurrencyPurchase(pendingPurchase);
				}
				
				@Override
				public void onNegative() {
					RemoteLogger.logEvent(orderId, "08-2:invokeIABSendReceiptRetryUserCanceled");
					
					String title = localize("ネットワークエラー");
					final String message = localize("購入データが送信\nできませんでした。\n\n再送するため、\nネットワーク接続を確認して\n再度購入ボタンを押して下さい。");
					String buttonText = localize("OK");

					DialogHelper.OnConfirmListener confirmListener = new DialogHelper.OnConfirmListener() {	
						@Override
						public void onConfirm() {
							onPurchaseResult(result.code, result.message);
						}
					};
					
					try {
						DialogHelper.getInstance().showAlert(title, message, buttonText, confirmListener);
					} catch(SDKException e) {
						SdkLog.i(TAG, "could not show retry-confirmation-dialog.", e);
						onPurchaseResult(result.code, result.message);
					}
				}
			};
			
			String title = localize("ネットワークエラー");
			String message = localize("購入データが送信\nできませんでした。\n\nネットワーク接続を確認して\n再試行してください。");
			String positiveText = localize("再試行");
			String negativeText = localize("キャンセル");
			
			try {
				DialogHelper.getInstance().showConfirm(title, message, positiveText, negativeText, retryListener);
			} catch(SDKException e) {
				SdkLog.i(TAG, "could not show retry-confirmation-dialog.", e);
				onPurchaseResult(result.code, result.message);
			}
		}
		
		private void showPurchaseProgress() {
			showProgressDialog();
        }
		
		private void hidePurchaseProgress() {
            hideProgressDialog();
        }
	}
    
	/**
	 * Product ids with this prefix are skipped by the purchase launch, the receipt post,
	 * consumption and the orphan query.
	 */
	private static String prefixNotAccounted = "not_accounted.";
	
	/**
	 * Synchronized together with hideProgressDialog. Any existing dialog is hidden first, so at
	 * most one is shown. Nothing is shown when there is no foreground activity, which leaves
	 * progressActivity null.
	 */
	public synchronized void showProgressDialog() {
		hideProgressDialog();
		Activity activity = ActivityStorage.getInstance().getForegroundActivity();
		if (activity != null) {
			progressActivity = activity;
			progressDialog = new CustomProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(localize("購入データを\n送信中です..."));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * progressActivity is cleared together with the dialog, so onProgressUpdate's comparison
	 * always refers to the dialog currently on screen.
	 */
	public synchronized void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			progressActivity = null;
		}
	}
}
