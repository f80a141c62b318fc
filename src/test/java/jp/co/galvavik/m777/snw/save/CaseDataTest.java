package jp.co.galvavik.m777.snw.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import jp.co.galvavik.m777.history.BonusHistory;
import jp.co.galvavik.m777.snw.SnwJni;
import jp.co.galvavik.m777.util.AppLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: the machine's case data saved as JSON and read back into counters, history and engine data. */
@RunWith(RobolectricTestRunner.class)
public class CaseDataTest {

    @Before
    public void loadEngine() {
        // SnwJni takes the library name from the current activity's resources
        AppLauncher.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void caseDataRoundTripRestoresCountsHistoryAndEngineData() throws Exception {
        byte[] slot = SnwJni.getSlotSaveData();
        slot[1] = 7;
        slot[2] = -3;
        slot[6] = 1;
        byte[] saved = slot.clone();
        String state = SnwJni.getStateSaveData();
        CountData counts = new CountData(120, 15, 3, 2, 1, -250, 900, 650);
        List<BonusHistory> history = Arrays.asList(
                new BonusHistory(87, 300, "bigbonus"), new BonusHistory(15, 120, "regbonus"));

        String json = new CaseData(counts, history, slot, state, 4).toJson();
        CaseData restored = new CaseData(json);

        CountData c = restored.getSlotState();
        assertEquals(Arrays.asList(120, 15, 3, 2, 1, -250, 900, 650), Arrays.asList(
                c.getTotalCount(), c.getCurrentCount(), c.getBigBonusCount(), c.getRegularBonusCount(),
                c.getAssistTimeCount(), c.getTotalBalance(), c.getInMedal(), c.getOutMedal()));
        assertEquals(2, restored.getHistory().size());
        assertEquals(87, restored.getHistory().get(0).getGameCount());
        assertEquals(120, restored.getHistory().get(1).getAcquiredBall());
        assertEquals("regbonus", restored.getHistory().get(1).getBonusImageName());
        assertArrayEquals(saved, restored.getSlotData());
        assertEquals(state, restored.getStateData());
        assertEquals(4, restored.getSpinCount());

        // the engine takes the restored data back as its own
        SnwJni.setSavedData(restored.getSlotData(), restored.getStateData());
        assertArrayEquals(saved, SnwJni.getSlotSaveData());
    }

    @Test
    public void damagedFieldsFallBackToEmptyValues() throws Exception {
        CaseData data = new CaseData("[\"1_2_3\",\"5_x_a\",\"\",\"\",0]");

        assertEquals(0, data.getSlotState().getTotalCount());
        assertEquals(0, data.getHistory().size());
        assertEquals(0, data.getSlotData().length);
        assertEquals("", data.getStateData());
    }
}
