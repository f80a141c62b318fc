package jp.co.galvavik.m777.command;

/**
 * ポーリングを行う。<br>
 */
public interface Poller {

    /**
     * ポーリングの期間を設定する。
     * @param startAt 開始時刻
     * @param period 期間
     */
    void setWindow(long startAt, long period);

    /**
     * ポーリングを開始する。
     */
    void start();

    /**
     * ポーリングを停止する。
     */
    void stop();
}
