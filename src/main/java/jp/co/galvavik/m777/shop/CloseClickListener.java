/*
 * Click handler for the shop's close area; it finishes ItemShopActivity, which returns the result
 * that setBalance last stored.
 */
package jp.co.galvavik.m777.shop;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ItemShopActivity activity;

	CloseClickListener(ItemShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
