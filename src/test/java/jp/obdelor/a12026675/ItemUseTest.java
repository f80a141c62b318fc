package jp.obdelor.a12026675;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Map;

import jp.co.galvavik.m777.OnGameScreen;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.item.ItemInfo;
import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.request.BaseRequest;
import jp.co.galvavik.m777.snw.SnwJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs: use an item from the game screen (the use request on the game stand-in, its lamp), its
 * end by a server time past its limit, use for one day, a special item the engine is told of, and
 * a trial item reported to the server after the bonus.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemUseTest {
    /** The stand-in's level-up card (function 100, 15 minutes). */
    private static final int LEVEL_UP = 131;
    private static final long HOUR = 3600 * 1000L;
    /** The stand-in's special card (function 250) and trial cards (function 2002). */
    private static final int SPECIAL = 140;
    private static final int TRIAL = 150;
    private static final int OTHER_TRIAL = 151;

    private OnGameScreen screen;
    private ItemManager items;

    @Before
    public void toTheGameScreen() throws Exception {
        screen = new OnGameScreen();
        items = screen.items();
    }

    @After
    public void close() {
        screen.close();
    }

    /** The item list's answer as it returns it: its result code and the chosen item's id. */
    private void chosen(int resultCode, int itemId) {
        screen.game.onActivityResult(100, resultCode, new Intent().putExtra("intent_retval_name_use_item_id", itemId));
    }

    private boolean inUse(int itemId) {
        ItemInfo item = items.findActiveItemById(itemId);
        return item != null && item.isUsing();
    }

    private View specIcon() {
        return screen.game.getView().findViewById(ViewIds.specIcon);
    }

    private int left() {
        return items.findItemsById(LEVEL_UP).get(0).getItemNumber();
    }

    private String nidsFor(int itemId) {
        StringBuilder nids = new StringBuilder();
        for (Map<String, String> request : screen.server.requests()) {
            if (String.valueOf(itemId).equals(request.get("item_id"))) {
                nids.append(request.get("nid")).append(' ');
            }
        }
        return nids.toString().trim();
    }

    /** Uses the card (it may still run from an earlier use: the stand-in keeps its users). */
    private void useLevelUp() throws Exception {
        int left = left();
        chosen(100, LEVEL_UP);
        assertTrue("used", screen.framesUntil(() -> left() == left - 1 && inUse(LEVEL_UP), Duration.ofMillis(20)));
    }

    @Test
    public void theChosenItemIsUsedOnTheServerAndLightsItsLamp() throws Exception {
        useLevelUp();

        Map<String, String> use = null;
        for (Map<String, String> request : screen.server.requests()) {
            if ("9003".equals(request.get("nid"))) {
                use = request;
            }
        }
        assertEquals(String.valueOf(LEVEL_UP), use.get("item_id"));
        assertEquals(left(), (int) screen.server.user(BaseRequest.getUserId()).owned.get(LEVEL_UP));
        assertEquals(View.VISIBLE, specIcon().getVisibility());
        assertTrue("the touch comes back", screen.framesUntil(screen.game::isTouchable, Duration.ofMillis(20)));
    }

    @Test
    public void aServerTimePastTheLimitEndsTheItemAndItsLamp() throws Exception {
        useLevelUp();
        long limit = items.findActiveItemById(LEVEL_UP).getLimitTime();
        // what the regular request's reply does with its server time (the stand-in's clock is the
        // real one, and the card runs 15 minutes)
        items.updateItems2(limit + 1000);
        screen.framesUntil(() -> true, Duration.ofMillis(20));

        assertNull(items.findActiveItemById(LEVEL_UP));
        assertEquals(View.INVISIBLE, specIcon().getVisibility());
    }

    @Test
    public void useForOneDayKeepsTheItemInUseForADay() throws Exception {
        int skip = 99;
        long now = System.currentTimeMillis();
        chosen(101, skip);
        screen.framesUntil(() -> true, Duration.ofMillis(20));

        assertTrue("the touch comes back", screen.game.isTouchable());
        assertTrue(inUse(skip));
        long limit = items.findActiveItemById(skip).getLimitTime();
        assertTrue("a day: " + (limit - now), limit - now >= 24 * HOUR && limit - now < 25 * HOUR);
    }

    @Test
    public void aSpecialItemIsToldToTheEngineAndItsEndToo() throws Exception {
        chosen(100, SPECIAL);
        assertTrue("used", screen.framesUntil(() -> inUse(SPECIAL), Duration.ofMillis(20)));
        // the engine keeps the function as running: it refuses it (the answer SpecialItemManager
        // reads; its own check also refuses while a spec-up item of an earlier test still runs)
        assertFalse(SnwJni.canUseSpecialItem(250, SPECIAL));

        items.updateItems2(items.findActiveItemById(SPECIAL).getLimitTime() + 1000);
        assertTrue("the engine takes it again", SnwJni.canUseSpecialItem(250, SPECIAL));
    }

    @Test
    public void aTrialItemIsReportedToTheServerAfterTheBonus() throws Exception {
        chosen(101, TRIAL);
        screen.framesUntil(() -> true, Duration.ofMillis(20));
        assertTrue(inUse(TRIAL));
        assertEquals("", nidsFor(TRIAL));

        screen.accessor().notifyEndBonus();
        assertTrue("cleared", screen.framesUntil(() -> items.findActiveItemById(TRIAL) == null, Duration.ofMillis(20)));
        assertEquals("9003 9004", nidsFor(TRIAL));
        assertEquals(1, (int) screen.server.user(BaseRequest.getUserId()).owned.get(TRIAL));
    }

    @Test
    public void aTrialItemUsedWhileTheReportIsSentStaysInUse() throws Exception {
        chosen(101, OTHER_TRIAL);
        screen.accessor().notifyEndBonus();
        // the report of the first card is sent; the other card is used before its reply
        shadowOf(Looper.getMainLooper()).idle();
        chosen(101, TRIAL);

        assertTrue("reported", screen.framesUntil(() -> items.findActiveItemById(OTHER_TRIAL) == null, Duration.ofMillis(20)));
        assertTrue(inUse(TRIAL));
    }
}
