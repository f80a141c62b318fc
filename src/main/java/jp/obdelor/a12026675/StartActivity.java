/*
 * Works as the entry activity and wires the game together. It provides a resource-backed config,
 * ResourceListFragment as the loading screen and GameFragment as the main screen, along with slot
 * mode and server settings. Whether login is required follows Settings.enabled.
 */
package jp.obdelor.a12026675;

import android.media.AudioManager;
import android.os.Bundle;

import jp.co.galvavik.m777.AppConfig;
import jp.co.galvavik.m777.BaseGameFragment;
import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.GameLoadingFragment;
import jp.co.galvavik.m777.command.DomainConfig;
import jp.co.galvavik.m777.settings.common.Settings;
import jp.co.galvavik.m777.snw.SnwServerConfig;
import jp.co.galvavik.m777.snw.data.SnwLog;

public class StartActivity extends jp.co.galvavik.m777.StartActivity {
    @Override
    public boolean needsLogin() {
        return Settings.enabled;
    }

    @Override
    public boolean shouldSuspend() {
        return true;
    }

    @Override
    protected AppConfig createAppConfig() {
        return new ConsumerKeyProvider(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Ends the whole process after destruction, so no static or native state outlives the
        // activity.
        java.lang.System.exit(0);
    }

    @Override
    protected String getRefererUrl() {
        return "123456";
    }

    @Override
    protected GameMode.Type createTracker() {
        return GameMode.Type.SLOT;
    }

    @Override
    protected GameLoadingFragment createLoadingFragment() {
        // Logs the current fragment tag before the loading fragment is created.
        SnwLog.log("StartActivity#getLoadingFragment()");
        SnwLog.log("   currentFragmentState: " + currentFragmentTag());

        return new ResourceListFragment();
    }

    @Override
    protected BaseGameFragment createMainFragment() {
        SnwLog.log("StartActivity#getMainFragment()");
        SnwLog.log("   currentFragmentState: " + currentFragmentTag());

        return new GameFragment();
    }

    @Override
    protected DomainConfig createHostProvider() {
        return new SnwServerConfig();
    }

    @Override
    protected boolean isOfflineMode() {
        return false;
    }

    @Override
    protected boolean needsCookieSync() {
        return false;
    }

}
