package jp.co.galvavik.m777.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.galvavik.m777.GameMode;
import jp.obdelor.a12026675.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job: the options screen of a slot game, read back by the game screen's settings. */
@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {

    @Test
    public void slotOptionsAreStoredForTheGameScreen() {
        GameMode.setMode(GameMode.Type.SLOT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionActivity.class)
                .putExtra("is_bonus_cut_using", true)
                .putStringArrayListExtra("bonus_cut_entries", new ArrayList<String>(Arrays.asList("OFF", "ON")))
                .putExtra("default_bonus_cut_type", "OFF")
                .putExtra("push_order_enabled", true)
                .putExtra("used_bonus_cut_card", true)
                .putExtra("reel_wait_enabled", true);
        ActivityController<OptionActivity> controller =
                Robolectric.buildActivity(OptionActivity.class, intent).setup();
        PreferenceFragment fragment = (PreferenceFragment) controller.get().getFragmentManager()
                .findFragmentById(R.id.optionFragment);

        ListPreference bonusCut = (ListPreference) fragment.findPreference("bonus_cut");
        assertTrue(bonusCut.isEnabled());
        assertEquals(Arrays.asList("OFF", "ON"), Arrays.asList(bonusCut.getEntryValues()));
        bonusCut.setValue("ON");
        ((ListPreference) fragment.findPreference("push_list")).setValue("2");
        ((SwitchPreference) fragment.findPreference("reel_wait")).setChecked(true);

        // the game screen reloads its settings when the options screen returns
        GamePrefs prefs = new GamePrefs(controller.get());
        prefs.loadPreferences();
        assertEquals("ON", prefs.getBonusCut());
        assertEquals(2, prefs.getPushList());
        assertTrue(prefs.isReelWait());

        controller.pause();
        assertTrue(controller.get().isFinishing());
    }
}
