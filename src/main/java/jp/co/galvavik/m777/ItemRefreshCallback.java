package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.item.ItemInfo;

class ItemRefreshCallback implements StringListCallback {
    final ItemUpdateRunnable owner;
    final List<ItemInfo> sent;

    ItemRefreshCallback(ItemUpdateRunnable owner, List<ItemInfo> sent) {
        this.owner = owner;
        this.sent = sent;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> strings) {
        // Only the items that were sent are cleared; one used since stays pending.
        this.owner.accessor.mItemManager.clearPendingItems(this.sent);
    }
}
