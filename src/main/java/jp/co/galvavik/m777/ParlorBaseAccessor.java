/*
 * Acts as the bridge through which the game machine reports its progress and queries player, item
 * and option state, delegating almost all work to collaborators injected through package-private
 * setters after construction. A periodic tick, posted through notifyExecuteMainLoop, runs gameProc
 * on the handler's thread. That tick schedules randomized background status requests, saves player
 * data, drives the round timer that can force reel stops, refreshes the help message and updates
 * the counter display. Ball purchases, dialogs, item updates and tutorial changes are posted to
 * the same handler rather than run in place. The nested RegularRequestManager owns request timing
 * and consumes status responses, while RoundTimeManager tracks each round's 30-second limit; both
 * read and write fields of the enclosing instance.
 */
package jp.co.galvavik.m777;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.RequestSender;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.request.dto.RegularRequestDto;
import jp.co.galvavik.m777.parser.ResponseParser;
import jp.co.galvavik.m777.debug.DebugTools;
import jp.co.galvavik.m777.error.ErrorReport;
import jp.co.galvavik.m777.gadget.AutoPlayState;
import jp.co.galvavik.m777.gadget.CountDisplay;
import jp.co.galvavik.m777.gadget.RemainingCountViewController;
import jp.co.galvavik.m777.history.BonusHistory;
import jp.co.galvavik.m777.item.ItemInfo;
import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.item.ItemRule;
import jp.co.galvavik.m777.preference.GamePrefs;
import jp.co.galvavik.m777.state.AppSession;
import jp.co.galvavik.m777.state.AutoMode;
import jp.co.galvavik.m777.state.AutoModeController;
import jp.co.galvavik.m777.state.BallExchange;
import jp.co.galvavik.m777.state.BonusSkipState;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayState;
import jp.co.galvavik.m777.state.PlayerState;
import jp.co.galvavik.m777.state.SoundPackState;
import jp.co.galvavik.m777.state.SpecManager;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.EncryptedStorage;
import jp.co.galvavik.m777.util.M777Log;
import jp.co.galvavik.m777.util.PowerGaugeView;
import settings.flags.FeatureFlags;

/**
 * 遊技台側からの呼び出しを受けるコントローラ。
 * 
 * 呼ばれるべき順番 Start→Bet→Reel→Stop→End
 * 
 */
public class ParlorBaseAccessor
{
    /**
     * Shared by both nested managers to pick request and refresh delays.
     */
    private final Random mRandom = new Random();
    private final RegularRequestManager mRegularRequestManager;
    private final RoundTimeManager mRoundTimeManager = new RoundTimeManager();
    /**
     * Server time taken from the latest status response; stays 0 until the first one is parsed.
     */
    private long mLastServerTime = 0;

    /**
     * 更新間隔(ミリ秒)の最小値。
     */
    private static final int MIN_RAND_SEC = 20000;

    /**
     * 更新間隔(ミリ秒)の最大値。
     */
    private static final int MAX_RAND_SEC = 60000;

    /**
     * 更新間隔(ミリ秒)のバリエーション。
     */
    private static final int DIF_RAND_SEC = MAX_RAND_SEC - MIN_RAND_SEC;

    /**
     * Created without an explicit Looper, so it binds to the Looper of the thread that constructs
     * this object; that thread therefore needs a Looper, and runMainLoop and every other posted
     * runnable run on it.
     */
    private final Handler mHandler = new Handler();

    @Deprecated
    public int m_bonusHistoryCnt;
    /**
     * Legacy history arrays kept in step by setBonusHistory: index 0 holds the newest entry and
     * all three share length 100.
     */
    @Deprecated
    public int[] m_bonusHistoryType = new int[100];// ボーナス履歴用

    @Deprecated
    public int[] m_bonusHistoryGame = new int[100];// ボーナス履歴用

    @Deprecated
    public int[] m_bonusHistoryBall = new int[100];// ボーナス履歴用

    /**
     * Set by setBonusHistoryImage, which stores the caller's array reference as is; null until
     * then.
     */
    @Deprecated
    public int[] m_bonusHistoryImageId; // ボーナス履歴リソースID

    /**
     * The hosting fragment, used for dialogs, messages, activity access and the round start and
     * finish callbacks.
     */
    final BaseGameFragment mMainFragment;

    /**
     * A single instance, reused for every post from notifyExecuteMainLoop.
     */
    private final Runnable runMainLoop = new GameProcRunnable(this);

    /**
     * The collaborators below are injected through the package-private setters and are mostly
     * dereferenced without null checks, so they must be set before the tick or any notify call
     * runs; only the power gauge and the spec manager are checked for null.
     */
    private AutoModeController mAutoModeManager;
    private GameCount mGameCount;
    private StateHandler mGameDataAccessor;
    private PlayState mGameState;
    private AutoPlayState mHelpMessageManager;
    ItemManager mItemManager;
    RequestSender mNetworkAccessor;
    private CountDisplay mNumberLamp;
    GamePrefs mOptionInfo;
    private PowerGaugeView mPowerGaugeView;
    private RemainingCountViewController mRemainingCountViewController;
    private SpecManager mSpecManager;
    PlayerState mUserState;

    /**
     * One shared instance, refreshed and returned by getBonusSkipState, so callers receive the
     * same object each time.
     */
    private BonusSkipState mBonusSkipState = new BonusSkipState();

    /**
     * Only the fragment and the request manager are set here; the other collaborators come later
     * through setters.
     */
    ParlorBaseAccessor(BaseGameFragment fragment)
    {
        mMainFragment = fragment;
        mRegularRequestManager = new RegularRequestManager();
    }

    /**
     * 球を購入する。
     */
    private void buyBall()
    {
        // Posts the purchase work to the handler instead of running it here, so callers such as
        // notifyStartBet return at once.
        mHandler.post(new NetworkCheckRunnable(this));
    }

    private boolean canOpenBuyDialog(int ball)
    {
        // True when the player holds fewer balls than needed but has at least the payout in money;
        // for example 2 balls, bet 3, and money 500 against a payout of 500 give true.
        return isLackOfBallMedal(ball) && hasEnoughMoneyToBuyBallMedal();
    }

    private boolean canOpenNoMoneyDialog(int ball)
    {
        // The mirror case: balls are short and money is below the payout, so no purchase can be
        // made; for the same state this and canOpenBuyDialog are never both true.
        return isLackOfBallMedal(ball) && !hasEnoughMoneyToBuyBallMedal();
    }

    /**
     * Runs one tick of the main loop, and the order of steps matters: the request clock is updated
     * first so the due check sees the current time, and saveCaseData runs before updateRound so it
     * still sees the previous tick's round state.
     */
    final void gameProc()
    {
        try
        {
            long now = System.currentTimeMillis();
            mRegularRequestManager.updateCurrentTime(now);

            // Requests go out only while the session is playable; slot mode waits until the reels
            // are stopped, while pachinko sends them in any phase. Because nextRequestTime starts
            // at 0, the first playable tick finds a request due at once.
            if (AppSession.getInstance().isPlayable() && mRegularRequestManager.isRequestDue())
            {
                if (GameMode.isSlot() && mGameState.getPhase().isStop())
                {
                    // requestRegular schedules the next due time before sending, so the next tick
                    // no longer sees a request as due.
                    mRegularRequestManager.requestRegular();
                }
                else if (GameMode.isPachinko())
                {
                    mRegularRequestManager.requestRegular();
                }
            }

            saveCaseData(now);

            mRoundTimeManager.updateRound(now, mGameState.getPhase());

            updateHelpMessage();

            mNumberLamp.update(mUserState, mGameCount);
        }
        catch (Exception e)
        {
            // Any failure in the tick is reported and the fragment is asked to refresh later; this
            // handler does not stop the loop.
            ErrorReport.report(e);

            mMainFragment.refreshLater();
        }

        // Runs outside the try block, so a failure in the debug tools is not caught by the handler
        // above.
        if (DebugSettings.isDebug())
        {
            DebugTools.update();
        }
    }

    private boolean hasEnoughMoneyToBuyBallMedal()
    {
        // Compares the player's money with the payout from the item manager's ball exchange state;
        // equal values count as enough.
        return mUserState.getDollar() >= mItemManager.getState().getPayout();
    }

    private boolean isLackOfBallMedal(int ball)
    {
        // Uses getTotalBall rather than getBall; a shortage means strictly fewer balls than
        // requested.
        return mUserState.getTotalBall() < ball;
    }

    private void openNoMoneyDialog()
    {
        // Auto play is stopped even when the fragment is not touchable and no dialog is shown.
        mAutoModeManager.setAutoMode(AutoMode.STOP);
        if (mMainFragment.isTouchable())
        {
            // The busy mark is set before the playable check, so it is set even when the dialog
            // itself is skipped.
            BaseGameFragment.startBusyNow();
            if (AppSession.getInstance().isPlayable())
            {
                mMainFragment.showShortageDialog();
            }
        }
    }

    /**
     * Time of the last save attempt in ms; it only throttles pachinko saves.
     */
    private long lastSaveTime = 0;

    /**
     * プレイヤの所持情報を保存する。
     */
    private void saveCaseData(long now)
    {
        // Nothing is saved when the fragment reports that it is not supported.
        if (mMainFragment != null && !mMainFragment.isSupported())
        {
            return;
        }

        // Holds the storage lock across the checks, the three writes and the clear on failure, so
        // other code that locks on the same object cannot interleave with them.
        synchronized (EncryptedStorage.lock)
        {
            FragmentActivity activity = mMainFragment.getActivity();

            // 停止直後以外は保存しない
            if (GameMode.isSlot() && !(mGameState.getPhase().isStop() && mRoundTimeManager.roundState == PlayState.PlayPhase.ROUND))
            {
                // roundState still holds the previous tick's phase, because updateRound runs after
                // this method. A slot save therefore happens on the tick where the phase has just
                // turned to STOP after ROUND: a ROUND tick followed by a STOP tick saves once, and
                // a further STOP tick does not.
                return;
            }

            if (GameMode.isPachinko())
            {
                // 前回の保存から5秒以内は保存しない
                if (now - lastSaveTime < 5000)
                {
                    // With saves tried at 0, 3000 and 6000 ms, only the first and last go ahead,
                    // since 3000 - 0 is under 5000 and 6000 - 0 is not.
                    return;
                }
            }

            // Recorded before the write is tried, so a failed or empty save still delays the next
            // pachinko attempt by 5 seconds.
            lastSaveTime = now;

            try
            {
                // The history text is built by the data accessor from the game counts and the
                // retained bonus histories.
                String historyJson = mGameDataAccessor.describeHistory(mGameCount, mGameCount.getBonusHistories());

                // Only a non-empty history leads to the three writes and an early return; an empty
                // one falls through to the clear below.
                if (!TextUtils.isEmpty(historyJson))
                {
                    EncryptedStorage.saveCaseData(activity, historyJson);
                    EncryptedStorage.saveUserState(activity, mUserState);
                    EncryptedStorage.saveGameCount(activity, mGameCount);

                    M777Log.logInvoker();

                    return;
                }
            }
            catch (Exception e)
            {
                // Exceptions from building or writing are logged and then lead to the same clear
                // as an empty history.
                M777Log.logException(e);
            }

            // 保存できなかった場合はデータを破棄する
            EncryptedStorage.clearAll(mMainFragment.getActivity());
        }
    }

    private void updateHelpMessage()
    {
        // The refresh runs first so that the change check reflects the current state;
        // commitMessage is called only when a change is reported, and the fragment shows its
        // result.
        mHelpMessageManager.refreshMessage();

        if (mHelpMessageManager.hasMessageChanged())
        {
            mMainFragment.showMessage(mHelpMessageManager.commitMessage());
        }
    }

    /**
     * Moves balls from the machine to the player. The player's balls and the total balance rise by
     * add while the machine balls fall by the same amount, so adding 5 changes them by +5, +5 and
     * -5.
     */
    public void addBall(int add)
    {
        // 所持球数
        mUserState.addBall(add);

        // 総貸し出し玉
        mGameCount.addTotalBalance(add);

        // 機内持ち玉
        mGameCount.addMachineBall(-add);
    }

    /**
     * 対応しないインデックスを除外アイテムリストに追加する。
     * 
     * @param index
     */
    public void addExceptItem(int index)
    {
        mItemManager.addExcludedItemId(index);
    }

    /**
     * 除外IDリストに追加する。
     * 
     * @param funcId
     *            functionID
     */
    public void addExceptItemFuncId(int funcId)
    {
        mItemManager.addExcludedFuncId(funcId);
    }

    public void addMultipleEffectsItem(ItemRule rule)
    {
        mItemManager.addRule(rule);
    }

    /**
     * チュートリアルの持ち玉を追加します。
     * 
     * @param ball
     *            チュートリアルで増やす持ち玉
     */
    public void addTutorialBall(int ball)
    {
        // Negative amounts are ignored rather than passed on; zero is still forwarded.
        if (ball < 0)
        {
            return;
        }

        mUserState.addTutorialBall(ball);
    }

    public boolean canUseItem(int itemId)
    {
        // The value goes to findItem, whose lookup is by function, and the item found is handed to
        // canUse.
        ItemInfo item = findItem(itemId);
        return mItemManager.canUse(item);
    }

    /**
     * 除外IDリストの中身のクリア
     */
    public void clearExceptFuncId()
    {
        mItemManager.clearExcludedFuncIds();
    }

    /**
     * 除外アイテムリストの中身のクリア
     */
    public void clearExceptItem()
    {
        mItemManager.clearExcludedItemIds();
    }

    public void doRegularRequest()
    {
        mNetworkAccessor.requestBonus(mRegularRequestManager);
    }

    public void doRegularRequestWithSlumpData()
    {
        mNetworkAccessor.requestTotals(mRegularRequestManager);
    }

    public void exitRoundBall()
    {
        mUserState.endRound();
    }

    public ItemInfo findItem(int functionId)
    {
        return mItemManager.findUsingItemByFunc(functionId);
    }

    public ItemInfo findUsingItem(int itemId)
    {
        return mItemManager.findActiveItemById(itemId);
    }

    /**
     * 渡された機能IDで使用中のアイテムを返します。
     * 
     * @param functionId
     *            機能ID
     * @return 使用中のアイテム
     */
    public ItemInfo findUsingItemByFuncId(int functionId)
    {
        return mItemManager.findActiveByFunc(functionId);
    }

    public int getAppSpec()
    {
        return mUserState.getAppSpec();
    }

    public int getAuto()
    {
        // Exposes the auto state as 1 for auto and 0 otherwise.
        return this.mAutoModeManager.isAuto() ? 1 : 0;
    }

    public AutoMode getAutoMode()
    {
        return mAutoModeManager.getAutoMode();
    }

    /**
     * 自身の持ち玉数を取得します。
     *
     * @return 自身の持ち玉数
     */
    public int getBall()
    {
        return mUserState.getBall();
    }

    public BallExchange getBetParamsStorage()
    {
        return mItemManager.getState();
    }

    /**
     * アイテムの使用コードを CSV フォーマットで返します。
     * 
     * @return 使用コード
     */
    public String getBonusRate()
    {
        return mItemManager.getUsageCode();
    }

    /**
     * ボーナスカット系のステータスを返す。
     * 
     * @return ボーナスカット系のステータス
     */
    public BonusSkipState getBonusSkipState()
    {
        // Both inputs are reloaded on every call, the bonus cut option and whether a non-stop item
        // is active, before the shared state object is returned.
        String isActive = mOptionInfo.getBonusCut();
        boolean isClockOrSkip = mItemManager.hasActiveNonStop();
        mBonusSkipState.set(isActive, isClockOrSkip);

        return mBonusSkipState;
    }

    public int getDoller()
    {
        // A money value outside the int range does not survive this cast unchanged.
        return (int) mUserState.getDollar();
    }

    public GameCount getGameCount()
    {
        return mGameCount;
    }

    public List<ItemInfo> getItemListFromFunctionId(int functionId)
    {
        return mItemManager.getItemsByFunc(functionId);
    }

    public long getLastServerTime()
    {
        return mLastServerTime;
    }

    public List<ItemInfo> getMyBonusUpItems()
    {
        // Builds a new list on each call of the items the manager allows, keeping the manager's
        // order; an empty list means none qualify.
        List<ItemInfo> results = new ArrayList<ItemInfo>();

        for (ItemInfo item : mItemManager.getItems())
        {
            if (mItemManager.isAllowed(item))
            {
                results.add(item);
            }
        }

        return results;
    }

    public int getPower()
    {
        // Returns 0 when no gauge view has been injected.
        if (mPowerGaugeView != null)
        {
            return mPowerGaugeView.getGaugeValue();
        }

        return 0;
    }

    public int getPushOrder()
    {
        return mOptionInfo.getPushList();
    }

    public long getReelStopRemainingMilliTime()
    {
        // Unlike the request timer, this value is not clamped: it goes negative once a round runs
        // past its end time, and it is 0 outside a round.
        return mRoundTimeManager.getRemainingMilliTime();
    }

    public long getRegularRequestRemainingMilliTime()
    {
        // Clamped at 0, so an overdue request reads as 0 rather than as a negative value.
        return mRegularRequestManager.getRemainingMilliTime();
    }

    public RemainingCountViewController getRemainingCountViewController()
    {
        return mRemainingCountViewController;
    }

    /**
     * サウンドパックの取得
     * 
     * @return 現在のサウンドパック
     */
    public SoundPackState getSoundPack()
    {
        return mUserState.getSoundPackState();
    }

    /**
     * 台のスペックを返す。
     *
     * @return 台のスペック値(int)
     */
    public int getSpec()
    {
        return mSpecManager.getSpec();
    }

    public int getTotalBalance()
    {
        return mGameCount.getTotalBalance();
    }

    /**
     * 合計購入枚数を返します。
     * 
     * @return 合計購入枚数
     */
    public int getTotalPurchaseCoin()
    {
        return mUserState.getTotalPurchaseCoin();
    }

    /**
     * チュートリアルの持ち玉を返します。
     * 
     * @return チュートリアルの持ち玉
     */
    public int getTutorialBall()
    {
        return mUserState.getTutorialBall();
    }

    /**
     * チュートリアルの現在のチャプターを返します。
     * 
     * @return チュートリアルの現在のチャプター
     */
    public int getTutorialChapter()
    {
        return mUserState.getChapter();
    }

    public PlayerState getUserState()
    {
        return mUserState;
    }

    public int getUsingBonusUpItemId()
    {
        return mItemManager.findUsingItemId();
    }

    public boolean hasOldVersionBonusHistory()
    {
        return m_bonusHistoryType.length > 0;
    }

    public boolean isBonusUpItemUsing()
    {
        return mItemManager.hasActiveAllowed();
    }

    public boolean isBonusUpOddsChangeItemUsing()
    {
        return mItemManager.hasActiveCategory200s();
    }

    public boolean isBonusUpRotationItemUsing()
    {
        return mItemManager.hasActiveType200Or220s();
    }

    public boolean isBonusUpScaleItemUsing()
    {
        return mItemManager.hasActiveType200Or201s();
    }

    /**
     * 描画が有効か。
     * 
     * @return 描画が有効
     */
    public boolean isDrawable()
    {
        return AppSession.getInstance().isDrawable();
    }

    /**
     * 初実行か返します。
     * 
     * @return 初実行の場合、true
     */
    public boolean isFirstPlay()
    {
        // True only when both the total purchased coins and the player's total game count are 0.
        return mUserState.getTotalPurchaseCoin() == 0 && mGameCount.getMyTotalCount() == 0;
    }

    /**
     * 新人かどうかを返します。
     * 
     * @return 新人の場合、true
     */
    public boolean isNewbie()
    {
        return mUserState.isNewbie();
    }

    /**
     * 遊技可能な場合はtrueを返す。
     * 
     * @return 遊技可能ならtrue
     */
    public boolean isPlayable()
    {
        return AppSession.getInstance().isPlayable();
    }

    public boolean isReelWait()
    {
        return this.mOptionInfo.isReelWait();
    }

    public boolean isRoundBallFixed()
    {
        return mUserState.isInRound();
    }

    public boolean isSoundPlayable()
    {
        return mOptionInfo.isSoundSetting();
    }

    public boolean isSpecUpItemUsing()
    {
        return mItemManager.hasActiveSpecFunc();
    }

    public boolean isSpecialItem(int functionId)
    {
        // Combines the function lookup used by findItem with the same allow check that
        // getMyBonusUpItems applies.
        return mItemManager.isAllowed(mItemManager.findUsingItemByFunc(functionId));
    }

    /**
     * 現在チュートリアル中か返します。
     * 
     * @return チュートリアル中の場合、true
     */
    public boolean isTutorial()
    {
        return mUserState.isTutorial();
    }

    public boolean isUsing(int functionId)
    {
        // Uses the same function lookup as findItem, then the manager's in-use check.
        return mItemManager.isInUseItem(findItem(functionId));
    }

    /**
     * 機能IDのアイテムが使用中かを調べる。
     * 
     * @param functionId
     *            機能ID
     * @return 使用中ならtrue
     */
    public boolean isUsingByFuncId(int functionId)
    {
        return mItemManager.hasActiveFunc(functionId);
    }

    public boolean isUsingNonStopItem()
    {
        return mItemManager.hasActiveNonStopOrBonus();
    }

    public boolean isUsingSpNonStopItem()
    {
        return mItemManager.hasActiveSpecialNonStop();
    }

    public void notifyEndBonus()
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyEndBonus()");

        // The bonus type is cleared before the item and auto checks below run.
        mGameState.setBonusType(PlayState.BonusType.NONE);
        mHelpMessageManager.requestPausedNotice();

        // An active bonus item gets its update posted to the handler rather than run here.
        if (mItemManager.hasActiveBonus())
        {
            M777Log.logDebug("◆◆お試し終了ー◆◆");
            mHandler.post(new ItemUpdateRunnable(this));
        }

        // In pachinko, auto play ends with the bonus unless a non-stop or bonus item is active;
        // slot mode leaves auto unchanged here.
        if (!mItemManager.hasActiveNonStopOrBonus() && GameMode.isPachinko())
        {
            mAutoModeManager.setAutoMode(AutoMode.STOP);
        }

        // The totals check is requested in every mode, after the local state changes.
        mNetworkAccessor.requestTotalsCheck(mRegularRequestManager);
    }

    public void notifyEndBonus(BonusHistory history)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyEndBonus(): " + history);

        // The history is recorded before the end handling, so the list is already updated when
        // notifyEndBonus requests the totals check.
        notifyGetBonusHistory(history);
        notifyEndBonus();
    }

    public void notifyEndJitan()
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyEndJitan()");

        mNetworkAccessor.requestTotalsUpdate(mRegularRequestManager);
    }

    public void notifyExecuteMainLoop()
    {
        // Posts the same runnable each time; posting again before it has run queues it a second
        // time.
        mHandler.post(runMainLoop);
    }

    public void notifyFinishBonusUp()
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyFinishBonusUp()");
        // Finishes whichever item the manager reports as in use, by the same path as an explicit
        // item ID.
        notifyFinishItem(mItemManager.findUsingItemId());
    }

    /**
     * 完了APIを呼ばずにボーナスアップを終了する。
     */
    public void notifyFinishBonusUpWithoutRequesting()
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyFinishBonusUpWithoutRequesting()");

        // Sets the sender's bonus flag back to true and refreshes the in-use state locally,
        // without sending any finish request.
        mNetworkAccessor.setBonusEnabled(true);
        mItemManager.refreshUsing();
    }

    public void notifyFinishItem(int itemId)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyFinishItem(" + itemId + ")");

        ItemInfo item = findUsingItem(itemId);

        // Only an item that is found and marked in use is finished; otherwise nothing happens. The
        // callback receives the ID the caller passed, not the one read from the item.
        if (item != null && item.isUsing())
        {
            mNetworkAccessor.requestFinishItem(item.getItemId(), item.getSkillId(),
                    new ItemHandleCallback(this, itemId));
        }
    }

    public void notifyGetBonusHistory(int bonusType, int normalGame, String modes)
    {
        notifyGetBonusHistory(new BonusHistory(bonusType, normalGame, modes));
    }

    public void notifyGetBonusHistory(BonusHistory history)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyGetBonusHistory(): " + history);

        List<BonusHistory> bonusHistories = mGameCount.getBonusHistories();

        if (!bonusHistories.isEmpty())
        {
            // Only the last entry is compared, and by reference, so an equal but separate history
            // object is still added, while the same object passed twice in a row is kept once.
            BonusHistory last = bonusHistories.get(bonusHistories.size() - 1);

            if (last == history)
            {
                return;
            }
        }

        bonusHistories.add(history);

        int size = bonusHistories.size();

        // 直近10件のみ保持する
        if (size > 10)
        {
            // For example, 11 entries give a removal count of 1, which clears the oldest entry at
            // index 0 so the newest 10 remain; clearing the subList view removes those entries
            // from the backing list.
            int removalCount = size - 10;
            bonusHistories.subList(0, removalCount).clear();
        }
    }

    public void notifyGetEvent(int event)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyGetEvent(): " + event);

        Set<Integer> list = mGameCount.getEventId();
        // Event IDs go into a set, so an event reported more than once is recorded once.
        list.add(event);
    }

    public void notifyGetExplicitBonus()
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyGetExplicitBonus()");

        // Only slot mode marks the explicit bonus and stops auto play; pachinko just sends the
        // request below.
        if (GameMode.isSlot())
        {
            mHelpMessageManager.requestAutoStop();

            // Setting EXPLICIT_BONUS here is what makes a later notifyStartBonus skip its own
            // auto-stop handling.
            mGameState.setBonusType(PlayState.BonusType.EXPLICIT_BONUS);
            M777Log.logDebug("＠＠＠＠＠＠＠ボーナス当選しました。＠＠＠＠＠＠＠");

            if (!mItemManager.hasActiveNonStopOrBonus())
            {
                mAutoModeManager.setAutoMode(AutoMode.STOP);
            }
        }

        // Sent in both modes, after any slot state changes.
        mNetworkAccessor.requestBonusSecond(mRegularRequestManager);
    }

    public void notifyGetImplicitBonus()
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyGetImplicitBonus()");

        mNetworkAccessor.requestBonusSecond(mRegularRequestManager);
    }

    public void notifyGetReach(int reach)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyGetReach(): " + reach);

        Set<Integer> list = mGameCount.getReachId();
        // Reach IDs go into a set as well, so repeats are recorded once.
        list.add(reach);
    }

    public void notifyInitBonusHistories(List<BonusHistory> histories)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyInitBonusHistories(): " + histories);

        // Replaces the contents in place; the incoming elements are copied in, so later changes to
        // the caller's list are not seen here.
        mGameCount.getBonusHistories().clear();

        mGameCount.getBonusHistories().addAll(histories);
    }

    public void notifyInitCurrentGameCount(int value)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyInitCurrentGameCount(): " + value);

        mGameCount.setCurrentCount(value);
        mGameCount.initMyCurrentCount();
    }

    public void notifyInitFirstHitCount(int count)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyInitFirstHitCount(): " + count);

        mGameCount.setFirstHitCount(count);
    }

    public void notifyInitInMedal(int medal)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyInitInMedal(): " + medal);

        mGameCount.setInMedal(medal);

        // Mirrors the value into the debug tools only in debuggable builds.
        if (AppLauncher.isDebuggable())
        {
            DebugTools.setInCount(medal);
        }
    }

    public void notifyInitNormalGameCount(int normalGameCount)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyInitNormalGameCount(): " + normalGameCount);

        mGameCount.setNormalGameCount(normalGameCount);
    }

    public void notifyInitOutMedal(int value)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyInitOutMedal(): " + value);

        mGameCount.setOutMedal(value);

        if (AppLauncher.isDebuggable())
        {
            DebugTools.setOutCount(value);
        }
    }

    public void notifyInitTotalAssistTimeCount(int value)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyInitTotalAssistTimeCount(): " + value);

        mGameCount.setAssistTimeCount(value);
    }

    public void notifyInitTotalBalance(int value)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyInitTotalBalance(): " + value);

        mGameCount.setTotalBalance(value);
    }

    public void notifyInitTotalBigBonusCount(int value)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyInitTotalBigBonusCount(): " + value);

        mGameCount.setBigBonusCount(value);
    }

    public void notifyInitTotalGameCount(int count)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyInitTotalGameCount(): " + count);

        mGameCount.setTotalCount(count);
    }

    public void notifyInitTotalKakuhenBonusCount(int count)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyInitTotalKakuhenBonusCount(): " + count);

        mGameCount.setKakuhenBonusCount(count);
    }

    public void notifyInitTotalPachinkoBonusCount(int count)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyInitTotalPachinkoBonusCount(): " + count);

        mGameCount.setPachinkoBonusCount(count);
    }

    public void notifyInitTotalRegularBonusCount(int value)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyInitTotalRegularBonusCount(): " + value);

        mGameCount.setRegularBonusCount(value);
    }

    public void notifyRoundUp()
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyRoundUp()");

        mNetworkAccessor.requestBonusFourth(mRegularRequestManager);
    }

    public boolean notifyStartBet()
    {
        // Uses a default bet of 3.
        return notifyStartBet(3);
    }

    public boolean notifyStartBet(int bet)
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyStartBet(): " + bet);

        // A short bet ends here with false and the phase unchanged. A purchase starts only when no
        // request is in flight and the session is playable; for example 2 balls, bet 3, enough
        // money and an idle sender post a purchase and return false.
        if (canOpenBuyDialog(bet))
        {
            // 通信していない場合のみ購入する
            if (!mNetworkAccessor.isRequesting() && AppSession.getInstance().isPlayable())
            {
                buyBall();
            }

            return false;
        }
        else if (canOpenNoMoneyDialog(bet))
        {
            // With both balls and money short, the no-money dialog opens only while playable, and
            // the bet fails either way.
            if (AppSession.getInstance().isPlayable())
            {
                openNoMoneyDialog();
            }

            return false;
        }

        // Only a bet with enough balls moves the phase to BET and returns true.
        mGameState.setPhase(PlayState.PlayPhase.BET);

        return true;
    }

    public void notifyStartBonus()
    {
        notifyStartBonus(true);
    }

    public void notifyStartBonus(boolean isDisplayItemChecked)
    {

        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyStartBonus:" + isDisplayItemChecked);

        // With the check on, the current item usage code goes with the slump request; otherwise
        // null is sent in its place.
        if (isDisplayItemChecked)
        {
            mNetworkAccessor.requestSlump(mRegularRequestManager, mItemManager.getUsageCode());
        }
        else
        {
            mNetworkAccessor.requestSlump(mRegularRequestManager, null);
        }

        // An explicit bonus has already had this handling in notifyGetExplicitBonus, so it is not
        // repeated here.
        if (GameMode.isSlot() && mGameState.getBonusType() != PlayState.BonusType.EXPLICIT_BONUS)
        {
            mHelpMessageManager.requestAutoStop();

            if (!mItemManager.hasActiveNonStopOrBonus())
            {
                mAutoModeManager.setAutoMode(AutoMode.STOP);
            }
        }

        // Overwrites any earlier type, including EXPLICIT_BONUS, once the start handling is done.
        mGameState.setBonusType(PlayState.BonusType.BONUS);
    }

    public void notifyStartReel()
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyStartReel()");

        // Entering ROUND is what starts the 30-second round timer on the next tick.
        mGameState.setPhase(PlayState.PlayPhase.ROUND);
        mHelpMessageManager.clearRequests();
    }

    public void notifyStopReel()
    {
        M777Log.logDebug(ParlorBaseAccessor.class.getSimpleName() + "#notifyStopReel()");

        // STOP, after a tick in ROUND, lets the next tick save player data in slot mode and lets
        // slot status requests go out.
        mGameState.setPhase(PlayState.PlayPhase.STOP);
        mHelpMessageManager.startWaitTimer();
    }

    public void notifyUpdateTutorialChapter(int chapter, Runnable callback)
    {
        // The chapter change and its callback run later on the handler's thread, not in this call.
        mHandler.post(new TutorialChapterRunnable(this, chapter, callback));
    }

    /**
     * メイン画面更新処理。
     */
    public void paintWord()
    {
        updateHelpMessage();
    }

    void setAutoModeManager(AutoModeController autoModeManager)
    {
        mAutoModeManager = autoModeManager;
    }

    /**
     * ボーナス履歴を格納する。
     * 
     * @param bonusType
     *            当選ボーナス
     * @param totalGames
     *            トータルゲーム数
     * @param ball
     *            獲得玉数
     */
    public void setBonusHistory(int bonusType, int totalGames, int ball)
    {
        // Shifts each entry one place toward the end, working from the back so nothing is
        // overwritten before it is copied; the entry at index 99 is dropped and index 0 receives
        // the new values.
        for (int i = m_bonusHistoryType.length - 1; i >= 1; i--)
        {
            m_bonusHistoryType[i] = m_bonusHistoryType[i - 1];
            m_bonusHistoryGame[i] = m_bonusHistoryGame[i - 1];
            m_bonusHistoryBall[i] = m_bonusHistoryBall[i - 1];
        }

        m_bonusHistoryType[0] = bonusType;
        m_bonusHistoryGame[0] = totalGames;
        m_bonusHistoryBall[0] = ball;
    }

    public void setBonusHistoryImage(int[] bonusHistoryImage)
    {
        m_bonusHistoryImageId = bonusHistoryImage;
    }

    public void setCheatParameter(String param)
    {
        // Replaces the item usage code directly; getBonusRate returns this same value.
        mItemManager.setUsageCode(param);
    }

    void setGameCount(GameCount bonusCount)
    {
        mGameCount = bonusCount;
    }

    void setGameDataAccessor(StateHandler dataAccessor)
    {
        mGameDataAccessor = dataAccessor;
    }

    void setGameState(PlayState gameState)
    {
        mGameState = gameState;
    }

    void setHelpMessageManager(AutoPlayState helpMessageManager)
    {
        mHelpMessageManager = helpMessageManager;
    }

    void setItemManager(ItemManager itemManager)
    {
        mItemManager = itemManager;
    }

    void setNetworkAccessor(RequestSender requestSender)
    {
        mNetworkAccessor = requestSender;
    }

    void setNumberLamp(CountDisplay numberLamp)
    {
        mNumberLamp = numberLamp;
    }

    void setOptionInfo(GamePrefs optionInfo)
    {
        mOptionInfo = optionInfo;
    }

    public void setPower(int power)
    {
        if (mPowerGaugeView != null)
        {
            mPowerGaugeView.setGaugeValue(power);
        }
    }

    void setPowerGaugeView(PowerGaugeView gaugeView)
    {
        mPowerGaugeView = gaugeView;
    }

    public void setPush(int order)
    {
        mOptionInfo.setPushList(order);
    }

    void setRemainingCountView(RemainingCountViewController remainingView)
    {
        mRemainingCountViewController = remainingView;
    }

    public void setSpec(int value)
    {
        // Only debuggable builds with the feature flag off may change the spec; all other builds
        // return here.
        if (!AppLauncher.isDebuggable() || FeatureFlags.enabled)
        {
            return;
        }

        if (mSpecManager != null)
        {
            mSpecManager.setSpec(value);
        }
    }

    void setSpecManager(SpecManager specManager)
    {
        mSpecManager = specManager;
    }

    void setUserState(PlayerState userState)
    {
        mUserState = userState;
    }

    private AtomicBoolean errorDialogLock = new AtomicBoolean(false);

    public void showStorageAccessErrorDialog()
    {
        // The flag is checked and then set, and nothing in this class clears it, so a call that
        // finds it set does nothing. Playability is turned off before the dialog is posted.
        if (!errorDialogLock.get()) {

            errorDialogLock.set(true);

            AppSession.getInstance().setPlayable(false);

            mHandler.post(new ShowErrorDialogRunnable(ParlorBaseAccessor.this));
        }
    }

    public void stopAuto()
    {
        mAutoModeManager.setAutoMode(AutoMode.STOP);
    }

    public void subtractBall(int useBall)
    {
        // In pachinko with no balls, the call tries a purchase or opens the no-money dialog
        // instead, and nothing is removed; with at least 1 ball, or in slot mode, the subtraction
        // goes ahead.
        if (GameMode.isPachinko() && mUserState.getBall() <= 0)
        {
            // 通信していない場合のみ購入する
            if (!mNetworkAccessor.isRequesting() && canOpenBuyDialog(1))
            {
                buyBall();
            }
            else if (canOpenNoMoneyDialog(1))
            {
                openNoMoneyDialog();
            }

            return;
        }

        // The reverse of addBall: the player's balls and the total balance fall by useBall and the
        // machine balls rise by it.
        mUserState.removeBall(useBall);

        // 総貸し出し玉
        mGameCount.subtractTotalBalance(useBall);
        // 機内持ち玉
        mGameCount.addMachineBall(useBall);
    }

    /**
     * チュートリアルの持ち玉を減らします。
     * 
     * @param ball
     *            引き算の値
     */
    public void subtractTutorialBall(int ball)
    {
        if (ball < 0)
        {
            return;
        }

        mUserState.subtractTutorialBall(ball);
    }

    public void updateRoundBall()
    {
        mUserState.startRound();
    }

    public void useItem(int functionId, String version, String idList)
    {
        // The version string is parsed into a timestamp that goes, with the function ID, to
        // useItemNoLimit.
        long timestamp = AppLauncher.parseTimestamp(version);
        mItemManager.useItemNoLimit(functionId, timestamp);
    }

    /**
     * Keeps the clock for periodic status requests and handles their responses; gameProc feeds it
     * the time on each tick, and requestRegular both reschedules and sends.
     */
    class RegularRequestManager implements StringListCallback
    {
        final ParlorBaseAccessor accessor = ParlorBaseAccessor.this;
        private long currentTime;
        /**
         * Starts at 0, so the first update with a real clock time makes a request due.
         */
        private long nextRequestTime;
        private long remainingTime;

        private RegularRequestManager()
        {
        }

        private void scheduleNextRequest()
        {
            // The unsigned shift clears the sign bit so the remainder is never negative. For
            // example, 123456 % 40000 = 3456, which gives a due time 23456 ms after currentTime.
            nextRequestTime = currentTime + ((mRandom.nextInt() >>> 1) % DIF_RAND_SEC + MIN_RAND_SEC);
        }

        public void requestRegular()
        {
            scheduleNextRequest();
            mNetworkAccessor.requestBonusThird(this);
        }

        public void updateCurrentTime(long now)
        {
            currentTime = now;
            // Recomputed on each tick; it is negative once the due time has passed.
            remainingTime = nextRequestTime - currentTime;
        }

        @Override
        public void onStrings(ApiEndpoint endpoint, List<String> args)
        {
            RegularRequestDto regularDto = ResponseParser.parseStatus(args);

            M777Log.logDebug(RegularRequestManager.class.getSimpleName() + "#regularDto: " + regularDto);

            // When the server reports the effect finished, the bonus flag is turned off and the
            // usage code is set to the literal below; the check further down refuses to adopt that
            // same literal from the server.
            if (regularDto.isCheatFinished())
            {
                mNetworkAccessor.setBonusEnabled(false);
                mItemManager.setUsageCode("-1,0,0");
            }

            if (mMainFragment != null)
            {
                // The fragment update is posted 20 to 60 seconds later, using the same formula as
                // scheduleNextRequest, rather than run now.
                int delay = (mRandom.nextInt() >>> 1) % DIF_RAND_SEC + MIN_RAND_SEC;

                mHandler.postDelayed(new MainFragmentUpdateRunnable(this, regularDto), delay);
            }

            // A server value is adopted only when it differs from the current code and is not that
            // literal; the new value goes both to the item manager and to the data accessor.
            if (!mItemManager.getUsageCode().equals(regularDto.getCheatParameter()) && !regularDto.getCheatParameter().equals("-1,0,0"))
            {
                mItemManager.setUsageCode(regularDto.getCheatParameter());
                mGameDataAccessor.setStatus(regularDto.getCheatParameter());
            }

            // Stored before the item update, so the update and getLastServerTime use the same
            // server time.
            mLastServerTime = regularDto.getServerTime();

            // アイテム情報更新
            mItemManager.updateItems2(mLastServerTime);
        }

        public long getRemainingMilliTime()
        {
            if (remainingTime < 0)
            {
                return 0;
            }

            return remainingTime;
        }

        public boolean isRequestDue()
        {
            // The comparison is strict, so a tick landing exactly on the due time waits for the
            // next one.
            return currentTime > nextRequestTime;
        }
    }

    /**
     * Times each round from the phase reported on each tick: a round may last 30000 ms, and once
     * it overruns outside special mode the manager toggles the reels every second tick.
     */
    private class RoundTimeManager
    {
        private long remainingTime;
        /**
         * Decides which action toggleReelStop takes next; it flips only while the phase is ROUND.
         */
        private boolean reelStopped;
        private long roundEndTime;
        /**
         * The phase seen on the previous tick; it starts as STOP so that the first ROUND tick
         * counts as a round start.
         */
        private PlayState.PlayPhase roundState = PlayState.PlayPhase.STOP;
        private boolean pendingToggle;

        private void toggleReelStop()
        {
            M777Log.logDebug("ParlorBase#stopReel()");

            // Acts only while the phase is ROUND: the first call asks the fragment to start, the
            // next asks it to finish the round, then start again, and so on.
            if (mGameState.getPhase() == PlayState.PlayPhase.ROUND)
            {
                if (!reelStopped)
                {
                    mMainFragment.tryStart();
                }
                else
                {
                    mMainFragment.onRoundFinish();
                }

                reelStopped = !reelStopped;
            }
        }

        public long getRemainingMilliTime()
        {
            if (roundState == PlayState.PlayPhase.ROUND)
            {
                return remainingTime;
            }

            return 0;
        }

        public void updateRound(long milliTime, PlayState.PlayPhase state)
        {
            // ラウンド終了時間を算出
            if (roundState != PlayState.PlayPhase.ROUND && state == PlayState.PlayPhase.ROUND)
            {
                // The end time is fixed only on the transition tick; later ROUND ticks keep it.
                roundEndTime = milliTime + 30000L;
            }
            // ラウンド中ならリールストップ判定
            else if (roundState == PlayState.PlayPhase.ROUND && state == PlayState.PlayPhase.ROUND)
            {
                // ラウンド残時間を算出
                remainingTime = roundEndTime - milliTime;

                // A round that overruns in special mode is never forced.
                if (!mMainFragment.isSpecialMode()
                        && roundEndTime < milliTime)
                {
                    // 終了時間経過後は2回に1回停止処理を行う
                    if (pendingToggle)
                    {
                        // pendingToggle starts false, so the first overdue tick only arms it and
                        // the second performs the toggle; of ticks 1 to 4 past the end, ticks 2
                        // and 4 toggle.
                        toggleReelStop();
                    }

                    pendingToggle = !pendingToggle;
                }
            }

            // Stored last so the next call compares against this tick's phase; saveCaseData reads
            // it before this update within the same tick.
            roundState = state;
        }
    }
}
