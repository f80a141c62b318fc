/*
 * Checks the slot game's save round trip. Counts, bonus history and the engine's native save data
 * are set, and the running view's describeHistory turns them into one string. Everything is then
 * emptied, and a new view given that string restores all of it once its renderer's surface is
 * created. The second test shows CaseData reading damaged fields as empty values instead of
 * failing.
 */
package jp.co.galvavik.m777.snw.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import jp.co.galvavik.m777.OnGameScreen;
import jp.co.galvavik.m777.history.BonusHistory;
import jp.co.galvavik.m777.snw.SnwGameFragment;
import jp.co.galvavik.m777.snw.SnwGLView;
import jp.co.galvavik.m777.snw.SnwJni;
import jp.co.galvavik.m777.snw.SnwRenderer;
import jp.co.galvavik.m777.state.GameCount;
import jp.obdelor.a12026675.SpecialItemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job: the game view's save data (the status request's data) restored by a new view at start. */
@RunWith(RobolectricTestRunner.class)
public class CaseDataTest {

    @Test
    public void saveDataRestoresCountsHistoryAndEngineDataOnANewView() throws Exception {
        OnGameScreen screen = new OnGameScreen();
        try {
            // The cast holds only when the screen runs the slot game fragment.
            SnwGameFragment game = (SnwGameFragment) screen.game;
            GameCount count = screen.accessor().getGameCount();
            set(count, 120, 15, 3, 2, 1, -250, 900, 650);
            count.getBonusHistories().add(new BonusHistory(87, 300, "bigbonus"));
            count.getBonusHistories().add(new BonusHistory(15, 120, "regbonus"));
            // Changes two bytes of the engine's slot data and stores it back, so a restore can be
            // told apart from fresh data.
            byte[] slot = SnwJni.getSlotSaveData();
            slot[1] = 7;
            slot[6] = -3;
            SnwJni.setSavedData(slot, SnwJni.getStateSaveData());
            // Snapshots taken before the reset, compared against the restored values at the end.
            String history = count.getBonusHistories().toString();
            String state = SnwJni.getStateSaveData();

            // Reads the private engine field and builds the save string from the counts and their
            // history.
            String data = ReflectionHelpers.<SnwGLView>getField(game, "engine").describeHistory(count,
                    count.getBonusHistories());

            // a new start: empty counters and engine, then the new view's restore and surface
            set(count, 0, 0, 0, 0, 0, 0, 0, 0);
            count.getBonusHistories().clear();
            // Zeroes the slot bytes at the same length but keeps the state string, so only the
            // slot data has to come back from the save.
            SnwJni.setSavedData(new byte[slot.length], state);
            // The new view is a SpecialItemManager assigned as a SnwGLView; setName hands it the
            // saved string.
            SnwGLView view = new SpecialItemManager(game, screen.accessor(), null);
            view.setName(data);
            // Calls surface creation with null arguments; the assertions below rely on this call
            // to trigger the restore.
            ReflectionHelpers.<SnwRenderer>getField(view, "renderer").onSurfaceCreated(null, null);

            assertEquals(Arrays.asList(120, 15, 3, 2, 1, -250, 900, 650), Arrays.asList(
                    count.getTotalCount(), count.getCurrentCount(), count.getBigBonusCount(),
                    count.getRegularBonusCount(), count.getAssistTimeCount(), count.getTotalBalance(),
                    count.getInMedal(), count.getOutMedal()));
            assertEquals(history, count.getBonusHistories().toString());
            assertArrayEquals(slot, SnwJni.getSlotSaveData());
            assertEquals(state, SnwJni.getStateSaveData());
        } finally {
            screen.close();
        }
    }

    /**
     * Sets the eight counters in fixed order: total, current, big bonus, regular bonus, assist
     * time, balance, in medals, out medals. It needs at least eight values.
     */
    private static void set(GameCount c, int... v) {
        c.setTotalCount(v[0]);
        c.setCurrentCount(v[1]);
        c.setBigBonusCount(v[2]);
        c.setRegularBonusCount(v[3]);
        c.setAssistTimeCount(v[4]);
        c.setTotalBalance(v[5]);
        c.setInMedal(v[6]);
        c.setOutMedal(v[7]);
    }

    @Test
    public void damagedFieldsFallBackToEmptyValues() throws Exception {
        // The five array fields hold non-numeric parts, empty strings and a bare number; each
        // getter below still returns its empty value.
        CaseData data = new CaseData("[\"1_2_3\",\"5_x_a\",\"\",\"\",0]");

        assertEquals(0, data.getSlotState().getTotalCount());
        assertEquals(0, data.getHistory().size());
        assertEquals(0, data.getSlotData().length);
        assertEquals("", data.getStateData());
    }
}
