package jp.co.galvavik.m777.command;

/**
 * セッションIDを持つリクエストの情報。<br>
 */
public interface ExtendedRequestInfo extends RequestInfo {
    /**
     * セッションIDを返す。
     * @return セッションID
     */
    String getSessionId();
}
