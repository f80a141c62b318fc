package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;

class ItemRefreshCallback implements StringListCallback {
    final ItemUpdateRunnable owner;

    ItemRefreshCallback(ItemUpdateRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> strings) {
        // The list cleared is read when the response arrives, not the list that was sent.
        this.owner.accessor.mItemManager.clearPendingItems(this.owner.accessor.mItemManager.getPendingItems());
    }
}
