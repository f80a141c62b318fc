/*
 * getData returns a new array on each call, so a caller may modify its copy without affecting the
 * next call.
 */
package jp.co.galvavik.m777.util;

/**
 * Source of the XOR key for the image pack (PackedResources). This project ships its pack in plain
 * form, so the data is the zlib stream of a single 0 byte: a key that leaves the pack as it is.
 */
public class PackSource {
    public byte[] getData() {
        return new byte[] {120, -100, 99, 0, 0, 0, 1, 0, 1};
    }
}
