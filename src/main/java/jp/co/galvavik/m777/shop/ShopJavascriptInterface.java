/*
 * Object exposed to the shop page as m7GameApp; it creates and owns a PurchaseHandler built from
 * the given context, fragment manager and listener, and passes activity pause and resume on to it
 * as its paused flag.
 */
package jp.co.galvavik.m777.shop;

import android.content.Context;
import android.support.v4.app.FragmentManager;

public class ShopJavascriptInterface {
	private final Context context;
	private final PurchaseHandler purchaseHandler;

	public ShopJavascriptInterface(
		final Context context,
		final FragmentManager fragmentManager,
		final PurchaseListener listener
	) {
		this.context = context;
		purchaseHandler = new PurchaseHandler(
			this.context,
			fragmentManager,
			listener
		);
	}

	public void pause() {
		purchaseHandler.setPaused(true);
	}

	public void resume() {
		purchaseHandler.setPaused(false);
	}
}
