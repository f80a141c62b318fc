/*
 * Three public int constants assigned once in a static initializer, so callers read them at run
 * time instead of inlining literals.
 */
package jp.co.galvavik.m777;

@SuppressWarnings("nls")
public final class DialogIds {
    public static final int dialogTitleId;
    public static final int dialogMessageId;
    public static final int dialogButtonId;

    static {
        dialogTitleId = 2130771986;
        dialogMessageId = 2130771993;
        dialogButtonId = 2130771994;
    }
}
