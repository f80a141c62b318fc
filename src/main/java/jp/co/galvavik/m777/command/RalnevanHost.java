package jp.co.galvavik.m777.command;

/**
 * Marks the data source that answers inside the app (GameApiHandler) instead of the game server.
 * The game screen hands such a source the current item manager (AppLauncher.setCurrentItem).
 */
public interface RalnevanHost {
}
