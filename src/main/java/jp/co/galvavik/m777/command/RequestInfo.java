package jp.co.galvavik.m777.command;

/**
 * リクエストの情報。<br>
 */
public interface RequestInfo {

    /**
     * API名を返す。
     * @return API名
     */
    String getName();

    /**
     * パスを返す。
     * @return パス
     */
    String getPath();

    /**
     * トークンを返す。
     * @return トークン
     */
    String getToken();

    /**
     * リクエスト開始時間を返す。
     * @return リクエスト開始時間
     */
    long getStartTime();

    /**
     * リクエスト終了時間を返す。
     * @return リクエスト終了時間
     */
    long getEndTime();

    /**
     * ホストを返す。
     * @return ホスト
     */
    String getHost();

    /**
     * UserAgentを返す。
     * @return UserAgent
     */
    String getUserAgent();

    /**
     * 対象全体のデータサイズを返す。
     * @return データサイズ
     */
    long getLength();
}
