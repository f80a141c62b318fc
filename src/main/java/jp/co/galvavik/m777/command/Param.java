/*
 * An immutable name/value pair. getName and getKey return the same field, and neither value is
 * checked, so null or empty strings pass through unchanged.
 */
package jp.co.galvavik.m777.command;

/**
 * One request parameter: a name and its value, in the order the request adds them.
 */
public class Param {
    private final String name;
    private final String value;

    public Param(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** The parameter's name, under the form some callers use. */
    public String getKey() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
