/*
 * Feeds twelve bonuses into an OnGameScreen's accessor, opens its "DATA" menu action and starts
 * HistoryTabActivity from the intent that action produced. The checks cover the three tabs with
 * the pager on its middle page, a bonus table cut to ten rows with the newest first, the totals
 * list, and that pausing finishes the activity. The screen is closed in finally, so its state does
 * not outlive a failed assertion.
 */
package jp.co.galvavik.m777.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.Duration;

import jp.co.galvavik.m777.OnGameScreen;
import jp.co.galvavik.m777.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job: play history from the game screen: three tabs, opened on the slump graph, closed when left. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabTest {

    @Test
    public void historyShowsTenNewestBonusesTheGraphAndTheTotals() throws Exception {
        OnGameScreen screen = new OnGameScreen();
        try {
            // what the engine reports after each bonus
            for (int i = 1; i <= 12; i++) {
                // Bonus i gets i*10, i*100 and the name "b"+i, so the newest is b12.
                screen.accessor().notifyGetBonusHistory(i * 10, i * 100, "b" + i);
            }
            ShadowActivity.IntentForResult data = screen.open("DATA");
            // The support library packs fragment bookkeeping into the bits above the low 16, which
            // hold the requested code, 102.
            assertEquals(102, data.requestCode & 0xffff);
            ActivityController<HistoryTabActivity> controller =
                    Robolectric.buildActivity(HistoryTabActivity.class, data.intent).setup();
            HistoryTabActivity activity = controller.get();
            // lets the pager lay out the graph page and its neighbours
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

            TabLayout tabs = (TabLayout) activity.findViewById(ViewIds.history_tabs);
            assertEquals(3, tabs.getTabCount());
            // Index 1 of the three tabs is the graph page.
            assertEquals(1, ((ViewPager) activity.findViewById(ViewIds.history_pager)).getCurrentItem());
            assertNotNull(activity.findViewById(ViewIds.slump_graph));

            TableLayout table = (TableLayout) activity.findViewById(ViewIds.bonus_history_table);
            // The oldest two of the twelve bonuses, b1 and b2, are left out.
            assertEquals(10, table.getChildCount());
            TableRow first = (TableRow) table.getChildAt(0);
            assertEquals("1", ((TextView) first.findViewById(ViewIds.history_no)).getText().toString());
            // no drawable of that name: the bonus shows its name, newest first
            ViewGroup image = (ViewGroup) first.findViewById(ViewIds.bonus_image_frame);
            assertEquals("b12", ((TextView) image.getChildAt(0)).getText().toString());

            ViewGroup stats = (ViewGroup) activity.findViewById(ViewIds.stat_list);
            assertNotNull(stats.findViewWithTag("jp.co.galvavik.m777.history.TOTAL_COUNT"));

            controller.pause();
            // Pausing, as when the screen is left, finishes the activity.
            assertTrue(activity.isFinishing());
        } finally {
            screen.close();
        }
    }
}
