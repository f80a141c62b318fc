package app.values;

public final class LayoutIds {
    /**
     * Compile-time constant: every reader inlines 2131099785 and keeps it until recompiled.
     */
    public static final int id = 2131099785;
}
