/*
 * Produces the identity parameters shared by most requests, in a fixed order, starting with the
 * endpoint's nid.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.ParamList;

public class CommonParamsFactory {
    /**
     * The values are read from BaseRequest's statics at call time: unset ints go out as -1, an
     * unset user id as null, and aid reflects any active debug override.
     */
    static ParamList create(ApiEndpoint type) {
        ParamList params = new ParamList();
        params.addParam("nid", type.getNid());
        params.addParam("m_uid", BaseRequest.getUserId());
        params.addParam("hall_id", BaseRequest.getHallId());
        params.addParam("case_id", BaseRequest.getCaseId());
        params.addParam("ver", BaseRequest.getVersion());
        params.addParam("aid", BaseRequest.getAid());
        return params;
    }
}
