/*
 * Single shared holder for pause and ready flags and a pending message, which starts as an empty
 * string. getInstance creates the instance lazily, and the getters and setters are plain field
 * accesses with no locking.
 */
package jp.co.galvavik.m777.util;

public class GameState {
    private static GameState instance;
    private boolean paused;
    private boolean ready;
    private String pendingMessage;

    private GameState() {
        this.pendingMessage = "";
    }

    /**
     * The lock is taken only while the instance is still null; after that the field is returned
     * directly.
     */
    public static GameState getInstance() {
        if (instance == null) {
            synchronized (GameState.class) {
                if (instance == null) {
                    instance = new GameState();
                }
            }
        }
        return instance;
    }

    public String getPendingMessage() {
        return this.pendingMessage;
    }

    public void setPendingMessage(String s) {
        this.pendingMessage = s;
    }

    public void setReady(boolean value) {
        this.ready = value;
    }

    public void setPaused(boolean value) {
        this.paused = value;
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isPaused() {
        return this.paused;
    }
}
