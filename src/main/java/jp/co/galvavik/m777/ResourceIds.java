/*
 * Holds a single integer resource ID constant.
 */
package jp.co.galvavik.m777;

public final class ResourceIds {
    public static final int ID_7F0D0001 = 2131558401;
}
