/*
 * Holds four int constants; javac copies each one into the classes that reference it.
 */
package app.attrs;

public final class DimenIds {
    public static final int dimen7f100005 = 2131755013;
    
    public static final int dimen7f100110 = 2131755280;
    
    public static final int dimen7f100145 = 2131755333;
    
    public static final int dimen7f100151 = 2131755345;
}
