/*
 * Receives the asynchronous result of Account.getBalance and writes the balance into the bank
 * balance text view through ItemShopActivity.setBalance, which also refreshes the activity result.
 */
package jp.co.galvavik.m777.shop;

import android.widget.TextView;

import com.ralnevan.android.bank.Account;

import jp.co.galvavik.m777.ViewIds;

class BalanceListener implements Account.OnGetBalanceComplete {
	final ItemShopActivity activity;

	BalanceListener(ItemShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int balance) {
		TextView balanceView = (TextView) activity.findViewById(ViewIds.bankBalanceText);
		activity.setBalance(balanceView, balance);
	}

	/**
	 * An error leaves the shown balance and the result extra unchanged.
	 */
	@Override
	public void onError(com.ralnevan.android.Error error) {
	}
}
