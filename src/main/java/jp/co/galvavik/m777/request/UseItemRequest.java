/*
 * Builds an item-use request from the regular gameplay parameters with sleep 0 and an item id. The
 * endpoint switches to USE_SKILL_ITEM whenever a nonzero skill id is given. Pending reach and
 * event sets are attached and cleared by build.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.Param;
import jp.co.galvavik.m777.command.ParamList;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayerState;

public class UseItemRequest extends BaseRequest {

	private final ParamList params;
	/**
	 * The false initializer runs before the constructor body, which then overwrites the value.
	 */
	private boolean skillEnabled = false;

	public UseItemRequest(GameCount gameCount, PlayerState playerState, String data, int itemId,
			long skillInfo) {
		// This must run before getType() is called below. Otherwise the builder would get
		// USE_ITEM, and its nid, even for a skill request.
		this.skillEnabled = skillInfo != 0;

		RegularQueryParameterBuilder builder = new RegularQueryParameterBuilder(getType(), gameCount,
				playerState, data);
		builder.setReach(gameCount.getReachId());
		builder.setEvent(gameCount.getEventId());
		builder.setSleepFlag(false);
		builder.addParam(new Param("item_id", "" + itemId));
		// For example, skillInfo 7 sends skill_id=7 to USE_SKILL_ITEM, while 0 sends no skill_id
		// to USE_ITEM.
		if (this.skillEnabled) {
			builder.addParam(new Param("skill_id", "" + skillInfo));
		}
		params = builder.build();
	}

	@Override
	public ParamList getParams() {
		return params;
	}

	@Override
	public ApiEndpoint getType() {
		return this.skillEnabled ? ApiEndpoint.USE_SKILL_ITEM : ApiEndpoint.USE_ITEM;
	}
}
