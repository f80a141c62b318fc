/*
 * Builds the GET_ITEM request, which carries only the shared identity parameters captured at
 * construction.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.ParamList;

public class GetItemRequest extends BaseRequest {

    private final ParamList params = CommonParamsFactory.create(getType());

    public GetItemRequest() {
    }

    @Override
    public ParamList getParams() {
        return params;
    }

    @Override
    public ApiEndpoint getType() {
        return ApiEndpoint.GET_ITEM;
    }
}
