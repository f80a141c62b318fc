/*
 * One public int constant, assigned in a static initializer rather than inline.
 */
package jp.co.galvavik.m777;

@SuppressWarnings("nls")
public final class DialogLayoutIds {
    public static final int layoutId;

    static {
        layoutId = 2131034115;
    }
}
