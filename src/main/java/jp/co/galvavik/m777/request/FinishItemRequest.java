/*
 * Builds the FINISH_ITEM request from the regular gameplay parameters with sleep 0, an item id,
 * and an optional skill id. It then strips the data parameter. Reach and event sets are not
 * attached.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.Param;
import jp.co.galvavik.m777.command.ParamList;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayerState;

public class FinishItemRequest extends BaseRequest {
    private final ParamList params;

    public FinishItemRequest(GameCount gameCount, PlayerState playerState, String data, int itemId, long skillInfo) {
        RegularQueryParameterBuilder builder = new RegularQueryParameterBuilder(getType(), gameCount, playerState, data);
        builder.setSleepFlag(false);
        // item_id and skill_id are extra parameters, so they land at the end of the list after the
        // regular fields.
        builder.addParam(new Param("item_id", "" + itemId));
        // A skillInfo of 0 means no skill id is sent, so a request with skill 42 gains skill_id=42
        // while one with skill 0 has no such field.
        if (skillInfo != 0) {
            builder.addParam(new Param("skill_id", "" + skillInfo));
        }

        params = builder.build();

        // the "data" parameter is not sent with this request
        Param dataParam = null;
        // Only the first parameter named data is taken. The builder adds exactly one, and the
        // extras here are named item_id and skill_id, so this removes the single data entry.
        for (Param param : params) {
            if (param.getName().equals("data")) {
                dataParam = param;
                break;
            }
        }
        // The removal happens after the loop has ended, not while iterating the list.
        if (dataParam != null) {
            params.remove(dataParam);
        }
    }

    @Override
    public ParamList getParams() {
        return params;
    }

    @Override
    public ApiEndpoint getType() {
        return ApiEndpoint.FINISH_ITEM;
    }
}
