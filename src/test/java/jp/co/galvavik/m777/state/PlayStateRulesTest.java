/*
 * Plain unit tests of state classes, run without Robolectric. They cover GameCount counters and
 * medal sums, the SlumpData text round trip, AutoModeController notifications and AutoMode
 * numbers, and PageOptions names and default.
 */
package jp.co.galvavik.m777.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.galvavik.m777.history.SlumpData;
import org.junit.Test;

public class PlayStateRulesTest {

    @Test
    public void gameCountBumpsBothSidesAndCountsMedalsInThenOut() {
        GameCount count = new GameCount();
        // After one big bonus and one kakuhen bonus, the own big-bonus, pachinko-bonus and own
        // kakuhen counts each read 1.
        count.addBigBonusCount();
        count.addKakuhenBonusCount();
        assertEquals(1, count.getMyBigBonusCount());
        assertEquals(1, count.getPachinkoBonusCount());
        assertEquals(1, count.getMyKakuhenBonusCount());

        // Traced: -5 leaves out at 0; then +3 and -2 end with in at 3 and out at 2.
        count.addMachineBall(-5);
        assertEquals(0, count.getOutMedal());
        count.addMachineBall(3);
        count.addMachineBall(-2);
        assertEquals(3, count.getInMedal());
        assertEquals(2, count.getOutMedal());
    }

    @Test
    public void myCurrentCountRestartsOnlyWithoutAnyBonus() {
        GameCount count = new GameCount();
        count.setMyTotalCount(40);
        count.setCurrentCount(7);
        // With no bonus yet, my current count restarts from my total count, 40; after a regular
        // bonus it takes the current count, 7.
        count.initMyCurrentCount();
        assertEquals(40, count.getMyCurrentCount());
        count.addRegularBonusCount();
        count.initMyCurrentCount();
        assertEquals(7, count.getMyCurrentCount());
    }

    @Test
    public void slumpGraphRoundTripsItsText() {
        SlumpData data = new SlumpData();
        // Four numbers form two points, (10,5) and (20,-3); serialize writes the trailing comma
        // back.
        data.deserialize("10,5,20,-3,");
        assertEquals("10,5,20,-3,", data.serialize());
        assertEquals(new SlumpData.GraphPoint(20, -3), data.getGraphPoints().get(1));
    }

    @Test
    public void autoModeNotifiesAndRestoresFromItsNumber() {
        AutoModeController controller = new AutoModeController();
        final List<AutoMode> seen = new ArrayList<AutoMode>();
        controller.setListener(new AutoModeController.AutoModeListener() {
            @Override
            public void onAutoModeChanged(AutoMode autoMode) {
                seen.add(autoMode);
            }
        });
        // Number 2 gives ITEM_AUTO, which counts as auto and as SP auto; the listener sees each
        // change in call order.
        controller.setAutoMode(AutoMode.createByOrigin(2));
        assertTrue(controller.isAuto());
        assertTrue(controller.getAutoMode().isSPAuto());
        controller.setAutoMode(AutoMode.STOP);
        assertFalse(controller.isAuto());
        assertEquals(Arrays.asList(AutoMode.ITEM_AUTO, AutoMode.STOP), seen);
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void autoModeRefusesAnUnknownNumber() {
        // 3 is outside the known numbers and throws IndexOutOfBoundsException instead of giving a
        // default.
        AutoMode.createByOrigin(3);
    }

    @Test
    public void pageOptionsKeepOrderAndTheLastDefault() {
        // With two options marked default, the last one, c, wins; with none marked, the default is
        // null.
        PageOptions options = new PageOptions(Arrays.asList(
                new PageOption("a", true), new PageOption("b", false), new PageOption("c", true)));
        assertEquals(Arrays.asList("a", "b", "c"), options.getNames());
        assertEquals("c", options.getDefaultName());
        assertNull(new PageOptions(Arrays.asList(new PageOption("a", false))).getDefaultName());
    }
}
