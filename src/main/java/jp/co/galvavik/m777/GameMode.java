/*
 * Holds the game mode for the whole process. It starts as UNDEFINE until setMode is called, and
 * while it is UNDEFINE both isPachinko and isSlot return false.
 */
package jp.co.galvavik.m777;

public class GameMode {
    private static Type mode = Type.UNDEFINE;

    public enum Type {
        UNDEFINE, PACHINKO, SLOT
    }

    public static void setMode(Type gameMode) {
        mode = gameMode;
    }

    public static boolean isPachinko() {
        return mode == Type.PACHINKO;
    }

    public static boolean isSlot() {
        return mode == Type.SLOT;
    }
}
