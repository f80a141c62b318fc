/*
 * Builds the request for the ADVERTISE endpoint. It sends the shared parameters from
 * CommonParamsFactory, followed by fixed gid and type values.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.ParamList;

public class AdvertiseRequest extends BaseRequest {
    /**
     * The field initializer runs before the constructor body, so the common parameters come first
     * and gid and type are appended after them.
     */
    private final ParamList params = CommonParamsFactory.create(getType());

    public AdvertiseRequest() {
        params.addParam("gid", 3);
        params.addParam("type", 0);
    }

    @Override
    public ParamList getParams() {
        return params;
    }

    @Override
    public ApiEndpoint getType() {
        return ApiEndpoint.ADVERTISE;
    }
}
