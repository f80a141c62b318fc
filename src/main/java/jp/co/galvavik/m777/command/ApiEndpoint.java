/*
 * Maps each server API call to an NID string and the HTTP method used to send it; each constant
 * fixes both at construction and exposes them through the getters.
 */
package jp.co.galvavik.m777.command;

public enum ApiEndpoint {
    /**
     * NIDs are not unique: COOKIE and SEATINFO share 0002 and differ only in method, and REGULAR,
     * REST, GET_BONUS, START_BONUS and END_BONUS all share 1002 with POST, so the NID alone cannot
     * tell these constants apart.
     */
    APPLI_CHECK("0000", HttpMethod.GET),
    COOKIE("0002", HttpMethod.POST),
    SEATINFO("0002", HttpMethod.GET),
    MOBADOLLAR("0003", HttpMethod.GET),
    AUTH("0004", HttpMethod.POST),
    DOMAIN("0005", HttpMethod.POST),
    MENU("0008", HttpMethod.GET),
    CASEINFO("1001", HttpMethod.GET),
    REGULAR("1002", HttpMethod.POST),
    REST("1002", HttpMethod.POST),
    GET_BONUS("1002", HttpMethod.POST),
    START_BONUS("1002", HttpMethod.POST),
    END_BONUS("1002", HttpMethod.POST),
    TUTORIAL("1003", HttpMethod.GET),
    RESUME("1005", HttpMethod.POST),
    SHUTDOWN("1009", HttpMethod.POST),
    CREATE_TRANSACTION("3007", HttpMethod.POST),
    CLOSE_TRANSACTION("3008", HttpMethod.POST),
    ADVERTISE("8000", HttpMethod.GET),
    BUY("9000", HttpMethod.POST),
    RESOURCE_LIST("9001", HttpMethod.GET),
    GET_ITEM("9002", HttpMethod.POST),
    USE_ITEM("9003", HttpMethod.POST),
    FINISH_ITEM("9004", HttpMethod.POST),
    USE_SKILL_ITEM("9005", HttpMethod.POST),
    APPLI_RESOURCE("9201", HttpMethod.GET),
    ERROR_REPORT("9999", HttpMethod.POST),
    RESOURCE("10002", HttpMethod.GET),
    DOWNLOAD_RESOURCE("", HttpMethod.GET);

    private final String mNid;
    private final HttpMethod mMethodType;

    /**
     * 初期化を行う.
     *
     * @param nid NID
     * @param methodType メソッドタイプ
     */
    ApiEndpoint(String nid, HttpMethod methodType) {
        this.mNid = nid;
        this.mMethodType = methodType;
    }

    /**
     * メソッドタイプを返す.
     *
     * @return HttpMethod GET or POST
     */
    public HttpMethod getMethodType() {
        return mMethodType;
    }

    /**
     * NIDを返す.
     *
     * @return String NID
     */
    public String getNid() {
        return mNid;
    }

    /**
     * Appends the NID in parentheses to the constant name, so AUTH prints as AUTH(0004) and REST
     * as REST(1002).
     */
    public String toString() {
        return super.toString() + '(' + mNid + ')';
    }

}
