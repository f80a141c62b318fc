/*
 * Sends the item manager's pending items to the network accessor and hands the same list to
 * ItemRefreshCallback, so exactly those items are cleared when the reply arrives.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.item.ItemInfo;

class ItemUpdateRunnable implements Runnable {
    final ParlorBaseAccessor accessor;

    ItemUpdateRunnable(ParlorBaseAccessor parlorBaseAccessor) {
        this.accessor = parlorBaseAccessor;
    }

    @Override
    public void run() {
        List<ItemInfo> pending = this.accessor.mItemManager.getPendingItems();
        this.accessor.mNetworkAccessor.sendPendingItems(pending, new ItemRefreshCallback(this, pending));
    }
}
