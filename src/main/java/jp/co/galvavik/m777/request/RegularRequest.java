/*
 * Builds the REGULAR gameplay request. The shorter constructors pass null for the missing slump
 * state and bonus type. The full constructor attaches the game's pending reach and event sets,
 * which build then clears, sets sleep to 0, and builds the list immediately.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.StateHandler.BonusType;
import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.ParamList;
import jp.co.galvavik.m777.history.SlumpData.GraphPoint;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayerState;

public class RegularRequest extends BaseRequest {

	private final ParamList params;

	public RegularRequest(GameCount gameCount, PlayerState playerState, String data) {
		this(gameCount, playerState, data, null);
	}

	public RegularRequest(GameCount gameCount, PlayerState playerState, String data,
			GraphPoint slumpState) {
		this(gameCount, playerState, data, slumpState, null);
	}

	public RegularRequest(GameCount gameCount, PlayerState playerState, String data,
			GraphPoint slumpState, BonusType typ) {
		RegularQueryParameterBuilder builder = new RegularQueryParameterBuilder(getType(), gameCount,
				playerState, data);
		builder.setReach(gameCount.getReachId());
		builder.setEvent(gameCount.getEventId());
		builder.setSleepFlag(false);
		// A null bonus type leaves the builder at NONE, so the segment carries no bonus offset.
		if (typ != null) {
			builder.setBonusType(typ);
		}
		// A null slump state leaves the builder without one, so no slump parameter is sent.
		if (slumpState != null) {
			builder.setSlumpState(slumpState);
		}
		params = builder.build();
	}

	@Override
	public ParamList getParams() {
		return params;
	}

	@Override
	public ApiEndpoint getType() {
		return ApiEndpoint.REGULAR;
	}
}
