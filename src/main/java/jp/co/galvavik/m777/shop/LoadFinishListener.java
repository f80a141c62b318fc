/*
 * Result callback for the application check started in ItemShopActivity.onRestart; whatever
 * endpoint and strings arrive, it only finishes the NetworkThread it was given.
 */
package jp.co.galvavik.m777.shop;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.NetworkThread;
import jp.co.galvavik.m777.command.StringListCallback;

class LoadFinishListener implements StringListCallback {
	final ItemShopActivity activity;
	final NetworkThread overlay;

	LoadFinishListener(ItemShopActivity activity, NetworkThread overlay) {
		this.activity = activity;
		this.overlay = overlay;
	}

	@Override
	public void onStrings(ApiEndpoint endpoint, List<String> ret) {
		overlay.finish();
	}
}
