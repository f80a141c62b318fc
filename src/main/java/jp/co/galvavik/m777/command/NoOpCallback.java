/*
 * A Poller whose start, stop and setWindow do nothing, handed out as one lazily created shared
 * instance for callers that need no progress polling.
 */
package jp.co.galvavik.m777.command;

public class NoOpCallback implements Poller {

    private static NoOpCallback instance;

    public static NoOpCallback getInstance() {
        if (instance == null) {
            instance = new NoOpCallback();
        }
        return instance;
    }

    @Override
    public void stop() {
    }

    @Override
    public void setWindow(long windowStart, long windowEnd) {
    }

    @Override
    public void start() {
    }
}
