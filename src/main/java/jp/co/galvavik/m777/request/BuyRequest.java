/*
 * Builds the BUY request on top of the regular gameplay parameters. It takes the game counters,
 * player state and data string, and appends sleep 0 plus purchase details taken from the
 * BallExchange. Reach and event sets are not attached, so they are neither sent nor cleared.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.Param;
import jp.co.galvavik.m777.command.ParamList;
import jp.co.galvavik.m777.state.BallExchange;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayerState;

public class BuyRequest extends BaseRequest {
    private final ParamList params;

    public BuyRequest(GameCount gameCount, PlayerState playerState, String data, BallExchange ballExchange) {
        RegularQueryParameterBuilder builder = new RegularQueryParameterBuilder(getType(), gameCount, playerState, data);
        builder.setSleepFlag(false);
        builder.addParam(new Param("ua", ""));
        builder.addParam(new Param("type", "1"));
        // The coin and pch_id values are added as extra parameters, so they appear after all the
        // regular fields built by RegularQueryParameterBuilder.
        builder.addParam(new Param("coin", "" + ballExchange.getPayout()));
        builder.addParam(new Param("pch_id", "" + ballExchange.getMachineId()));
        this.params = builder.build();
    }

    @Override
    public ParamList getParams() {
        return params;
    }

    @Override
    public ApiEndpoint getType() {
        return ApiEndpoint.BUY;
    }
}
