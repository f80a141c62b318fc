package jp.co.galvavik.m777;

/**
 * The options menu's reload entry: the same checkAndPrepare step as ReloadRunnable.
 */
class MenuRefreshRunnable extends ReloadRunnable {
    MenuRefreshRunnable(BaseGameFragment baseGameFragment) {
        super(baseGameFragment);
    }
}
