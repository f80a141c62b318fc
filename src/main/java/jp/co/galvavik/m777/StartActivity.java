/*
 * Launcher activity that steps the game through fragments in one container: an optional
 * host-select screen, a start LoadingFragment, the subclass's loading fragment, then its main
 * fragment, each later found by its FragmentTag name. onCreate sets global flags and services from
 * the subclass factories before super.onCreate, then picks the first fragment. Key handling,
 * pause, resume and permission results branch on which tagged fragment is present. Subclasses
 * supply login need, config, tracker and the loading and main fragments; the static referer URL
 * and the finish-on-pause flag are shared with helper runnables.
 */
package jp.co.galvavik.m777;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.List;

import jp.co.galvavik.m777.command.DomainConfig;
import jp.co.galvavik.m777.command.HttpClientManager;
import jp.co.galvavik.m777.command.RequestSender;
import jp.co.galvavik.m777.preference.CounterStore;
import jp.co.galvavik.m777.dialog.ActionDialogFragment;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.DebugFlags;
import jp.co.galvavik.m777.util.EncryptedStorage;
import jp.co.galvavik.m777.util.GameState;
import jp.co.galvavik.m777.util.M777Log;
import jp.co.galvavik.m777.util.PermissionCallback;
import jp.co.galvavik.m777.util.PermissionUtil;
import settings.flags.AppSettings;
import settings.flags.FeatureFlags;

public abstract class StartActivity extends M777Activity {

    /**
     * Names used as fragment tags through toString(); NONE is only a return value of
     * currentFragmentTag.
     */
    public enum FragmentTag {
        NONE,
        HOST_SELECT_FRAGMENT,
        START_FRAGMENT,
        LOADING_FRAGMENT,
        MAIN_FRAGMENT
    }

    /**
     * Static, so the value from setRefererUrl is shared by every instance in the process and
     * outlives any one activity.
     */
    private static String refererUrl;

    private RequestSender dataCallback;

    /**
     * Set to the referer URL by initSession when cookie sync is needed; read back through
     * getPendingUrl.
     */
    private String pendingUrl;

    /**
     * Set by onNewIntent when the intent data contains "ralnevan-jp-", and cleared by onResume
     * after it acts on it.
     */
    private boolean launchedFromTown = false;

    /**
     * 最初に表示する Fragment を決定して追加する.
     */
    private void showInitialFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(FragmentTag.MAIN_FRAGMENT.toString());

        // A main fragment is already registered, so it is swapped for a fresh start
        // LoadingFragment instead of adding a second fragment.
        if (fragment != null) {
            // すでにメイン画面は生成されている
            replaceFragment(fragment, new LoadingFragment(), FragmentTag.START_FRAGMENT);
        } else {
            fragment = null;

            FragmentTransaction ft = fm.beginTransaction();

            String fragmentTag = null;

            // Host selection is offered only when login is not needed, offline mode is off, and no
            // host choice has been confirmed.
            if (!needsLogin() && !isOfflineMode() && !HostSelectFragment.checkConfirmed(getApplication(), true)) {
                fragment = new HostSelectFragment();

                Bundle bundle = new Bundle();
                bundle.putBoolean("isSNWS", isSnwsEnabled());
                bundle.putBoolean("isMock", DebugSettings.isFlagSet("M7_MOCK"));
                fragment.setArguments(bundle);

                HostSelectFragment.setListener(new StartCallback(this));
                fragmentTag = FragmentTag.HOST_SELECT_FRAGMENT.toString();
            }

            // Otherwise go straight to the start screen; debuggable builds first copy session
            // flags into GameState and toast them, and onReady runs before the LoadingFragment is
            // added.
            if (fragment == null) {
                if (AppLauncher.isDebuggable()) {
                    initSession();
                    showDebugToast();
                }

                onReady();
                fragment = new LoadingFragment();
                fragmentTag = FragmentTag.START_FRAGMENT.toString();
            }

            // The transaction opened before the branch is committed only here, so both branches
            // add their fragment through it.
            ft.add(ViewIds.fragment_container, fragment, fragmentTag);
            ft.commit();

        }
    }

    /**
     * Copies the referer URL and the offline and cookie-sync choices into the shared GameState,
     * where showDebugToast reads them back. With cookie sync the referer also becomes the pending
     * URL and a CookieSyncManager is created.
     */
    final void initSession() {
        GameState state = GameState.getInstance();
        state.setPendingMessage(getRefererUrl());
        state.setReady(isOfflineMode());
        state.setPaused(needsCookieSync());
        if (needsCookieSync()) {
            setPendingUrl(getRefererUrl());

            CookieSyncManager.createInstance(this);
        }
    }

    /**
     * Example: paused and ready gives "IgnoreRalnevan\nDummyMuid:<msg>\nIgnoreM7"; only ready
     * gives "IgnoreM7", since the length > 2 test skips the newline on an empty string. With both
     * flags off the toast is empty.
     */
    final void showDebugToast() {
        String string = "";
        if (GameState.getInstance().isPaused()) {
            string = "IgnoreRalnevan\nDummyMuid:" + GameState.getInstance().getPendingMessage();
        }
        if (GameState.getInstance().isReady()) {
            if (string.length() > 2) {
                string += "\n";
            }
            string += "IgnoreM7";
        }
        Toast.makeText(this, string, Toast.LENGTH_LONG).show();
    }

    /**
     * The cast and call need a main fragment that is a BaseGameFragment; dispatchKeyEvent calls
     * this only after finding the MAIN_FRAGMENT tag.
     */
    private void showMainMenu() {
        FragmentManager fm = getSupportFragmentManager();
        BaseGameFragment baseGameFragment = (BaseGameFragment) fm
                .findFragmentByTag(FragmentTag.MAIN_FRAGMENT.toString());
        baseGameFragment.onPlayRequested();
    }

    /**
     * Removal and add share one transaction, so once it runs the container holds the new fragment
     * under the new tag; a null oldFragment only adds.
     */
    private void replaceFragment(Fragment oldFragment, Fragment newFragment, FragmentTag tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (oldFragment != null) {
            ft.remove(oldFragment);
        }

        ft.add(ViewIds.fragment_container, newFragment, tag.toString());
        ft.commit();
    }

    static void setRefererUrl(String url) {
        StartActivity.refererUrl = url;
    }

    /**
     * Any fragment under this tag must be a DialogFragment for the cast; an absent tag does
     * nothing.
     */
    private void dismissDialogByTag(String tag) {
        DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    private boolean hasFragmentWithTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    public abstract boolean needsLogin();

    /**
     * Passed to HostSelectFragment as the "isSNWS" argument.
     */
    protected boolean isSnwsEnabled() {
        return false;
    }

    /**
     * Second step: replaces the start fragment with the subclass's loading fragment under
     * LOADING_FRAGMENT; with no start fragment it only adds.
     */
    void loadLoadingFragment() {
        DebugFlags.log(createAppConfig().getHost());
        M777Log.logDebug("loadLoadingFragment()");
        replaceFragment(getSupportFragmentManager().findFragmentByTag(FragmentTag.START_FRAGMENT.toString()),
                createLoadingFragment(), FragmentTag.LOADING_FRAGMENT);
    }

    /**
     * Third step: increments the stored counter that IntentLaunchCallback later decrements, then
     * replaces the loading fragment with the main fragment.
     */
    void loadMainFragment() {
        CounterStore.incrementCounter(this.getApplicationContext());
        replaceFragment(getSupportFragmentManager().findFragmentByTag(FragmentTag.LOADING_FRAGMENT.toString()),
                createMainFragment(), FragmentTag.MAIN_FRAGMENT);
    }

    public void setDataCallback(RequestSender dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * Holds one callback for the next onRequestPermissionsResult, which clears it afterwards.
     */
    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    void setPendingUrl(String url) {
        this.pendingUrl = url;
    }

    /**
     * Once true, the next onPause dismisses the "dialog" fragment and finishes; nothing here sets
     * it back.
     */
    public void setFinishOnPause(boolean finishOnPause) {
        this.finishOnPause = finishOnPause;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean eventConsumed = false;

        // With the main fragment present, BACK and MENU on key-down both open the main menu unless
        // the "MENU" dialog is showing or the game is not idle, and SEARCH is swallowed.
        if (hasFragmentWithTag(FragmentTag.MAIN_FRAGMENT.toString())) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    FragmentManager fm = getSupportFragmentManager();
                    // The lookup is cast to ActionDialogFragment, so anything tagged "MENU" must
                    // be that type.
                    DialogFragment dialogFragment = (ActionDialogFragment) fm.findFragmentByTag("MENU");

                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                            eventConsumed = true;
                            if (dialogFragment == null || !dialogFragment.getDialog().isShowing()) {
                                if (BaseGameFragment.isIdle()) {
                                    showMainMenu();
                                }
                            }
                            break;

                        case KeyEvent.KEYCODE_MENU:
                            eventConsumed = true;
                            if (dialogFragment == null || !dialogFragment.getDialog().isShowing()) {
                                if (BaseGameFragment.isIdle()) {
                                    showMainMenu();
                                }
                            }
                            break;

                        case KeyEvent.KEYCODE_SEARCH:
                            eventConsumed = true;
                            break;
                    }
                    break;

                // Key-up is left unconsumed and reaches super even when its key-down was handled.
                case KeyEvent.ACTION_UP:
                    break;
            }
        } else if (AppLauncher.isDebuggable() && hasFragmentWithTag(FragmentTag.LOADING_FRAGMENT.toString())) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                            // BACK is not marked consumed, so super still handles it after the
                            // confirmation is cleared.
                            if (HostSelectFragment.checkConfirmed(getApplicationContext(), false)) {
                                HostSelectFragment.clearConfirmed(getApplicationContext());
                            }
                            break;

                        case KeyEvent.KEYCODE_MENU:
                            eventConsumed = true;
                            break;
                    }
                    break;

                case KeyEvent.ACTION_UP:
                    break;
            }
        } else {
            // Any other state swallows only MENU, on both key-down and key-up.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                eventConsumed = true;
            }
        }
        // super sees the event only when no branch above consumed it.
        return eventConsumed || super.dispatchKeyEvent(event);
    }

    /**
     * Acts only while the host-select fragment is present: runs onReady and swaps it for a start
     * LoadingFragment, the same state the direct path in showInitialFragment reaches.
     */
    void returnToHostSelect() {
        Fragment hostSelectFragment = getSupportFragmentManager()
                .findFragmentByTag(FragmentTag.HOST_SELECT_FRAGMENT.toString());
        if (hostSelectFragment != null) {
            onReady();
            replaceFragment(hostSelectFragment, new LoadingFragment(), FragmentTag.START_FRAGMENT);
        }
    }

    protected abstract AppConfig createAppConfig();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate builds the window.
        setTheme(ThemeIds.AppTheme);

        // Global flags and services come from the subclass factories before super.onCreate, which
        // can restore fragments that read them.
        FeatureFlags.enabled = needsLogin();
        AppSettings.enabled = createHostProvider().isEnabled();
        AppSettings.label = createHostProvider().getDomain();

        AppLauncher.setActivity(this);
        AppLauncher.setHost(createAppConfig().getHost());

        EncryptedStorage.loadCaseDataKey(getResources());

        EnvInitializer.initEnv(this);

        GameMode.setMode(createTracker());

        // Resets the shared dialog-showing flag for the new activity.
        M777Activity.setDialogShowing(false);

        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_start);

        // メインスレッドで WebView を作成して UA を収集
        WebView webView = new WebView(this);
        HttpClientManager.setUserAgent(webView.getSettings().getUserAgentString());

        // A true shouldShowIntro turns on DebugFlags, which loadLoadingFragment then logs the host
        // through.
        if (shouldShowIntro()) {
            DebugFlags.enable();
        }

        // Runs after setContentView so the fragment container exists.
        showInitialFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The start menu is inflated only when DebugSettings reports no support; returning true
        // either way lets the menu show.
        if (!DebugSettings.isSupported()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(MenuIds.start_menu, menu);
            return true;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // After the data source is finished, the process is killed, so destroying this activity
        // ends the app.
        super.onDestroy();

        if (dataSource != null) {
            dataSource.finish();
        }

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Logs every intent field and extra, then flags a town launch for onResume to act on.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        M777Log.logDebug(getClass().getSimpleName() + "#onNewIntent()");
        super.onNewIntent(intent);

        M777Log.logDebug("Intent#getAction(): " + intent.getAction());
        M777Log.logDebug("Intent#getFlags(): " + intent.getFlags());
        M777Log.logDebug("Intent#getPackage(): " + intent.getPackage());
        M777Log.logDebug("Intent#getScheme(): " + intent.getScheme());
        M777Log.logDebug("Intent#getType(): " + intent.getType());
        M777Log.logDebug("Intent#getData(): " + intent.getData());

        Bundle extra = intent.getExtras();
        M777Log.logDebug("Intent#getExtras(): " + extra);

        if (extra != null) {
            for (String key : extra.keySet()) {
                M777Log.logDebug(key + ", " + extra.get(key));
            }
        }

        if (intent != null && intent.getDataString() != null && intent.getDataString().contains("ralnevan-jp-")) {
            launchedFromTown = true;
        }
    }

    /**
     * Set by LaunchSchemeRunnable before it starts another app.
     */
    private boolean finishOnPause = false;

    @Override
    public void onPause() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment startFragment = fm.findFragmentByTag(FragmentTag.START_FRAGMENT.toString());

        // The start screen clears the finish request so pausing there does not finish the
        // activity.
        if (startFragment != null && !startFragment.isDetached()) {
            M777Log.logDebug("onPause isStartFragment true.");
            this.setFinishRequested(false);
        }

        Fragment loadingFragment = fm.findFragmentByTag(FragmentTag.LOADING_FRAGMENT.toString());
        if (loadingFragment != null && !loadingFragment.isDetached()) {
            M777Log.logDebug("onPause isLoadingFragment true.");
            // Every fragment under LOADING_FRAGMENT comes from createLoadingFragment, so this cast
            // holds; a task such as PermissionCheckExecutor clears canFinish to keep the activity
            // alive.
            if (!((GameLoadingFragment) loadingFragment).getCanFinish()) {
                this.setFinishRequested(false);
            }
        }

        super.onPause();

        // Checked after super.onPause: a pending launch dismisses "dialog" and finishes.
        if (finishOnPause) {
            dismissDialogByTag("dialog");

            finish();
        }
    }

    private PermissionCallback permissionCallback = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (grantResults != null) {
            M777Log.logDebug("--- onRequestPermissionsResult ---");
            for (int i = 0; i < permissions.length; ++i) {
                M777Log.logDebug(" +-- " + permissions[i] + " => " + grantResults[i]);
            }
        }

        // The raw result is forwarded first, whatever the request code.
        if (permissionCallback != null) {
            permissionCallback.onPermissionResult(requestCode, permissions, grantResults);
        }

        // For the storage request, only a non-empty result whose first entry is denied counts as
        // denial; a grant, or a null or empty array, calls onPermissionGranted.
        if (requestCode == PermissionUtil.requestCode) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                FragmentManager fm = getSupportFragmentManager();
                List<Fragment> fragments = fm.getFragments();
                for (Fragment fragment : fragments) {
                    M777Log.logDebug("onRequestPermissionsResult now Fragment:" + fragment);
                }
                // A denial posts a rationale dialog when the system says to explain, otherwise an
                // error runnable.
                if (android.support.v4.app.ActivityCompat
                        .shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    // Posted with a 1 ms delay so the dialog is shown after this callback returns.
                    getHandler().postDelayed(new PermissionDialogRunnable(this, fm), 1L);
                } else {
                    getHandler().postDelayed(new PermissionErrorRunnable(this, fm), 1L);

                }
            } else {
                if (permissionCallback != null) {
                    permissionCallback.onPermissionGranted();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Cleared after every result so each callback serves one request.
        if (permissionCallback != null) {
            permissionCallback = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        M777Log.logDebug("onResume fromTown:" + launchedFromTown);

        // A town launch resets dialog state, dismisses both dialog tags and, if the main fragment
        // exists, swaps it straight for a new loading fragment; the flag is then cleared so this
        // runs once per intent.
        if (launchedFromTown) {
            M777Log.logDebug("=================================================");
            M777Log.logDebug("Launched From Town");
            M777Log.logDebug("=================================================");

            M777Activity.setDialogShowing(false);
            dismissDialogByTag("dialog");
            dismissDialogByTag("error_dialog");

            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(FragmentTag.MAIN_FRAGMENT.toString());
            if (fragment != null) {
                M777Log.logDebug("call StartActivity again");
                FragmentTransaction ft = fm.beginTransaction();
                if (fragment != null) {
                    ft.remove(fragment);
                }

                // The start screen is skipped: loading restarts directly under LOADING_FRAGMENT.
                ft.add(ViewIds.fragment_container, createLoadingFragment(), FragmentTag.LOADING_FRAGMENT.toString());
                ft.commit();
            }

            launchedFromTown = false;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        M777Log.logDebug(getClass().getSimpleName() + "#onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FragmentManager fm = getSupportFragmentManager();

        Fragment mainFragment = fm.findFragmentByTag(FragmentTag.MAIN_FRAGMENT.toString());

        // Only a main fragment that implements WindowFocusListener is told of focus changes.
        if (mainFragment != null && mainFragment instanceof WindowFocusListener) {
            ((WindowFocusListener) mainFragment).onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * 画面サイズが LARGE を超える場合は一時的に LARGE 扱いにしてメニューを開く.
     */
    @Override
    public void openOptionsMenu() {
        // When DebugSettings reports support, the menu is never opened.
        if (!DebugSettings.isSupported()) {
            Configuration config = getResources().getConfiguration();
            int screenLayout = config.screenLayout;
            // Example: on an XLARGE screen the size bits exceed LARGE, so the shared Configuration
            // is set to plain LARGE while the menu opens and the saved value is put back right
            // after.
            if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
                config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
                super.openOptionsMenu();
                config.screenLayout = screenLayout;
            } else {
                super.openOptionsMenu();
            }
        }
    }

    /**
     * Checks in order start, loading, main and returns the first found; a host-select fragment
     * alone gives NONE.
     */
    protected FragmentTag currentFragmentTag() {
        if (hasFragmentWithTag(FragmentTag.START_FRAGMENT.toString())) {
            return FragmentTag.START_FRAGMENT;
        } else if (hasFragmentWithTag(FragmentTag.LOADING_FRAGMENT.toString())) {
            return FragmentTag.LOADING_FRAGMENT;
        } else if (hasFragmentWithTag(FragmentTag.MAIN_FRAGMENT.toString())) {
            return FragmentTag.MAIN_FRAGMENT;
        }
        return FragmentTag.NONE;
    }

    /**
     * null until setRefererUrl is called.
     */
    protected String getRefererUrl() {
        return refererUrl;
    }

    protected abstract GameMode.Type createTracker();

    protected abstract GameLoadingFragment createLoadingFragment();

    protected abstract BaseGameFragment createMainFragment();

    String getPendingUrl() {
        return pendingUrl;
    }

    public RequestSender getDataCallback() {
        return this.dataCallback;
    }

    /**
     * True skips host selection in showInitialFragment and marks GameState ready in initSession.
     */
    protected boolean isOfflineMode() {
        return false;
    }

    /**
     * True marks GameState paused, stores the referer as pending URL and creates a
     * CookieSyncManager.
     */
    protected boolean needsCookieSync() {
        return false;
    }

    /**
     * True enables DebugFlags during onCreate.
     */
    protected boolean shouldShowIntro() {
        return false;
    }

    /**
     * onCreate reads the enabled flag and domain from this into AppSettings; the default builds a
     * new StagingDomainConfig on each call.
     */
    protected DomainConfig createHostProvider() {
        return new StagingDomainConfig(this);
    }
}
