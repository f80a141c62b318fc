/*
 * Consumes the item at the stored index in the accessor's item manager once the server replies;
 * the reply content is not read, so any reply counts.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;

class ItemHandleCallback implements StringListCallback {
    final ParlorBaseAccessor accessor;
    final int index;

    ItemHandleCallback(ParlorBaseAccessor parlorBaseAccessor, int i) {
        this.accessor = parlorBaseAccessor;
        this.index = i;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> list) {
        this.accessor.mItemManager.consumeItem(this.index);
    }
}
