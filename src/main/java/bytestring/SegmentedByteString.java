/*
 * Presents bytes spread over a buffer's linked segments as one immutable byte string without
 * copying them. The constructor walks the buffer twice. It first counts the segments that cover
 * byteCount bytes, then records each segment's array, its cumulative end offset and its start
 * position, and marks each segment shared. Lookups binary-search the cumulative offsets to find a
 * segment, then translate a string position into an array index. byteAt, rangeEquals, write, size,
 * equals, toByteArray and hashCode work on the segments directly, while the other operations build
 * a flat ByteString through snapshot and delegate to it.
 */
package bytestring;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
  /**
   * The backing arrays of the buffer's segments, in buffer order; the constructor stores each
   * segment's own array rather than a copy.
   */
  final transient byte[][] segments;
  /**
   * Holds 2 × segments.length ints: the first half holds each segment's cumulative end offset in
   * this string, capped at byteCount, and the second half holds each segment's start position in
   * its array. Example: segments of 3 and 5 bytes starting at positions 10 and 0 give {3, 8, 10,
   * 0}.
   */
  final transient int[] directory;


  SegmentedByteString(Buffer buffer, int byteCount) {
    super(null);
    // Rejects a byteCount outside 0..buffer.size before any segment is read.
    Util.checkOffsetAndCount(buffer.size, 0, byteCount);

    int offset = 0;
    int segmentCount = 0;
    // This first pass only counts the segments needed to reach byteCount, so both arrays can be
    // sized exactly. An empty segment would break the strictly increasing offsets that the binary
    // search needs.
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      offset += s.limit - s.pos;
      segmentCount++;
    }

    // Now we can fill the segments and directory.
    this.segments = new byte[segmentCount][];
    this.directory = new int[segmentCount * 2];
    offset = 0;
    segmentCount = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      segments[segmentCount] = s.data;
      offset += s.limit - s.pos;
      // Despite sharing more bytes, only report having up to byteCount.
      directory[segmentCount] = offset > byteCount ? byteCount : offset;
      directory[segmentCount + segments.length] = s.pos;
      // Marks the segment as shared, because this string now refers to its array.
      s.shared = true;
      segmentCount++;
    }
  }


  /**
   * Finds the index of the segment that holds the byte at {@code pos}.
   * @param pos The position in this byte string.
   * @return the index of the segment containing {@code pos}.
   */
  private int segmentIndex(int pos) {
    // Searches the cumulative end offsets for pos + 1. A hit means pos is the last byte of segment
    // i; a miss gives the insertion point, which is the first segment whose end exceeds pos.
    // Example: ends {3, 8} and pos 3 search for 4, which misses with insertion point 1.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  private ByteString snapshot() {
    return new ByteString(toByteArray());
  }

  /**
   * Java serialization calls this hook and writes the flat copy returned here in place of this
   * object, whose array fields are transient.
   */
  private Object writeReplace() {
    // Ensure we're not serializing the internal, mutable segmented structure.
    ByteString out = snapshot();
    return out;
  }

  @Override
  public byte byteAt(int pos) {
    // Bounds check against the last cumulative offset, which is the total size.
    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    int i = segmentIndex(pos);
    int segmentOffset = (i == 0) ? 0 : directory[i - 1]; // The offset of the segment at i.
    int segmentPos = directory[i + segments.length]; // The start of the data at i.
    // Example: ends {3, 8}, starts {10, 0} and pos 5 give segment 1 and segment offset 3, so the
    // array index is 5 - 3 + 0 = 2.
    return segments[i][pos - segmentOffset + segmentPos];
  }

  @Override
  public ByteString substring(int beginIndex, int endIndex) {
    return snapshot().substring(beginIndex, endIndex);
  }

  @Override
  public String utf8() {
    return snapshot().utf8();
  }

  @Override
  void write(Buffer buffer) {
    // Appends each segment to the target buffer as a new shared segment over the same array, so no
    // bytes are copied. offset carries the previous segment's end so that each length can be
    // derived.
    int offset = 0;
    for (int i = 0, length = segments.length; i < length; i++) {
      int segmentPos = directory[i + length];
      int segmentLimit = directory[i];
      // The length is this segment's end minus the previous end, so the limit is segmentPos plus
      // that length.
      Segment s = new Segment(segments[i], segmentPos, segmentPos + segmentLimit - offset, true, false);
      // An empty buffer gets a one-element circular list; otherwise the segment is pushed after
      // the tail, head.prev.
      if (buffer.head == null) {
        s.prev = s.next = s;
        buffer.head = s;
      } else {
        buffer.head.prev.push(s);
      }
      offset = segmentLimit;
    }
    // After the loop, offset equals the last cumulative end, which is the total size.
    buffer.size += offset;
  }

  @Override
  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    // Only this string's range is checked here; the bounds of other are left to its own
    // rangeEquals.
    if (offset < 0 || offset > size() - byteCount) return false;
    int i = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = (i == 0) ? 0 : directory[i - 1]; // The offset of the segment at i.
      int segmentPos = directory[i + segments.length]; // The start of the data at i.
      int segmentLimit = directory[i]; // The end of the data at i.
      // Each step compares up to the end of the current segment, then moves to the next segment
      // index. The step is the smaller of the remaining count and segmentLimit - offset.
      int stepLength = Math.min(byteCount, (segmentLimit - segmentOffset + segmentOffset) - offset);
      byte[] buffer = segments[i];
      int bufferOffset = offset - segmentOffset + segmentPos;
      if (!other.rangeEquals(otherOffset, buffer, bufferOffset, stepLength)) {
        return false;
      }
      offset += stepLength;
      otherOffset += stepLength;
      byteCount -= stepLength;
      i++;
    }
    return true;
  }

  @Override
  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // Out-of-range input on either side yields false rather than an exception.
    if (offset < 0 || offset > size() - byteCount
            || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }
    int i = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = (i == 0) ? 0 : directory[i - 1]; // The offset of the segment at i.
      int segmentPos = directory[i + segments.length]; // The start of the data at i.
      int segmentLimit = directory[i]; // The end of the data at i.
      int stepLength = Math.min(byteCount, (segmentLimit - segmentOffset + segmentOffset) - offset);
      byte[] segment = segments[i];
      // Converts the string position into an index in the segment's array, the same way byteAt
      // does.
      int byteOffset = (offset - segmentOffset + segmentPos);
      if (!Util.arrayRangeEquals(segment, byteOffset, other, otherOffset, stepLength)) {
        return false;
      }
      offset += stepLength;
      otherOffset += stepLength;
      byteCount -= stepLength;
      i++;
    }
    return true;
  }

  @Override
  public String base64() {
    return snapshot().base64();
  }

  @Override
  public ByteString toAsciiLowercase() {
    return snapshot().toAsciiLowercase();
  }

  @Override
  public ByteString toAsciiUppercase() {
    return snapshot().toAsciiUppercase();
  }

  @Override
  public ByteString md5() {
    return snapshot().md5();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      // Sizes are compared first, so rangeEquals then covers the whole content of both strings.
      if (that.size() == size() && rangeEquals(0, that, 0, size())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int size() {
    return directory[segments.length - 1];
  }

  @Override
  public ByteString reverse() {
    return snapshot().reverse();
  }

  @Override
  public byte[] toByteArray() {
    // Copies each segment's slice in order; offset is both the write position in result and the
    // previous segment's end.
    byte[] result = new byte[directory[segments.length - 1]];
    int offset = 0;
    for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
      int segmentPos = directory[s + segmentsLength];
      int segmentLimit = directory[s];
      System.arraycopy(segments[s], segmentPos, result, offset, segmentLimit - offset);
      offset = segmentLimit;
    }
    return result;
  }

  @Override
  public int hashCode() {
    // A zero hashCode field means the hash has not been computed yet, so content whose hash is
    // zero is recomputed on every call.
    int result = hashCode;
    if (result != 0) return result;

    // Follows the same formula as Arrays.hashCode over the bytes in order, so the result does not
    // depend on how the bytes are split across segments.
    result = 1;
    int segmentOffset = 0;
    for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
      byte[] segment = segments[s];
      int segmentPos = directory[s + segmentsLength];
      int segmentLimit = directory[s];
      int segmentSize = segmentLimit - segmentOffset;
      for (int i = segmentPos, limit = segmentPos + segmentSize; i < limit; i++) {
        result = 31 * result + segment[i];
      }
      segmentOffset = segmentLimit;
    }
    hashCode = result;
    return result;
  }

  @Override
  public String hex() {
    return snapshot().hex();
  }

  @Override
  public String toString() {
    return snapshot().toString();
  }
}
