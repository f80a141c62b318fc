package jp.co.galvavik.m777;

/**
 * Sends pending items; they are cleared only after the response arrives.
 */
class ItemUpdateRunnable implements Runnable {
    final ParlorBaseAccessor accessor;

    ItemUpdateRunnable(ParlorBaseAccessor parlorBaseAccessor) {
        this.accessor = parlorBaseAccessor;
    }

    @Override
    public void run() {
        this.accessor.mNetworkAccessor.sendPendingItems(this.accessor.mItemManager.getPendingItems(), new ItemRefreshCallback(this));
    }
}
