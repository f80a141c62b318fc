package jp.obdelor.a12026675;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.StateHandler;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.item.ItemController;
import jp.co.galvavik.m777.item.ItemInfo;
import jp.co.galvavik.m777.item.ItemLampView;
import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.preference.GamePrefs;
import jp.co.galvavik.m777.snw.SnwJni;
import jp.co.galvavik.m777.state.AutoModeController;
import jp.co.galvavik.m777.state.PageOption;
import jp.co.galvavik.m777.state.SpecManager;
import jp.co.galvavik.m777.util.AppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs: use an item (lamps, spec, engine), its expiry, and use for one day. */
@RunWith(RobolectricTestRunner.class)
public class ItemUseTest {
    private static final long HOUR = 3600 * 1000L;

    private Activity activity;
    private LinearLayout lamps;
    private SpecManager spec;
    private GamePrefs prefs;
    private final List<String> engineCalls = new ArrayList<String>();
    private ItemManager manager;

    static ItemInfo item(int id, int funcId) {
        return new ItemInfo(Arrays.asList("" + id, "item" + id, "detail", "" + funcId, "2",
                "00:10:00", "0", "9999", "", "0", ""));
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SnwJni takes the engine library name from the current activity's resources
        AppLauncher.setActivity(activity);
        lamps = new LinearLayout(activity);
        LayoutInflater.from(activity).inflate(LayoutIds.itemLamps, lamps, true);
        spec = new SpecManager(1);
        prefs = new GamePrefs(activity);
        prefs.setCutList(Arrays.asList(new PageOption("OFF", true), new PageOption("ON", false)));
        // the engine side of the item rules: every item is allowed, each call is recorded
        StateHandler engine = (StateHandler) Proxy.newProxyInstance(StateHandler.class.getClassLoader(),
                new Class<?>[] { StateHandler.class }, (proxy, method, args) -> {
                    engineCalls.add(method.getName() + (args != null && args[0] instanceof ItemInfo
                            ? ":" + ((ItemInfo) args[0]).getItemId() : ""));
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        ItemController controller = new ItemController(new ItemLampView(lamps), spec, prefs,
                new AutoModeController());
        manager = new ItemManager(new ArrayList<ItemInfo>(Arrays.asList(item(11, 3), item(21, 250),
                item(31, 2002))), System.currentTimeMillis(), controller, new Handler(Looper.getMainLooper()));
        manager.setOwnership(engine);
        manager.setUseListener(new SpecialItemUseListener(null));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void usingItemsLightsTheLampsSetsTheSpecAndTellsTheEngine() {
        long limit = System.currentTimeMillis() + HOUR;
        manager.useItem(11, limit, 0L);
        manager.useItem(21, limit, 0L);
        idle();

        assertEquals(View.VISIBLE, lamps.findViewById(ViewIds.specIcon).getVisibility());
        assertEquals(3, spec.getSpec());
        assertTrue(manager.findActiveItemById(21).isUsing());
        assertEquals(1, manager.findItemsById(11).get(0).getItemNumber());
        // the special item runs in the engine: the same function can't start twice
        assertFalse(SnwJni.canUseSpecialItem(250, 21));
    }

    @Test
    public void serverTimePastTheLimitEndsTheItemsAndTurnsTheLampsOff() {
        long now = System.currentTimeMillis();
        manager.useItem(11, now + HOUR, 0L);
        manager.useItem(21, now + HOUR, 0L);
        idle();

        manager.updateItems2(now + 2 * HOUR);
        idle();

        assertEquals(View.INVISIBLE, lamps.findViewById(ViewIds.specIcon).getVisibility());
        // back to the machine's own spec
        assertEquals(1, spec.getSpec());
        assertEquals(null, manager.findActiveItemById(21));
        assertTrue(engineCalls.contains("addItem:21"));
        assertEquals("-1,0,0", manager.getUsageCode());
    }

    @Test
    public void useForOneDayKeepsTheItemInUseForADay() {
        prefs.setBonusCut("ON");
        long now = System.currentTimeMillis();
        manager.useForOneDay(31);
        idle();

        manager.updateItems2(now + 23 * HOUR);
        assertTrue(manager.findActiveItemById(31).isUsing());
        // the bonus lamp forces the bonus cut back to its default
        assertEquals("OFF", PreferenceManager.getDefaultSharedPreferences(activity).getString("bonus_cut", null));

        manager.updateItems2(now + 25 * HOUR);
        assertEquals(null, manager.findActiveItemById(31));
    }

    @Test
    public void theTrialItemIsPendingUntilItsReportIsAnswered() {
        manager.useForOneDay(31);
        List<ItemInfo> pending = manager.getPendingItems();
        assertEquals(1, pending.size());
        assertEquals(31, pending.get(0).getItemId());

        manager.clearPendingItems(pending);
        idle();
        assertEquals(0, manager.getPendingItems().size());
        assertFalse(manager.findItemsById(31).get(0).isUsing());
    }
}
