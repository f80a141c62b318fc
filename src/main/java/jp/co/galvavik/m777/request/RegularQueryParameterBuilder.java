/*
 * Assembles the long parameter list shared by gameplay requests. It combines the common identity
 * parameters with counters from GameCount and PlayerState, a segment value, an optional sleep
 * flag, the optional reach, event and slump data, and finally any extras. Callers configure it
 * through the setters and then call build once. build has side effects: it clears the reach and
 * event sets it serializes, so those pending ids are sent in exactly one request.
 */
package jp.co.galvavik.m777.request;

import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.StateHandler.BonusType;
import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.Param;
import jp.co.galvavik.m777.command.ParamList;
import jp.co.galvavik.m777.history.SlumpData.GraphPoint;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.IntCsvSet;
import jp.co.galvavik.m777.state.IntegerCsvSet;
import jp.co.galvavik.m777.state.PlayerState;
import jp.co.galvavik.m777.util.DebugFlags;
import jp.co.galvavik.m777.util.M777Log;

class RegularQueryParameterBuilder {

    /**
     * Sent as sleep 1 or 0 unless noSleep suppresses the field.
     */
    private boolean sleepFlag;
    private final ApiEndpoint requestType;
    private final GameCount gameCount;
    private String data;
    private final PlayerState machineState;
    private final List<Param> extraParams;
    /**
     * This and eventState are caller-owned sets that build empties after copying them out.
     */
    private IntCsvSet reachState;
    private IntegerCsvSet eventState;
    private GraphPoint slumpState;
    /**
     * NONE adds no offset to the segment value.
     */
    private BonusType bonusType = BonusType.NONE;
    private boolean noSleep;

    public RegularQueryParameterBuilder(ApiEndpoint type, GameCount gameCount,
                                        PlayerState playerState, String data) {
        requestType = type;
        this.gameCount = gameCount;
        machineState = playerState;
        // The data string is stored unchanged whether or not the flag check throws; a failure is
        // only logged.
        try {
            DebugFlags.isEnabled();
            this.data = data;
        } catch (Exception e) {
            M777Log.logErrorWithTag("RegularQueryParameterBuilder", e);
            this.data = data;
        }
        extraParams = new ArrayList<>();
    }

    /**
     * The segment is the count in hundreds, capped at 10 above 1000, with the bonus type added as
     * an offset. For example, 350 gives 3 and 1500 gives 10. A BIG_BONUS or KAKUHEN_BONUS turns
     * 350 into 103, and a REGULAR_BONUS or NORMAL_BONUS turns it into 203.
     */
    private int calcSegment(int gameCount) {
        int segment = 0;
        if (gameCount > 1000) {
            segment = 10;
        } else {
            segment = gameCount / 100;
        }

        if ((bonusType == BonusType.BIG_BONUS)
                || (bonusType == BonusType.KAKUHEN_BONUS)) {
            segment += 100;

        } else if ((bonusType == BonusType.REGULAR_BONUS)
                || (bonusType == BonusType.NORMAL_BONUS)) {
            segment += 200;
        }
        return segment;
    }

    private boolean hasEvent() {
        return eventState != null;
    }

    private boolean hasReach() {
        return reachState != null;
    }

    private boolean hasSlump() {
        return slumpState != null;
    }

    public ParamList build() {
        // The segment uses the current count, while rotate below sends the total count.
        final int segment = calcSegment(gameCount.getCurrentCount());

        ParamList params = CommonParamsFactory.create(requestType);
        params.addParam("u_coin", machineState.getDisplayBall());
        params.addParam("rotate", gameCount.getTotalCount());
        params.addParam("seg", segment);
        params.addParam("data", data);
        params.addParam("pch_coin", machineState.getTotalPurchaseCoin());
        params.addParam("pch_rotate", gameCount.getMyTotalCount());
        // Pachinko mode fills the four bonus fields from kakuhen and pachinko counts, and slot
        // mode fills the same names from big and regular counts. If neither mode is active, these
        // fields are not sent.
        if (GameMode.isPachinko()) {
            params.addParam("bns_cnt", gameCount.getMyKakuhenBonusCount());
            params.addParam("cbns_cnt", gameCount.getMyPachinkoBonusCount());
            params.addParam("now_bns_cnt", gameCount.getKakuhenBonusCount());
            params.addParam("now_cbns_cnt", gameCount.getPachinkoBonusCount());
        }
        if (GameMode.isSlot()) {
            params.addParam("bns_cnt", gameCount.getMyBigBonusCount());
            params.addParam("cbns_cnt", gameCount.getMyRegularBonusCount());
            params.addParam("now_bns_cnt", gameCount.getBigBonusCount());
            params.addParam("now_cbns_cnt", gameCount.getRegularBonusCount());
        }
        params.addParam("at_cnt", gameCount.getMyAssistTimeCount());
        params.addParam("now_rotate", gameCount.getCurrentCount());
        params.addParam("now_at_cnt", gameCount.getAssistTimeCount());
        params.addParam("medal_in", gameCount.getInMedal());
        params.addParam("medal_out", gameCount.getOutMedal());
        // When noSleep is set, the sleep field is omitted entirely rather than sent as 0.
        if (!noSleep) {
            params.addParam("sleep", sleepFlag ? 1 : 0);
        }

        // Each set is serialized as CSV and then cleared, so a second build call, or the next
        // request built from the same GameCount, would not resend these ids.
        if (hasReach()) {
            params.addParam("reach", reachState.toCsv());
            reachState.clear();
        }

        if (hasEvent()) {
            params.addParam("event", eventState.toCsv());
            eventState.clear();
        }

        // The slump point is not cleared and can be sent again by later requests.
        if (hasSlump()) {
            params.addParam("slump", slumpState.toString());
        }
        // Extras are appended last, in the order they were added.
        params.addAll(extraParams);
        return params;
    }

    public RegularQueryParameterBuilder addParam(Param param) {
        extraParams.add(param);
        return this;
    }

    public RegularQueryParameterBuilder setSlumpState(GraphPoint slumpState) {
        this.slumpState = slumpState;
        return this;
    }

    public RegularQueryParameterBuilder setEvent(IntegerCsvSet eventState) {
        this.eventState = eventState;
        return this;
    }

    public RegularQueryParameterBuilder setReach(IntCsvSet reachState) {
        this.reachState = reachState;
        return this;
    }

    public RegularQueryParameterBuilder setNoSleep(boolean noSleep) {
        this.noSleep = noSleep;
        return this;
    }

    /**
     * Unlike the other setters, this one returns nothing, so it cannot be chained.
     */
    public void setBonusType(BonusType bonusType) {
        this.bonusType = bonusType;
    }

    public RegularQueryParameterBuilder setSleepFlag(boolean sleepFlag) {
        this.sleepFlag = sleepFlag;
        return this;
    }
}
