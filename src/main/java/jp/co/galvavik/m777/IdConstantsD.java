package jp.co.galvavik.m777;

/**
 * Dimension ids.
 */
public final class IdConstantsD {
    // The item list's tab overlap, pinned to the number IconIds gives it.
    public static final int iconId = IconIds.iconId;
}
