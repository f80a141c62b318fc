/*
 * Keeps a two-tab TabLayout and a ViewPager in step: selecting a tab raises it above the other tab
 * and moves the pager to the same index.
 */
package jp.co.galvavik.m777.item;

import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/** タブ選択時にページを切り替えるリスナー */
class TabSyncListener implements TabLayout.OnTabSelectedListener {
    final ItemListActivity activity;
    final TabLayout layout;
    final ViewPager pager;
    TabSyncListener(final ItemListActivity activity, TabLayout layout, ViewPager viewPager) {
        this.activity = activity;
        this.layout = layout;
        this.pager = viewPager;
    }
    @Override public void onTabUnselected(TabLayout.Tab tab) {}
    @Override public void onTabReselected(TabLayout.Tab tab) {}
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        // The TabLayout's first child is taken as the strip that holds one view per tab.
        LinearLayout barLayout = (LinearLayout) layout.getChildAt(0);
        View selectTab = barLayout.getChildAt(pos);
        // translationZ is available only from API 21, so older devices just switch pages.
        if (Build.VERSION.SDK_INT >= 21) {
            // 選択したタブを前面に、もう一方のタブを背面に移す
            selectTab.setTranslationZ(selectTab.getTranslationZ() + 1f);
            // 1 - pos holds only for exactly two tabs: pos 0 lowers tab 1, and pos 1 lowers tab 0.
            selectTab = barLayout.getChildAt(1 - pos);
            selectTab.setTranslationZ(selectTab.getTranslationZ() - 1f);
        }
        pager.setCurrentItem(pos);
    }
}
