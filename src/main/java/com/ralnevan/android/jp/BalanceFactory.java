/*
 * Gives a balance reader only to a fixed set of caller classes and fetches the balance over RPC.
 * create() checks the caller's exact runtime class and returns an anonymous BalanceProvider. Each
 * getBalance call builds the request parameters and sends "bankbalance.get" with a
 * BalanceCallback. That callback turns the server reply, or a network or server error, into a
 * Balance or an Error and passes it to the caller's OnGetBalanceComplete. If the request cannot be
 * built, the error goes to onError at once, on the caller's thread.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.Error;
import com.ralnevan.android.SdkCore;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.RpcClient;
import com.ralnevan.android.network.RpcResponseHandler;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.NetworkUtils;
import com.ralnevan.android.utils.SdkLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class BalanceFactory {

    public static BalanceProvider create(Object caller) {

        // Only these classes may read the virtual currency balance.
        if (! new ArrayList<Class<?>>() {
            {
                add(com.ralnevan.android.jp.widget.JPBalanceButton.class);
                add(com.ralnevan.android.jp.debit.BankDebit.PurchaseFlow.ItemFetchCallback.class);
                add(com.ralnevan.android.jp.debit.BankDebit.ProcessTransactionFlow.TransactionFetchCallback.class);
                add(com.ralnevan.android.bank.Account.class);
            }
        }.contains(caller.getClass())) {
            // Matching compares Class objects for equality, so a subclass of a listed class,
            // including an anonymous one, is rejected. A null caller already throws
            // NullPointerException at the getClass() call above.
            String message = caller.getClass().getCanonicalName() + " is not allowed to access to the virtual currency balance.";
            SdkLog.debug("BalanceFactory", message);
            throw new UnsupportedOperationException(message);
        }

        return new BalanceProvider() {
            @Override
            public void getBalance(final OnGetBalanceComplete complete) {
                try {
                    RpcClient httpClient = NetworkUtils.getRpcClient();
                    JSONObject params = new JSONObject();
                    params.put("appId", "@app");
                    // The currency is read from SdkCore on every getBalance call, not when the
                    // provider is created.
                    params.put("currencyId", SdkCore.usesVirtualCurrency() ? "virtual_currency" : "coin");
                    httpClient.call("bankbalance.get", params, new BalanceCallback(complete));
                }
                catch (JSONException e) {
                    // A failure while building the JSON parameters is reported as BAD_REQUEST. An
                    // SDKException from getting the RPC client or sending the call is reported as
                    // RALNEVAN_NOT_INITIALIZED.
                    complete.onError(new Error(ErrorMap.BAD_REQUEST, e));
                }
                catch (SDKException e) {
                    complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
                }
            }
        };
    }

    public static interface BalanceProvider {
        public void getBalance(OnGetBalanceComplete complete);
    }

    /**
     * Passes the completion listener to the base handler and also keeps its own reference, so that
     * each outcome below reaches the same listener.
     */
    protected static class BalanceCallback extends RpcResponseHandler {

        protected OnGetBalanceComplete complete;

        BalanceCallback(OnGetBalanceComplete complete) {
            super(complete);
            this.complete = complete;
        }

        @Override
        public void onError2(Error error, JSONObject response) {
            SdkLog.error("BalanceFactory", "getBalance - request failure" + error.getCode() + error.getDescription());
            complete.onError(error);
        }

        @Override
        public void onConnectionFailure(Throwable throwable, String responseString) {
            SdkLog.error("BalanceFactory", "getBalance - request failure due to not connecting to the server: " + throwable.getMessage());
            // A connection failure is wrapped as NETWORK_UNAVAILABLE, keeping the original
            // throwable as the cause.
            complete.onError(new Error(ErrorMap.NETWORK_UNAVAILABLE, throwable));
        }

        @Override
        public void onSuccessObject(JSONObject response) {
            SdkLog.debug("BalanceFactory", "getBalance - response from server:" + response);
            // The whole response object is parsed, so the balance fields must sit at the top level
            // of the reply.
            complete.onSuccess(Balance.createFromJson(response));
        }
    }

    public static interface OnGetBalanceComplete {
        public void onError(Error error);
        public void onSuccess(Balance balance);
    }

    /**
     * A plain holder whose public fields are filled from the server JSON.
     */
    public static class Balance {

        public int balance;

        public int limitation;

        public String state;


        public static Balance createFromJson(JSONObject data) {
            Balance balance = new BalanceFactory.Balance();
            balance.setFromJson(data);
            return balance;
        }

        /**
         * The opt getters never throw on missing keys: a missing number becomes 0 and a missing
         * state becomes "". For example, {"balance":120} gives balance 120, limitation 0 and state
         * "".
         */
        public void setFromJson(JSONObject data) {
            this.state = data.optString("state");
            this.limitation = data.optInt("limitation");
            this.balance = data.optInt("balance");
        }
    }
}
