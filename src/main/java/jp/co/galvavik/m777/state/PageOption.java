/*
 * Immutable, serializable pair of an option name and a flag marking it as the default; PageOptions
 * reads both to build its name list and default.
 */
package jp.co.galvavik.m777.state;

import java.io.Serializable;

public class PageOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mName;
    private final boolean mIsDefault;

    public PageOption(String name, boolean isDefault) {
        mName = name;
        mIsDefault = isDefault;
    }

    public String getName() {
        return mName;
    }

    public boolean isDefault() {
        return mIsDefault;
    }
}
