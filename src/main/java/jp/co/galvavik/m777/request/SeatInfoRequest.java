/*
 * Builds the SEATINFO request, which carries only nid and the user id.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.ParamList;

public class SeatInfoRequest extends BaseRequest {

    private ParamList params = new ParamList();

    public SeatInfoRequest() {
        params.addParam("nid", getType().getNid());
        // An unset user id is sent as null here, because it is read from BaseRequest's static
        // field at construction.
        params.addParam("m_uid", getUserId());
    }

    @Override
    public ParamList getParams() {
        return params;
    }

    @Override
    public ApiEndpoint getType() {
        return ApiEndpoint.SEATINFO;
    }
}
