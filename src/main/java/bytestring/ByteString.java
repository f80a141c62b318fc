/*
 * Wraps one byte array as an immutable value. Every method that changes bytes (case, order,
 * digest, substring) builds a new array, so the held array is never written. Equality compares
 * contents through rangeEquals, and the hash is computed lazily and then cached. write gives the
 * same array to a Buffer as a shared segment, so neither side may modify it afterward.
 */
package bytestring;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * An immutable sequence of bytes held in one array; SegmentedByteString keeps the same value in the
 * segments of a Buffer.
 */
public class ByteString implements Serializable {
  private static final char[] HEX_DIGITS =
      {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  final byte[] data;
  transient int hashCode; // 0 until computed

  ByteString(byte[] data) {
    this.data = data;
  }

  public byte byteAt(int pos) {
    return data[pos];
  }

  public int size() {
    return data.length;
  }

  public byte[] toByteArray() {
    return data.clone();
  }

  public ByteString substring(int beginIndex, int endIndex) {
    if (beginIndex < 0 || endIndex > data.length || endIndex < beginIndex) {
      throw new IllegalArgumentException("substring " + beginIndex + ".." + endIndex + " of " + data.length);
    }
    // The whole range returns this instead of a copy, which works because the value never changes.
    if (beginIndex == 0 && endIndex == data.length) return this;
    return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
  }

  public String utf8() {
    return new String(data, Charset.forName("UTF-8"));
  }

  /** Appends these bytes to the buffer, sharing the array. */
  void write(Buffer buffer) {
    // Marked shared and not owned, so the buffer may not write into an array this byte string
    // still holds.
    Segment s = new Segment(data, 0, data.length, true, false);
    // An empty buffer gets a one-segment ring that links to itself. Otherwise the segment goes
    // after head.prev, the tail.
    if (buffer.head == null) {
      s.prev = s.next = s;
      buffer.head = s;
    } else {
      buffer.head.prev.push(s);
    }
    buffer.size += data.length;
  }

  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    // The operands are swapped so that the other string's bounds checks run against this array.
    return other.rangeEquals(otherOffset, this.data, offset, byteCount);
  }

  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // Comparing offset with length minus byteCount avoids the overflow of offset + byteCount. For
    // example, offset 2 with byteCount 3 on a 4-byte array fails because 2 > 1.
    return offset >= 0 && offset <= data.length - byteCount
        && otherOffset >= 0 && otherOffset <= other.length - byteCount
        && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
  }

  public String base64() {
    return java.util.Base64.getEncoder().encodeToString(data);
  }

  public String hex() {
    char[] result = new char[data.length * 2];
    int c = 0;
    for (byte b : data) {
      // Shifting a signed byte keeps its sign bits, so the mask selects the high nibble. The byte
      // 0xA7 shifts to 0xFFFFFFFA, masks to 10, and gives 'a', then '7', making "a7".
      result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
      result[c++] = HEX_DIGITS[b & 0xf];
    }
    return new String(result);
  }

  public ByteString md5() {
    try {
      return new ByteString(MessageDigest.getInstance("MD5").digest(data));
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform must provide MD5, so this is not expected to be reached.
      throw new AssertionError(e);
    }
  }

  public ByteString toAsciiLowercase() {
    byte[] out = data.clone();
    for (int i = 0; i < out.length; i++) {
      // Only ASCII A to Z change. Every other byte, including non-ASCII ones, is copied unchanged.
      if (out[i] >= 'A' && out[i] <= 'Z') out[i] += 'a' - 'A';
    }
    return new ByteString(out);
  }

  public ByteString toAsciiUppercase() {
    byte[] out = data.clone();
    for (int i = 0; i < out.length; i++) {
      if (out[i] >= 'a' && out[i] <= 'z') out[i] -= 'a' - 'A';
    }
    return new ByteString(out);
  }

  public ByteString reverse() {
    byte[] out = new byte[data.length];
    for (int i = 0; i < out.length; i++) out[i] = data[data.length - 1 - i];
    return new ByteString(out);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // The comparison runs through o's rangeEquals, so a subclass that overrides it is compared by
    // its own method.
    return o instanceof ByteString
        && ((ByteString) o).size() == data.length
        && ((ByteString) o).rangeEquals(0, data, 0, data.length);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // A hash that really is 0 is computed again on every call. The unsynchronized write only ever
    // stores the same value.
    return result != 0 ? result : (hashCode = Arrays.hashCode(data));
  }

  @Override
  public String toString() {
    return "[size=" + data.length + " hex=" + hex() + "]";
  }
}
