/*
 * Builds the TUTORIAL request from nid, aid and the user id, plus the chapter number passed in.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.ParamList;

public class TutorialRequest extends BaseRequest {

    private final ParamList params;

    public TutorialRequest(int num) {
        this.params = new ParamList();
        this.params.addParam("nid", getType().getNid());
        this.params.addParam("aid", getAid());
        this.params.addParam("m_uid", getUserId());
        // The chapter value is sent exactly as given, with no range check in this class.
        this.params.addParam("chapter", num);
    }

    @Override
    public ParamList getParams() {
        return this.params;
    }

    @Override
    public ApiEndpoint getType() {
        return ApiEndpoint.TUTORIAL;
    }
}
