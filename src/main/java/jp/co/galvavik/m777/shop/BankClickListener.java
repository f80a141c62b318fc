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
		activity.setLeaveCheckEnabled(false);
		Service.showBankUi(null);
	}
}
