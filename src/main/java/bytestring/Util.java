/*
 * Static helpers that check index ranges and compare byte ranges.
 */
package bytestring;

final class Util {
  private Util() {
  }

  static void checkOffsetAndCount(long size, long offset, long byteCount) {
    // The OR is negative if either value is. size - offset avoids overflowing offset + byteCount,
    // so size 10, offset 8 and count 3 throws because 2 < 3.
    if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
    }
  }

  static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    // No bounds checks are done here. Callers such as ByteString.rangeEquals check the ranges
    // first.
    for (int i = 0; i < byteCount; i++) {
      if (a[i + aOffset] != b[i + bOffset]) return false;
    }
    return true;
  }
}
