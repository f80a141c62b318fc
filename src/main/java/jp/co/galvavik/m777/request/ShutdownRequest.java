/*
 * Builds the SHUTDOWN request from the regular gameplay parameters and consumes the game's pending
 * reach and event sets. It sends no sleep field at all.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.ParamList;
import jp.co.galvavik.m777.history.SlumpData.GraphPoint;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayerState;

public class ShutdownRequest extends BaseRequest {

	private final ParamList params;

	public ShutdownRequest(GameCount gameCount, PlayerState playerState, String data,
			GraphPoint slumpState) {
		RegularQueryParameterBuilder builder = new RegularQueryParameterBuilder(getType(), gameCount,
				playerState, data);
		builder.setReach(gameCount.getReachId());
		builder.setEvent(gameCount.getEventId());
		// noSleep removes the sleep parameter from the list, so the builder's sleepFlag, left at
		// false here, has no effect.
		builder.setNoSleep(true);
		// A null slump state leaves the slump parameter out of the request.
		builder.setSlumpState(slumpState);
		this.params = builder.build();
	}

	@Override
	public ParamList getParams() {
		return this.params;
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.SHUTDOWN;
	}
}
