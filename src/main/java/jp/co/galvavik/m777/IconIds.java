/*
 * One public int constant, assigned in a static initializer rather than inline.
 */
package jp.co.galvavik.m777;

@SuppressWarnings("nls")
public final class IconIds {
    public static final int iconId;

    static {
        iconId = 2131165407;
    }
}
