/*
 * Runs the options screen the way the game starts it. The screen is opened through the game,
 * OptionActivity is built from that intent, three preferences are changed, and the activity is
 * paused. The game then gets the result, and the test reads the game's options object to show the
 * stored values reached it. The screen is closed in finally whether or not an assertion fails.
 */
package jp.co.galvavik.m777.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import jp.co.galvavik.m777.OnGameScreen;
import jp.obdelor.a12026675.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job: the options screen the game screen opens; the game screen reloads them on return. */
@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {

    @Test
    public void theOptionsSetOnTheOptionsScreenReachTheGameScreen() throws Exception {
        OnGameScreen screen = new OnGameScreen();
        try {
            // open finds the started intent by its name; 101 under the fragment index bits is the
            // options request code.
            ShadowActivity.IntentForResult option = screen.open("OPTION");
            assertEquals(101, option.requestCode & 0xffff);
            ActivityController<OptionActivity> controller =
                    Robolectric.buildActivity(OptionActivity.class, option.intent).setup();
            // The preferences live in the fragment with id optionFragment and are found by key.
            PreferenceFragment fragment = (PreferenceFragment) controller.get().getFragmentManager()
                    .findFragmentById(R.id.optionFragment);

            // this game uses no bonus-cut card: push order and reel wait are offered
            assertNull(fragment.findPreference("bonus_cut"));
            ListPreference push = (ListPreference) fragment.findPreference("push_list");
            assertTrue(push.isEnabled());
            push.setValue("2");
            ((SwitchPreference) fragment.findPreference("reel_wait")).setChecked(true);
            ((SwitchPreference) fragment.findPreference("sound_setting")).setChecked(false);
            // Pausing finishes the options screen, as the next line checks; the changed values
            // must be stored by then for the game to see them.
            controller.pause();
            assertTrue(controller.get().isFinishing());

            // the options screen returns
            screen.game.onActivityResult(101, 0, null);
            GamePrefs prefs = screen.options();
            assertEquals(2, prefs.getPushList());
            assertTrue(prefs.isReelWait());
            assertFalse("sound off", prefs.isSoundSetting());
        } finally {
            screen.close();
        }
    }
}
