/*
 * Holds the shop activity and its balance view as the PurchaseListener handed to the shop's
 * purchase handler.
 */
package jp.co.galvavik.m777.shop;

import android.widget.TextView;

class PurchaseCallback implements PurchaseListener {
	final ItemShopActivity activity;
	final TextView balanceView;

	PurchaseCallback(ItemShopActivity activity, TextView balanceView) {
		this.activity = activity;
		this.balanceView = balanceView;
	}
}
