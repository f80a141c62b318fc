/*
 * Inflates zlib-format data with java.util.zip.Inflater and returns the bytes; data that is not
 * valid zlib is logged and gives an empty array.
 */
package jp.co.galvavik.m777.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Decompressor {
    public static byte[] inflate(byte[] data) {
        byte[] inflated;
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        byte[] bufferIn = new byte[1024];
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        try {
            while (!inflater.finished()) {
                // Each inflate call fills at most 1024 bytes and returns how many it produced, and
                // exactly that many are copied.
                byteOutputStream.write(bufferIn, 0, inflater.inflate(bufferIn));
            }
            inflated = byteOutputStream.toByteArray();
        } catch (DataFormatException e) {
            M777Log.logException(e);
            inflated = new byte[0];
        } finally {
            // end() frees the native zlib memory held outside the Java heap; it runs on both the
            // success and the failure path.
            inflater.end();
            try {
                byteOutputStream.close();
            } catch (IOException e) {
                M777Log.logException(e);
            }
        }
        return inflated;
    }
}
