/*
 * One lazily created instance holds three boolean flags. initialize and release switch them in
 * groups, and every query also requires valid, so after release all queries return false, even if
 * setPlayable or setForeground is called later.
 */
package jp.co.galvavik.m777.state;

/**
 * Process-wide flags of the game session: valid and playable from the main screen's creation until
 * release, drawable while that screen is in the foreground.
 */
public class AppSession {
    private static AppSession instance;
    private boolean valid;
    private boolean playable;
    private boolean foreground;

    private AppSession() {
    }

    /**
     * synchronized guards only the lazy creation, so two threads never build two instances; the
     * flags are read and written without locking.
     */
    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    /**
     * initialize leaves foreground untouched, so isStarted and isDrawable stay false until
     * setForeground(true) is called.
     */
    public void initialize() {
        this.valid = true;
        this.playable = true;
    }

    public void release() {
        this.valid = false;
        this.playable = false;
        this.foreground = false;
    }

    public boolean isValid() {
        return this.valid;
    }

    public boolean isStarted() {
        return this.valid && this.foreground;
    }

    public boolean isPlayable() {
        return this.valid && this.playable;
    }

    public void setPlayable(boolean value) {
        this.playable = value;
    }

    public boolean isDrawable() {
        return this.valid && this.foreground;
    }

    public void setForeground(boolean value) {
        this.foreground = value;
    }
}
