/*
 * assemble builds a new array on every call, so callers may change the result without affecting
 * later calls.
 */
package jp.co.galvavik.m777.snw.data;

/**
 * Source of the XOR key for the app's raw resources (SnwSaveCodec.getCipher). This project ships its
 * raw resources in plain form, so the table is the zlib stream of a single 0 byte: a key that leaves
 * the data as it is.
 */
public class ByteTable {
	public byte[] assemble() {
		return new byte[] {120, -100, 99, 0, 0, 0, 1, 0, 1};
	}
}
