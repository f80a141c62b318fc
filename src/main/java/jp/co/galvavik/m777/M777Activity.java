/*
 * Base activity for the app's screens. It feeds every touch to registered gesture detectors,
 * creates the network data source lazily, and forwards lifecycle events to a wrapper. A static
 * count of open dialogs is shared by all instances. Each resume arms finishRequested, and the next
 * pause finishes the activity if it is still armed; StartActivity can also stay when shouldSuspend
 * returns true.
 */
package jp.co.galvavik.m777;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.galvavik.m777.command.GameApiHandler;
import jp.co.galvavik.m777.command.HttpClientManager;
import jp.co.galvavik.m777.command.NetworkThread;
import jp.co.galvavik.m777.command.ServerCheck;
import jp.co.galvavik.m777.debug.DebugTools;
import jp.co.galvavik.m777.util.GameState;
import jp.co.galvavik.m777.util.M777Log;
import jp.co.galvavik.m777.util.RalnevanWrapper;

/**
 * ベースActivityクラス
 *
 */
public class M777Activity extends AppCompatActivity {
    /**
     * Bound to the looper of the thread running onCreate; null until onCreate has run.
     */
    private Handler handler;
    protected NetworkThread dataSource;
    /**
     * Set true by every onResume and read in onPause to decide whether to finish.
     */
    private boolean finishRequested = false;
    /**
     * Starts true because the activity has not been resumed yet.
     */
    private boolean paused = true;

    /**
     * Static, so all activities share one count; each onCreate resets it to zero.
     */
    private static int dialogShowingCount = 0;
    private ArrayList<GestureDetector> gestureDetectors = new ArrayList<GestureDetector>();


    public static void setDialogShowing(boolean enabled) {
        // Each show adds one and each hide removes one, clamped at zero. Two shows then three
        // hides leave 0, not -1, so one more show makes it 1.
        dialogShowingCount += (enabled) ? 1 : -1;

        if (dialogShowingCount < 0) {
            dialogShowingCount = 0;
        }

        M777Log.logDebug(
                "setDialogShowing flag:" + enabled + ", count=" + dialogShowingCount);
    }

    /**
     * True while some show has not been matched by a hide.
     */
    public static boolean isDialogShowing() {
        if (dialogShowingCount < 0) {
            dialogShowingCount = 0;
        }

        return dialogShowingCount != 0;
    }

    public void addGestureDetector(GestureDetector obj) {
        if (obj == null) {
            return;
        }
        gestureDetectors.add(obj);

        M777Log.logDebug(
        		"M777Activity#addGestureDetector obj:" + obj);
    }

    public void removeGestureDetector(GestureDetector obj) {
        if (obj == null) {
            return;
        }
        gestureDetectors.remove(obj);

        M777Log.logDebug(
        		"M777Activity#removeGestureDetector obj:" + obj);
    }

    public void setFinishRequested(boolean flag) {
        finishRequested = flag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        try {
            // The debug tools' detector sees the event first, but only when debug mode is on and
            // the tools are initialized.
            if (DebugSettings.isDebug() && DebugTools.isInitialized()) {
                DebugTools.gestureDetector.onTouchEvent(ev);
            }

            // Detectors receive the event in the order they were added.
            Iterator<GestureDetector> iterator = gestureDetectors.iterator();
            while (iterator.hasNext() == true) {
                GestureDetector obj = iterator.next();
                obj.onTouchEvent(ev);
            }//while
        } catch (Exception ex) {
            // A detector's exception is logged and dropped, so the event still reaches the normal
            // dispatch below.
            M777Log.logError(
            		"M777Activity#dispatchTouchEvent:" + ex);
        }
        // The result comes only from the normal dispatch; the detectors' return values are
        // ignored.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Consulted only for a StartActivity in onPause; returning true keeps it from being finished
     * there.
     */
    protected boolean shouldSuspend() {
        return false;
    }

    protected NetworkThread createDataSource() {
        return new ServerCheck(this);
    }

    /**
     * GameApi通信モードのデータソースを返す。
     *
     * @return GameApiAPIを使うデータソースを返す。
     */
    protected NetworkThread createAltDataSource() {
        return new GameApiHandler();
    }

    protected Handler getHandler() {
        return handler;
    }

    public NetworkThread getDataSource() {
        // A source is rebuilt only when none exists or the current one reports finished. The
        // GameState check therefore applies at rebuild time, and a live source keeps its kind.
        if (dataSource == null || dataSource.isFinished()) {
            // GameStateが準備済みならGameApi通信モード、そうでなければデフォルトのサーバー通信を行う。
            GameState state = GameState.getInstance();
            dataSource = (state.isReady()) ? createAltDataSource() : createDataSource();
        }

        return dataSource;
    }

    public void onReady() {

    }

    public boolean isFinishRequested() {
        return finishRequested;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        M777Log.logCaller();

        // StartActivity skips the create notification but still gets the destroy, pause, resume,
        // start and stop ones.
        if (!(this instanceof StartActivity)) {
            RalnevanWrapper.notifyCreate(this);
        }

        // Creating any activity clears the shared dialog count, even if another activity still has
        // a dialog open.
        dialogShowingCount = 0;

        // スリープモード設定
        Window window = getWindow();
        // Keeps the screen on while this window is visible. The no-title request below must
        // precede any setContentView, so subclasses set content after super.onCreate.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 画面を縦に固定する
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 画面最上部のタイトルバーを非表示にする
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        HttpClientManager.init(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        M777Log.logCaller();

        RalnevanWrapper.notifyDestroy(this);
    }

    @Override
    protected void onPause() {
        // Marked paused before the superclass call, so isPaused is already true for the rest of
        // pause handling.
        paused = true;
        super.onPause();
        M777Log.logCaller();

        RalnevanWrapper.notifyPause(this);

        boolean finish = isFinishRequested();
        boolean suspend = shouldSuspend();
        boolean isStartActivity = (this instanceof StartActivity);

        M777Log.logInfo(
        		"M777Activity#onPause => finish:" + finish
        		        + ", suspend:" + suspend
        		        + ", isStartActivity:" + isStartActivity);

        // Other activities finish whenever the flag is still set; StartActivity finishes only if
        // shouldSuspend returns false.
        if (isFinishRequested()) {
            if (!isStartActivity) {
                M777Log.logDebug("M777Activity#onPause call finish() 1");
                finish();
            } else if (!shouldSuspend()) {
                M777Log.logDebug("M777Activity#onPause call finish() 2");
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        paused = false;
        // Arms finish-on-pause on every resume, so an activity meant to survive a pause needs
        // setFinishRequested(false) after it resumes.
        this.setFinishRequested(true);
        super.onResume();
        M777Log.logCaller();

        RalnevanWrapper.notifyResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        M777Log.logCaller();

        RalnevanWrapper.notifyStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        M777Log.logCaller();

        RalnevanWrapper.notifyStop(this);
    }
}
