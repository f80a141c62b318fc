package jp.co.galvavik.m777.command;

import java.util.List;

/**
 * 受信データを受け取るコールバック。<br>
 */
public interface ByteListCallback {
    /**
     * 受信データを返す
     * @param endpoint APIエンドポイント
     * @param response 受信データ
     */
    void onBytes(ApiEndpoint endpoint,List<byte[]> response);
}
