/*
 * Works as the GL view engine and holds the special item rules. Function ids are split into three
 * groups: 268 alone, the pair 262 and 263, and the remaining ids from 250 to 267. canUseItem
 * applies local checks per group before deferring to the native engine. The engine creates
 * GameRenderer and reports finished items to the native side.
 */
package jp.obdelor.a12026675;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

import jp.co.galvavik.m777.ParlorBaseAccessor;
import jp.co.galvavik.m777.item.ItemInfo;
import jp.co.galvavik.m777.snw.SnwGameFragment;
import jp.co.galvavik.m777.snw.SnwGLView;
import jp.co.galvavik.m777.snw.SnwJni;
import jp.co.galvavik.m777.snw.SnwRenderer;
import jp.co.galvavik.m777.snw.data.SnwLog;

public class SpecialItemManager extends SnwGLView {

    /**
     * Covers 250 to 267 except 262 and 263, which belong to the pair group.
     */
    public static final List<Integer> specialItemIds = Lists.newArrayList(250, 251, 252, 253, 254, 255, 256, 257, 258, 259, 260, 261, 264, 265, 266, 267);

    public static final List<Integer> pairItemIds = Lists.newArrayList(262, 263);

    public static final List<Integer> singleItemIds = Lists.newArrayList(268);

    public SpecialItemManager(final SnwGameFragment fragment, final ParlorBaseAccessor accessor, final Function<Void, Void> replaySetter) {
        super(fragment, accessor, replaySetter);
    }

    /**
     * Same logic as the fragment's helper, but reads the view's own accessor.
     */
    private boolean isAnyUsing(final List<Integer> ids) {
        for (final int id : ids) {
            if (accessor.isUsingByFuncId(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected SnwRenderer createRenderer(final SnwGameFragment fragment, final ParlorBaseAccessor accessor,
            final Function<Void, Void> replaySetter) {
        return new GameRenderer(fragment, accessor, replaySetter);
    }

    @Override
    public boolean isItemRestricted(final ItemInfo item) {
        return false;
    }

    @Override
    public boolean canUseFuncId(final int id) {
        return false;
    }

    @Override
    public void onItemFinished(final ItemInfo item) {
        // Logs the item, then tells the native engine that this function and item have ended.
        SnwLog.log("onFinishUsingItem()");
        SnwLog.log("   itemId: " + item.getItemId());

        SnwJni.finishSpecialItem(item.getFuncId(), item.getItemId());
    }

    @Override
    public void onFuncIdFinished(final int funcId) {
    }

    @Override
    public void onFuncIdReset(final int funcId) {
    }

    /**
     * For 268, allowed only if no single-group item is already in use. For 262 or 263, the local
     * checks are skipped and the native engine decides. Any other id is refused while a spec-up
     * item is in use or when it falls outside 250 to 268, so 300 gives false. Otherwise the native
     * engine decides.
     */
    @Override
    public boolean canUseItem(final ItemInfo item) {

        // Single item
        if (singleItemIds.contains(item.getFuncId())) {
            // 既に他のイベントが起動中なら使用出来ない
            return !isAnyUsing(singleItemIds);
        }

        if (!pairItemIds.contains(item.getFuncId())) {
            // 特殊アイテムが既に使用中なら使用出来ない
            if (accessor.isSpecUpItemUsing()) {
                return false;
            }

            if (item.getFuncId() < 250 || 268 < item.getFuncId()) {
                return false;
            }
        }

        return SnwJni.canUseSpecialItem(item.getFuncId(), item.getItemId());
    }

}
