package jp.co.galvavik.m777.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import java.time.Duration;

import com.ralnevan.android.PlatformTestSupport;

import jp.co.galvavik.m777.OnGameScreen;
import jp.co.galvavik.m777.ViewIds;
import jp.obdelor.a12026675.AppItemListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import start.UserSteps;

/**
 * Job: the item list the game screen's item gadget opens with the server's items: its tabs, icons,
 * use dialog, the reason an item can't be used, the result, and the legal-document link.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemListTest {
    /** The stand-in's level-up, skip and non-stop cards. */
    private static final int LEVEL_UP = 131;
    private static final int SKIP = 99;
    private static final int NON_STOP = 103;

    private OnGameScreen screen;

    @Before
    public void toTheGameScreen() throws Exception {
        screen = new OnGameScreen();
    }

    @After
    public void close() {
        screen.close();
    }

    /**
     * Presses the item gadget (the game asks the server for the items first) and opens the screen
     * it starts, with the intent it starts it with.
     */
    private ItemListActivity open() throws Exception {
        screen.activity.findViewById(ViewIds.gadgetItemButton).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue("the item list started", UserSteps.runUntil(screen.activity,
                () -> (started[0] = shadowOf(screen.activity).getNextStartedActivityForResult()) != null,
                OnGameScreen.TIMEOUT_MS));
        // the fragment's request code, under the index the activity adds for it
        assertEquals(100, started[0].requestCode & 0xffff);
        assertEquals(AppItemListActivity.class.getName(), started[0].intent.getComponent().getClassName());
        ItemListActivity activity = Robolectric.buildActivity(AppItemListActivity.class, started[0].intent)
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

    private static ItemListActivity.ItemListFragment page(ItemListActivity activity, int page) {
        return (ItemListActivity.ItemListFragment) activity.pageFragments[page];
    }

    /** Taps the row of that item on the normal tab; returns the dialog it opens. */
    private static DialogFragment tap(ItemListActivity activity, int itemId) {
        ItemListActivity.ItemListFragment normal = page(activity, 0);
        int row = 0;
        while (normal.items.get(row).getItemId() != itemId) row++;
        ((ListView) normal.getView().findViewById(ViewIds.itemListView)).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("item_dialog");
    }

    @Test
    public void theServersItemsAreListedAndTheChosenOneReturnsToTheGame() throws Exception {
        ItemListActivity activity = open();

        assertEquals(5, page(activity, 0).items.size());
        assertEquals(1, page(activity, 1).items.size());
        // each card's icon, from the stand-in server or the cache
        assertTrue(allIcons(activity));

        DialogFragment dialog = tap(activity, SKIP);
        assertEquals(1030, dialog.getTargetRequestCode());
        // "使う"
        dialog.getDialog().findViewById(ViewIds.dialogPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals(SKIP, shadowOf(activity).getResultIntent().getIntExtra("intent_retval_name_use_item_id", 0));
    }

    @Test
    public void anItemInUseShowsWhyItCannotBeUsed() throws Exception {
        screen.game.onActivityResult(100, 100, new android.content.Intent()
                .putExtra("intent_retval_name_use_item_id", LEVEL_UP));
        assertTrue(screen.framesUntil(() -> screen.items().findActiveItemById(LEVEL_UP) != null
                && screen.game.isTouchable(), Duration.ofMillis(20)));
        ItemListActivity activity = open();

        DialogFragment dialog = tap(activity, LEVEL_UP);
        assertEquals(1031, dialog.getTargetRequestCode());
        assertEquals(ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_IS_USING.getDescription(),
                dialog.getArguments().getString("title"));
    }

    @Test
    public void theLegalDocumentLinkOpensThePlatformsDocumentPage() throws Exception {
        ItemListActivity activity = open();

        activity.findViewById(ViewIds.legalLink).performClick();
        assertTrue("the document page", UserSteps.runUntil(activity, () -> {
            String url = PlatformTestSupport.lastDialogUrl();
            return url != null && url.endsWith("/thisgame/tokushoho");
        }, OnGameScreen.TIMEOUT_MS));
    }
}
