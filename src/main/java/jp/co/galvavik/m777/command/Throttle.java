/*
 * Gates repeated actions: tick records whether at least interval has passed since the last
 * accepted time, and isAllowed reports that result, which is false before any tick.
 */
package jp.co.galvavik.m777.command;

/**
 * 呼び出し間隔を元に実行の可否を返す.
 */
public class Throttle {
    private final long interval;
    private boolean allowed;
    private long lastTime = 0L;

    /**
     * @param interval 呼び出し間隔
     */
    public Throttle(long interval) {
        this.interval = interval;
    }

    /**
     * 実行が可能か判定する.
     *
     * @param time 比較時刻
     */
    public void tick(long time) {
        // lastTime moves only when a tick is accepted; with interval 100, tick(100) allows,
        // tick(150) denies and tick(200) allows.
        if (time - this.lastTime >= this.interval) {
            this.lastTime = time;
            this.allowed = true;
        } else {
            this.allowed = false;
        }

    }

    /**
     * 実行の可否を返す.
     *
     * @return boolean trueの場合は実行が可能.
     */
    public boolean isAllowed() {
        return allowed;
    }
}
