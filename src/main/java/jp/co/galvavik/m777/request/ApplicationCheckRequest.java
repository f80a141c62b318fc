/*
 * Builds the request for the APPLI_CHECK endpoint. It assembles its own parameter list instead of
 * using CommonParamsFactory, so hall_id and case_id are not sent; the app version and market code
 * are added to the identity fields.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.ParamList;
import jp.co.galvavik.m777.util.RalnevanWrapper;

public class ApplicationCheckRequest extends BaseRequest {
    private final ParamList params;
    public ApplicationCheckRequest(int ver, String appVersionName) {
        super();
        params = new ParamList();
        params.addParam("nid", getType().getNid());
        params.addParam("m_uid", getUserId());
        params.addParam("ver", getVersion());
        params.addParam("aid", getAid());
        // The caller's ver argument goes out as app_ver, while the ver parameter above holds the
        // static version from BaseRequest.
        params.addParam("app_ver", ver);
        // The market code is read once, at construction time, and is not refreshed if the request
        // object is reused.
        String marketCode = RalnevanWrapper.getMarketCode();
        params.addParam("market", marketCode);
    }

    @Override
    public ParamList getParams() {
        return params;
    }

    @Override
    public ApiEndpoint getType() {
        return ApiEndpoint.APPLI_CHECK;
    }
}
