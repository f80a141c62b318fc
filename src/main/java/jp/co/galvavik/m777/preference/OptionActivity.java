/*
 * Shows the game's settings screen as a portrait, screen-on activity whose preference fragment is
 * built from an XML resource and adjusted by extras in the launching Intent. The fragment enables
 * or removes the bonus cut, push order, reel wait and resource move items, swaps in the bonus cut
 * choices passed by the caller, and adds a version label at the bottom right. Changes to the
 * resource move switch are written as a save destination status through CounterStore and then
 * reloaded by StorageManager. Each activity lifecycle step is logged and forwarded to
 * RalnevanWrapper, and pausing finishes the activity.
 */
package jp.co.galvavik.m777.preference;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.PrefXmlIds;
import jp.co.galvavik.m777.ThemeIds;
import jp.co.galvavik.m777.VersionInfo;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;
import jp.co.galvavik.m777.util.RalnevanWrapper;
import jp.co.galvavik.m777.util.StorageManager;
import settings.flags.FeatureFlags;

public class OptionActivity extends Activity {

    public static class OptionPreferenceFragment extends PreferenceFragment implements
            SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Set only at the end of onActivityCreated. The change listener is registered earlier, so
         * preference writes made during setup, such as the setChecked(false) calls, reach
         * onSharedPreferenceChanged while this is false and are ignored.
         */
        private boolean created = false;

        SwitchPreference resourceMovePref = null;

        /**
         * Converts ListPreference entries to strings so that List.equals can compare them with the
         * Intent's list.
         */
        private List<String> toStringList(CharSequence[] entries) {
            List<String> list = new ArrayList<String>();

            for (CharSequence entry : entries) {
                list.add(entry.toString());
            }

            return list;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            Activity activity = getActivity();
            // The extras that shape this screen come from the Intent that started the hosting
            // activity.
            Intent intent = activity.getIntent();

            // Slot mode uses its own preference XML. The casts below expect it to define push_list
            // and reel_wait.
            int prefXmlId = GameMode.isSlot() ? PrefXmlIds.slotOptions : PrefXmlIds.options;
            addPreferencesFromResource(prefXmlId);

            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);

            ListPreference prefBonusCut = (ListPreference) findPreference("bonus_cut");
            // Bonus cut stays visible but greyed out unless the caller passes is_bonus_cut_using
            // as true.
            boolean enabled = intent.getBooleanExtra("is_bonus_cut_using", false);
            prefBonusCut.setEnabled(enabled);

            if (GameMode.isSlot()) {
                ListPreference push = (ListPreference) findPreference("push_list");
                // Push order defaults to enabled when the extra is absent; reel wait defaults to
                // disabled. Each disabled item's summary says it cannot be chosen in this app.
                enabled = intent.getBooleanExtra("push_order_enabled", true);
                push.setEnabled(enabled);
                if (!enabled) {
                    push.setSummary("このアプリでは選択できません。");
                }

                SwitchPreference reelWaitSetting = (SwitchPreference) findPreference("reel_wait");
                enabled = intent.getBooleanExtra("reel_wait_enabled", false);
                reelWaitSetting.setEnabled(enabled);
                if (!enabled) {
                    reelWaitSetting.setSummary("このアプリでは設定できません。");
                    // Below API 14 the disabled item stays on screen with its summary; from API 14
                    // up it is removed.
                    if (Build.VERSION.SDK_INT >= 14) {
                        getPreferenceScreen().removePreference(reelWaitSetting);
                    }
                }
            }

            List<String> intentEntries = intent.getStringArrayListExtra("bonus_cut_entries");

            List<String> prefEntries = toStringList(prefBonusCut.getEntries());

            if (AppLauncher.isDebuggable()) {
                for (String item : intentEntries) {
                    M777Log.logDebug("Option intentEntries:" + item);
                }
                for (String item : prefEntries) {
                    M777Log.logDebug("Option prefEntries:" + item);
                }
            }
            // The XML entries are replaced only when the caller's list differs. The same strings
            // serve as labels and stored values, so the stored bonus_cut is one of the displayed
            // names.
            if (!intentEntries.equals(prefEntries)) {
                prefBonusCut.setEntries(intentEntries.toArray(new String[] {}));
                prefBonusCut.setEntryValues(intentEntries.toArray(new String[] {}));
                prefBonusCut.setDefaultValue(intent.getStringExtra("default_bonus_cut_type"));

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                String defaultBonusCut = intent.getStringExtra("default_bonus_cut_type");
                // A stored choice missing from the new list, including no choice at all, is
                // replaced by default_bonus_cut_type both in storage and in the widget. For
                // example, entries [A, B] with stored C store the default.
                if (!intentEntries.contains(prefs.getString("bonus_cut", null))) {
                    prefs.edit().putString("bonus_cut", defaultBonusCut).apply();
                    prefBonusCut.setValue(defaultBonusCut);
                }
            }

            // Defaults to true, so the item is removed only when the caller passes false.
            boolean usedCutCard = intent.getBooleanExtra("used_bonus_cut_card", true);
            if (!usedCutCard) {
                getPreferenceScreen().removePreference(prefBonusCut);
            }

            resourceMovePref = (SwitchPreference) findPreference("resource_move_setting");
            // Without an outer storage root the move switch is disabled and hidden. Otherwise the
            // summary says status 2 means internal storage and 3 external, and that turning the
            // switch on shows the move confirmation dialog at next launch.
            if (StorageManager.getOuterRootPath() != null) {
                int destStatus = StorageManager.getStorageType();
                // With a move pending, the switch is forced off and any status other than 2 is
                // described as external.
                if (StorageManager.hasPendingMove()) {
                    resourceMovePref.setChecked(false);
                    if (destStatus != 2) {
                        resourceMovePref
                                .setSummary("外部ストレージに保存されています。\n"
                                        + "ONにすることで次回起動時にリソースの移動確認ダイアログを表示します。");
                    } else {
                        resourceMovePref
                                .setSummary("内部ストレージに保存されています。\n"
                                        + "ONにすることで次回起動時にリソースの移動確認ダイアログを表示します。");
                    }
                } else {
                    if (destStatus == 2) {
                        resourceMovePref
                                .setSummary("内部ストレージに保存されています。\n"
                                        + "ONにすることで次回起動時にリソースの移動確認ダイアログを表示します。");
                    } else if (destStatus == 3) {
                        resourceMovePref
                                .setSummary("外部ストレージに保存されています。\n"
                                        + "ONにすることで次回起動時にリソースの移動確認ダイアログを表示します。");
                    } else {
                        // Without a pending move, any status other than 2 or 3 is treated as not
                        // movable: the switch is turned off, disabled and, from API 14, removed.
                        resourceMovePref.setChecked(false);
                        resourceMovePref.setEnabled(false);
                        resourceMovePref
                                .setSummary("このアプリでは設定できません。");
                        if (Build.VERSION.SDK_INT >= 14) {
                            getPreferenceScreen().removePreference(resourceMovePref);
                        }
                    }
                }
            } else {
                resourceMovePref.setChecked(false);
                resourceMovePref.setEnabled(false);
                resourceMovePref
                        .setSummary("このアプリでは設定できません。");
                if (Build.VERSION.SDK_INT >= 14) {
                    getPreferenceScreen().removePreference(resourceMovePref);
                }
            }

            String versionName = null;
            // If the package lookup fails, the label shows Version:null and Code:-1.
            int versionCode = -1;
            try {
                PackageManager packageManager = activity.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(),
                        0);
                versionCode = packageInfo.versionCode;
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // do nothing
            }

            String versionInfo = null;
            // When FeatureFlags.enabled is set, the SDK line is left out. substring(5) drops the
            // first five characters of the library version name.
            if (FeatureFlags.enabled) {
                versionInfo = String.format(Locale.US, "Version:%s\nCode:%d\nLib:%s", versionName,
                        versionCode, VersionInfo.getVersionName().substring(5));
            } else {
                versionInfo = String.format(Locale.US, "Version:%s\nCode:%d\nLib:%s\nSDK:%s",
                        versionName, versionCode, VersionInfo.getVersionName().substring(5),
                        RalnevanWrapper.getSdkVersion());
            }
            if (versionInfo != null) {
                TextView labelVersion = new TextView(activity);
                labelVersion.setGravity(Gravity.RIGHT);
                labelVersion.setTextColor(Color.WHITE);
                labelVersion.setText(versionInfo);
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay()
                        .getMetrics(metrics);
                final float scale = metrics.density;
                // Converts 5 dp to pixels: at density 2.0 the bottom and right padding is 10 px.
                int padding = Math.round(5 * scale);
                labelVersion.setPadding(0, 0, padding, padding);
                // The label is added straight to the activity's content frame, so it overlays the
                // preference list instead of scrolling with it.
                FrameLayout contentFrame = (FrameLayout) activity
                        .findViewById(android.R.id.content);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                contentFrame.addView(labelVersion, layoutParams);
            }
            created = true;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // super may return null; only a real view has its list padding set to zero on all
            // sides.
            View view = super.onCreateView(inflater, container, savedInstanceState);
            if (view != null) {
                ListView list = (ListView) view.findViewById(android.R.id.list);
                list.setPadding(0, 0, 0, 0);
            }
            return view;
        }

        @Override
        public void onDestroyView() {
            // Pairs with the registration in onActivityCreated, so the fragment stops receiving
            // change callbacks once its view is gone.
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroyView();
            resourceMovePref = null;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            M777Log.logDebug("onSharedPreferenceChanged. sharedPreferences:" + sharedPreferences
                    + ", key:" + key);
            if (key != null && key.equals("resource_move_setting")) {
                // Ignored during setup and while the switch is disabled, so an unavailable move
                // setting never changes the stored status.
                if (created && resourceMovePref.isEnabled()) {
                    // The new switch state decides the status. On stores the current storage type
                    // as it is; off ORs in 0x1000, so type 3 becomes 0x1003 (4099).
                    boolean enableMovePopup = sharedPreferences.getBoolean(key, true);
                    int newSaveStatus = StorageManager.getStorageType();
                    if (enableMovePopup) {
                        CounterStore.setResourceSaveDestinationStatus(getActivity(), newSaveStatus);
                    } else {
                        // bit 0x1000 marks the move confirmation dialog as turned off
                        newSaveStatus |= 0x1000;
                        CounterStore.setResourceSaveDestinationStatus(getActivity(), newSaveStatus);
                    }
                    // Called after the write, so StorageManager loads the status just stored.
                    StorageManager.loadStatus(getActivity());
                    M777Log.logDebug("onSharedPreferenceChanged. latest status:"
                            + CounterStore.getResourceSaveDestinationStatus(getActivity()));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and theme are set before super.onCreate and setContentView, because
        // Android requires the feature request before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(ThemeIds.optionTheme);
        super.onCreate(savedInstanceState);
        M777Log.logInvoker();

        RalnevanWrapper.notifyCreate(this);

        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Locks the screen to portrait and keeps it awake while the options are shown.
        setRequestedOrientation(orientation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutIds.optionLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        M777Log.logInvoker();

        RalnevanWrapper.notifyDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        M777Log.logInvoker();

        RalnevanWrapper.notifyPause(this);

        // Finishing on pause closes the options screen whenever it leaves the foreground.
        // Returning to it needs a new launch, which rebuilds the fragment from that launch's
        // Intent.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        M777Log.logInvoker();

        RalnevanWrapper.notifyRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        M777Log.logInvoker();

        RalnevanWrapper.notifyResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        M777Log.logInvoker();
        RalnevanWrapper.notifyStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        M777Log.logInvoker();
        RalnevanWrapper.notifyStop(this);
    }
}
