/*
 * Exposes transaction operations as static calls that pass straight through to BankDebit, and
 * holds the JSON-backed BillingItem and Transaction types they use. The dialog-based calls report
 * success, cancel or error; the rest report success or error. Transactions are only read from
 * JSON, while billing items convert both ways through ItemData.
 */
package com.ralnevan.android.bank;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Debit {

   
    public interface OnProcessTransactionComplete {
        void onSuccess(Transaction transaction);
        void onError(com.ralnevan.android.Error error);
    }
    
    /**
     * Used by the calls that go to BankDebit's dialog methods, which add onCancel to the success
     * and error outcomes.
     */
    public interface OnProcessTransactionWithDialogComplete {
        void onSuccess(Transaction transaction);
        void onCancel();
        void onError(com.ralnevan.android.Error error);
    }

	
    /**
     * Goes through createTransactionWithDialog with the dialog callback, so the caller may get onCancel as well
     * as success or error.
     */
    static public void createTransaction(ArrayList<BillingItem> items, String comment, final OnProcessTransactionWithDialogComplete complete){
		com.ralnevan.android.jp.debit.BankDebit.createTransactionWithDialog(items, comment, complete);
    }
    
    static public void closeTransaction(String transactionId, final OnProcessTransactionComplete complete){
    	com.ralnevan.android.jp.debit.BankDebit.closeTransaction(transactionId, complete);
    }
    
    static public void cancelTransaction(String transactionId, final OnProcessTransactionComplete complete){
    	com.ralnevan.android.jp.debit.BankDebit.cancelTransaction(transactionId, complete);
    }
    
    static public void getTransaction(String transactionId, final OnProcessTransactionComplete complete){
    	com.ralnevan.android.jp.debit.BankDebit.getTransaction(transactionId, complete);

    }
    
    static public void getPendingTransactions(final OnProcessTransactionComplete complete){
    	
    }
    
    static public void openTransaction(String transactionId, final OnProcessTransactionComplete complete){
    	com.ralnevan.android.jp.debit.BankDebit.openTransaction(transactionId,complete);
    }
    
    /**
     * Resumes an existing transaction by id through the dialog path, so onCancel may be delivered,
     * as with createTransaction.
     */
    static public void continueTransaction(final String transactionId, final OnProcessTransactionWithDialogComplete complete){
    	com.ralnevan.android.jp.debit.BankDebit.processTransactionWithDialog(transactionId, complete);
    }
    
    /**
     * One line of a bill: an ItemData and its quantity, which starts at 0.
     */
    public static class BillingItem{
    	private ItemData item;
    	private int quantity = 0;
    	public ItemData getItem() {
			return item;
		}
		public int getQuantity() {
			return quantity;
		}
		public void setItem(ItemData item) {
			this.item = item;
		}
		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}
    	static public BillingItem createFromJson(JSONObject json){
			BillingItem item = new BillingItem();
			item.setFromJson(json);
			return item;
		}
    	public void setFromJson(JSONObject json){
			// A missing "quantity" gives 0 through optInt. The "item" object is handed to
			// ItemData.createFromJson exactly as optJSONObject returns it.
			setItem(ItemData.createFromJson(json.optJSONObject("item")));
			setQuantity(json.optInt("quantity"));
		}
        public JSONObject toJsonObject(){
        	JSONObject obj = new JSONObject();
			try {
				// getItem() must be set before this call. A JSONException is printed, and the
				// object is returned with whatever keys were put before it.
				obj.put("item", getItem().toJsonObject());
				obj.put("quantity", getQuantity());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
        }
    }


    /**
     * Snapshot of a transaction filled from JSON. The string fields start as "", and items stays
     * null until setFromJson or setItems runs.
     */
    static public class Transaction {
    	String id = "";
		String comment = "";
		String state = "";
		String published = "";
		String updated = "";
		ArrayList<BillingItem> items = null;



		static public Transaction createFromJson(JSONObject json){
			Transaction transaction = new Transaction();
			transaction.setFromJson(json);
			return transaction;
		}

		public String getComment() {
			return comment;
		}
		public String getId() {
			return id;
		}
		public ArrayList<BillingItem> getItems() {
			return items;
		}
		public String getPublished() {
			return published;
		}
		public String getState() {
			return state;
		}
		/**
		 * getUpdate and getUpdated read the same field, and setUpdate and setUpdated write it.
		 */
		public String getUpdate() {
			return updated;
		}
		public String getUpdated() {
			return updated;
		}
		public void setUpdate(String updated) {
			this.updated = updated;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setItems(ArrayList<BillingItem> items) {
			this.items = items;
		}
		public void setPublished(String published) {
			this.published = published;
		}
		public void setState(String state) {
			this.state = state;
		}
		public void setUpdated(String updated) {
			this.updated = updated;
		}

		public void setFromJson(JSONObject json){
			// optString gives "" for any missing key.
			setId(json.optString("id"));
			setComment(json.optString("comment"));
			setState(json.optString("state"));
			setPublished(json.optString("published"));
			setUpdated(json.optString("updated"));
            // items is always replaced by a new list, which stays empty when "items" is absent or
            // not an array. For example, an array of two objects yields two BillingItems in the
            // same order.
            ArrayList<BillingItem> items = new ArrayList<Debit.BillingItem>();
            JSONArray array  = json.optJSONArray("items");
            for(int i=0; array != null && i<array.length(); i++){
                items.add(BillingItem.createFromJson(array.optJSONObject(i)));
            }
			setItems(items);
		}
    }
}
