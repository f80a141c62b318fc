package jp.co.galvavik.m777.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.Duration;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.state.GameCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job: play history with its three tabs, opened on the slump graph, closed when left. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabTest {

    @Test
    public void historyShowsTenNewestBonusesTheGraphAndTheTotals() {
        GameMode.setMode(GameMode.Type.SLOT);
        GameCount count = new GameCount();
        for (int i = 1; i <= 12; i++) {
            count.getBonusHistories().add(new BonusHistory(i * 10, i * 100, "b" + i));
        }
        SlumpData slump = new SlumpData();
        slump.deserialize("100,5,200,-30,");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryTabActivity.class)
                .putExtra("intent_val_name_game_count", count)
                .putExtra("bonus_history_fragment", BonusHistoryFragment.class)
                .putExtra("intent_val_name_slump_data", slump)
                .putExtra("intent_val_name_current_graph_info", new SlumpData.GraphPoint(300, 10));
        ActivityController<HistoryTabActivity> controller =
                Robolectric.buildActivity(HistoryTabActivity.class, intent).setup();
        HistoryTabActivity activity = controller.get();
        // lets the pager lay out the graph page and its neighbours
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        TabLayout tabs = (TabLayout) activity.findViewById(ViewIds.history_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, ((ViewPager) activity.findViewById(ViewIds.history_pager)).getCurrentItem());
        assertNotNull(activity.findViewById(ViewIds.slump_graph));

        TableLayout table = (TableLayout) activity.findViewById(ViewIds.bonus_history_table);
        assertEquals(10, table.getChildCount());
        TableRow first = (TableRow) table.getChildAt(0);
        assertEquals("1", ((TextView) first.findViewById(ViewIds.history_no)).getText().toString());
        // no drawable of that name: the bonus shows its name, newest first
        ViewGroup image = (ViewGroup) first.findViewById(ViewIds.bonus_image_frame);
        assertEquals("b12", ((TextView) image.getChildAt(0)).getText().toString());

        ViewGroup stats = (ViewGroup) activity.findViewById(ViewIds.stat_list);
        assertNotNull(stats.findViewWithTag("jp.co.galvavik.m777.history.TOTAL_COUNT"));

        controller.pause();
        assertTrue(activity.isFinishing());
    }
}
