/*
 * Holds one int constant, id, which javac inlines into every class that references it.
 */
package app.values;

public final class StringIds {
    public static final int id = 2131361796;
}
