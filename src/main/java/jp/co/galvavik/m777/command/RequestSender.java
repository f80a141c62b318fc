/*
 * Builds game requests from the shared game count, player state and a history string from the
 * StateHandler, then queues each on the NetworkThread with its reply callback and a
 * MainThreadCallback. The slump, totals and record paths first add a graph point of the current
 * total count and balance to the slump data, and only then describe the history. Regular requests
 * go through enqueueRequest. Init, tutorial, item-use and record requests go through
 * enqueueFullRequest, which also takes a Poller. The bns_bb parameter is added to regular requests
 * while bonusEnabled is set, and on the slump path also when the preference value holds a bonus
 * history.
 */
package jp.co.galvavik.m777.command;

import android.content.Context;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.galvavik.m777.StateHandler;
import jp.co.galvavik.m777.StateHandler.BonusType;
import jp.co.galvavik.m777.request.BuyRequest;
import jp.co.galvavik.m777.request.FinishItemRequest;
import jp.co.galvavik.m777.request.RegularRequest;
import jp.co.galvavik.m777.request.RestRequest;
import jp.co.galvavik.m777.request.ShutdownRequest;
import jp.co.galvavik.m777.request.TutorialRequest;
import jp.co.galvavik.m777.request.UseItemRequest;
import jp.co.galvavik.m777.history.SlumpData.GraphPoint;
import jp.co.galvavik.m777.state.BallExchange;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayerState;
import jp.co.galvavik.m777.util.M777Log;

public class RequestSender {

    /**
     * Supplies the history string for every game request and the bonus type for requestSlump.
     */
    final StateHandler paramBuilder;

    private final Context context;

    private final GameCount gameCount;

    /**
     * Passed as the PlayerState to every game request constructor, and wrapped by the callback
     * built in requestInit.
     */
    private final PlayerState settings;

    /**
     * Used only by requestInit, where it goes into the BuyRequest.
     */
    private final BallExchange playerState;

    private final NetworkThread requestQueue;

    /**
     * Set only through setBonusEnabled. While true, every RegularRequest built here carries
     * bns_bb=1.
     */
    private boolean bonusEnabled;

    private File cacheFile;

    private final boolean started = false;

    public RequestSender(final Context applicationContext,
            final NetworkThread requestQueue, final GameCount gameCount,
            final PlayerState buyData, final StateHandler paramBuilder,
            final BallExchange playData2) {

        this.context = applicationContext;
        this.gameCount = gameCount;
        this.settings = buyData;
        this.paramBuilder = paramBuilder;
        this.playerState = playData2;
        this.requestQueue = requestQueue;

    }

    /**
     * Only setRequesting and isRequesting touch this flag, so callers are the ones that mark a
     * request as in flight and clear it again.
     */
    AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * Used by requestInit, so the reply to the init request is handled with both this sender and
     * the player state.
     */
    private StringListCallback createStateCallback(PlayerState buyData) {
        return new ResponseCallback(RequestSender.this, buyData);
    }

    private void writeCache(final File file, String preferenceValue) {
        // Nothing is written.
    }

    /**
     * The point is added before describeHistory runs, so the slump data already holds it when the
     * history is built and the request is made.
     */
    private void sendSlumpRequest(StringListCallback callback, GraphPoint point) {
        gameCount.getSlumpData().addGraphPoint(point);

        String historyVal = paramBuilder.describeHistory(gameCount,
                gameCount.getBonusHistories());

        RegularRequest request = new RegularRequest(gameCount, settings,
                historyVal, point);

        if (bonusEnabled) {
            request.getParams().addParam("bns_bb", 1);
        }
        this.requestQueue.enqueueRequest(request, callback,
                new MainThreadCallback(this.context, this.requestQueue));
    }

    /**
     * The only regular-request path that passes a bonus type and lets the preference value switch
     * on the bonus parameter.
     */
    private void sendSlumpRequestWithInfo(StringListCallback callback,
            GraphPoint point, final String preferenceValue, BonusType bonusType) {
        gameCount.getSlumpData().addGraphPoint(point);

        String historyVal = paramBuilder.describeHistory(gameCount,
                gameCount.getBonusHistories());
        writeCache(cacheFile, historyVal);

        RegularRequest request = new RegularRequest(gameCount, settings,
                historyVal, point, bonusType);

        // For example, bonusEnabled false with preferenceValue "3,1,0" gives true. The same with
        // "-1,0,0", "" or null gives false.
        boolean bonusFlag = bonusEnabled || hasBonusHistory(preferenceValue);
        if (bonusFlag) {
            request.getParams().addParam("bns_bb", 1);
        }
        this.requestQueue.enqueueRequest(request, callback,
                new MainThreadCallback(this.context, this.requestQueue));
    }

    /**
     * Takes a snapshot of the total count and total balance at the moment of the call.
     */
    private GraphPoint createTotals() {
        GraphPoint point = new GraphPoint(gameCount.getTotalCount(),
                gameCount.getTotalBalance());
        return point;
    }

    /**
     * Null, the empty string and exactly "-1,0,0" count as having no history. Any other text
     * counts as having one.
     */
    private boolean hasBonusHistory(String preferenceValue) {
        return (preferenceValue != null) && !preferenceValue.equals("")
                && !preferenceValue.equals("-1,0,0");
    }

    /**
     * Unlike the slump paths, this adds no graph point and builds the RegularRequest without a
     * point or bonus type.
     */
    private void sendBonusRequest(StringListCallback callback) {

        String historyVal = paramBuilder.describeHistory(gameCount,
                gameCount.getBonusHistories());
        writeCache(cacheFile, historyVal);

        RegularRequest request = new RegularRequest(gameCount, settings,
                historyVal);
        if (bonusEnabled) {
            request.getParams().addParam("bns_bb", 1);
        }
        this.requestQueue.enqueueRequest(request, callback,
                new MainThreadCallback(this.context, this.requestQueue));
    }

    /**
     * Queued with enqueueRequest, so no Poller is attached, unlike item use.
     */
    public void requestFinishItem(final int val, long skill,
            StringListCallback callback) {

        String historyVal = paramBuilder.describeHistory(gameCount,
                gameCount.getBonusHistories());

        FinishItemRequest request = new FinishItemRequest(gameCount, settings,
                historyVal, val, skill);
        this.requestQueue.enqueueRequest(request, callback,
                new MainThreadCallback(this.context, this.requestQueue));
        M777Log.logDebug("requestFinishItem item:" + val + ", skill:" + skill);
    }

    /**
     * Uses skill 0 and a fresh ProgressHandler as the Poller.
     */
    public void requestItemUse(final int val, StringListCallback callback) {
        requestUseItem2(val, new ProgressHandler(this.context), callback,
                new MainThreadCallback(this.context, this.requestQueue));
    }

    public void requestUseItem2(final int val, Poller callbacker,
            StringListCallback callback, ProgressCallback cb) {
        long skill = 0;
        // A skill of 0 makes the debug line below read "requestUseItem : " rather than the skill
        // form.
        requestUseItemWithSkill(val, callbacker, callback, cb, skill);

    }

    public void requestUseItemWithSkill(final int val, Poller callbacker,
            StringListCallback callback, ProgressCallback cb, long skill) {
        String historyVal = paramBuilder.describeHistory(gameCount,
                gameCount.getBonusHistories());

        UseItemRequest request = new UseItemRequest(gameCount, settings, historyVal,
                val, skill);
        this.requestQueue.enqueueFullRequest(request, callbacker, callback, cb);
        M777Log.logDebug(((skill != 0) ? "requestUseItem(Skill) : "
                : "requestUseItem : ")
                + val);
    }

    public void requestBonus(StringListCallback callback) {
        sendBonusRequest(callback);
    }

    /**
     * The preference value only decides the bns_bb flag. It is not sent itself.
     */
    public void requestSlump(StringListCallback callback,
            final String preferenceValue) {
        GraphPoint point = createTotals();

        BonusType bonusType = paramBuilder.getBonusType();
        sendSlumpRequestWithInfo(callback, point, preferenceValue, bonusType);
    }

    public void setRequesting(boolean val) {
        this.requesting.set(val);
    }

    public boolean isRequesting() {
        return this.requesting.get();
    }

    /**
     * The reply goes to a ResponseCallback over this sender and the player state, not to a
     * caller-supplied callback.
     */
    public void requestInit() {
        String historyVal = paramBuilder.describeHistory(gameCount,
                gameCount.getBonusHistories());

        BuyRequest request = new BuyRequest(gameCount, settings, historyVal,
                this.playerState);
        this.requestQueue.enqueueFullRequest(request, new ProgressHandler(
                this.context), createStateCallback(this.settings),
                new MainThreadCallback(this.context, this.requestQueue));
    }

    /**
     * Carries only the chapter number. No game count, player state or history goes with it.
     */
    public void requestTutorialChapter(int chapter, StringListCallback callback) {
        TutorialRequest request = new TutorialRequest(chapter);
        this.requestQueue.enqueueFullRequest(request, new ProgressHandler(
                this.context), callback, new MainThreadCallback(this.context,
                this.requestQueue));
        M777Log.logDebug("requestUpdateTutorialChapter : " + chapter);
    }

    /**
     * requestTotals, requestTotalsCheck and requestTotalsUpdate all take this same path.
     */
    public void requestTotals(StringListCallback callback) {
        GraphPoint point = createTotals();
        sendSlumpRequest(callback, point);
    }

    public void setBonusEnabled(boolean b) {
        bonusEnabled = b;
    }

    /**
     * Delegates to the queue's reset, so it affects whatever that queue holds, not just requests
     * sent from here.
     */
    public void cancelPending() {
        this.requestQueue.reset();
    }

    public void requestTotalsCheck(StringListCallback callback) {
        GraphPoint point = createTotals();
        sendSlumpRequest(callback, point);
    }

    public void requestTotalsUpdate(StringListCallback callback) {
        GraphPoint point = createTotals();
        sendSlumpRequest(callback, point);
    }

    /**
     * requestBonus, requestBonusSecond, requestBonusThird and requestBonusFourth all build the
     * same request.
     */
    public void requestBonusSecond(StringListCallback callback) {
        sendBonusRequest(callback);
    }

    public void requestBonusThird(StringListCallback callback) {
        sendBonusRequest(callback);
    }

    /**
     * Records the point like the slump path, but sends a RestRequest through enqueueFullRequest
     * with a progress handler, and never adds bns_bb.
     */
    public void requestTotalRecord(StringListCallback callback) {
        GraphPoint point = createTotals();
        gameCount.getSlumpData().addGraphPoint(point);

        String historyVal = paramBuilder.describeHistory(gameCount,
                gameCount.getBonusHistories());
        RestRequest request = new RestRequest(gameCount, settings, historyVal,
                point);
        this.requestQueue.enqueueFullRequest(request, new ProgressHandler(
                this.context), callback, new MainThreadCallback(this.context,
                this.requestQueue));
    }

    public void requestBonusFourth(StringListCallback callback) {
        sendBonusRequest(callback);
    }

    /**
     * The same as requestTotalRecord except that a ShutdownRequest is sent.
     */
    public void requestResultRecord(StringListCallback callback) {
        GraphPoint point = createTotals();
        gameCount.getSlumpData().addGraphPoint(point);

        String historyVal = paramBuilder.describeHistory(gameCount,
                gameCount.getBonusHistories());
        ShutdownRequest request = new ShutdownRequest(gameCount, settings, historyVal,
                point);
        this.requestQueue.enqueueFullRequest(request, new ProgressHandler(
                this.context), callback, new MainThreadCallback(this.context,
                this.requestQueue));
    }

    /**
     * Direct-use items are used on the device alone; when their trial ends each is reported with a
     * use and a finish request. The callback runs on the reply to the last finish.
     */
    public void sendPendingItems(java.util.List<jp.co.galvavik.m777.item.ItemInfo> items,
            StringListCallback callback) {
        // Discards replies, so that only the final finish request reaches the caller's callback.
        StringListCallback none = new StringListCallback() {
            @Override
            public void onStrings(ApiEndpoint endpoint, java.util.List<String> lines) {
            }
        };
        // For each item, its use request is queued before its finish request, and the history is
        // described again on each pass. With an empty list nothing is queued and the callback
        // never runs.
        for (int i = 0; i < items.size(); i++) {
            jp.co.galvavik.m777.item.ItemInfo item = items.get(i);
            String historyVal = paramBuilder.describeHistory(gameCount,
                    gameCount.getBonusHistories());
            this.requestQueue.enqueueRequest(new UseItemRequest(gameCount, settings, historyVal,
                    item.getItemId(), item.getSkillId()), none,
                    new MainThreadCallback(this.context, this.requestQueue));
            // With three items, only the finish request for index 2 gets the caller's callback.
            // Indexes 0 and 1 get the no-op.
            requestFinishItem(item.getItemId(), item.getSkillId(),
                    i == items.size() - 1 ? callback : none);
        }
    }
}
