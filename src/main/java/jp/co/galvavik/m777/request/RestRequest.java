/*
 * Builds the REST request from the regular gameplay parameters. It sends sleep 1 and consumes the
 * game's pending reach and event sets, which build clears.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.ParamList;
import jp.co.galvavik.m777.history.SlumpData.GraphPoint;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayerState;

public class RestRequest extends BaseRequest {

	private final ParamList params;

	public RestRequest(GameCount gameCount, PlayerState playerState, String data,
			GraphPoint slumpState) {
		RegularQueryParameterBuilder builder = new RegularQueryParameterBuilder(getType(), gameCount,
				playerState, data);
		builder.setReach(gameCount.getReachId());
		builder.setEvent(gameCount.getEventId());
		// This is the only request in this package that sends sleep=1.
		builder.setSleepFlag(true);
		// The slump state is set without a null check; a null value simply leaves the slump
		// parameter out.
		builder.setSlumpState(slumpState);
		params = builder.build();
	}

	@Override
	public ParamList getParams() {
		return params;
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.REST;
	}
}
