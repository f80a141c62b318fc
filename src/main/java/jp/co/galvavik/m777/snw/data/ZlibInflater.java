/*
 * Decompresses a whole zlib-wrapped byte array in memory and returns the full result, or null on
 * corrupt input.
 */
package jp.co.galvavik.m777.snw.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZlibInflater {

    /**
     * Inflates a whole zlib stream in 1024-byte chunks until the inflater reports finished.
     * Malformed data gives null, not an empty array.
     */
    public static byte[] inflate(byte[] data) {

        byte[]          output;
        Inflater        inflater;
        ByteArrayOutputStream byteArrayOutputStream;
        byte[]          temp;
        int             resultLength;

        inflater = new Inflater();
        inflater.setInput(data);
        temp                = new byte[1024];
        byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            while (true) {
                // inflate returns how many bytes it filled, possibly 0, and only those bytes are
                // copied out.
                resultLength = inflater.inflate(temp);
                byteArrayOutputStream.write(temp, 0, resultLength);
                // The loop ends when the stream's end is reached. Output larger than the buffer
                // takes several passes; for example, 2500 bytes arrive as 1024, 1024 and 452.
                if (inflater.finished()) {
                    break;
                }
            }
            output = byteArrayOutputStream.toByteArray();

        } catch (DataFormatException e) {
            e.printStackTrace();
            output = null;
        }
        try {
            // Closing a ByteArrayOutputStream has no effect, so this catch does not fire in
            // practice.
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return output;
    }
}
