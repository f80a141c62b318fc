/*
 * Drives the balance and debit calls end to end against the platform server that
 * PlatformTestSupport.signIn prepares for each test. It presses the confirmation dialog's buttons,
 * then reads the user's balance on the server. Each call reports through a listener, and Outcome
 * folds those callbacks into one value that the test waits for, so calls run one at a time and
 * each must be awaited before the next. A signed-in user starts at 1000, as the declined purchase
 * shows, so every debit is checked as a plain subtraction.
 */
package com.ralnevan.android.bank;

import static com.ralnevan.android.PlatformTestSupport.await;
import static com.ralnevan.android.PlatformTestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.ralnevan.android.Error;
import com.ralnevan.android.PlatformTestSupport;
import com.ralnevan.android.network.RalnevanJsonResponseHandler;
import com.ralnevan.android.utils.HttpClientProvider;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The virtual-currency bank: balance, soft-currency purchases and transactions. */
@RunWith(RobolectricTestRunner.class)
public class BankTest {

    /**
     * Replaced in setUp by a new sign-in, so the user and balance seen here belong to the current
     * test.
     */
    private PlatformTestSupport platform;

    @Before
    public void setUp() throws Exception {
        platform = PlatformTestSupport.signIn();
    }

    /** Records what a dialog flow reports. */
    static class Outcome implements Debit.OnProcessTransactionWithDialogComplete, Debit.OnProcessTransactionComplete {
        /**
         * Holds the last reported outcome: a Transaction on success, the string "cancel" on
         * cancel, or an Error on failure. Null means nothing has been reported yet.
         */
        final AtomicReference<Object> result = new AtomicReference<Object>();

        @Override
        public void onSuccess(Debit.Transaction transaction) {
            result.set(transaction);
        }

        @Override
        public void onCancel() {
            result.set("cancel");
        }

        @Override
        public void onError(Error error) {
            result.set(error);
        }

        /**
         * Waits until a callback has fired, then clears the slot with getAndSet(null) so the same
         * Outcome can serve the next call. A second report arriving before this read would
         * overwrite the first.
         */
        Object await() throws Exception {
            PlatformTestSupport.await(() -> result.get() != null);
            return result.getAndSet(null);
        }
    }

    /**
     * Builds a one-line order of quantity units of the item with the given id. Callers needing
     * more lines append a second such list.
     */
    private static ArrayList<Debit.BillingItem> items(String id, int quantity) {
        Debit.BillingItem item = new Debit.BillingItem();
        ItemData data = new ItemData();
        data.setId(id);
        item.setItem(data);
        item.setQuantity(quantity);
        ArrayList<Debit.BillingItem> items = new ArrayList<Debit.BillingItem>();
        items.add(item);
        return items;
    }

    @Test
    public void balanceComesFromServerAndAnErrorReplyReachesOnError() throws Exception {
        // Set directly on the server-side user, so the 777 must come back from the server rather
        // than from anything held on the device.
        platform.user.balance = 777;
        final AtomicReference<Object> result = new AtomicReference<Object>();
        Account.OnGetBalanceComplete listener = new Account.OnGetBalanceComplete() {
            @Override
            public void onSuccess(int balance) {
                result.set(balance);
            }

            @Override
            public void onError(Error error) {
                result.set(error);
            }
        };
        Account.getBalance(listener);
        await(() -> result.get() != null);
        assertEquals(777, result.getAndSet(null));

        // The platform ends this device's session: its token is refused.
        PlatformTestSupport.post("/_sdk_logout", "application/json", "{\"device_id\":\"" + platform.deviceId + "\"}");
        Account.getBalance(listener);
        await(() -> result.get() != null);
        // The refused reply's HTTP status reaches onError as the Error code.
        assertEquals(401, ((Error) result.get()).getCode());
    }

    @Test
    public void confirmedPurchaseDebitsTheBalance() throws Exception {
        Outcome outcome = new Outcome();
        // Two units of item_3. The dialog shown before any debit is confirmed with the positive
        // button.
        Debit.createTransaction(items("item_3", 2), "two charms", outcome);
        press(null, AlertDialog.BUTTON_POSITIVE);

        Debit.Transaction transaction = (Debit.Transaction) outcome.await();
        assertEquals("authorized", transaction.getState());
        assertEquals("item_3", transaction.getItems().get(0).getItem().getId());
        assertEquals(2, transaction.getItems().get(0).getQuantity());
        // Starting at 1000, two item_3 at 30 each leave 940.
        assertEquals(1000 - 2 * 30, platform.user.balance);
    }

    @Test
    public void declinedConfirmationCancelsWithoutDebit() throws Exception {
        Outcome outcome = new Outcome();
        Debit.createTransaction(items("item_1", 1), null, outcome);
        // Declining answers onCancel and leaves the starting 1000 untouched.
        press(null, AlertDialog.BUTTON_NEGATIVE);

        assertEquals("cancel", outcome.await());
        assertEquals(1000, platform.user.balance);
    }

    @Test
    public void shortfallLeadsToTheBankPageAndEndsAsCancel() throws Exception {
        // Four item_3 cost 4 × 30 = 120, more than the 100 held, so the confirmed purchase leads
        // to the bank page instead of a debit.
        platform.user.balance = 100;
        Outcome outcome = new Outcome();
        Debit.createTransaction(items("item_3", 4), null, outcome);
        press(null, AlertDialog.BUTTON_POSITIVE);

        Intent[] page = new Intent[1];
        await(() -> (page[0] = platform.nextDashboard()) != null);
        assertTrue(page[0].getStringExtra("url").contains("location=500"));
        // While that page is open nothing has been reported. Only closing it ends the flow, as a
        // cancel, with the 100 unchanged.
        assertEquals(null, outcome.result.get());
        PlatformTestSupport.closeDashboard(page[0]);
        assertEquals("cancel", outcome.await());
        assertEquals(100, platform.user.balance);
    }

    @Test
    public void moreThanOneItemIsRefusedWithoutRequest() throws Exception {
        Outcome outcome = new Outcome();
        ArrayList<Debit.BillingItem> two = items("item_1", 1);
        two.addAll(items("item_2", 1));
        Debit.createTransaction(two, null, outcome);
        // Two lines in one order are refused with code 400.
        assertEquals(400, ((Error) outcome.await()).getCode());
    }

    @Test
    public void stoppedSalesGive503() throws Exception {
        platform.server.setSalesEnabled(false);
        try {
            Outcome outcome = new Outcome();
            Debit.createTransaction(items("item_1", 1), null, outcome);
            assertEquals(503, ((Error) outcome.await()).getCode());
        } finally {
            // Restored in finally, so a failed assertion does not leave sales stopped on the
            // server.
            platform.server.setSalesEnabled(true);
        }
    }

    /** A transaction in state "new", made through the app's own JSON-RPC client. */
    private String newTransaction() throws Exception {
        // Goes through the raw bankdebit.create call, skipping the dialog flow, so the transaction
        // stays in state new. An error is stored as a non-null "error ..." string, so the await
        // below still ends.
        final AtomicReference<String> id = new AtomicReference<String>();
        JSONObject line = new JSONObject().put("item", new JSONObject().put("id", "item_1")).put("quantity", 1);
        JSONObject params = new JSONObject().put("transaction",
                new JSONObject().put("items", new JSONArray().put(line)).put("state", "new"));
        HttpClientProvider.getClient().callJsonRpc("bankdebit.create", params, new RalnevanJsonResponseHandler(null) {
            @Override
            public void onError2(Error error, JSONObject response) {
                id.set("error " + error);
            }

            @Override
            public void onSuccessObject(JSONObject response) {
                // The result field carries the new transaction's id.
                id.set(response.optString("result"));
            }
        });
        await(() -> id.get() != null);
        return id.get();
    }

    @Test
    public void transactionsContinueCloseCancelOpenAndRead() throws Exception {
        Outcome outcome = new Outcome();
        String first = newTransaction();
        Debit.getTransaction(first, outcome);
        assertEquals("new", ((Debit.Transaction) outcome.await()).getState());

        // Continuing a new transaction shows the same confirmation. Confirming authorizes it and
        // debits one item_1: 1000 - 100 = 900.
        Debit.continueTransaction(first, outcome);
        press(null, AlertDialog.BUTTON_POSITIVE);
        assertEquals("authorized", ((Debit.Transaction) outcome.await()).getState());
        assertEquals(900, platform.user.balance);

        Debit.closeTransaction(first, outcome);
        assertEquals("closed", ((Debit.Transaction) outcome.await()).getState());
        // Once closed, the transaction can no longer be canceled, and the server answers 409.
        Debit.cancelTransaction(first, outcome);
        assertEquals(409, ((Error) outcome.await()).getCode());

        // Continuing is only for new transactions.
        Debit.continueTransaction(first, outcome);
        assertEquals(409, ((Error) outcome.await()).getCode());

        String second = newTransaction();
        // A second new transaction is opened and then canceled, the step the closed one refused.
        Debit.openTransaction(second, outcome);
        assertEquals("open", ((Debit.Transaction) outcome.await()).getState());
        Debit.cancelTransaction(second, outcome);
        assertEquals("canceled", ((Debit.Transaction) outcome.await()).getState());
    }
}
