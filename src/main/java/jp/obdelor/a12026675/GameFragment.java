/*
 * Drives the slot game screen and the overlay that lists active special item effects. At start it
 * registers item ids with the accessor and builds a fixed pool of hidden text views. The renderer,
 * running on the GL thread, posts a layout updater when the surface size changes and an effect
 * text updater on each playable frame through a shared handler. The updater rereads which function
 * ids are in use and assigns each active effect the next view and row. Spacing fields start at
 * zero until the layout updater fills them.
 */
package jp.obdelor.a12026675;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.ParlorBaseAccessor;
import jp.co.galvavik.m777.item.ItemListActivity;
import jp.co.galvavik.m777.item.ItemRule;
import jp.co.galvavik.m777.item.ItemUseListener;
import jp.co.galvavik.m777.snw.SnwGameFragment;
import jp.co.galvavik.m777.snw.SnwGLView;
import jp.obdelor.a12026675.lite.R;

public class GameFragment extends SnwGameFragment {

    /**
     * Both lists hold five entries, so one index picks a matching label and number.
     */
    public static final List<String> rankLabels = Lists.newArrayList(" － ", "低確", "通常", "高確", "前兆");
    public static final List<String> rankNumbers = Lists.newArrayList(" － ", " １ ", " ２ ", " ３ ", " ４ ");

    /**
     * Alignment codes for showEffectText; any value other than alignRight is laid out as left.
     */
    private final int alignLeft = 0;
    private final int alignRight = 1;
    /**
     * Size of the overlay view pool; showEffectText ignores any slot at or beyond it.
     */
    private final int maxEffectViews = 5;
    private TextView[] effectViews = new TextView[maxEffectViews];

    /**
     * Written by LayoutUpdater on the handler's thread; while still zero, every overlay row sits
     * at the same spot.
     */
    int marginX = 0;
    int marginY = 0;
    int rowSpacing = 0;

    /**
     * Bound to the looper of the thread that constructs the fragment, letting the renderer thread
     * hand view work over to it.
     */
    private final Handler handler3 = new Handler();
    private FrameLayout.LayoutParams[] effectLayoutParams = new FrameLayout.LayoutParams[maxEffectViews];
    /**
     * A single instance is reused; each post reruns it against the current item state.
     */
    private final EffectTextUpdater effectTextUpdater = new EffectTextUpdater();

    @Override
    protected boolean usesBonusCutCard() {
        return false;
    }

    @Override
    protected boolean isSupported() {
        return false;
    }

    @Override
    protected boolean isRoundOver() {
        return false;
    }

    @Override
    protected Class<? extends ItemListActivity> getItemListActivityClass() {
        return AppItemListActivity.class;
    }

    @Override
    protected ItemUseListener getItemProvider() {
        return new SpecialItemUseListener(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Single-group ids are excluded from normal item functions and given a multi-effect rule.
        for (final int id : SpecialItemManager.singleItemIds) {
            getAccessor().addExceptItemFuncId(id);
            getAccessor().addMultipleEffectsItem(new ItemRule(id, new int[]{21}));
        }

        // Pair-group ids are only excluded; they get no multi-effect rule.
        for (final int id : SpecialItemManager.pairItemIds) {
            getAccessor().addExceptItemFuncId(id);
        }

        // Needs getView() to be non-null, which holds once the fragment's view exists; every view
        // starts hidden.
        for (int i = 0; i < maxEffectViews; i++) {
            effectViews[i] = new TextView(getActivity());
            effectViews[i].setVisibility(View.GONE);
            effectViews[i].setText("アイテム効果表示");
            effectViews[i].setBackgroundColor(0xAA4169E1);
            effectViews[i].setTextSize(10.0f);
            effectViews[i].setTextColor(0xFFFFFFFF);
            effectViews[i].setPadding(5, 5, 5, 5);
            ((FrameLayout) getView().findViewById(R.id.m777_game_main_layout)).addView(effectViews[i]);
            // One params object per view, kept and mutated in showEffectText rather than
            // reallocated.
            effectLayoutParams[i] = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Places the text in pool slot "order" and offsets it vertically by row; for example marginY
     * 4, rowSpacing 60 and row 2 give a top margin of 124. Right alignment puts marginX on the
     * right edge, otherwise on the left.
     */
    private void showEffectText(final String text, final int order, final int align, final int row) {
        if (order >= maxEffectViews) {
            return;
        }

        // Compares references, so relayout happens only for a different String instance; the
        // updater passes string literals, which are interned, so repeated frames with the same
        // effect skip setText and layout.
        if (effectViews[order].getText() != text) {
            effectViews[order].setText(text);
            if (align == alignRight) {
                effectLayoutParams[order].gravity = Gravity.RIGHT | Gravity.TOP;
                effectLayoutParams[order].setMargins(0, marginY + rowSpacing * row, marginX, 0);
            } else {
                effectLayoutParams[order].gravity = Gravity.LEFT | Gravity.TOP;
                effectLayoutParams[order].setMargins(marginX, marginY + rowSpacing * row, 0, 0);
            }
            effectViews[order].setLayoutParams(effectLayoutParams[order]);
        }
        // Shown even when the text is unchanged, because an earlier run may have hidden this slot.
        effectViews[order].setVisibility(View.VISIBLE);
    }

    /**
     * Returns true at the first id in use; an empty list gives false.
     */
    private boolean isAnyUsing(final List<Integer> ids) {
        for (final int id : ids) {
            if (getAccessor().isUsingByFuncId(id)) {
                return true;
            }
        }
        return false;
    }

    private boolean isUsingFuncId(final int funcId) {
        return getAccessor().isUsingByFuncId(funcId);
    }

    /**
     * Called from the renderer's onSurfaceChanged so spacing is recomputed on the handler's
     * thread.
     */
    public void setupFlipperListeners() {
        handler3.post(new LayoutUpdater(this));
    }

    /**
     * Called on every frame while the game is playable, so the overlay is rebuilt continuously.
     */
    public void initAnimations() {
        handler3.post(effectTextUpdater);
    }

    /**
     * Checks effects in a fixed order and packs the active ones into consecutive slots; if only
     * 260 and 266 are in use they take slots 0 and 1 and slots 2 to 4 are hidden. Six checks share
     * five views, so a sixth active effect is dropped by showEffectText's slot guard.
     */
    private class EffectTextUpdater implements Runnable {

        @Override
        public void run() {

            int order = 0;
            int row = 0;

            if (isAnyUsing(SpecialItemManager.singleItemIds)) {
                showEffectText("高速遊技中!!", order++, alignLeft, row++);
            }

            if (isUsingFuncId(260) || isUsingFuncId(261)) {
                showEffectText("上乗せバトル準備中", order++, alignLeft, row++);
            }

            if (isUsingFuncId(264)) {
                showEffectText("プレミアム演出準備中", order++, alignLeft, row++);
            }

            if (isUsingFuncId(265)) {
                showEffectText("スペシャルエピソード準備中", order++, alignLeft, row++);
            }

            if (isUsingFuncId(266)) {
                showEffectText("大量獲得チャンス中！", order++, alignLeft, row++);
            }

            if (isUsingFuncId(267)) {
                showEffectText("超大量獲得チャンス中！", order++, alignLeft, row++);
            }

            // Hide the views left unused
            while (order < maxEffectViews) {
                effectViews[order].setVisibility(View.GONE);
                order++;
            }
        }
    }

    /**
     * The engine builds GameRenderer, which links the renderer back to this fragment.
     */
    @Override
    protected SnwGLView createEngine(final SnwGameFragment fragment, final ParlorBaseAccessor accessor,
            final Function<Void, Void> replaySetter) {
        return new SpecialItemManager(fragment, accessor, replaySetter);
    }

    /**
     * Tutorial pages are returned in display order.
     */
    @Override
    protected List<Integer> getLayouts() {
        final List<Integer> layouts = new ArrayList<Integer>();
        layouts.add(R.layout.tutorial_page1);
        layouts.add(R.layout.tutorial_page2);
        layouts.add(R.layout.tutorial_page3);
        return layouts;
    }

}
