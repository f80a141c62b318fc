package jp.co.galvavik.m777;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevan.android.Ralnevan;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.galvavik.m777.dialog.ExitDialogFragment;
import jp.co.galvavik.m777.error.ErrorReport;
import jp.co.galvavik.m777.util.GameState;
import jp.co.galvavik.m777.util.M777Log;
import jp.co.galvavik.m777.util.RalnevanWrapper;
import jp.co.galvavik.m777.util.PermissionUtil;
import jp.obdelor.a12026675.lite.R;
import settings.flags.FeatureFlags;

/**
 * First start-up screen. It checks storage permission, initializes Ralnevan once, and hands off to
 * GameLoadingFragment through RalnevanLoginListener, or directly when paused.
 */
public class LoadingFragment extends Fragment {

    private Ralnevan.PlatformListener listener = null;

    private boolean initialized = false;

    /**
     * True between onStop and the next onResume. While it is true, RalnevanLoginListener does not
     * load GameLoadingFragment.
     */
    AtomicBoolean running = new AtomicBoolean(false);

    /**
     * From API 23 (M), storage needs a runtime grant. Below that level, or when the grant is
     * already held, Ralnevan starts at once. The callback is set before the request so the result
     * can reach it.
     */
    private void checkPermissionThenLoad() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                (PermissionUtil.hasStoragePermission(this.getActivity()) == false)) {
            ((StartActivity) this.getActivity()).setPermissionCallback(new PermissionCallback(this));
            PermissionUtil.requestStoragePermission(this.getActivity());
        } else {
            this.initializeRalnevan();
        }
    }

    /*package*/ final void checkTraceSettings(Context context) {
        M777Log.logDebug("Ralnevan checkTraceSharedPreferences");
        ErrorReport.sendPendingReports(context);
    }

    /**
     * API 21 and up also removes the task from recents. Older versions can only finish the
     * activity.
     */
    private void finishActivity() {
    	// タスクを削除し画面を終了させる
    	if (Build.VERSION.SDK_INT >= 21) {
    		getActivity().finishAndRemoveTask();
    	}
    	else {
    		getActivity().finish();
    	}
    }

    /**
     * Prefix match, so a host such as "mb7.game.sp.obdelor.jp:443" also counts. No stored host means
     * not production.
     */
    private boolean isProductionHost() {
        String host = HostSelectFragment.getHost(this.getActivity());
        if (host == null) {
            return false;
        }
        if (host.startsWith("mb7.game.sp.obdelor.jp")) {
            return true;
        }
        return false;
    }

    /*package*/ final void initializeRalnevan() {
        // initialized limits Ralnevan.initialize to one call per fragment instance. It is set only
        // after initialize and notifyCreate.
        if (this.initialized == false) {
            StartActivity activity2 = (StartActivity) this.getActivity();

            GameState gs = GameState.getInstance();
            // A paused state returns with initialized still false, so a later call can retry.
            if (gs.isPaused()) {
                return;
            }

            AppConfig config = activity2.createAppConfig();

            Ralnevan.ServerMode serverMode;
            String gameId;
            String ralnevanGameId;

            // The feature flag forces production whatever host is chosen. Otherwise sandbox IDs
            // and keys are used.
            if (FeatureFlags.enabled || isProductionHost()) {
                serverMode = Ralnevan.ServerMode.PRODUCTION;
                gameId = config.getProductConsumerKey();
                ralnevanGameId = config.getProductConsumerSecret();
            } else {
                serverMode = Ralnevan.ServerMode.SANDBOX;
                gameId = config.getSandboxConsumerKey();
                ralnevanGameId = config.getSandboxConsumerSecret();
            }
            String appId = config.getConsumerApplicationId();
            Ralnevan.initialize(Ralnevan.Region.JP, serverMode, gameId, ralnevanGameId, appId, activity2, true);
            RalnevanWrapper.setEnabled(true);
            RalnevanWrapper.notifyCreate(activity2);
            this.initialized = true;

            // The listener is registered before checkLoginStatus, so it is in place for the status
            // result.
            this.registerPlatformListener();
            Ralnevan.checkLoginStatus();
        }
    }

    private void openAppSettings()
    {
    	Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    	intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
    	startActivity(intent);
    }

    /**
     * The same listener object is created once and added again on each call. Its login and splash
     * flags carry over between calls.
     */
    private void registerPlatformListener() {
        StartActivity activity2 = (StartActivity) this.getActivity();

        if (listener == null) {
            listener = new RalnevanLoginListener(this, activity2);
        }
        Ralnevan.addPlatformListener(this.getActivity(), listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        M777Log.logDebug("LoadingFragment#onActivityResult. request:" + requestCode + ", result:" + resultCode);
        // For request 3000, a result of 0 (Activity.RESULT_CANCELED) checks the permission again.
        // Any other result shows the exit dialog.
        if (requestCode == 3000) {
            if (resultCode == 0) {
                this.checkPermissionThenLoad();
            } else {
                ExitDialogFragment.newInstance(this,
                        "データアクセスエラー",
                        "[ 権限：ストレージ ] の許可が得られなかった為、アプリを終了します。")
                        .show(this.getActivity().getSupportFragmentManager(), "error_dialog");
            }
        }
        // For request 11000, a result of 0 opens app settings and then finishes without removing
        // the task. Other results use finishActivity.
        if (requestCode == 11000)
        {
        	if (resultCode == 0)
        	{
        		openAppSettings();
        		getActivity().finish();
        	}
        	else
        	{
        		finishActivity();
        	}
        }
        // Request 8001 always closes the screen, whatever the result.
        if (requestCode == 8001)
        {
        	finishActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        M777Log.logDebug("StartFragment#onCreate()");
        // The permission check runs at creation, before any view exists.
        this.checkPermissionThenLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        M777Log.logDebug("StartFragment#onCreateView()");
        View view = inflater.inflate(R.layout.fragment_load, container, false);
        return view;
    }

    @Override
    public void onResume() {
        M777Log.logDebug("StartFragment#onResume()");
        // running is cleared before super.onResume and before the paused check.
        boolean afterStop = running.getAndSet(false);
        super.onResume();
        GameState gs = GameState.getInstance();
        // When paused, the app goes straight to GameLoadingFragment and skips Ralnevan. Otherwise the
        // listener is re-added and login rechecked, once initialization has happened and only on
        // a return after a stop: the first resume follows initializeRalnevan's own check.
        if (gs.isPaused()) {
            ((StartActivity) this.getActivity()).loadLoadingFragment();
        } else if (this.initialized && afterStop) {
            this.registerPlatformListener();
            Ralnevan.checkLoginStatus();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        M777Log.logDebug("StartFragment#onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        M777Log.logDebug("StartFragment#onStart()");
        super.onStart();
    }

    @Override
    public void onStop() {
        M777Log.logDebug("StartFragment#onStop()");
        // running is set before super.onStop. Login callbacks arriving after this point do not
        // load GameLoadingFragment.
        running.set(true);
        super.onStop();
    }

}
