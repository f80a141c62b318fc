/*
 * Drives debit transactions against a user's soft-currency balance through JSON-RPC calls on the
 * SDK HTTP client. The open, close, cancel and fetch methods send one bankdebit request each and
 * hand the reply to a small handler that turns the JSON into a Debit.Transaction. The two dialog
 * entry points each build a flow object that owns the per-call state and a fixed set of callbacks,
 * all holding a back-reference to that flow. processTransactionWithDialog chains bank status,
 * transaction fetch, balance check and a confirm dialog, then updates an existing transaction to
 * authorized. createTransactionWithDialog chains bank status, inventory fetch, balance check and
 * confirmation, then creates an authorized transaction and fetches it back.
 */
package com.ralnevan.android.jp.debit;

import android.text.TextUtils;

import com.ralnevan.android.CurrencyInfo;
import com.ralnevan.android.DialogManager;
import com.ralnevan.android.Error;
import com.ralnevan.android.SdkConfig;
import com.ralnevan.android.bank.Debit;
import com.ralnevan.android.bank.ItemData;
import com.ralnevan.android.jp.BalanceFactory;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.JsonResponseHandler;
import com.ralnevan.android.network.RalnevanHttpClient;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.HttpClientProvider;
import com.ralnevan.android.utils.SdkLog;
import com.ralnevan.android.utils.Text;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enables Debit transactions to be processed against the User's Soft Currency.
 */
public final class BankDebit {

    /**
     * Marks the transaction with the given id as canceled.
     */
    public static void cancelTransaction(String transactionId,
            Debit.OnProcessTransactionComplete complete) {
        try {
            // Everything up to and including the RPC call sits inside the try. An SDKException
            // raised there is reported as RALNEVAN_NOT_INITIALIZED and a JSONException as
            // BAD_REQUEST, and neither reaches the handler.
            RalnevanHttpClient client = HttpClientProvider.getClient();

            // The body has the shape {"transactionId": id, "transaction": {"state": "canceled"}}.
            // closeTransaction, openTransaction and continueTransaction build the same shape with
            // only the state value changed.
            JSONObject data = new JSONObject();
            data.put("transactionId", transactionId);
            JSONObject transaction = new JSONObject();
            transaction.put("state", "canceled");
            data.put("transaction", transaction);

            // ProcessTransactionCallback maps the three outcomes onto the caller's listener.
            // Server errors pass through unchanged, transport failures become NETWORK_UNAVAILABLE,
            // and a success body becomes a Debit.Transaction.
            client.callJsonRpc("bankdebit.update", data,
                    new ProcessTransactionCallback(complete));
        } catch (JSONException e) {
            complete.onError(new Error(ErrorMap.BAD_REQUEST, e));
        } catch (SDKException e) {
            complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
        }
    }

    /**
     * Checks the bank status, fetches the transaction and asks the user to
     * confirm the purchase before authorizing it.
     */
    public static void processTransactionWithDialog(String transactionId,
            Debit.OnProcessTransactionWithDialogComplete complete) {
        try {
            RalnevanHttpClient client = HttpClientProvider.getClient();

            // The flow stores the id and creates all its callbacks in its constructor. The id must
            // be set before either branch below runs, because both reach BankDebit.getTransaction
            // through flow.getTransactionId().
            ProcessTransactionFlow flow = new ProcessTransactionFlow(complete);
            flow.setTransactionId(transactionId);

            JSONObject data = new JSONObject();
            // This object is only sent with bankstatus.get. When the status check is disabled it
            // is built but never used.
            data.put("appId", "@app");

            // Skip the bank status request and go straight to the transaction.
            if (SdkConfig.isBankStatusCheckDisabled()) {
                // Goes straight to BankDebit.getTransaction with the flow's
                // TransactionFetchCallback. This skips isBankEnabled and the sales-stopped alert,
                // so a disabled bank is not detected on this path.
                flow.getBankStatusCallback().getTransactionDirectly();
                return;
            }

            client.callJsonRpc("bankstatus.get", data,
                    flow.getBankStatusCallback());
        } catch (JSONException e) {
            complete.onError(new Error(ErrorMap.BAD_REQUEST, e));
        } catch (SDKException e) {
            complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
        }
    }

    /**
     * Checks the bank status, fetches the item, asks the user to confirm the
     * purchase and then creates an authorized transaction. Exactly one billing
     * item is accepted.
     */
    public static void createTransactionWithDialog(
            ArrayList<Debit.BillingItem> items, String comment,
            Debit.OnProcessTransactionWithDialogComplete complete) {
        // A null list, an empty list or one with two or more entries falls through to the 400
        // error at the end. For example, a list of two items gets that error and nothing is sent
        // to the server.
        if (items != null && items.size() == 1) {
            try {
                RalnevanHttpClient client = HttpClientProvider.getClient();

                Debit.BillingItem item = items.get(0);
                // The client is obtained before this check, so an uninitialized SDK reports
                // RALNEVAN_NOT_INITIALIZED even when the item is null.
                if (item == null) {
                    complete.onError(new Error(400,
                            "Invalid Parameter. BillingItem instance is null."));
                    return;
                }

                JSONObject data = new JSONObject();
                data.put("appId", "@app");

                // Quantity is stored separately from the item because ItemFetchCallback later
                // replaces the item with one built from the inventory response. It copies this
                // quantity onto the new item.
                PurchaseFlow flow = new PurchaseFlow(complete);
                flow.setQuantity(item.getQuantity());
                flow.setComment(comment);
                flow.setItem(item);

                // Skip the bank status request and go straight to the item.
                if (SdkConfig.isBankStatusCheckDisabled()) {
                    // Runs fetchInventory on the stored item without the bank status request, so
                    // its null and empty-id checks still apply.
                    flow.getBankStatusCallback().fetchInventoryDirectly();
                    return;
                }

                // InventoryStatusCallback receives the status reply. On "enabled": true it goes on
                // to fetchInventory; otherwise it shows the sales-stopped alert and reports 503.
                client.callJsonRpc("bankstatus.get", data,
                        flow.getBankStatusCallback());
            } catch (JSONException e) {
                complete.onError(new Error(ErrorMap.BAD_REQUEST, e));
            } catch (SDKException e) {
                complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
            }
            // Leaves the method so that the size error below is reported only when the list test
            // above failed.
            return;
        }
        complete.onError(new Error(400,
                "Invalid Parameter. size of BillingItems must be 1 for now."));
    }

    /**
     * Marks the transaction with the given id as closed.
     */
    public static void closeTransaction(String transactionId,
            Debit.OnProcessTransactionComplete complete) {
        try {
            RalnevanHttpClient client = HttpClientProvider.getClient();

            JSONObject data = new JSONObject();
            // Same request shape as cancelTransaction, with the state set to "closed".
            data.put("transactionId", transactionId);
            JSONObject transaction = new JSONObject();
            transaction.put("state", "closed");
            data.put("transaction", transaction);

            client.callJsonRpc("bankdebit.update", data,
                    new ProcessTransactionCallback(complete));
        } catch (JSONException e) {
            complete.onError(new Error(ErrorMap.BAD_REQUEST, e));
        } catch (SDKException e) {
            complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
        }
    }

    /**
     * Retrieves the Transaction object with the given transaction id.
     */
    public static void getTransaction(String transactionId,
            Debit.OnProcessTransactionComplete complete) {
        try {
            // Besides serving callers directly, this method is reused inside both flows. Its
            // listener is TransactionFetchCallback when processing an existing transaction and
            // TransactionForwardCallback after a new one is created.
            RalnevanHttpClient client = HttpClientProvider.getClient();

            JSONObject data = new JSONObject();
            data.put("transactionId", transactionId);
            JSONObject transaction = new JSONObject();
            transaction.put("state", "open");
            data.put("transaction", transaction);

            // Sent as bankdebit.get. GetTransactionCallback converts the reply with the same three
            // outcome mappings as ProcessTransactionCallback.
            client.callJsonRpc("bankdebit.get", data,
                    new GetTransactionCallback(complete));
        } catch (JSONException e) {
            complete.onError(new Error(ErrorMap.BAD_REQUEST, e));
        } catch (SDKException e) {
            complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
        }
    }

    /**
     * Moves the transaction with the given id to the open state.
     */
    public static void openTransaction(String transactionId,
            Debit.OnProcessTransactionComplete complete) {
        try {
            RalnevanHttpClient client = HttpClientProvider.getClient();

            JSONObject data = new JSONObject();
            // Same request shape as cancelTransaction, with the state set to "open".
            data.put("transactionId", transactionId);
            JSONObject transaction = new JSONObject();
            transaction.put("state", "open");
            data.put("transaction", transaction);

            client.callJsonRpc("bankdebit.update", data,
                    new ProcessTransactionCallback(complete));
        } catch (JSONException e) {
            complete.onError(new Error(ErrorMap.BAD_REQUEST, e));
        } catch (SDKException e) {
            complete.onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
        }
    }

    /**
     * Adapts JsonResponseHandler's outcomes for bankdebit.get to the single-listener
     * Debit.OnProcessTransactionComplete interface. It logs each outcome under the
     * "getTransaction" label.
     */
    protected static class GetTransactionCallback extends
            JsonResponseHandler {

        GetTransactionCallback(
                Debit.OnProcessTransactionComplete complete) {
            super(null);
            this.complete = complete;
        }

        protected Debit.OnProcessTransactionComplete complete;

        @Override
        public void onError(Error error, JSONObject jsonObject) {
            SdkLog.error("JPDebit", "getTransaction - "
                    + "request failure: " + error.getCode()
                    + error.getDescription());
            this.complete.onError(error);
        }

        @Override
        public void onFailure(Throwable ex, String message) {
            SdkLog.error("JPDebit",
                    "getTransaction - "
                            + "request failure due to not connecting to the server: "
                            + ex.getMessage());
            this.complete.onError(new Error(ErrorMap.NETWORK_UNAVAILABLE, ex));
        }

        @Override
        public void onSuccessObject(JSONObject jsonObject) {
            SdkLog.debug("JPDebit", "getTransaction - "
                    + "response from server:" + jsonObject);
            // Any exception from createFromJson is not caught here, so the listener gets no call
            // in that case.
            Debit.Transaction obj = Debit.Transaction.createFromJson(jsonObject);
            this.complete.onSuccess(obj);
        }
    }

    /**
     * Used by cancelTransaction, closeTransaction and openTransaction. Its mappings match
     * GetTransactionCallback; only the "processTransaction" log label differs.
     */
    protected static class ProcessTransactionCallback extends
            JsonResponseHandler {

        ProcessTransactionCallback(
                Debit.OnProcessTransactionComplete complete) {
            super(null);
            this.complete = complete;
        }

        protected Debit.OnProcessTransactionComplete complete;

        @Override
        public void onError(Error error, JSONObject jsonObject) {
            SdkLog.error("JPDebit", "processTransaction - "
                    + "request failure: " + error.getCode()
                    + error.getDescription());
            this.complete.onError(error);
        }

        @Override
        public void onFailure(Throwable ex, String message) {
            SdkLog.error("JPDebit",
                    "processTransaction - "
                            + "request failure due to not connecting to the server: "
                            + ex.getMessage());
            this.complete.onError(new Error(ErrorMap.NETWORK_UNAVAILABLE, ex));
        }

        @Override
        public void onSuccessObject(JSONObject jsonObject) {
            SdkLog.debug("JPDebit", "processTransaction - "
                    + "response from server:" + jsonObject);
            Debit.Transaction obj = Debit.Transaction.createFromJson(jsonObject);
            this.complete.onSuccess(obj);
        }
    }

    /**
     * Per-call state for processTransactionWithDialog. One instance is created per call and lives
     * as long as its callbacks are referenced by pending requests or dialogs.
     */
    public static final class ProcessTransactionFlow {
        protected Debit.OnProcessTransactionWithDialogComplete complete;
        protected String transactionId;
        protected Debit.BillingItem item;
        /**
         * These six helpers are created once in the constructor, so every step of one run shares
         * the same instances. BankUiDialogListener in particular keeps the dialogComplete set on
         * it by ContinueBalanceCallback.
         */
        protected BankStatusCallback bankStatusCallback;
        protected TransactionFetchCallback transactionCallback;
        protected ContinueBalanceCallback balanceCallback;
        protected ContinueDialogListener dialogListener;
        protected BankUiDialogListener bankUiListener;
        protected ContinueTransactionCallback continueCallback;

        ProcessTransactionFlow(
                Debit.OnProcessTransactionWithDialogComplete complete) {
            this.complete = complete;
            this.bankStatusCallback = new BankStatusCallback(this);
            this.transactionCallback = new TransactionFetchCallback(this);
            this.balanceCallback = new ContinueBalanceCallback(this);
            this.dialogListener = new ContinueDialogListener(this);
            this.bankUiListener = new BankUiDialogListener(this);
            this.continueCallback = new ContinueTransactionCallback(this);
        }

        public Debit.OnProcessTransactionWithDialogComplete getComplete() {
            return this.complete;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setItem(Debit.BillingItem item) {
            this.item = item;
        }

        public BankStatusCallback getBankStatusCallback() {
            return this.bankStatusCallback;
        }

        public TransactionFetchCallback getTransactionCallback() {
            return this.transactionCallback;
        }

        public ContinueBalanceCallback getBalanceCallback() {
            return this.balanceCallback;
        }

        public ContinueDialogListener getDialogListener() {
            return this.dialogListener;
        }

        public BankUiDialogListener getBankUiListener() {
            return this.bankUiListener;
        }

        public ContinueTransactionCallback getContinueCallback() {
            return this.continueCallback;
        }

        public String getTransactionId() {
            return this.transactionId;
        }

        public Debit.BillingItem getItem() {
            return this.item;
        }

        /**
         * Reached only from ContinueDialogListener.onPositive, after the user confirms. It moves
         * the transaction fetched earlier to "authorized" via bankdebit.update, and
         * ContinueTransactionCallback delivers the final result.
         */
        protected void continueTransaction() {
            try {
                RalnevanHttpClient client = HttpClientProvider.getClient();

                JSONObject data = new JSONObject();
                data.put("transactionId", transactionId);
                JSONObject transaction = new JSONObject();
                transaction.put("state", "authorized");
                data.put("transaction", transaction);

                client.callJsonRpc("bankdebit.update", data,
                        getContinueCallback());
            } catch (JSONException e) {
                getComplete().onError(new Error(ErrorMap.BAD_REQUEST, e));
            } catch (SDKException e) {
                getComplete().onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
            }
        }

        /**
         * First step of the process flow. It reads the bank status reply and either continues to
         * the transaction fetch or stops with a 503.
         */
        public static class BankStatusCallback extends
                BankStatusCallbackBase {
            protected ProcessTransactionFlow flow;

            BankStatusCallback(ProcessTransactionFlow flow) {
                this.flow = flow;
            }

            @Override
            public void onError(Error error, JSONObject jsonObject) {
                SdkLog.error("JPDebit", "getBankStatus - "
                        + "request failure: "
                        + error.getCode() + error.getDescription());
                flow.getComplete().onError(error);
            }

            @Override
            public void onFailure(Throwable ex, String message) {
                SdkLog.error("JPDebit",
                        "getBankStatus - "
                                + "request failure due to not connecting to the server: "
                                + ex.getMessage());
                flow.getComplete().onError(
                        new Error(ErrorMap.NETWORK_UNAVAILABLE, ex));
            }

            @Override
            public void onSuccessObject(JSONObject jsonObject) {
                SdkLog.debug("JPDebit", "getBankStatus - "
                        + "response from server:" + jsonObject);
                // isBankEnabled treats a null body, a missing "enabled" key or a non-boolean value
                // as disabled. So only an explicit true continues the flow.
                if (isBankEnabled(jsonObject)) {
                    BankDebit.getTransaction(flow.getTransactionId(),
                            flow.getTransactionCallback());
                } else {
                    // The alert gets a null listener, so the 503 below is reported right away and
                    // does not wait for the alert to close.
                    showSalesStoppedWarning((DialogManager.AlertListener) null);
                    Error error = new Error(503, "service unavailable");
                    flow.getComplete().onError(error);
                }
            }

            /**
             * Entry used when SdkConfig disables the status check. It performs the same fetch as
             * the enabled branch above.
             */
            public void getTransactionDirectly() {
                BankDebit.getTransaction(flow.getTransactionId(),
                        flow.getTransactionCallback());
            }
        }

        /**
         * Checks the fetched transaction before any money-related step. It must be in state "new"
         * and carry exactly one item.
         */
        public static final class TransactionFetchCallback implements
                Debit.OnProcessTransactionComplete {
            protected ProcessTransactionFlow flow;

            TransactionFetchCallback(ProcessTransactionFlow flow) {
                this.flow = flow;
            }

            @Override
            public void onError(Error error) {
                SdkLog.error("JPDebit", "getTransaction - "
                        + "request failure: " + error.getCode()
                        + error.getDescription());
                flow.getComplete().onError(error);
            }

            @Override
            public void onSuccess(Debit.Transaction transaction) {
                SdkLog.debug("JPDebit", "getTransaction - "
                        + "response from server:" + transaction);
                // Checked before the item count. A transaction in state "authorized", for example,
                // yields a 409 whose text ends with "authorized", whatever its items are.
                if (!(transaction.getState().equals("new"))) {
                    Error error = new Error(409,
                            "Transaction State should be \"new\" and was "
                                    + transaction.getState());
                    flow.getComplete().onError(error);
                } else if (transaction.getItems().size() != 1) {
                    Error error = new Error(400,
                            "Invalid Transaction. only one item can be bought per transaction");
                    flow.getComplete().onError(error);
                } else {
                    // Stores the transaction's own item on the flow, where ContinueBalanceCallback
                    // reads its price and quantity.
                    flow.setItem((Debit.BillingItem) transaction.getItems().get(0));

                    BalanceFactory.create(this).getBalance(
                            this.flow.getBalanceCallback());
                }
            }
        }

        /**
         * Decides, from the user's balance, between a restricted alert, a not-enough-balance
         * prompt and the purchase confirm dialog.
         */
        public static class ContinueBalanceCallback implements
                BalanceFactory.OnGetBalanceComplete {
            protected ProcessTransactionFlow flow;

            public ContinueBalanceCallback(ProcessTransactionFlow flow) {
                this.flow = flow;
            }

            /**
             * DialogManager.getInstance can throw SDKException, which is passed up to onSuccess.
             * There the 409 is reported either way.
             */
            protected void showBalanceRestrictedWarning(
                    DialogManager.AlertListener listener)
                    throws SDKException {
                String title = Text.getText("購入制限");
                String message = Text.getText("購入制限のため購入する事ができません");
                String label = Text.getText("閉じる");
                DialogManager.getInstance().showAlertDialog(title, message, label, listener);
            }

            /**
             * The OnDialogComplete is stored on the flow's shared BankUiDialogListener before the
             * dialog is shown, so the listener already holds it when the user picks the positive
             * button.
             */
            protected void showNotEnoughBalanceWarning(
                    Service.OnDialogComplete complete)
                    throws SDKException {
                String title = Text.getText("購入");
                String message = CurrencyInfo.getInstance().getCurrencyName()
                        + Text.getText("が足りないため購入する事ができません");
                String okLabel = Text.getText("購入ページへ");
                String cancelLabel = Text.getText("閉じる");
                BankUiDialogListener listener = this.flow.getBankUiListener();
                listener.setDialogComplete(complete);
                DialogManager.getInstance().showConfirmDialog(title, message, okLabel,
                        cancelLabel, listener);
            }

            @Override
            public void onError(Error error) {
                flow.getComplete().onError(error);
            }

            @Override
            public void onSuccess(BalanceFactory.Balance balance) {
                // Any state other than exactly "enabled" takes the restricted branch below.
                if (balance.state.equals("enabled")) {

                    Debit.BillingItem billingItem = flow.getItem();

                    // Total cost is unit price times quantity. For example, price 100 and quantity
                    // 3 give 300.
                    int price = billingItem.getItem().getPrice()
                            * billingItem.getQuantity();
                    // With a total of 300, a balance of 250 takes this branch, while a balance of
                    // exactly 300 is enough and goes to the confirm dialog.
                    if (balance.balance < price) {
                        try {
                            // This callback is forwarded to Service.showBankUi only if the user
                            // picks the positive button. Its onDismiss then reports a cancel to
                            // the caller.
                            this.showNotEnoughBalanceWarning(new Service.OnDialogComplete() {
                                @Override
                                public void onDismiss() {
                                    flow.getComplete().onCancel();
                                }
                            });
                        } catch (SDKException e) {
                            SdkLog.warn("JPDebit",
                                    "could not execute showNotEnoughBalanceWarning()", e);
                            // If the dialog cannot be shown, the caller sees onCancel rather than
                            // an error.
                            flow.getComplete().onCancel();
                        }
                    } else {
                        try {
                            String title = Text.getText("アイテム購入確認");

                            String balanceLabel = CurrencyInfo.getInstance().getCurrencyUnit();

                            String itemName = billingItem.getItem().getName();
                            int itemQuantity = billingItem.getQuantity();

                            // The format uses positional arguments: item name, quantity, total
                            // price, currency unit, current balance, and the unit again.
                            // Reordering the arguments would misplace values in the text.
                            String message = String
                                    .format(Text
                                            .getText("「%1$s」%2$d個を%3$d %4$sで購入します。\n現在の残高：%5$d %6$s"),
                                            itemName, itemQuantity, price,
                                            balanceLabel, balance.balance,
                                            balanceLabel);
                            String okLabel = Text.getText("購入");
                            String cancelLabel = Text.getText("キャンセル");
                            DialogManager.getInstance().showConfirmDialog(title,
                                            message, okLabel, cancelLabel, flow.getDialogListener());
                        } catch (SDKException e) {
                            SdkLog.warn("JPDebit", "could not show ItemPurchaseConfirmation dialog.", e);
                            // A failure to show the confirm dialog is handled like the user
                            // pressing cancel, so the caller gets onCancel.
                            flow.getDialogListener().onNegative();
                        }
                    }
                } else {
                    try {
                        // Whether or not the alert can be shown, both branches report the same
                        // 409. The alert gets a null listener, so the error does not wait for it
                        // to close.
                        this.showBalanceRestrictedWarning((DialogManager.AlertListener) null);

                        Error error = new Error(409,
                                "User's balance is restricted");
                        flow.getComplete().onError(error);
                    } catch (SDKException e) {
                        SdkLog.warn("JPDebit", "could not execute showBalanceStateWarning()", e);

                        Error error = new Error(409,
                                "User's balance is restricted");
                        flow.getComplete().onError(error);
                    }
                }
            }
        }

        /**
         * Listener for the purchase confirm dialog in the process flow. Confirming authorizes the
         * transaction; declining reports a cancel.
         */
        public static class ContinueDialogListener implements DialogManager.ConfirmListener {
            protected ProcessTransactionFlow flow;

            public ContinueDialogListener(ProcessTransactionFlow flow) {
                this.flow = flow;
            }

            @Override
            public void onPositive() {
                flow.continueTransaction();
            }

            @Override
            public void onNegative() {
                flow.getComplete().onCancel();
            }
        }

        /**
         * Listener for the not-enough-balance dialog. Its dialogComplete must be set through
         * setDialogComplete before the dialog is shown.
         */
        public static class BankUiDialogListener implements DialogManager.ConfirmListener {
            protected ProcessTransactionFlow flow;
            protected Service.OnDialogComplete dialogComplete;

            public BankUiDialogListener(ProcessTransactionFlow flow) {
                this.flow = flow;
            }

            @Override
            public void onPositive() {
                // Passes the stored OnDialogComplete to Service.showBankUi. What happens after
                // that is up to showBankUi.
                Service.showBankUi(this.dialogComplete);
            }

            public void setDialogComplete(
                    Service.OnDialogComplete complete) {
                this.dialogComplete = complete;
            }

            @Override
            public void onNegative() {
                flow.getComplete().onCancel();
            }
        }

        /**
         * Handles the reply to the "authorized" update sent by continueTransaction. It is the last
         * network step of the process flow.
         */
        public static class ContinueTransactionCallback extends
                JsonResponseHandler {

            ContinueTransactionCallback(ProcessTransactionFlow flow) {
                super(null);
                this.flow = flow;
            }

            protected ProcessTransactionFlow flow;

            @Override
            public void onError(Error error, JSONObject jsonObject) {
                SdkLog.error("JPDebit",
                        "executeContinueTransaction - "
                                + "request failure: " + error.getCode()
                                + error.getDescription());
                this.flow.getComplete().onError(error);
            }

            @Override
            public void onFailure(Throwable ex, String message) {
                SdkLog.error("JPDebit",
                        "executeContinueTransaction - "
                                + "request failure due to not connecting to the server: "
                                + ex.getMessage());
                this.flow.getComplete().onError(
                        new Error(ErrorMap.NETWORK_UNAVAILABLE, ex));
            }

            @Override
            public void onSuccessObject(JSONObject jsonObject) {
                SdkLog.debug("JPDebit",
                        "executeContinueTransaction - "
                                + "response from server:" + jsonObject);
                Debit.Transaction obj = Debit.Transaction.createFromJson(jsonObject);
                // The only point where the process flow reports success.
                this.flow.getComplete().onSuccess(obj);
            }
        }
    }

    /**
     * Shared by BankStatusCallback and InventoryStatusCallback. It provides the sales-stopped
     * alert and the parsing of the "enabled" flag from a bankstatus.get reply.
     */
    protected static abstract class BankStatusCallbackBase extends
            JsonResponseHandler {
        BankStatusCallbackBase() {
            super(null);
        }

        protected void showSalesStoppedWarning(DialogManager.AlertListener listener) {
            String title = Text.getText("販売停止");
            String message = Text.getText("現在このゲームではアイテム販売を停止しております");
            String label = Text.getText("閉じる");

            // If the dialog manager is unavailable, the failure is only logged. A non-null
            // listener is still sent onClose so its owner is not left waiting for the alert to
            // close.
            try {
                DialogManager.getInstance().showAlertDialog(title, message, label, listener);
            } catch (SDKException e) {
                SdkLog.warn("JPDebit", "Ralnevan is not initialized.", e);
                if (listener != null) {
                    listener.onClose();
                }
            }
        }

        /**
         * Returns true only when the reply is non-null, has an "enabled" key, and that value reads
         * as boolean true.
         */
        protected boolean isBankEnabled(JSONObject jsonObject) {

            if (jsonObject == null) {
                return false;
            }

            if (!(jsonObject.has("enabled"))) {
                return false;
            }

            boolean enabled = false;
            try {
                enabled = jsonObject.getBoolean("enabled");
            } catch (JSONException e) {
                // A value that cannot be read as boolean is logged and treated as false instead of
                // failing the flow.
                SdkLog.warn("JPDebit", "cannot fetch \"enabled\" value as boolean value.", e);
            }

            return enabled;
        }
    }

    /**
     * Per-call state for createTransactionWithDialog. It is filled in order: quantity, comment and
     * item from the caller, then the item is replaced after the inventory fetch.
     */
    public static final class PurchaseFlow {
        protected Debit.OnProcessTransactionWithDialogComplete complete;
        protected int quantity;
        protected String comment;
        protected Debit.BillingItem item;
        /**
         * The field names follow the process flow rather than their roles here. bankStatusCallback
         * holds the InventoryStatusCallback and transactionCallback holds the ItemFetchCallback
         * used for bankinventory.get.
         */
        protected InventoryStatusCallback bankStatusCallback;
        protected ItemFetchCallback transactionCallback;
        protected PurchaseBalanceCallback balanceCallback;
        protected PurchaseContinueListener dialogFlow;
        protected PurchaseDialogListener confirmListener;
        protected CreateTransactionCallback createCallback;
        protected TransactionForwardCallback forwardCallback;

        PurchaseFlow(Debit.OnProcessTransactionWithDialogComplete complete) {
            this.complete = complete;
            this.bankStatusCallback = new InventoryStatusCallback(this);
            this.transactionCallback = new ItemFetchCallback(this);
            this.balanceCallback = new PurchaseBalanceCallback(this);
            this.dialogFlow = new PurchaseContinueListener(this);
            this.confirmListener = new PurchaseDialogListener(this);
            this.createCallback = new CreateTransactionCallback(this);
            this.forwardCallback = new TransactionForwardCallback(this);
        }

        public void setItem(Debit.BillingItem item) {
            this.item = item;
        }

        public Debit.OnProcessTransactionWithDialogComplete getComplete() {
            return this.complete;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public InventoryStatusCallback getBankStatusCallback() {
            return this.bankStatusCallback;
        }

        public ItemFetchCallback getTransactionCallback() {
            return this.transactionCallback;
        }

        public PurchaseBalanceCallback getBalanceCallback() {
            return this.balanceCallback;
        }

        public PurchaseContinueListener getDialogFlow() {
            return this.dialogFlow;
        }

        public PurchaseDialogListener getConfirmListener() {
            return this.confirmListener;
        }

        public CreateTransactionCallback getCreateCallback() {
            return this.createCallback;
        }

        public TransactionForwardCallback getForwardCallback() {
            return this.forwardCallback;
        }

        public Debit.BillingItem getItem() {
            return this.item;
        }

        public int getQuantity() {
            return this.quantity;
        }

        public String getComment() {
            return this.comment;
        }

        /**
         * Reached only from PurchaseContinueListener.onPositive. It sends bankdebit.create with
         * items [{"item": {"id": ...}, "quantity": n}], the caller's comment and state
         * "authorized".
         */
        protected void createTransaction() {
            try {
                RalnevanHttpClient client = HttpClientProvider.getClient();

                JSONObject item = new JSONObject();
                // By this point the stored item is the one ItemFetchCallback built from the
                // inventory reply. So the id comes from that reply's ItemData, not from the
                // caller's object.
                item.put("id", getItem().getItem().getId());
                JSONObject itemQuantity = new JSONObject();
                itemQuantity.put("item", item);
                itemQuantity.put("quantity", getItem().getQuantity());
                JSONArray array = new JSONArray();
                array.put(itemQuantity);
                JSONObject transaction = new JSONObject();
                transaction.put("items", array);
                transaction.put("comment", getComment());
                transaction.put("state", "authorized");
                JSONObject data = new JSONObject();
                data.put("transaction", transaction);

                // The create reply carries only an id. CreateTransactionCallback uses it to fetch
                // the full transaction before the caller is told.
                client.callJsonRpc("bankdebit.create", data,
                        getCreateCallback());
            } catch (JSONException e) {
                getComplete().onError(new Error(ErrorMap.BAD_REQUEST, e));
            } catch (SDKException e) {
                getComplete().onError(new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e));
            }
        }

        /**
         * Final step of the purchase flow. It relays the transaction fetched after creation
         * straight to the caller.
         */
        public static class TransactionForwardCallback implements
                Debit.OnProcessTransactionComplete {
            protected PurchaseFlow flow;

            TransactionForwardCallback(PurchaseFlow flow) {
                this.flow = flow;
            }

            @Override
            public void onError(Error error) {
                SdkLog.error("JPDebit", "getTransaction - "
                        + "request failure: " + error.getCode()
                        + error.getDescription());
                flow.getComplete().onError(error);
            }

            @Override
            public void onSuccess(Debit.Transaction transaction) {
                SdkLog.debug("JPDebit", "getTransaction - "
                        + "response from server:" + transaction);
                flow.getComplete().onSuccess(transaction);
            }
        }

        /**
         * Listener for the purchase confirm dialog. Confirming creates the transaction; declining
         * or a dialog failure reports onCancel.
         */
        public static class PurchaseContinueListener implements DialogManager.ConfirmListener {
            protected PurchaseFlow flow;

            public PurchaseContinueListener(PurchaseFlow flow) {
                this.flow = flow;
            }

            @Override
            public void onPositive() {
                this.flow.createTransaction();
            }

            @Override
            public void onNegative() {
                flow.getComplete().onCancel();
            }
        }

        /**
         * Receives the bankinventory.get reply. It builds the item the rest of the purchase flow
         * prices and buys.
         */
        public static final class ItemFetchCallback extends JsonResponseHandler {

            protected PurchaseFlow flow;

            ItemFetchCallback(PurchaseFlow flow) {
                super(null);
                this.flow = flow;
            }

            @Override
            public void onError(Error error, JSONObject jsonObject) {
                SdkLog.error("JPDebit", "getItem - " + "request failure: "
                        + error.getCode() + error.getDescription());
                this.flow.getComplete().onError(error);
            }

            @Override
            public void onFailure(Throwable ex, String message) {
                SdkLog.error("JPDebit",
                        "getItem - "
                                + "request failure due to not connecting to the server: "
                                + ex.getMessage());
                this.flow.getComplete().onError(
                        new Error(ErrorMap.NETWORK_UNAVAILABLE, ex));
            }

            @Override
            public void onSuccessObject(JSONObject jsonObject) {
                SdkLog.debug("JPDebit", "getItem - " + "response from server:"
                        + jsonObject);

                // A fresh BillingItem replaces the caller's, so the price and name shown and
                // charged come from the server's item data. Only the quantity is carried over from
                // the flow.
                Debit.BillingItem item = new Debit.BillingItem();
                item.setItem(ItemData.createFromJson(jsonObject));
                item.setQuantity(this.flow.getQuantity());

                this.flow.setItem(item);

                // Same balance step as the process flow, but answered by PurchaseBalanceCallback.
                BalanceFactory.create(this).getBalance(
                        this.flow.getBalanceCallback());
            }
        }

        /**
         * Handles the reply to bankdebit.create. It turns the returned id into a second request
         * for the full transaction.
         */
        public static class CreateTransactionCallback extends
                JsonResponseHandler {
            protected PurchaseFlow flow;

            CreateTransactionCallback(PurchaseFlow flow) {
                super(null);
                this.flow = flow;
            }

            @Override
            public void onError(Error error, JSONObject jsonObject) {
                SdkLog.error("JPDebit", "executeCreateTransaction - "
                        + "request failure: " + error.getCode()
                        + error.getDescription());
                flow.getComplete().onError(error);
            }

            @Override
            public void onFailure(Throwable ex, String message) {
                SdkLog.error("JPDebit",
                        "executeCreateTransaction - "
                                + "request failure due to not connecting to the server: "
                                + ex.getMessage());
                flow.getComplete().onError(
                        new Error(ErrorMap.NETWORK_UNAVAILABLE, ex));
            }

            @Override
            public void onSuccessObject(JSONObject jsonObject) {
                SdkLog.debug("JPDebit", "executeCreateTransaction - "
                        + "response from server:" + jsonObject);

                try {
                    // The new transaction id must be a string under "result". A missing or
                    // non-string value is reported as SERVER_UNEXPECTED_RESPONSE.
                    String transactionId = jsonObject.getString("result");
                    BankDebit.getTransaction(transactionId,
                            flow.getForwardCallback());
                } catch (JSONException e) {
                    SdkLog.error("JPDebit",
                            "executeCreateTransaction - "
                                    + "request failure due to not connecting to the server: "
                                    + e.getMessage());
                    flow.getComplete().onError(
                            new Error(ErrorMap.SERVER_UNEXPECTED_RESPONSE, e));
                }
            }
        }

        /**
         * First step of the purchase flow. It checks the bank status, validates the caller's item
         * and requests its inventory data.
         */
        public static class InventoryStatusCallback extends
             BankStatusCallbackBase {
            protected PurchaseFlow flow;

            InventoryStatusCallback(PurchaseFlow flow) {
                this.flow = flow;
            }

            @Override
            public void onError(Error error, JSONObject jsonObject) {
                SdkLog.error("JPDebit", "getBankStatus - "
                        + "request failure: "
                        + error.getCode() + error.getDescription());
                this.flow.getComplete().onError(error);
            }

            /**
             * Checks run in order: item non-null, item data non-null, then a non-empty id. The
             * first failure becomes an invalid-argument error, and no request is sent.
             */
            protected void fetchInventory(Debit.BillingItem item) {

                Error error = null;

                if (item == null) {
                    error = new Error(
                            ErrorMap.COMMON_APIMETHOD_INVALID_ARGUMENT,
                            new IllegalArgumentException("BillingItem is null."));
                } else if (item.getItem() == null) {
                    error = new Error(
                            ErrorMap.COMMON_APIMETHOD_INVALID_ARGUMENT,
                            new IllegalArgumentException(
                                    "BillingItem.ItemData is null."));
                } else if (TextUtils.isEmpty(item.getItem().getId())) {
                    error = new Error(
                            ErrorMap.COMMON_APIMETHOD_INVALID_ARGUMENT,
                            new IllegalArgumentException(
                                    "BillingItem.ItemData.id is null or empty string."));
                } else {
                    try {
                        RalnevanHttpClient client = HttpClientProvider.getClient();

                        JSONObject data = new JSONObject();
                        data.put("itemId", item.getItem().getId());
                        JSONArray array = new JSONArray();
                        // Only price, imageUrl and name are requested. These are what the balance
                        // check, confirm dialog and ItemFetchCallback rely on.
                        array.put("price").put("imageUrl").put("name");
                        data.put("fields", array);

                        // Sets quantity again from the same item, so a run that went straight to
                        // fetchInventoryDirectly ends up with the same value.
                        this.flow.setQuantity(item.getQuantity());

                        client.callJsonRpc("bankinventory.get", data,
                                this.flow.getTransactionCallback());

                        // Returning here skips the error report below. The outcome now belongs to
                        // ItemFetchCallback.
                        return;
                    } catch (JSONException e) {
                        error = new Error(ErrorMap.BAD_REQUEST, e);
                    } catch (SDKException e) {
                        error = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, e);
                    }
                }

                // Every validation or request-building failure funnels through this class's
                // onError. It logs and forwards the error to the caller with a null body.
                this.onError(error, null);
            }

            @Override
            public void onFailure(Throwable ex, String message) {
                SdkLog.error("JPDebit",
                        "getBankStatus - "
                                + "request failure due to not connecting to the server: "
                                + ex.getMessage());
                this.flow.getComplete().onError(
                        new Error(ErrorMap.NETWORK_UNAVAILABLE, ex));
            }

            @Override
            public void onSuccessObject(JSONObject jsonObject) {
                SdkLog.debug("JPDebit", "getBankStatus - "
                        + "response from server:" + jsonObject);
                if (isBankEnabled(jsonObject)) {
                    fetchInventory(this.flow.getItem());
                } else {
                    // Same handling as the process flow. With a null listener, the 503 is reported
                    // without waiting for the alert.
                    showSalesStoppedWarning((DialogManager.AlertListener) null);
                    Error error = new Error(503, "service unavailable");
                    this.flow.getComplete().onError(error);
                }
            }

            /**
             * Entry used when SdkConfig disables the status check. It runs the same validation and
             * inventory request.
             */
            public void fetchInventoryDirectly() {
                fetchInventory(this.flow.getItem());
            }
        }

        /**
         * Same balance logic as ContinueBalanceCallback, wired to this flow's listeners. The
         * insufficient-funds dialog uses PurchaseDialogListener and the confirm dialog uses
         * PurchaseContinueListener.
         */
        public static class PurchaseBalanceCallback implements
                BalanceFactory.OnGetBalanceComplete {
            protected PurchaseFlow flow;

            public PurchaseBalanceCallback(PurchaseFlow flow) {
                this.flow = flow;
            }

            protected void showRestrictedWarning(
                    DialogManager.AlertListener listener)
                    throws SDKException {
                String title = Text.getText("購入制限");
                String message = Text.getText("購入制限のため購入する事ができません");
                String label = Text.getText("閉じる");
                DialogManager.getInstance().showAlertDialog(title, message, label, listener);
            }

            protected void showNotEnoughBalanceWarning(
                    Service.OnDialogComplete complete)
                    throws SDKException {
                String title = Text.getText("購入");
                String message = CurrencyInfo.getInstance().getCurrencyName()
                        + Text.getText("が足りないため購入する事ができません");
                String okLabel = Text.getText("購入ページへ");
                String cancelLabel = Text.getText("閉じる");

                // The completion callback is stored on the shared listener before the dialog
                // opens, so onPositive can forward it to Service.showBankUi.
                PurchaseDialogListener listener = this.flow.getConfirmListener();
                listener.setDialogComplete(complete);
                DialogManager.getInstance().showConfirmDialog(title, message, okLabel,
                        cancelLabel, listener);
            }

            @Override
            public void onError(Error error) {
                flow.getComplete().onError(error);
            }

            @Override
            public void onSuccess(BalanceFactory.Balance balance) {
                if (balance.state.equals("enabled")) {
                    Debit.BillingItem billingItem = this.flow.getItem();

                    // The item's price comes from the inventory reply. For example, price 50 and
                    // quantity 4 give 200, so a balance of 199 takes the not-enough branch.
                    int price = billingItem.getItem().getPrice()
                            * billingItem.getQuantity();
                    if (balance.balance < price) {
                        try {
                            // Forwarded to Service.showBankUi only when the user chooses the
                            // positive button. Its onDismiss reports a cancel to the caller.
                            this.showNotEnoughBalanceWarning(new Service.OnDialogComplete() {
                                @Override
                                public void onDismiss() {
                                    PurchaseBalanceCallback.this.flow.getComplete().onCancel();
                                }
                            });
                        } catch (SDKException e) {
                            SdkLog.warn("JPDebit",
                                    "could not execute showNotEnoughBalanceWarning()", e);
                            flow.getComplete().onCancel();
                        }
                    } else {
                        try {
                            String title = Text.getText("アイテム購入確認");

                            String balanceLabel = CurrencyInfo.getInstance().getCurrencyUnit();

                            String itemName = billingItem.getItem().getName();
                            int itemQuantity = billingItem.getQuantity();

                            String message = String
                                    .format(Text
                                            .getText("「%1$s」%2$d個を%3$d %4$sで購入します。\n現在の残高：%5$d %6$s"),
                                            itemName, itemQuantity, price,
                                            balanceLabel, balance.balance,
                                            balanceLabel);
                            String okLabel = Text.getText("購入");
                            String cancelLabel = Text.getText("キャンセル");
                            // Confirming here leads to PurchaseFlow.createTransaction through
                            // PurchaseContinueListener.onPositive.
                            DialogManager.getInstance().showConfirmDialog(title,
                                            message, okLabel, cancelLabel,
                                            flow.getDialogFlow());
                        } catch (SDKException e) {
                            SdkLog.warn("JPDebit", "could not show ItemPurchaseConfirmation dialog.", e);
                            // A dialog failure is handled as a user cancel.
                            flow.getDialogFlow().onNegative();
                        }
                    }
                } else {
                    try {
                        // The same 409 is reported whether or not the alert could be shown.
                        this.showRestrictedWarning((DialogManager.AlertListener) null);

                        Error error = new Error(409,
                                "User's balance is restricted");
                        flow.getComplete().onError(error);
                    } catch (SDKException e) {
                        SdkLog.warn("JPDebit", "could not execute showBalanceStateWarning()", e);

                        Error error = new Error(409,
                                "User's balance is restricted");
                        flow.getComplete().onError(error);
                    }
                }
            }
        }

        /**
         * Listener for the purchase flow's insufficient-funds dialog. It behaves like
         * BankUiDialogListener: positive opens the bank UI with the stored callback, negative
         * reports a cancel.
         */
        public static class PurchaseDialogListener implements DialogManager.ConfirmListener {
            protected PurchaseFlow flow;
            protected Service.OnDialogComplete dialogComplete;

            public PurchaseDialogListener(PurchaseFlow flow) {
                this.flow = flow;
            }

            @Override
            public void onPositive() {
                Service.showBankUi(this.dialogComplete);
            }

            public void setDialogComplete(
                    Service.OnDialogComplete complete) {
                this.dialogComplete = complete;
            }

            @Override
            public void onNegative() {
                flow.getComplete().onCancel();
            }
        }
    }
}
