/*
 * Holds one global mutable flag that starts as true.
 */
package jp.co.galvavik.m777.settings.common;

public class Settings {
    public static boolean enabled = true;
}
