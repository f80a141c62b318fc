/*
 * Builds the MENU request with a short, hand-made parameter list of nid, user id and the
 * application id.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.ParamList;

public class MenuRequest extends BaseRequest {
    private ParamList params = new ParamList();
    public MenuRequest() {
        params.addParam("nid", getType().getNid());
        params.addParam("m_uid", getUserId());
        // The aid value, including any debug override, is sent here under the name appli_id rather
        // than aid.
        params.addParam("appli_id", getAid());
    }

    @Override
    public ParamList getParams() {
        return params;
    }

    @Override
    public ApiEndpoint getType() {
        return ApiEndpoint.MENU;
    }
}
