/*
 * Click handler for the shop's bank button: it clears the activity's finish request and then opens
 * the bank UI over the shop.
 */
package jp.co.galvavik.m777.shop;

import android.view.View;

import com.ralnevan.android.social.common.Service;

class BankClickListener implements View.OnClickListener {
	final ItemShopActivity activity;

	BankClickListener(ItemShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The shop stays open under the bank page; its onResume reads the balance again.
		activity.setFinishRequested(false);
		Service.showBankUi(null);
	}
}
