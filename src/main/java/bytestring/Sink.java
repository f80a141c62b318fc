/*
 * Declares a closeable, flushable destination that takes a byte count from a Buffer and exposes a
 * timeout.
 */
package bytestring;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable{

    Timeout timeout();

    void write(Buffer info, long count) throws IOException;

    @Override
    void flush() throws IOException;

    @Override
    void close() throws IOException;

}
