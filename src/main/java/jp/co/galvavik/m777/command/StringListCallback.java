package jp.co.galvavik.m777.command;

import java.util.List;

/**
 * 文字列を受け取るコールバック。<br>
 */
public interface StringListCallback {
    /**
     * 文字列を返す。
     * @param endpoint APIエンドポイント
     * @param response 受信した文字列
     */
    void onStrings(ApiEndpoint endpoint, List<String> response);
}
