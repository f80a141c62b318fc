/*
 * Builds the RESOURCE_LIST request from nid, user id and aid, plus a version string supplied by
 * the caller.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.ParamList;

public class ResourceListRequest extends BaseRequest {
    private final ParamList params;

    public ResourceListRequest(String str) {
        this.params = new ParamList();
        this.params.addParam("nid", getType().getNid());
        this.params.addParam("m_uid", getUserId());
        this.params.addParam("aid", getAid());
        // The ver sent here is the caller's string, not the static version that
        // CommonParamsFactory would use.
        this.params.addParam("ver", str);
    }

    @Override
    public ParamList getParams() {
        return this.params;
    }

    @Override
    public ApiEndpoint getType() {
        return ApiEndpoint.RESOURCE_LIST;
    }
}
