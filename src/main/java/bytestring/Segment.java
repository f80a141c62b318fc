/*
 * Describes one run of a buffer's bytes and links new runs after it. pos and limit bound the
 * readable bytes, and the two flags tell whether another holder shares the array and whether this
 * one may write it.
 */
package bytestring;

/**
 * A part of a Buffer: the bytes data[pos..limit), linked to its neighbours. A shared segment's
 * array is also used by another buffer or byte string; the owner may write into it.
 */
final class Segment {
  final byte[] data;
  int pos;
  int limit;
  boolean shared;
  boolean owner;
  Segment next;
  Segment prev;

  Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = shared;
    this.owner = owner;
  }

  /** Inserts segment after this one and returns it. */
  Segment push(Segment segment) {
    // The new segment's links are taken from next before next is repointed. Swapping these steps
    // would lose the old neighbour.
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }
}
