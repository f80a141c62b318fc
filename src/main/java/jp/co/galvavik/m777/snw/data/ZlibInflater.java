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
    public static byte[] inflate(byte[] arg0) {

        byte[]          output;
        Inflater        decompresser;
        ByteArrayOutputStream byteArrayOutputStream;
        byte[]          temp;
        int             resultLength;

        decompresser = new Inflater();
        decompresser.setInput(arg0);
        temp                = new byte[1024];
        byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            while (true) {
                resultLength = decompresser.inflate(temp);
                byteArrayOutputStream.write(temp, 0, resultLength);
                if (decompresser.finished()) {
                    break;
                }
            }
            output = byteArrayOutputStream.toByteArray();

        } catch (DataFormatException e) {
            e.printStackTrace();
            output = null;
        }
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return output;
    }
}
