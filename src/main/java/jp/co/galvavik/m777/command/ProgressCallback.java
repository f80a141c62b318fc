package jp.co.galvavik.m777.command;

import jp.co.galvavik.m777.error.ErrorInfo;

/**
 * 進捗コールバックを実装する<br>
 */
public interface ProgressCallback {

    /**
     * プログレス途中経過(%)を返す<br>
     * @param errorInfo エラー情報
     * @param progress 進捗
     */
    void onProgress(final ErrorInfo errorInfo, int progress);
}
