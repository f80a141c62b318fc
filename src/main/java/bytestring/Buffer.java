/*
 * Holds the segment ring and the byte count that ByteString.write extends.
 */
package bytestring;

/**
 * Bytes held in a circular list of segments: head is the first, head.prev the last.
 */
public final class Buffer {
  Segment head;
  long size;
}
