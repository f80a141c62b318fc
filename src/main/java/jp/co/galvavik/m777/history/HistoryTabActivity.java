/*
 * Hosts the three-tab history screen: bonus history, slump graph and detailed stats, paged by a
 * ViewPager with tabs bound to it. The adapter builds each page's fragment on request. The
 * bonus-history fragment class itself comes from an Intent extra, while the other two are fixed.
 * Every lifecycle callback also reports to RalnevanWrapper, and the activity finishes itself
 * whenever it is paused.
 */
package jp.co.galvavik.m777.history;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.ThemeIds;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.util.M777Log;
import jp.co.galvavik.m777.util.RalnevanWrapper;

public class HistoryTabActivity extends AppCompatActivity {
    private HistoryPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // will not use it.
        setTheme(ThemeIds.history_tab_theme);
        super.onCreate(savedInstanceState);

        // Each lifecycle callback forwards to RalnevanWrapper with this activity.
        RalnevanWrapper.notifyCreate(this);
        setContentView(LayoutIds.activity_history_tab);

        TabLayout tabLayout = (TabLayout) findViewById(ViewIds.history_tabs);
        viewPager = (ViewPager) findViewById(ViewIds.history_pager);

        pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The listener gets this activity and is told of each page change.
        viewPager.addOnPageChangeListener(new HistoryPageChangeListener(this));

        // Tab titles come from the adapter's getPageTitle, so tab order matches getItem's
        // positions.
        tabLayout.setupWithViewPager(viewPager);

        // Opens on the slump graph (position 1) rather than the first tab.
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        M777Log.logInvoker();
        RalnevanWrapper.notifyDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        M777Log.logInvoker();
        RalnevanWrapper.notifyPause(this);
        // Finishing on pause means the screen never survives leaving the foreground; coming back
        // needs a new launch with fresh Intent extras.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        M777Log.logInvoker();
        RalnevanWrapper.notifyRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        M777Log.logInvoker();
        RalnevanWrapper.notifyResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        M777Log.logInvoker();
        RalnevanWrapper.notifyStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        M777Log.logInvoker();
        RalnevanWrapper.notifyStop(this);
    }

    /**
     * Inner class, so it can read the activity's Intent. FragmentPagerAdapter keeps fragments it
     * has created and calls getItem only for a position that has none yet.
     */
    public class HistoryPagerAdapter extends FragmentPagerAdapter {
        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must match the positions handled in getItem and getPageTitle.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            M777Log.logDebug("History Pager getItem pos:" + position);
            Fragment fragment;
            if (position == 0) {
                // The caller chooses which Fragment class is shown first by passing it as a
                // Serializable Class extra. A missing extra makes clazz null and getName throws.
                @SuppressWarnings("unchecked")
                Class<? extends Fragment> clazz = (Class<? extends Fragment>) getIntent()
                        .getSerializableExtra("bonus_history_fragment");
                // Fragment.instantiate creates the class by reflection, so it needs a public
                // no-argument constructor.
                fragment = Fragment.instantiate(HistoryTabActivity.this, clazz.getName());
            } else if (position == 1) {
                fragment = Fragment.instantiate(HistoryTabActivity.this, SlumpGraphFragment.class.getName());
            } else {
                fragment = Fragment.instantiate(HistoryTabActivity.this, GameStatsFragment.class.getName());
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
            case 0:
                return "ボーナス履歴";

            case 1:
                return "スランプグラフ";

            case 2:
                return "詳細情報";

            default:
                return "";
            }
        }

    }

}
