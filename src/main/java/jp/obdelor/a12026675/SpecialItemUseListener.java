/*
 * Logs each used item with its limit time and elapsed millis. It forwards the item to the native
 * engine only when its function id lies in 250 to 268; any other id is only logged.
 */
package jp.obdelor.a12026675;

import jp.co.galvavik.m777.item.ItemInfo;
import jp.co.galvavik.m777.item.ItemUseListener;
import jp.co.galvavik.m777.snw.SnwJni;
import jp.co.galvavik.m777.snw.data.SnwLog;

class SpecialItemUseListener implements ItemUseListener {

    final GameFragment fragment;

    SpecialItemUseListener(final GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemUsed2(final ItemInfo item, final long used) {
        SnwLog.log("onItemUsed()");
        SnwLog.log("   itemId: " + item.getItemId());
        SnwLog.log("   item.getLimitTime(): " + item.getLimitTime());
        SnwLog.log("   millis: " + used);

        // Inclusive bounds match the range the renderer replays on surface creation.
        if (250 <= item.getFuncId() && item.getFuncId() <= 268) {
            SnwJni.useSpecialItem(item.getFuncId(), item.getItemId());
        }
    }
}
