package bytestring;

/**
 * The time limit a Sink gives for its operations; this one sets none.
 */
public class Timeout {
}
