/*
 * Runs a game screen: when the activity is created it restores the player, count and item state
 * from intent extras, a saved bundle or encrypted local storage, builds the item manager,
 * controllers and accessor, and hands the accessor to GameConfig. On the first onStart after the
 * parlor box is empty, it asks the subclass for the main view and game data and installs a
 * RequestSender as the activity's data callback. Gadget buttons and options-menu items open other
 * screens under request codes, whose results come back through onActivityResult and then
 * processDialogResult. While slot reels spin, requested actions are stacked and run when the phase
 * reaches STOP. The static handler and busy counter are shared by every instance.
 */
package jp.co.galvavik.m777;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.google.common.base.Function;
import com.ralnevan.android.Ralnevan;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.galvavik.m777.command.MainThreadCallback;
import jp.co.galvavik.m777.command.GameApiHandler;
import jp.co.galvavik.m777.command.ProgressHandler;
import jp.co.galvavik.m777.command.RequestSender;
import jp.co.galvavik.m777.request.ApplicationCheckRequest;
import jp.co.galvavik.m777.request.BaseRequest;
import jp.co.galvavik.m777.request.CaseInfoRequest;
import jp.co.galvavik.m777.gadget.AutoPlayMessage;
import jp.co.galvavik.m777.gadget.AutoPlayState;
import jp.co.galvavik.m777.gadget.CountDisplay;
import jp.co.galvavik.m777.gadget.MarqueeView;
import jp.co.galvavik.m777.gadget.MenuPart;
import jp.co.galvavik.m777.gadget.MenuPartManager;
import jp.co.galvavik.m777.gadget.MenuPartType;
import jp.co.galvavik.m777.gadget.RemainingCountViewController;
import jp.co.galvavik.m777.history.BonusHistoryFragment;
import jp.co.galvavik.m777.history.HistoryTabActivity;
import jp.co.galvavik.m777.history.SlumpData;
import jp.co.galvavik.m777.item.ItemController;
import jp.co.galvavik.m777.item.ItemInfo;
import jp.co.galvavik.m777.item.ItemListActivity;
import jp.co.galvavik.m777.item.ItemLampView;
import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.item.ItemUseListener;
import jp.co.galvavik.m777.preference.GamePrefs;
import jp.co.galvavik.m777.preference.OptionActivity;
import jp.co.galvavik.m777.shop.ItemShopActivity;
import jp.co.galvavik.m777.state.AppSession;
import jp.co.galvavik.m777.state.AutoMode;
import jp.co.galvavik.m777.state.AutoModeController;
import jp.co.galvavik.m777.state.BallExchange;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PageOption;
import jp.co.galvavik.m777.state.PlayState;
import jp.co.galvavik.m777.state.PlayerState;
import jp.co.galvavik.m777.state.SoundPackState;
import jp.co.galvavik.m777.state.SpecManager;
import jp.co.galvavik.m777.debug.DebugTools;
import jp.co.galvavik.m777.dialog.ExchangeDialog;
import jp.co.galvavik.m777.dialog.InternalErrorDialogFragment;
import jp.co.galvavik.m777.dialog.OkDialogFragment;
import jp.co.galvavik.m777.dialog.SettleQuitDialog;
import jp.co.galvavik.m777.dialog.ShortageDialogFragment;
import jp.co.galvavik.m777.dialog.WebViewDialogFragment;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.DrawableHelper;
import jp.co.galvavik.m777.util.EncryptedStorage;
import jp.co.galvavik.m777.util.GameConfig;
import jp.co.galvavik.m777.util.GameState;
import jp.co.galvavik.m777.util.M777ImageView;
import jp.co.galvavik.m777.util.M777Log;
import jp.co.galvavik.m777.util.PackedResources;
import jp.co.galvavik.m777.util.PowerGaugeView;

/**
 * ゲーム画面の基底フラグメント.
 */
public abstract class BaseGameFragment extends Fragment {
    /**
     * Phase source for deferOrRun and onPlayRequested; onActivityCreated registers this fragment
     * as its listener, so phase changes reach onRoundStateChanged.
     */
    private final PlayState gameState = new PlayState();
    /**
     * Shared with ItemController, the help message manager and the accessor; deferOrRun and
     * onRoundStateChanged set it to STOP before running any queued action.
     */
    final AutoModeController autoModeManager = new AutoModeController();
    /**
     * Not final because restoreGameCount may replace it with a stored copy; syncAccessor and
     * createHistoryIntent read it after that replacement, so restore must run first.
     */
    private GameCount gameCount = new GameCount();

    /**
     * Built by restoreUserState; a null bundle yields a default PlayerState with no extras
     * applied.
     */
    PlayerState userState;

    /**
     * Built in onActivityCreated from the "intent_val_name_spec" extra, which defaults to 0.
     */
    SpecManager specManager;

    /**
     * Looked up in the activity layout, detached from its frame in onActivityCreated and onPause,
     * and reattached at index 0 in onResume.
     */
    PowerGaugeView powerGaugeView;

    /**
     * The controller drives the item lamp box and is passed into the ItemManager, which is the
     * object the rest of this class queries.
     */
    ItemController itemController;
    ItemManager itemManager;

    /**
     * Recreated in each onActivityCreated; onStart adds it to the marquee frame at child index 1
     * and starts it, onStop removes and pauses it.
     */
    MarqueeView marqueeView;

    /**
     * Stays null until onActivityCreated, which getNumberLampSpec checks before building a light
     * controller.
     */
    CountDisplay numberLamp;

    /** ページ切り替え用のアニメーション. */
    Animation fromRightAnimation;
    /**
     * All six animations are built together in initAnimations, and only fromRightAnimation is
     * null-checked, so none may be cleared on its own.
     */
    Animation toRightAnimation;
    Animation fromLeftAnimation;
    Animation slideToLeftAnimation;
    Animation slideInAnimation;
    Animation slideOutAnimation;

    /** リール停止後に実行する保留処理. */
    private Stack<Function<Void, Void>> pendingActions = new Stack<Function<Void, Void>>();

    /** ユーザーのオプション情報. */
    GamePrefs optionInfo;

    /** ロジック/UIアクセサ.（拡張用） */
    ParlorBaseAccessor accessor;

    /** アイテム管理から取得した状態. */
    private BallExchange itemEvent;

    /** ヘルプメッセージ機能のクラス. */
    private AutoPlayState helpMessageManager;

    /** マバトイのスキルアイテムを使用するかのフラグ. */
    private boolean mobatoySkillItem = false;

    /** ヘッダー領域の状態（0の場合はレイアウト完了時に取得する）. */
    protected int leftPanelStatus = 0;
    /** フッター領域の状態（0の場合はレイアウト完了時に取得する）. */
    protected int rightPanelStatus = 0;

    /** ゲーム進行状態データ管理クラス. */
    StateHandler gameDataAccessor;

    /** タッチ処理に対する反応. */
    private boolean touchable = false;

    /** 共通定数. */
    private final int invalidState = -1;
    /**
     * Panel states: invalidState (-1) asks switchDataPanel to flip from the current state, and
     * only stateIdle (0) and stateShown (1) are stored in panelState.
     */
    private final int stateIdle = 0;
    private final int stateShown = 1;
    int panelState = stateIdle;
    /**
     * Milliseconds used by every flip animation and by toggleDataPanel.
     */
    private final long defaultAnimDuration = 300;

    boolean pendingFlag = false;

    /** アニメーション実行用変数. */
    private ObjectAnimator panelSlideAnimator = null;
    /**
     * Kept in fields so that a new animateDataPanel call can cancel animators that are still
     * running before starting fresh ones.
     */
    private ObjectAnimator leftAlphaAnimator = null;
    private ObjectAnimator rightAlphaAnimator = null;

    // 開いている他画面の数.
    private int anotherScreenDepth = 0;

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that first
     * loads this class; every posted task in this class runs through it.
     */
    static Handler handler = new Handler();
    /**
     * Static, so the count is shared by all instances; isIdle is true only at zero.
     */
    static AtomicInteger busyCount = new AtomicInteger(0);

    /**
     * 処理中の判定.
     * 
     * @return 処理が実行中でない場合にtrue.
     */
    static boolean isIdle() {
        // True only while no startBusy increment is outstanding.
        return busyCount.get() == 0;
    }

    /** 処理中カウンタのリセット. */
    static void resetBusy() {
        // Sets the count straight to zero, even if delayed reset tasks are still queued.
        busyCount.set(0);
    }

    /** 即時処理中状態にする． */
    static void startBusyNow() {
        // Passes true, so a ResetCounterRunnable is also posted 250 ms later.
        startBusy(true);
    }

    /**
     * ガジェットのボタンを生成する.
     */
    private void populateGadgetMenu() {
        // The gadget box is found in the activity, not in this fragment's view, so it must be
        // present in the activity layout before onStart.
        LinearLayout gadgetsBox = (LinearLayout) getActivity().findViewById(
                ViewIds.gadgetBox);

        // レイアウトが構築済みの場合は何もしない
        if (gadgetsBox.getChildCount() > 2) {
            // A box with more than two children is treated as already filled, so a repeated
            // onStart adds no duplicate buttons.
            return;
        }

        // ボタンごとにクリック時の処理を設定する
        for (MenuPart part : MenuPartManager.getMenuParts()) {
            // Each part gives its aspect ratio to the AspectRatioImageView, while its action
            // string picks the view id and the listener below.
            float ratio = part.getAspectRatio();
            String name = part.getAction();

            ImageView view = new AspectRatioImageView(this,
                    getActivity(), ratio);
            DrawableHelper.applyStateImages(view, part.buildColorStates(),
                    true);

            // Zero width with weight 1 gives every button an equal share of the box width; for
            // example, four buttons each get a quarter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            view.setLayoutParams(params);

            // These checks run in sequence, so a part that matches more than one type keeps the id
            // set last.
            if (MenuPartType.isNode(name)) {
                view.setId(ViewIds.gadgetNodeButton);
            }

            if (MenuPartType.isItem(name)) {
                view.setId(ViewIds.gadgetItemButton);
            }

            if (MenuPartType.isAuto(name)) {
                view.setId(ViewIds.gadgetAutoButton);
            }

            if (MenuPartType.isSkillItem(name)) {
                view.setId(ViewIds.gadgetSkillItemButton);
            }

            // The id depends on the game mode so that setupSecondaryTouch (pachinko) or
            // setupOverlayTouch (slot) can find this view later.
            if (MenuPartType.isPush(name)) {
                view.setId(GameMode.isPachinko()
                        ? ViewIds.pachinkoPushButton : ViewIds.slotPushButton);
            }

            // Push buttons get no click listener here; their input comes from the touch listeners
            // that onStart installs for the current mode.
            if (!MenuPartType.isPush(name)) {
                view.setOnClickListener(new GadgetClickListener(this, part));
            }

            gadgetsBox.addView(view);
        }

        // Redraws once after all buttons are added rather than once per button.
        gadgetsBox.invalidate();
    }

    /**
     * パワーゲージの押下状態リスナーを生成する.
     * 
     * @return パワーゲージのリスナー.
     */
    private PowerGaugeView.GaugeListener createGaugeListener() {
        return new GaugePressStateListener(this);
    }

    /**
     * オプション画面に遷移するIntent.
     * 
     * @return Intent結果
     */
    private Intent createOptionIntent() {
        // Hands the options screen the current state through extras; its result returns under
        // request code 101, which reloads preferences.
        Intent intent = new Intent(getActivity(), OptionActivity.class);

        intent.putExtra("is_bonus_cut_using", itemManager.hasActiveNonStop());
        intent.putExtra("bonus_cut_entries",
                new ArrayList(optionInfo.getCutNames()));
        // Uses the stored bonus cut when set, otherwise the current cut selection.
        intent.putExtra("default_bonus_cut_type", (optionInfo.getBonusCut() == null ? optionInfo.getCutSelection()
                : optionInfo.getBonusCut()));
        intent.putExtra("push_order_enabled", optionInfo.getStateHolder().isEnabled());
        intent.putExtra("used_bonus_cut_card", usesBonusCutCard());
        intent.putExtra("reel_wait_enabled", isReelWaitEnabled());

        return intent;
    }

    /**
     * マーキーが配置済みかどうか.
     * 
     * @return trueの場合に既に配置済
     */
    private boolean hasMarqueeView2() {
        // Compares each child of the marquee frame with marqueeView; onStart and onStop use this
        // to avoid adding it twice or removing it when absent.
        FrameLayout frame =
                (FrameLayout) getView().findViewById(ViewIds.marqueeFrame);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).equals(marqueeView)) {
                return true;
            }
        }

        return false;
    }

    /**
     * パワーゲージが配置済みかどうか.
     * 
     * @return trueの場合には既に配置済
     */
    private boolean hasPowerGauge() {
        // Same scan as hasMarqueeView2 for the power gauge frame, stopping at the first match.
        boolean binded = false;
        FrameLayout frame =
                (FrameLayout) getView().findViewById(ViewIds.powerGaugeFrame);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).equals(powerGaugeView)) {
                binded = true;
                break;
            }
        }
        return binded;
    }

    /**
     * スロット用.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupOverlayTouch() {
        // Slot mode only: the slot push button gets a press-and-drag touch listener plus a
        // long-click handler.
        ImageView overlayView =
                (ImageView) getView().findViewById(ViewIds.slotPushButton);

        overlayView.setOnTouchListener(new PressDragTouchListener(this));
        overlayView.setLongClickable(true);
        overlayView.setOnLongClickListener(new LongClickHandler(this));
    }

    /**
     * アニメーション設定と左右のアイコンのクリック処理.
     */
    private void setupFlipperListeners() {
        // Builds the animations first so the flip listeners created below can use them.
        initAnimations();
        ViewFlipper viewFlipper =
                (ViewFlipper) getView().findViewById(ViewIds.pageFlipper);

        final View toLeftButton =
                getActivity().findViewById(ViewIds.prevPageButton);
        final View toRightButton =
                getActivity().findViewById(ViewIds.nextPageButton);

        // One GestureDetector, given both page buttons, turns swipes on the flipper into page
        // changes.
        final GestureDetector gd =
                new GestureDetector(getActivity(),
                        new SwipeGestureListener(this, toLeftButton,
                                toRightButton));
        viewFlipper.setOnTouchListener(new GestureTouchListener(this, gd));
        toRightButton.setOnClickListener(new NextFlipClickListener(this,
                viewFlipper, toRightButton));
        toLeftButton.setOnClickListener(new PrevFlipClickListener(this,
                viewFlipper, toLeftButton));

        // 表示非表示の切り替え
        View rightPban = getView().findViewById(ViewIds.dataPanelToggle);
        // hasDataPanel is false by default, so the toggle view stays hidden unless a subclass
        // enables it.
        if (hasDataPanel()) {
            rightPban.setOnClickListener(new FragmentClickListener(this));
        } else {
            rightPban.setVisibility(View.GONE);
        }
    }

    /**
     * アニメーションの共通設定.
     */
    private void initAnimations() {
        // fromRightAnimation acts as the flag for the whole group; the flip codes map 1 to
        // right-in, 3 to right-out, 0 to left-in and 2 to left-out.
        if (fromRightAnimation == null) {
            fromRightAnimation = createFlipAnimation(1);
            toRightAnimation = createFlipAnimation(3);
            fromLeftAnimation = createFlipAnimation(0);
            slideToLeftAnimation = createFlipAnimation(2);
            slideInAnimation = AnimationUtils.loadAnimation(
                    getActivity(), IdConstantsB.slideIn);
            slideOutAnimation = AnimationUtils.loadAnimation(
                    getActivity(), IdConstantsB.slideOut);
        }
    }

    /**
     * 履歴画面に遷移するIntentを生成する.
     * 
     * @param aCaseInfo
     *                ゲームの履歴情報
     * @param aUser
     *                ユーザ情報
     * @return 生成したインテント
     */
    private Intent createHistoryIntent(
            GameCount aCaseInfo, PlayerState aUser) {
        // Bundles the count data, the fragment class the history screen should show, the slump
        // data and the current graph point; the screen opens under request code 102.
        Intent intent = new Intent(
                getActivity(), HistoryTabActivity.class);
        intent.putExtra("intent_val_name_game_count", aCaseInfo);
        intent.putExtra("bonus_history_fragment",
                getHistoryActivityClass());
        intent.putExtra("intent_val_name_slump_data",
                gameCount.getSlumpData());
        // The graph point is the current total count paired with the total balance, so the graph
        // can mark where play stands now.
        intent.putExtra("intent_val_name_current_graph_info",
                new SlumpData.GraphPoint(gameCount.getTotalCount(), gameCount
                        .getTotalBalance()));

        return intent;
    }

    /** ユーザー情報を復元する.
     * ローカルデータのフラグが立っている場合は保存済みのデータを読み込む.
     * 
     * @param aBundle
     *                対象のバンドル
     * @return ユーザー情報
     */
    private PlayerState restoreUserState(Bundle aBundle) {
        // A null bundle returns this default state unchanged, with no sound pack set.
        PlayerState result = new PlayerState();
        if (aBundle != null) {
            boolean isInternal = aBundle.getBoolean(
                    "intent_val_name_flag_local_data", false);
            // Without the local-data flag every field comes from extras, each with a default of 0
            // or false when missing.
            if (!isInternal) {
                result.setMuid(aBundle
                        .getString("m777_ralnevan_user_id"));

                // チュートリアル
                result.setTutorial(aBundle.getBoolean("intent_val_name_tutorial", false));

                result.setChapter(aBundle.getInt("intent_val_name_tutorial_chapter", 0));

                result.setNewbie(aBundle.getBoolean("intent_val_name_newbie", false));

                result.setAppSpec(aBundle.getInt("intent_val_name_app", 0));

                // モバダ
                result.setDollar(aBundle.getLong("intent_val_name_moba_dollar", 0));

                result.setTotalPurchaseCoin(aBundle.getInt("intent_val_name_user_case_medal", 0));
                result.setBall(aBundle.getInt("intent_val_name_medal", 0));
            } else {
                // With the local-data flag the state is loaded from encrypted storage and rolled
                // back to the start of the round.
                result = EncryptedStorage.loadUserState(getActivity());
                result.rollbackToRoundStart();
            }
            // Applied in both branches; when the extra is absent getSerializable returns null and
            // a null sound pack is set.
            result.setSoundPackState((SoundPackState) aBundle
                    .getSerializable("intent_val_name_soundpack"));
        }
        return result;
    }

    /** 左右パネルの表示モーション切り替え.
     * 
     * @param aDuration
     *                アニメーション時間(ミリ秒)
     * @param aInterpolator
     *                動きの緩急指定
     */
    void animateDataPanel(final int aDirection, final long aDuration,
            final Interpolator aInterpolator) {
        // The data panel is moved while the page buttons in the activity fade together with it.
        final View leftPanel = getView().findViewById(ViewIds.dataPanel);
        final ImageView pane = (ImageView) getView().findViewById(ViewIds.dataPanelBackground);
        final View leftPanelBg = getActivity().findViewById(ViewIds.prevPageButton);
        final View rightPanelBg = getActivity().findViewById(ViewIds.nextPageButton);

        // Cancelling any running animators keeps a fast second toggle from fighting the first.
        if (panelSlideAnimator != null) {
            panelSlideAnimator.cancel();
        }

        if (leftAlphaAnimator != null) {
            leftAlphaAnimator.cancel();
        }

        if (rightAlphaAnimator != null) {
            rightAlphaAnimator.cancel();
        }

        boolean isEnabled = true;
        // Each animation starts from the current translation and alpha, so an interrupted toggle
        // continues from where it stopped.
        float startValue = leftPanel.getTranslationY();
        float endValue;
        float startAlphaValue = rightPanelBg.getAlpha();
        float endAlphaValue;

        // When panelState is stateShown the panel moves up by the pane's height (for example, 240
        // px gives a target of -240), the buttons fade to 0 and are disabled; otherwise it returns
        // to 0 and fades to 1.
        if (panelState == stateShown) {
            endValue = -1.0f * pane.getHeight();
            endAlphaValue = 0.0f;
            isEnabled = false;
        } else {
            endValue = 0.0f;
            endAlphaValue = 1.0f;
        }

        // Enabled state changes at once, before the fade, so the buttons ignore taps while they
        // fade out.
        rightPanelBg.setEnabled(isEnabled);
        leftPanelBg.setEnabled(isEnabled);

        panelSlideAnimator =
                ObjectAnimator
                        .ofFloat(leftPanel, "translationY",
                                new float[] { startValue, endValue });
        panelSlideAnimator.setDuration(aDuration);
        // A null interpolator leaves the animator's default easing.
        if (aInterpolator != null) {
            panelSlideAnimator.setInterpolator(aInterpolator);
        }
        panelSlideAnimator.start();

        leftAlphaAnimator = ObjectAnimator.ofFloat(rightPanelBg, "alpha",
                new float[] { startAlphaValue, endAlphaValue });
        rightAlphaAnimator = ObjectAnimator.ofFloat(leftPanelBg, "alpha",
                new float[] { startAlphaValue, endAlphaValue });
        leftAlphaAnimator.setDuration(aDuration);
        rightAlphaAnimator.setDuration(aDuration);
        leftAlphaAnimator.start();
        rightAlphaAnimator.start();
    }

    /** リール回転中は処理を一時的に保留するもの.
     * 
     * @param aTask
     *                保留する処理
     */
    private void deferOrRun(Function<Void, Void> aTask) {
        // Only slot mode during the ROUND phase defers; pachinko and every other phase run the
        // task at once.
        if (gameState.getPhase() == PlayState.PlayPhase.ROUND && GameMode.isSlot()) {
            /* リール回転中はリール停止後に実行するよう溜めておく */
            showToast("\u30ea\u30fc\u30eb\u505c\u6b62\u5f8c\u306b\u8868\u793a\u3057\u307e\u3059\u3002");
            // Only the most recent pushed task survives: onRoundStateChanged pops the top and
            // clears the rest.
            pendingActions.push(aTask);
        } else {
            // Auto play is stopped before the task runs, as on the deferred path.
            autoModeManager.setAutoMode(AutoMode.STOP);
            aTask.apply(null);
        }
    }

    /** 処理中フラグを立てる.
     * 
     * @param delayed
     *                処理中フラグを解除する処理を遅延実行するかどうか
     */
    static void startBusy(boolean delayed) {
        // The count goes up at once; when delayed is true a ResetCounterRunnable is posted 250 ms
        // later on the shared handler.
        busyCount.incrementAndGet();
        if (delayed) {
            handler.postDelayed(new ResetCounterRunnable(), 250);
        }
    }

    /** データパネルを表示切り替えする.
     * 
     * @param aForce
     *                強制切り替えの指定
     * @param aNextIndex
     *                遷移先のモード(-1の場合は現在の状態から切り替える)
     * @param aDuration
     *                アニメーション時間(ミリ秒)
     * @param aInterpolator
     *                動きの緩急指定
     */
    private void switchDataPanel(boolean aForce, int aNextIndex,
            final long aDuration, final Interpolator aInterpolator) {

        // Does nothing unless a subclass enables the data panel.
        if (!hasDataPanel()) {
            return;
        }

        M777Log.logDebug("datapanelSwitching mode:" + aNextIndex);

        // With invalidState the next state is the opposite of the current one: 0 becomes 1 and 1
        // becomes 0.
        if (aNextIndex == invalidState) {
            if (panelState == stateIdle) {
                // 初期状態だったら表示状態へ
                aNextIndex = stateShown;
            } else if (panelState == stateShown) {
                // 表示状態だったら初期状態へ
                aNextIndex = stateIdle;
            }
            M777Log.logDebug("datapanelSwitching -1 is next Status:" + aNextIndex);
        }

        // 最低の時間だけかけるように
        final long fixedDuration = Math.max(50l, aDuration);

        // The duration above is clamped to at least 50 ms (0 becomes 50, 300 stays 300), and
        // panelState changes before the runnable is queued so that anything it reads already sees
        // the new state.
        panelState = aNextIndex;
        getActivity().runOnUiThread(
                new ImageUpdateRunnable(this, aNextIndex, fixedDuration,
                        aInterpolator));

    }

    /** パチンコ用のタッチイベント.
     */
    private void setupSecondaryTouch() {
        // Pachinko mode only: the pachinko push button gets the fragment touch listener.
        ImageView secondaryView = (ImageView) getView().findViewById(
                ViewIds.pachinkoPushButton);
        secondaryView.setOnTouchListener(new FragmentTouchListener(
                this));
    }

    /** メインをページフリップさせるためのアニメーション定義.
     * 
     * @param aFlag
     *                アニメーションの種類
     * @return 作成したアニメーション
     */
    private Animation createFlipAnimation(int aFlag) {
        // Translations are fractions of the parent's width, so 0.6 moves the page by 60 percent of
        // the parent; an unknown code gives no movement and alpha 0.
        float startTranslate;
        float endTranslate;
        float startAlpha;
        float endAlpha;
        switch (aFlag) {
        case 0: // 左から
            startTranslate = -0.6f;
            endTranslate = 0.0f;
            startAlpha = 0.f;
            endAlpha = 1.f;
            break;
        case 1: // 右から
            startTranslate = 0.6f;
            endTranslate = 0.0f;
            startAlpha = 0.f;
            endAlpha = 1.f;
            break;
        case 2: // 左に
            startTranslate = 0.0f;
            endTranslate = -0.6f;
            startAlpha = 1.f;
            endAlpha = 0.f;
            break;
        case 3: // 右に
            startTranslate = 0.0f;
            endTranslate = 0.6f;
            startAlpha = 1.f;
            endAlpha = 0.f;
            break;
        default:
            startTranslate = 0.0f;
            endTranslate = 0.0f;
            startAlpha = 0.f;
            endAlpha = 0.f;
            break;
        }

        // Each flip animation pairs a horizontal slide with an alpha change, both lasting
        // defaultAnimDuration.
        AnimationSet animationSet = new AnimationSet(true);
        Animation translateAnimation =
                new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT,
                        startTranslate,
                        Animation.RELATIVE_TO_PARENT,
                        endTranslate,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0);

        translateAnimation.setDuration(defaultAnimDuration);
        translateAnimation.setInterpolator(new OvershootInterpolator());

        Animation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration(defaultAnimDuration);
        alphaAnimation.setInterpolator(new CycleInterpolator(1));

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    /** 所有を確認してアイテムの使用を要求する.
     * 
     * @param aUserItemId
     *                使用するユーザーアイテムID
     * @param aTimeDelay
     *                処理を遅延する時間(ミリ秒)
     */
    final void requestUseItem(final int aUserItemId, final long aTimeDelay) {
        // Touch is disabled first and stays off until the request's handlers or the not-found
        // branch give it back.
        setTouchable(false);

        // 所有を確認する
        if (itemManager.findItem(aUserItemId, aTimeDelay) == null) {
            // An item the manager cannot find is logged, touch is restored and no request is sent.
            M777Log.logWarning("MainFragment#requestUseItem Item:(" + aUserItemId + ") Not Found.");
            setTouchable(true);
            return;
        }

        ((StartActivity) getActivity())
                .getDataCallback()
                .requestUseItemWithSkill(aUserItemId,
                        new ProgressHandler(getActivity()),
                        new CheatResponseHandler(this, aUserItemId,
                                aTimeDelay), new MainThreadCallback(getActivity(),
                        ((StartActivity) getActivity()).getDataSource()),
                        aTimeDelay);
    }

    /**
     * ゲーム進行数に関する情報の初期化.
     * 
     * @param aBundle
     *                対象のバンドル.
     */
    private void restoreGameCount(Bundle aBundle) {

        // With a null bundle the existing empty GameCount is kept.
        if (aBundle != null) {
            boolean isInternal = aBundle.getBoolean(
                    "intent_val_name_flag_local_data", false);
            if (!isInternal) {
                // A fresh SlumpData is filled from its serialized string extra; the counts below
                // fall back to 0 when missing.
                SlumpData slumpData = new SlumpData();
                gameCount.setSlumpData(slumpData);

                String serializer = aBundle
                        .getString("intent_val_name_slump_data");

                // グローバルデータ
                slumpData
                        .deserialize(serializer);

                // ユーザーデータ
                gameCount.setMyTotalCount(aBundle
                        .getInt("intent_val_name_case_rotate", 0));
                gameCount.setMyBigBonusCount(aBundle
                        .getInt("intent_val_name_user_case_bonus", 0));
                gameCount.setMyRegularBonusCount(aBundle
                        .getInt("intent_val_name_user_case_bonusc", 0));
                gameCount.setMyAssistTimeCount(aBundle
                        .getInt("intent_val_name_user_case_at", 0));
                gameCount.setChainCount(aBundle
                        .getInt("intent_val_name_case_chain", 0));

                // パチンコの時に対応する
                gameCount.setMyPachinkoBonusCount(
                        aBundle.getInt("intent_val_name_user_pachinko_bonus", 0));
                // The pachinko counts are read in every game mode; slot data simply leaves them at
                // 0.
                gameCount.setMyKakuhenBonusCount(
                        aBundle.getInt("intent_val_name_user_kakuhen_bonus", 0));
            } else {
                // Local data replaces the whole GameCount object, which is why syncAccessor must
                // run after this method.
                gameCount = EncryptedStorage.loadGameCount(getActivity());
                M777Log.logDebug("load GameCount.toString:" + gameCount.toString());
            }
        }
    }

    /**
     * 状態の同期（アクセサへの委譲）.
     */
    private void syncAccessor() {
        // Copies the current references into the accessor once; the game data and network
        // accessors are set later, in onStart.
        accessor.setUserState(userState);
        accessor.setGameCount(gameCount);
        accessor.setAutoModeManager(autoModeManager);
        accessor.setItemManager(itemManager);
        accessor.setOptionInfo(optionInfo);
        accessor.setGameState(gameState);
        accessor.setSpecManager(specManager);
        accessor.setHelpMessageManager(helpMessageManager);
        accessor.setNumberLamp(numberLamp);
        accessor.setPowerGaugeView(powerGaugeView);
        accessor.setRemainingCountView(new RemainingCountViewController(
                                    (LinearLayout) getView().findViewById(ViewIds.remainingCountBox)));
    }

    /** ステータスをバーを更新する.
     * 
     * @param aText
     *                反映するテキスト
     */
    private void showToast(String aText) {
        // Posted through the shared handler, so the text changes on that handler's thread and not
        // inside the caller.
        handler.post(new SetStatusTextTask(this, aText));
    }

    /** アイテム選択が終わるまで防御する処理.
     * 
     * @param aLeftSlot
     *                スキルアイテムの場合はtrue
     */
    void processItemFlow(boolean aLeftSlot) {
        // Clears the busy count first, then marks busy again only when there are items to show.
        resetBusy();

        // アイテムがある時のみダイアログを表示
        if (!itemManager.isEmpty()) {
            // With no items, a no-item dialog is posted instead and busy stays reset.
            startBusyNow();

            // Order matters: expired items go first, then the subclass hook runs, then usability
            // is refreshed for the list shown next.
            itemManager.removeExpired();
            onBeforeItemUse();
            itemManager.refreshUsable();

            if (aLeftSlot) {
                WebViewDialogFragment dialog;
                // The web dialog counts as another open screen and has a dismiss listener attached
                // after it is shown.
                onAnotherScreenOpened();

                String host = AppLauncher.getHostName();
                // The URL is the launcher's scheme and host plus the skill item list path, with
                // the in-use item ids as the item_ids query.
                String url = AppLauncher.getScheme() + "://" + host;
                String params = "?item_ids=" + getItemIds();

                dialog = WebViewDialogFragment.newInstance(url
                        + "/_skill_item_list" + params);
                dialog.show(getActivity().getSupportFragmentManager());
                dialog.setOnDismissListener(new FragmentDismissListener(this));
            } else {
                // The list screen opens under request code 100; onActivityResult uses its result
                // code to decide whether to use the item.
                Intent intent = new Intent(getActivity(), getItemListActivityClass());
                intent.putExtra("items",
                        (ArrayList) itemManager.getItems());
                startActivityForResult(intent, 100);
            }
        } else {
            // アイテム無しダイアログを表示
            handler.post(new NoItemDialogRunnable(this));
        }
    }

    /** ガジェットのレイアウトのマージンを適用.
     */
    private void applyGadgetMargins() {
        // A margin of 0 or less leaves the layout alone; larger values are capped at 32 dp.
        float dpRate = getLayoutMargin();

        if (dpRate <= 0) {
            return;
        }

        if (dpRate > 32) {
            dpRate = 32;
        }

        int mode = getGadgetLayoutMode();

        LinearLayout gadgets = (LinearLayout) getActivity().findViewById(ViewIds.gadgetBox);
        if (gadgets != null) {

            float densityRate = getResources().getDisplayMetrics().density;
            // The dp value becomes pixels, rounded: 8 dp at density 2.0 gives (int)(16 + 0.5) = 16
            // px.
            int width = (int) (dpRate * densityRate + 0.5f);
            int childCount = gadgets.getChildCount();

            View left = null;
            View right = null;
            int margin = 0;
            for (int i = 0; i < childCount; i++) {
                View child = gadgets.getChildAt(i);

                // Hidden buttons take up no space, so they are skipped in both modes.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                // 端のマージン
                if (mode == 0) {
                    // Mode 0 only tracks the first and last visible buttons and adds two widths
                    // per visible button; other modes pad each button on both sides.
                    if (left == null) {
                        left = child;
                    }
                    margin += width * 2;
                    right = child;
                } else {
                    ViewGroup.MarginLayoutParams params =
                            (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    params.setMargins(width, params.topMargin,
                            width, params.bottomMargin);
                }
            }

            // マージンの合計の半分を両端の余白に利用する.
            if (left != null && right != null && margin > 0) {
                // Half of the sum goes to each outer edge: with four visible buttons at 16 px, the
                // sum is 128 and the first and last buttons get 64 px outer margins.
                int newMargin = margin / 2;
                ViewGroup.MarginLayoutParams p1 = (ViewGroup.MarginLayoutParams) left.getLayoutParams();
                p1.setMargins(newMargin, p1.topMargin, p1.rightMargin, p1.bottomMargin);

                ViewGroup.MarginLayoutParams p2 = (ViewGroup.MarginLayoutParams) right.getLayoutParams();
                p2.setMargins(p2.leftMargin, p2.topMargin, newMargin, p2.bottomMargin);
            }
        }
    }

    /**
     * 通知を表示する.
     * 
     * @param aTime
     *                表示するメッセージ
     */
    private void showNotice(String aTime) {
        // Like showToast, this only posts a task to the shared handler.
        handler.post(new SendCommandTask(this, aTime));
    }

    /** 左右パネルのセットアップ.
     */
    private void setupPanels() {
        // Display metrics are read for the spacer height computed below.
        WindowManager windowManager = (WindowManager) getActivity().getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        ImageView pane = (ImageView) getView().findViewById(ViewIds.dataPanelBackground);
        // The alternate layout flag picks both the background image and the two panel layouts.
        if (usesAlternateLayout()) {
            pane.setImageResource(DrawableRes.dataPanelBackgroundAlt);
        } else {
            M777ImageView.setImageFromName(pane, "date_metal_bg01");
        }

        ViewFlipper flipper = (ViewFlipper) getView().findViewById(ViewIds.pageFlipper);
        // Clearing the flipper lets this method be called again without piling up pages.
        flipper.removeAllViews();

        LayoutInflater inflater =
                LayoutInflater.from(getActivity());

        // 左パネル
        View leftPanel;
        View rightPanel;
        if (usesAlternateLayout()) {
            leftPanel = inflater.inflate(LayoutIds.leftPanelAlt, null);
            rightPanel = inflater.inflate(LayoutIds.rightPanelAlt, null);
        } else {
            leftPanel = inflater.inflate(LayoutIds.leftPanel, null);
            rightPanel = inflater.inflate(LayoutIds.rightPanel, null);
        }

        // 初期設定
        flipper.addView(leftPanel);
        // Left panel is child 0 and right panel is child 1; the spacer added below becomes child
        // 2.
        flipper.addView(rightPanel);

        // スクロールをさせるための表示領域を作る
        View scrollView = new View(getActivity());
        // Measuring with UNSPECIFIED gives the panel's natural height; for example, 100 px at 320
        // dpi gives a spacer of 100 * 320 / 160 = 200.
        leftPanel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (leftPanel.getMeasuredHeight()
                        * displayMetrics.densityDpi / 160)));

        flipper.addView(scrollView);

        // ヘッダー領域
        if (leftPanelStatus == 0) {
            // A status of 0 means the height is not known yet, so a global layout listener reads
            // it once layout completes.
            final View hidePanel = getView().findViewById(ViewIds.headerArea);
            ViewTreeObserver observer = hidePanel.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new HeaderHeightLayoutListener(
                    this, hidePanel, observer));
        }

        // フッター領域
        if (rightPanelStatus == 0) {
            // Same deferred measurement as the header, applied to the footer area.
            final View rPanel = getView().findViewById(ViewIds.footerArea);
            ViewTreeObserver observer = rPanel.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new FooterHeightLayoutListener(
                    this, rPanel, observer));
        }
    }

    /** セッションが有効なら処理を保留または実行し、無効ならエラーを表示する.
     */
    final void checkAndPrepare() {
        // A valid session runs or defers the rest dialog; an invalid one posts a load error.
        if (AppSession.getInstance().isValid()) {
            deferOrRun(new ShowRestDialogFunction(this));
        } else {
            handler.post(new ShowLoadErrorTask(this));
        }
    }

    /** コミュニティに遷移する. */
    private void openMbga() {
        ((M777Activity) getActivity()).setFinishRequested(false);
        // The finish request is cleared before the community screen task is posted.
        handler.post(new ShowCommunityTask(this));
    }

    /** 別レイアウトのパネルを利用するか否かを表す.
     * 
     * @return 別レイアウトを利用する時にtrue
     */
    protected boolean usesAlternateLayout() {
        // Subclasses return true to use the alternate panel layouts and images.
        return false;
    }

    /** アイテム不足時にセッションを再読み込みするかどうか.
     * 
     * @return 再読み込みする場合はtrue、アイテムショップを開く場合はfalse
     */
    public boolean isSupported2() {
        // Checked for request 1041: true reloads the total record, false opens the item shop under
        // request 105.
        return true;
    }

    /**
     * Whether the player's case data is saved locally (ParlorBaseAccessor.saveCaseData).
     */
    protected boolean isSupported() {
        return true;
    }

    /**
     * パワーゲージのタッチ設定.
     * 
     * @return パワーゲージに渡す設定値
     */
    protected boolean hasItemShop() {
        // Passed to powerGaugeView.setTouchEnabled in onActivityCreated.
        return false;
    }

    /** パワーゲージ使用有無.
     * 
     * @return 設定値
     */
    protected boolean isGaugeEnabled() {
        return true;
    }

    /**
     * タッチ可能かどうか.
     * 
     * @return タッチできる状態の時にtrue
     */
    public boolean isTouchable() {
        // Only a stored flag; other code reads it to decide whether to react to touches.
        return touchable;
    }

    /**
     * ゲームを開始する.
     */
    protected abstract void startGame();

    /**
     * ゲーム開始前.
     */
    protected void onPreStart() {
        M777Log.logInvoker();
    }

    /**
     * 処理する条件がOKなら処理を続ける.
     */
    public void tryStart() {
        // isStartBlocked defaults to false, so startGame runs unless a subclass blocks it.
        if (!isStartBlocked()) {
            // 全部OK なので処理続行
            startGame();
        }
    }

    /**
     * ゲーム開始後の処理.
     */
    protected void onRoundBegin() {
        M777Log.logInvoker();
    }

    /**
     * ゲーム終了後の処理.
     */
    protected void onRoundFinish() {
        M777Log.logInvoker();
    }

    /**
     * アイテム使用前処理.
     */
    protected void onBeforeItemUse() {
        // Empty
    }

    /**
     * 遅延してUIを更新する.
     */
    public void refreshLater() {
        // Posts a ReloadRunnable instead of reloading inside the caller.
        handler.post(new ReloadRunnable(this));
    }

    /**
     * 交換ダイアログ表示.
     */
    public void showItemDialog() {
        // itemEvent is the state taken from the item manager in onActivityCreated.
        ExchangeDialog result = ExchangeDialog
                .newInstance(this, userState, itemEvent,
                        isRoundOver());
        result.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /** セッションが有効なら処理を保留または実行し、無効ならエラーを表示する.
     * 
     */
    public void onPlayRequested() {
        // A valid session shows the dialog at once or after the reels stop; an invalid one
        // disables touch and posts a play error.
        if (AppSession.getInstance().isValid()) {
            // Touch is disabled only for slot mode outside ROUND; pachinko and a spinning slot
            // keep their touch state.
            if (gameState.getPhase() != PlayState.PlayPhase.ROUND && GameMode.isSlot()) {
                // 停止してるときだけにする
                setTouchable(false);
            }

            deferOrRun(new ShowDialogFunction(this));
        } else {
            setTouchable(false);
            handler.post(new ShowPlayErrorTask(this));
        }
    }

    /** 不足ダイアログを表示する.
     */
    public void showShortageDialog() {
        // The dollar balance is narrowed to int for the dialog, and the menu listener is
        // registered only if none is registered under the default id.
        setTouchable(false);
        ShortageDialogFragment dialogFragment = ShortageDialogFragment.create(this,
                (int) userState.getDollar());

        if (!dialogFragment.isCallbackRegistered(dialogFragment.getDefaultCallbackId())) {
            dialogFragment.registerCallback(new MenuDialogListener(this));
        }

        dialogFragment.show(getActivity().getSupportFragmentManager(),
                "dialog");
    }

    /** アイテムを使用する.
     * 
     * @param aUserItemId
     */
    public final void useItem(int aUserItemId) {
        // Same request path as requestUseItem, with no delay.
        requestUseItem(aUserItemId, 0);
    }

    /** ダイアログ処理結果.
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void processDialogResult(int requestCode, int resultCode, Intent data) {
        // Called for every activity result, so each block below checks its own request code; codes
        // 100 to 105 match no block here.
        M777Log.logDebug("processDialogResult request:" + requestCode + ", result:" + resultCode);

        // Result code 0 means OK, 1 the extra button and 2 cancel; any other code triggers nothing
        // below.
        boolean isOkDialog = resultCode == 0;
        boolean isExtDialog = resultCode == 1;
        boolean isCancelDialog = resultCode == 2;

        Activity activity = getActivity();

        // アイテムの消費後のダイアログ処理
        if (requestCode == 1010) {
            // Request 1010: OK restores touch and calls the subclass dismiss listener, if any,
            // with a null dialog.
            if (isOkDialog) {
                setTouchable(true);
                DialogInterface.OnDismissListener listener = getDismissListener();
                if (listener != null) {
                    listener.onDismiss(null);
                }
            }
        }

        // Request 1040: OK also turns on auto-buy before the init request; cancel clears the
        // requesting flag and stops auto play.
        if (requestCode == 1040) {
            if (isOkDialog) {
                optionInfo.setAutoBuy(true);
                ((StartActivity) getActivity()).getDataCallback().requestInit();
            }

            if (isExtDialog) {
                ((StartActivity) getActivity()).getDataCallback().requestInit();
            }

            if (isCancelDialog) {
                ((StartActivity) getActivity()).getDataCallback().setRequesting(false);
                if (autoModeManager.isAuto()) {
                    autoModeManager.setAutoMode(AutoMode.STOP);
                }
            }
        }

        if (requestCode == 1041) {
            if (isOkDialog) {
                if (isSupported2()) {
                    // A new Handler is created for the callback to post its result through.
                    Handler handler = new Handler();
                    ((StartActivity) getActivity()).getDataCallback().requestTotalRecord(
                            new ClearPreferenceCallback(this,
                                    handler));
                } else {
                    // アイテムショップに
                    startActivityForResult(new Intent(getActivity(),
                            ItemShopActivity.class).putExtra("mobadollar", (int) userState.getDollar()), 105);
                }
            }

            if (isExtDialog) {
                // The extra button on request 1041 opens the settle-and-quit dialog.
                SettleQuitDialog result = SettleQuitDialog.newInstance(this, true);
                result.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        }

        if (requestCode == 1070) {
            if (isOkDialog) {
                // Request 1070: OK fetches the total record and shows a loading dialog through the
                // callback; cancel just restores touch.
                Handler handler = new Handler();
                ((StartActivity) getActivity()).getDataCallback().requestTotalRecord(
                        new ShowLoadingDialogCallback(this, handler));
            }

            if (isCancelDialog) {
                setTouchable(true);
            }
        }

        if (requestCode == 1071) {
            if (isOkDialog) {
                // Request 1071: OK registers an error-dialog listener as the response handler.
                AppLauncher.registerResponseHandler(getActivity(),
                        ((StartActivity) getActivity()).getDataCallback(),
                        new ErrorDialogListener(this));
            }

            if (isCancelDialog) {
                // The cancel path reads "fromShort" from data's extras, so it needs a result
                // Intent with extras; true reopens the shortage dialog.
                boolean isShowRest = data.getExtras().getBoolean("fromShort", false);
                if (isShowRest) {
                    showShortageDialog();
                } else {
                    setTouchable(true);
                }
            }
        }

        // アプリジャンプの場合
        if (requestCode == 1080) {
            // Request 1080 maps OK to mode 1, cancel to 3 and the extra button to -1; for example,
            // cancel launches the installed game with mode 3 or opens the download intent, then
            // finishes this activity.
            int returnMode = isOkDialog ? 1 : -1;
            if (isCancelDialog) {
                returnMode = 3;
            }

            if (returnMode != -1) {
                activity.startActivity(AppLauncher.isGameInstalled(activity) ? AppLauncher.buildLaunchIntent(returnMode, "",
                        activity) : AppLauncher.buildDownloadIntent());
                activity.finish();
            }

            if (isExtDialog) {
                // Mode -1 skips the launch above, and this relaunch runs instead.
                AppLauncher.relaunchGame(activity);
            }
        }

        if (requestCode == 1081) {
            if (isOkDialog) {
                // Request 1081: OK needs a "url" extra, which is passed to the launch intent as
                // mode 2 and as "result_url".
                if (AppLauncher.isGameInstalled(activity)) {
                    String jumpUrl = data.getExtras().getString("url");
                    Intent intent = AppLauncher.buildLaunchIntent(2, jumpUrl, activity);
                    intent.putExtra("result_url", jumpUrl);
                    activity.startActivity(intent);
                } else {
                    activity.startActivity(AppLauncher.buildDownloadIntent());
                }
                activity.finish();
            }

            if (isCancelDialog) {
                // Cancel on 1081 shows Ralnevan's logout dialog, passing the activity and the
                // result data to its callback.
                Ralnevan.showLogoutDialog(new LogoutCallback(this, activity,
                        data));
            }

            if (isExtDialog) {
                AppLauncher.relaunchGame(activity);
            }
        }

        if (requestCode == 1082) {
            // Request 1082 only acts on OK, fetching the total record before the launch callback
            // runs.
            if (isOkDialog) {
                Handler handler = new Handler();
                ((StartActivity) getActivity())
                        .getDataCallback()
                        .requestTotalRecord(new IntentLaunchCallback(this, handler, data,
                                        activity));
            }
        }
    }

    /** アイテムを使用する.（一定時間後）
     * 
     * @param aItemId
     *                アイテムID
     * @param aMillisecond
     *                遅延処理で起動する時間
     */
    public final void useItemDelayed(int aItemId, long aMillisecond) {
        // The runnable is posted at once and receives the delay; the wait itself happens later,
        // not in postDelayed.
        handler.post(new DelayedCallRunnable(this, aItemId,
                aMillisecond));
    }

    /** メッセージを表示する.
     * 
     * @param aMessage
     *                表示するテキスト
     */
    public void showMessage(String aMessage) {
        showToast(aMessage);
    }

    /**
     * 特定のガジェットが選択された時の処理.
     * 
     * @param aMenuPart
     *                選択された項目
     */
    public void onGadgetClicked(MenuPart aMenuPart) {
        // The action string drives the switch, so it must not be null; each handled case returns
        // at once.
        String buttonName = aMenuPart.getAction();

        switch (buttonName) {
        case "OPTION":
            // オプション.
            Intent optionIntent = createOptionIntent();
            // Request 101 brings the user back to onActivityResult, which reloads preferences.
            startActivityForResult(optionIntent,
                    101);
            return;
        case "JUMP":
            // ヘルプ.
            Intent webView = new Intent(getActivity(), FaqActivity.class);
            webView.putExtra("url", aMenuPart.getUrl());
            startActivity(webView);
            ((M777Activity) getActivity()).setFinishRequested(false);
            return;
        case "APP_JUMP":
            // アプリ案内
            deferOrRun(new StorageDoneFunction(this, aMenuPart));
            return;
        case "NODE":
            // メニュー表示
            deferOrRun(new ShowMenuFunction(this, aMenuPart));
            return;
        case "ITEM":
            // アイテム
        case "SKILL_ITEM":
            // スキルアイテム
            boolean isLeft = "SKILL_ITEM".equals(
                            aMenuPart.getAction()) || mobatoySkillItem;
            // ITEM falls through to here; isLeft is true for SKILL_ITEM or when the
            // mobatoySkillItem flag is set, which sends processItemFlow to the web skill list.
            deferOrRun(new ResumeStateFunction(this, isLeft));
            return;
        // Opens only when the session is valid and the game is not paused; otherwise the click
        // does nothing.
        case "MBGA":
            // コミュニティへ.
            if (AppSession.getInstance().isValid() && !GameState.getInstance().isPaused()) {
                openMbga();
            }
            return;
        // Request 102 opens the history tabs with the current counts.
        case "DATA":
            /* データボード. */
            Intent historyIntent = createHistoryIntent(gameCount, userState);
            startActivityForResult(historyIntent,
                    102);

            return;
        case "HOWTOPLAY":
            /* 遊び方（チュートリアル）. */
            Intent tutorial = new Intent(getActivity(), getTutorialActivityClass());

            // The subclass layouts go to the tutorial as an integer list, under request 103.
            tutorial.putIntegerArrayListExtra("layouts", (ArrayList) getLayouts());
            startActivityForResult(tutorial,
                    103);

            return;
        // Touch is disabled before the check is posted; checkAndPrepare later decides between the
        // rest dialog and a load error.
        case "REST":
            // リロード.
            setTouchable(false);
            // Posting lets this click return before the session check runs.
            handler.post(new CheckAndPrepareRunnable(this));
            return;
        case "CHECKOUT":
            // チェックアウト.
            setTouchable(false);
            // Checkout also disables touch and defers its work to a posted runnable.
            handler.post(new ReleaseRunnable(this));
            return;
        case "AUTO":
            // 自動モード.
            if (autoModeManager.isAuto()) {
                autoModeManager.setAutoMode(AutoMode.STOP);
            } else {
                if (itemManager.hasActiveSpecialNonStop()) {
                    autoModeManager.setAutoMode(AutoMode.ITEM_AUTO);
                } else {
                    autoModeManager.setAutoMode(AutoMode.NORMAL_AUTO);
                }
            }

            // The help message display is extended on every toggle, on or off.
            helpMessageManager.extendDisplay();
            return;
        case "OPINION":
        case "EXIT":
        case "NULL":
        default:
            // 何もしない.
            break;
        }
    }

    /**
     * ゲーム状態の変化通知.
     */
    public void onRoundStateChanged(PlayState.PlayPhase aPhase) {
        // Only STOP triggers queued work: auto play is stopped, the newest task runs, older ones
        // are discarded and the status text is cleared.
        if (aPhase == PlayState.PlayPhase.STOP) {
            if (!pendingActions.isEmpty()) {
                autoModeManager.setAutoMode(AutoMode.STOP);
                pendingActions.pop().apply(null);
                pendingActions.clear();

                showToast("");
            }
        }
    }

    /** コントローラから通知メッセージ.
     * 
     * @param aMessage
     *                メッセージ
     */
    public void showAlert(String aMessage) {
        showNotice(aMessage);
    }

    public void setTouchable(boolean aTouchable) {
        // Only stores the flag and logs it; reactions to it live in the listeners.
        touchable = aTouchable;
        M777Log.logDebug("setTouchable : " + aTouchable);
    }

    /** 他画面が閉じられた際にコールされる.
     * 
     */
    public void onAnotherScreenClosed() {
        M777Log.logDebug("anotherScreenClosed. status::" + anotherScreenDepth);
        // Decremented with no lower bound, so each close must match an earlier open.
        anotherScreenDepth = anotherScreenDepth - 1;
    }

    /** 他画面が開かれた際にコールされる.
     * 
     */
    public void onAnotherScreenOpened() {
        M777Log.logDebug("anotherScreenOpened. status::" + anotherScreenDepth);
        // Incremented, for example, when processItemFlow opens the web skill list.
        anotherScreenDepth = anotherScreenDepth + 1;
    }

    /**
     * BONUSカットカードの利用有無.
     * 
     * @return true:利用可
     */
    protected boolean usesBonusCutCard() {
        // Passed to the options screen as "used_bonus_cut_card".
        return true;
    }

    /** データパネルの表示を切り替える.
     * 
     */
    public final void toggleDataPanel() {
        // Flips the panel from its current state with the default 300 ms and default easing.
        switchDataPanel(true, invalidState, defaultAnimDuration, null);
    }

    protected boolean hasDataPanel() {
        // Subclasses return true to show the panel toggle and allow switchDataPanel to act.
        return false;
    }

    /**
     * 動的にオプション画面内項目を切り替えるための生成処理.
     * 
     * @return 1項目目にOFF、2項目目にONを持つリスト.
     */
    protected List<? extends PageOption> createSwitchOptions() {
        // The order matters: index 0 is OFF (false), index 1 is ON (true); onActivityCreated
        // passes the list to optionInfo.setCutList.
        List<PageOption> switchOptions = new ArrayList<PageOption>();
        switchOptions.add(new PageOption("OFF", false));
        switchOptions.add(new PageOption("ON", true));
        return switchOptions;
    }

    /**
     * 履歴画面で表示するクラスを取得する.
     * 
     * @return ボーナス履歴クラス.
     */
    protected Class<? extends BonusHistoryFragment> getHistoryActivityClass() {
        // Sent to the history screen as the "bonus_history_fragment" extra.
        return BonusHistoryFragment.class;
    }

    /**
     * ガジェットのレイアウトの間隔を一律で微調整する.
     * 
     * @return dp.
     */
    protected float getLayoutMargin() {
        // The default 0 makes applyGadgetMargins return without changes.
        return 0;
    }

    /**
     * ガジェットのレイアウト(余白)のモードを取得する.
     * 
     * @return 0の場合には両端に余白を寄せる それ以外は各ボタンの左右に余白を付ける.
     */
    protected int getGadgetLayoutMode() {
        // Mode 0 pushes the spacing to the two outer edges; any other value pads every visible
        // button.
        return 0;
    }

    /**
     * Called from onStart only while the parlor box is empty, after createMainView has been added.
     */
    protected abstract StateHandler createGameData();

    /**
     * Inserted at index 0 of the parlor box on the first start.
     */
    protected abstract View createMainView();

    /**
     * 使用中のアイテムID.
     * @return アイテムIDの文字列.
     */
    public String getItemIds() {
        // Passes true, asking the manager for ids of items in use; processItemFlow puts them in
        // the skill list URL.
        return itemManager.getItemIdsByUsing(true);
    }

    /**
     * アイテムリスト表示画面クラス.
     * 
     * @return アイテムリスト表示画面
     */
    protected Class<? extends ItemListActivity> getItemListActivityClass() {
        return ItemListActivity.class;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        M777Log.logDebug(getClass().getSimpleName() + "#onActivityCreated()");

        // The soft keyboard is forced hidden unless the activity still needs a login.
        if (!((StartActivity) getActivity()).needsLogin()) {
            // ソフトキーボードを非表示にする.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        super.onActivityCreated(savedInstanceState);
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Runs after super so getView can supply the flipper and panel frames.
        setupPanels();
        marqueeView = new MarqueeView(getActivity());

        powerGaugeView = (PowerGaugeView) getActivity().findViewById(ViewIds.powerGauge);
        powerGaugeView.setTouchEnabled(hasItemShop());

        // The gauge leaves its frame here and in onPause; onResume puts it back.
        if (hasPowerGauge()) {
            ((FrameLayout) getView().findViewById(ViewIds.powerGaugeFrame)).removeView(powerGaugeView);
        }

        accessor = new ParlorBaseAccessor(this);

        // 共通オプションデータを読み込む.
        optionInfo = new GamePrefs(getActivity());
        // The cut list comes from createSwitchOptions, which subclasses may override.
        optionInfo.setCutList(createSwitchOptions());

        // 数値ランプ
        numberLamp = new CountDisplay(getActivity());

        // Session state is reset before any bundle data is read.
        AppSession.getInstance().initialize();

        Bundle bundle = null;
        // A saved instance reads the bundle stored under "intent" by onSaveInstanceState;
        // otherwise the activity's extras are used.
        if (savedInstanceState != null) {
            bundle = savedInstanceState.getBundle("intent");
        } else {
            Intent intent = getActivity().getIntent();
            bundle = intent.getExtras();
        }

        M777Log.logDebug(getClass().getSimpleName() + "#savedInstanceState: " + savedInstanceState);

        // Both restore methods accept null; afterwards an empty Bundle stands in so the reads
        // below fall back to their defaults.
        restoreGameCount(bundle);
        userState = restoreUserState(bundle);
        if (bundle == null) {
            bundle = new Bundle();
        }
        // A missing key gives false.
        mobatoySkillItem = bundle.getBoolean("intent_val_name_mobatoy_skill_item");

        // スキルアイテムボタンをテスト用に設定する
        if (AppLauncher.isDebuggable() && !mobatoySkillItem) {
            // Debug builds may switch the skill item route on from the host select setting when
            // the extra did not.
            mobatoySkillItem = HostSelectFragment.isMsItemEnabled(getActivity());
        }

        specManager = new SpecManager(bundle.getInt(
                "intent_val_name_spec", 0));

        ItemLampView lampView =
                new ItemLampView((LinearLayout) getView().findViewById(
                        ViewIds.itemLampBox));
        itemController =
                new ItemController(lampView, specManager, optionInfo,
                        autoModeManager);

        // The cast is unchecked; a missing extra gives null to the ItemManager.
        @SuppressWarnings("unchecked")
        ArrayList<ItemInfo> itemInfoList = (ArrayList<ItemInfo>) bundle
                .getSerializable("intent_val_name_item_param_array");

        // Server time defaults to 0 when absent.
        long serverTime = bundle.getLong("intent_val_name_server_time", 0);

        itemManager = new ItemManager(itemInfoList, serverTime,
                itemController, new Handler(getActivity().getMainLooper()));

        // getItemFilter returns null by default, which is what the manager receives.
        itemManager.setItemFilter(getItemFilter());

        // Captured after the manager is built and later passed to the exchange dialog and the
        // RequestSender.
        itemEvent = itemManager.getState();

        // The current item manager is registered with the launcher only for a GameApiHandler.
        if (((StartActivity) getActivity()).getDataSource() instanceof GameApiHandler) {
            // Only a data source that is a GameApiHandler gets this manager registered with the
            // launcher.
            AppLauncher.setCurrentItem(itemManager);
        }

        // From here on, phase changes call onRoundStateChanged, which runs deferred actions.
        gameState.setListener(this);

        // 機種に応じたヘルプメッセージ管理を生成する.
        helpMessageManager = GameMode.isPachinko() ? new AutoPlayMessage(
                gameState, autoModeManager, itemManager) : new AutoPlayState(
                gameState, autoModeManager, itemManager);

        // The help manager is picked by mode, pachinko or slot, and then the auto mode listener is
        // attached.
        autoModeManager.setListener(new AutoModeListener(this));

        // syncAccessor runs only after every field above exists, and the accessor is then handed
        // to GameConfig so the game logic can reach this state.
        syncAccessor();

        /*
         * ロジック側に設定を認識させる.
         */
        GameConfig.setAccessor(accessor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code blocks below run first, then processDialogResult sees the same result.
        super.onActivityResult(requestCode, resultCode, data);

        M777Log.logDebug("MainActivity#onActivityResult()");
        M777Log.logDebug("requestCode: " + requestCode + ", resultCode: "
                + resultCode);

        // アイテムリストからの復帰
        if (requestCode == 100) {
            // Request 100: touch comes back for result code 0 and for 101, which uses the item for
            // one day on the device alone; 100 uses it now and its reply gives touch back. A
            // missing id defaults to 0.
            setTouchable(resultCode == 0 || resultCode == 101);
            // Result 101 uses the item for one day on the device; result 100 sends the use
            // request, and any other result only sets touch.
            if (resultCode == 101) {
                int itemId = data.getIntExtra("intent_retval_name_use_item_id", 0);
                itemManager.useForOneDay(itemId);
            } else if (resultCode == 100) {
                int itemId = data.getIntExtra("intent_retval_name_use_item_id", 0);
                useItem(itemId);
            }
        } else if (requestCode == 101) {
            // Request 101 comes from the options screen; saved options are reloaded.
            optionInfo.loadPreferences();
        }  else if (requestCode == 105) {
            // アイテムショップから戻った時にモバダを反映する
            if (data != null && data.hasExtra("mobadollar")) {
                // Request 105 is the item shop: a returned balance is stored, touch is disabled
                // and a bonus request runs behind a progress handler; with no balance touch is
                // restored.
                long remainingDollar = data.getLongExtra("mobadollar", 0);
                userState.setDollar((long) (int) remainingDollar);

                setTouchable(false);

                ProgressHandler progressHandler = new ProgressHandler(
                        getActivity());
                progressHandler.start();
                ((StartActivity) getActivity()).getDataCallback().requestBonus(
                        new RegularDtoCallback(this,
                                progressHandler));
            } else {
                setTouchable(true);
            }
        }

        // Every result also passes through the dialog handler, including codes already handled
        // above.
        processDialogResult(requestCode, resultCode, data);

        // The daemon Timer runs an EmptyTimerTask 100 ms after each result.
        new Timer(true).schedule(new EmptyTimerTask(this), 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        M777Log.logDebug(getClass().getSimpleName() + "#onCreate()");
        super.onCreate(savedInstanceState);

        // The options menu is enabled only when DebugSettings.isSupported is false.
        setHasOptionsMenu(!DebugSettings.isSupported());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        M777Log.logDebug(getClass().getSimpleName() + "#onCreateView()");
        // Inflates without attaching; the fragment manager adds the view to the container.
        return inflater.inflate(LayoutIds.mainFragment, container, false);
    }

    @Override
    public void onDestroy() {
        M777Log.logDebug(getClass().getSimpleName() + "#onDestroy()");

        // The gauge is released before the fragment is destroyed.
        powerGaugeView.release();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int requestCode;

        // The three screen items fall through to the single startActivityForResult below; every
        // other item returns true early.
        if (item.getItemId() == ViewIds.menuOption) {
            // オプション画面.
            intent = createOptionIntent();
            requestCode = 101;
        } else if (item.getItemId() == ViewIds.menuHistory) {
            // 履歴画面.
            intent = createHistoryIntent(gameCount, userState);
            requestCode = 102;
        } else if (item.getItemId() == ViewIds.menuTutorial) {
            // チュートリアル.
            intent = new Intent(getActivity(), getTutorialActivityClass());
            intent.putIntegerArrayListExtra("layouts", (ArrayList) getLayouts());
            requestCode = 103;
        } else if (item.getItemId() == ViewIds.menuError) {
            setTouchable(false);
            // Error and reload items disable touch and post their work instead of opening a
            // screen.
            handler.post(new ShowErrorDialogTask(this));
            return true;
        } else if (item.getItemId() == ViewIds.menuReload) {
            setTouchable(false);
            handler.post(new ReloadRunnable(this));
            return true;
        } else if (item.getItemId() == ViewIds.menuFaq) {
            Intent webView = new Intent(getActivity(), FaqActivity.class);
            startActivity(webView);
            ((M777Activity) getActivity()).setFinishRequested(false);
            return true;
        } else {
            // Unknown items are still reported as handled.
            return true;
        }

        startActivityForResult(intent, requestCode);

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        M777Log.logDebug(getClass().getSimpleName() + "#onPause()");
        // Detached here so onResume can add it back at index 0 without a duplicate.
        if (hasPowerGauge()) {
            ((FrameLayout) getView().findViewById(ViewIds.powerGaugeFrame)).removeView(powerGaugeView);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    // 初回のonResumeかどうか.
    private boolean firstResume = true;

    @Override
    public void onResume() {
        M777Log.logDebug(getClass().getSimpleName() + "#onResume()");

        super.onResume();

        // On the first resume a welcome dialog shows the title and message from the intent; on
        // later resumes a version check and a case info refresh are queued.
        if (firstResume) {
            firstResume = false;

            String message =
                    getActivity().getIntent().getStringExtra(
                            "intent_val_name_welcome_message");

            // The title name is set for the game logic before the welcome dialog appears.
            GameConfig.setTitleName(getResources().getString(StringRes.titleName));

            String title =
                    getActivity().getIntent().getStringExtra(
                            "intent_val_name_welcome_dialog_title");

            FragmentManager manager = getActivity().getSupportFragmentManager();
            OkDialogFragment dialog =
                    OkDialogFragment.newInstance(this, title, message);
            // The confirm listener is added only if no callback is registered under the default
            // id.
            if (!dialog.isCallbackRegistered(dialog.getDefaultCallbackId())) {
                dialog.registerCallback(new ConfirmDialogListener(this));
            }

            dialog.show(manager, "dialog");
        } else {
            // バージョンアップチェック含む
            ((StartActivity) getActivity())
                    .getDataSource()
                    .enqueueRequest(new ApplicationCheckRequest(
                                    BaseRequest.getVersion(), getActivity()
                                            .getPackageName()),
                            new NoOpResultListener(this),
                            new MainThreadCallback(getActivity(),
                                    ((StartActivity) getActivity())
                                            .getDataSource()));

            // ゲームカウント等を更新する
            ((StartActivity) getActivity()).getDataSource().enqueueFullRequest(new CaseInfoRequest(),
                    new ProgressHandler(getActivity()),
                    new CaseInfoResponseListener(this),
                    new MainThreadCallback(getActivity(),
                            ((StartActivity) getActivity()).getDataSource()));

        }

        // Reattached at index 0, behind the frame's other children.
        if (!hasPowerGauge()) {
            ((FrameLayout) getView().findViewById(ViewIds.powerGaugeFrame)).addView(
                    powerGaugeView, 0);
        }

        // 起動中である旨を設定する.
        AppSession.getInstance().setForeground(true);

        // Packed resources are reset on every resume.
        PackedResources.reset();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the activity's extras under "intent" so onActivityCreated can restore from them
        // after recreation.
        if (getActivity() != null && getActivity().getIntent() != null) {
            // アクティビティが持っている情報を保存する
            outState.putBundle("intent", getActivity().getIntent().getExtras());
        }
    }

    @Override
    public void onStart() {
        M777Log.logDebug(getClass().getSimpleName() + "#onStart()");

        // Any exception in setup is logged and an internal error dialog is shown, but the marquee
        // is still added and started below.
        try {
            populateGadgetMenu();

            // Pachinko shows the gauge and hides the slot push button; slot hides the gauge and
            // the pachinko push button, each then installing its own touch handling.
            if (GameMode.isPachinko()) {
                powerGaugeView.setVisibility(View.VISIBLE);
                powerGaugeView.setListener(createGaugeListener());

                View powerableView =
                        getView().findViewById(ViewIds.slotPushButton);
                if (powerableView != null) {
                    powerableView.setVisibility(View.GONE);
                }

                setupSecondaryTouch();
            } else if (GameMode.isSlot()) {
                powerGaugeView.setVisibility(View.GONE);

                View secondaryView = getView().findViewById(ViewIds.pachinkoPushButton);
                if (secondaryView != null) {
                    secondaryView.setVisibility(View.GONE);
                }

                setupOverlayTouch();
            }

            optionInfo.loadPreferences();

            LinearLayout parlor =
                    (LinearLayout) getView().findViewById(ViewIds.parlorBox);
            // An empty parlor box marks the first start; later starts skip building the game view
            // and data callback.
            if (parlor.getChildCount() == 0) {
                parlor.addView(createMainView(), 0);

                gameDataAccessor = createGameData();

                // The game data becomes the item manager's owner before its name is set.
                itemManager.setOwnership(gameDataAccessor);

                Intent act = getActivity().getIntent();
                // The case data string comes from encrypted storage when the local-data flag is
                // set, otherwise from the "intent_val_name_case_info" extra.
                String caseInfoData =
                        act.getBooleanExtra(
                                "intent_val_name_flag_local_data",
                                false) ? EncryptedStorage
                                .loadCaseData(getActivity()) : act
                                .getStringExtra("intent_val_name_case_info");
                gameDataAccessor.setName(caseInfoData);
                accessor.setGameDataAccessor(gameDataAccessor);

                itemManager.setUseListener(getItemProvider());

                // The sender becomes the activity's data callback, which requestUseItem and
                // processDialogResult call, so it must exist before those run.
                RequestSender sender = new RequestSender(
                        getActivity(),
                        ((StartActivity) getActivity()).getDataSource(),
                        gameCount, userState, gameDataAccessor, itemEvent);
                ((StartActivity) getActivity()).setDataCallback(sender);
                accessor.setNetworkAccessor(sender);

                if (DebugSettings.isDebug()) {
                    DebugTools.init(getActivity(),
                            specManager, gameCount);
                }
            }

            // Flipper listeners and gadget margins are set again on every start; the margins are
            // set, not added, so repeating them gives the same layout.
            setupFlipperListeners();
            applyGadgetMargins();
        } catch (Exception e) {
            M777Log.logException(e);

            InternalErrorDialogFragment dialogFragment = InternalErrorDialogFragment.newInstance();
            dialogFragment.show(getActivity().getSupportFragmentManager(), "error_dialog");
        }

        M777Log.logDebug("hasMarqueeView(): " + hasMarqueeView2());
        // Added at child index 1 of the marquee frame only when not already present.
        if (!hasMarqueeView2()) {
            ((FrameLayout) getView().findViewById(ViewIds.marqueeFrame)).addView(
                    marqueeView, 1);
        }

        // The marquee starts only after super.onStart returns.
        super.onStart();
        marqueeView.start();
    }

    @Override
    public void onStop() {
        M777Log.logDebug(getClass().getSimpleName() + "#onStop()");

        // Foreground state is cleared after super.onStop.
        super.onStop();

        // 起動中の旨を解除
        AppSession.getInstance().setForeground(false);

        M777Log.logDebug("hasMarqueeView(): " + hasMarqueeView2());
        if (hasMarqueeView2()) {
            ((FrameLayout) getView().findViewById(ViewIds.marqueeFrame))
                    .removeView(marqueeView);
        }
        // Paused whether or not it was still in the frame.
        marqueeView.pause();
    }

    /**
     * ここでは、数値表示ナンバーを生成する.
     * 
     * @return 数値ナンバーコントローラ
     */
    protected CountDisplay.LightController getNumberLampSpec() {
        // Returns null until onActivityCreated has built numberLamp.
        return numberLamp == null ? null : numberLamp.createLightController(usesAlternateLayout());
    }

    /**
     * アイテム使用時のリスナー.
     * 
     * @return アイテム使用時のリスナー
     */
    protected ItemUseListener getItemProvider() {
        // Null by default; onStart passes this value to itemManager.setUseListener.
        return null;
    }

    /**
     * アクセサを取得する.
     * 
     * @return アクセサ(状態アクセス・操作)
     */
    protected ParlorBaseAccessor getAccessor() {
        return accessor;
    }

    /**
     * アイテムのフィルター指定.
     * 
     * @return 使用可能かどうかのフィルター
     */
    public ItemFilter getItemFilter() {
        // Null by default, and that null is passed to itemManager.setItemFilter.
        return null;
    }

    /**
     * Lets a subclass narrow which items the item manager treats as usable.
     */
    public interface ItemFilter {

        /**
         * 指定されたアイテムを受け付けるかどうかの判定.
         * 
         * @param aInfo
         *                判定するアイテム
         * @return 受け付ける場合にはtrue
         */
        boolean accepts(ItemInfo aInfo);
    }

    /**
     * 画面遷移時に終了要求を解除してから起動する.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ((M777Activity) getActivity()).setFinishRequested(false);
        // Every request-coded launch in this class clears the finish request first, so leaving for
        // a sub-screen does not end the activity.
        super.startActivityForResult(intent, requestCode);
    }

    protected Class<?> getTutorialActivityClass() {
        // Used by both the HOWTOPLAY gadget and the tutorial menu item.
        return TutorialActivity.class;
    }

    /**
     * Sent to the tutorial screen as the "layouts" integer list.
     */
    protected abstract List<Integer> getLayouts();

    protected DialogInterface.OnDismissListener getDismissListener() {
        // Consulted only after an OK result on request 1010.
        return null;
    }

    /**
     * リール待ち設定を有効にするかどうか.
     * 
     * @return 有効にする場合にtrue
     */
    protected boolean isReelWaitEnabled() {
        // Passed to the options screen as "reel_wait_enabled".
        return false;
    }

    protected boolean isStartBlocked() {
        // tryStart calls startGame only while this returns false.
        return false;
    }

    /**
     * 特殊モードかどうか.
     * 
     * @return 特殊モードの場合にtrue
     */
    public boolean isSpecialMode() {
        // Default is false; subclasses return true while in a special mode.
        return false;
    }

    /**
     * 交換ダイアログに渡すフラグ.
     */
    protected boolean isRoundOver() {
        // Passed as the last argument when showItemDialog builds the exchange dialog.
        return false;
    }
} // end of class
