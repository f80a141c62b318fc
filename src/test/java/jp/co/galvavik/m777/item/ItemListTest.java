package jp.co.galvavik.m777.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.galvavik.m777.ViewIds;
import jp.obdelor.a12026675.AppItemListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the item list opened with the server's items, its tabs, icons, use dialog and result. */
@RunWith(RobolectricTestRunner.class)
public class ItemListTest {

    static ItemInfo item(int id, int funcId, String icon) {
        return new ItemInfo(Arrays.asList("" + id, "item" + id, "detail" + id, "" + funcId, "1",
                "00:10:00", "0", "9999", "", "0", icon));
    }

    private ItemListActivity open(ItemInfo... items) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppItemListActivity.class)
                .putExtra("items", new ArrayList<ItemInfo>(Arrays.asList(items)));
        ItemListActivity activity = Robolectric.buildActivity(AppItemListActivity.class, intent)
                .setup().get();
        // icons load on their own thread
        for (int i = 0; i < 300 && !allIcons(activity); i++) {
            Thread.sleep(10);
        }
        // lets the pager lay out its pages and the posted list refreshes run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static boolean allIcons(ItemListActivity activity) {
        for (ItemInfo item : activity.items) {
            if (item.getImageBitmap() == null) return false;
        }
        return true;
    }

    private static DialogFragment tap(ItemListActivity activity, int page) {
        ItemListActivity.ItemListFragment fragment = (ItemListActivity.ItemListFragment) activity.pageFragments[page];
        ListView list = (ListView) fragment.getView().findViewById(ViewIds.itemListView);
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("item_dialog");
    }

    @Test
    public void itemsGoToTheirTabsAndTheChosenOneReturnsToTheGame() throws Exception {
        ItemListActivity activity = open(item(5, 3, "spec_2.png"), item(6, 250, ""));

        ItemListActivity.ItemListFragment normal = (ItemListActivity.ItemListFragment) activity.pageFragments[0];
        ItemListActivity.ItemListFragment special = (ItemListActivity.ItemListFragment) activity.pageFragments[1];
        assertEquals(1, normal.items.size());
        assertEquals(5, normal.items.get(0).getItemId());
        assertEquals(6, special.items.get(0).getItemId());
        // the icon named after a drawable, and the default image for an item without one
        assertTrue(allIcons(activity));

        DialogFragment dialog = tap(activity, 0);
        assertEquals(1030, dialog.getTargetRequestCode());

        // "使う": the dialog answers its target with button 0
        normal.onActivityResult(1030, Activity.RESULT_CANCELED, new Intent().putExtras(dialog.getArguments()));
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("intent_retval_name_use_item_id", 0));
    }

    @Test
    public void anItemThatCannotBeUsedShowsTheReason() throws Exception {
        ItemInfo used = item(8, 3, "");
        used.setUsable(false);
        used.setNotUsableCause(ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_IS_MAXLIMIT);
        ItemListActivity activity = open(used);

        DialogFragment dialog = tap(activity, 0);
        assertEquals(1031, dialog.getTargetRequestCode());
        assertEquals("使用回数上限に達しています", dialog.getArguments().getString("title"));
    }

    @Test
    public void aDirectUseItemReturnsAsUseForOneDay() throws Exception {
        ItemListActivity activity = open(item(9, 2002, ""));

        activity.useItem(activity.items.get(0));
        assertEquals(101, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent());
    }
}
