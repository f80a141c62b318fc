/*
 * Builds the CASEINFO request, which carries only the shared identity parameters from
 * CommonParamsFactory.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.ParamList;

public class CaseInfoRequest extends BaseRequest {
    /**
     * The parameters are captured once, at construction, so later changes to the BaseRequest
     * statics do not affect this object.
     */
    private final ParamList params = CommonParamsFactory.create(getType());

    @Override
    public ParamList getParams() {
        return params;
    }

    @Override
    public ApiEndpoint getType() {
        return ApiEndpoint.CASEINFO;
    }
}
