/*
 * Supplies raw image bytes by name. Images come from the "nana/png" asset folder when it has
 * entries, otherwise from a raw pack resource that is XOR-decoded with a key inflated from
 * PackSource data. All state is static: the first loadImage call initializes it, and reset clears
 * the pack and decoder so the next call initializes again. findPackEntry walks the decoded pack as
 * a chain of entries.
 */
package jp.co.galvavik.m777.util;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import codec.XorCodec;
import jp.co.galvavik.m777.AppConstants;

public class PackedResources {
    private static final int packResourceId = AppConstants.packFile;
    private static byte[] packData = null;
    private static XorCodec decoder = null;
    /**
     * Reset doesn't clear this, but initialize recomputes it on the next load.
     */
    private static boolean assetsAvailable = false;

    /**
     * Reads a 4-byte little-endian int. The lower three bytes are masked with 0xff to prevent sign
     * extension, and the top byte carries the sign, so bytes 10 00 00 00 (hex) give 16.
     */
    public static int readIntLE(byte[] data, int offset) {
        int result;
        result = (data[offset + 3] << 24 | (data[offset + 2] & 0xff) << 16 | (data[offset + 1] & 0xff) << 8) | data[offset] & 0xff;
        return result;
    }

    public static void reset() {
        packData = null;
        decoder = null;
    }

    private static byte[] getPackData(Resources resources) {
        if (packData == null) {
            loadPackFile(resources);
        }
        return packData;
    }

    /**
     * Initializes when decoder is null. If the asset read fails, the error is logged and the pack
     * is searched instead, which is also the path when assets are unavailable.
     */
    public static byte[] loadImage(Resources resources, String imageName) {
        byte[] result;
        if (decoder == null) {
            initialize(resources);
        }

        if (assetsAvailable) {
            AssetManager assetManager = resources.getAssets();
            StringBuilder path = new StringBuilder();
            path.append("nana/png/");
            path.append(imageName);
            path.append(".png");
            String finalPath = path.toString();

            // Only this one name is read as a .jpg from assets.
            if ("hall_loading".equals(imageName)) {
                StringBuilder jpgPath = new StringBuilder();
                jpgPath.append("nana/png/");
                jpgPath.append(imageName);
                jpgPath.append(".jpg");
                finalPath = jpgPath.toString();
            }

            try {
                InputStream inputStream = assetManager.open(finalPath);
                if (inputStream != null) {
                    try {
                        // Read to the end, as available() and a single read() may give less.
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] chunk = new byte[2048];
                        int length;
                        while ((length = inputStream.read(chunk)) != -1) {
                            out.write(chunk, 0, length);
                        }
                        return out.toByteArray();
                    } finally {
                        inputStream.close();
                    }
                }
            } catch (Exception e) {
                M777Log.logException(e);
            }
        }
        result = findPackEntry(resources, imageName);
        return result;
    }

    private static void initialize(Resources resources) {
        assetsAvailable = hasAssetDirectory(resources, "nana/png");
        // decodePack must run before loadPackFile, which XORs the raw bytes with the decoder it
        // creates.
        decodePack(resources);
        loadPackFile(resources);
    }

    /**
     * Scans linearly from offset 0 and compares names without the part from the last dot, so
     * "logo.png" matches "logo". Returns null when an entry with next offset 0 is passed without a
     * match.
     */
    public static byte[] findPackEntry(Resources resources, String name) {
        byte[] data = getPackData(resources);
        int offset = 0;
        // Entry layout: next entry offset, data length, NUL-terminated name, data
        while (true) {
            int len = 0;
            int nextOffset = readIntLE(data, offset);
            int dataLen = readIntLE(data, offset + 4);
            offset += 8;
            int p = offset;
            while (data[p] != 0x0) {
                p++;
                len++;
            }

            String currentName = new String(data, offset, len);
            // The entry's data starts right after the NUL that ends its name.
            int dataOffset = offset + currentName.length() + 1;

            // 46 is the character '.'.
            int dotPos = currentName.lastIndexOf(46);
            String baseName = currentName;
            if (dotPos != -1) {
                baseName = currentName.substring(0, dotPos);
            }

            if (name.equals(baseName)) {
                byte[] result = new byte[dataLen];
                System.arraycopy(data, dataOffset, result, 0, dataLen);
                return result;
            }

            if (nextOffset == 0) {
                return null;
            }

            offset = nextOffset;
        }
    }

    /**
     * If the resource can't be read, this asserts (throwing AssertException) only when assets are
     * unavailable. Otherwise the error is just logged and packData keeps its old value.
     */
    private static void loadPackFile(Resources resources) {
        byte[] packBytes = null;
        int size = 0;
        try {
            InputStream inputStream = resources.openRawResource(packResourceId);
            try {
                size = inputStream.available();
                packBytes = new byte[size];
                inputStream.read(packBytes);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            M777Log.logException(e);
            if (!assetsAvailable) {
                Assertions.fail("pack file open error");
            }
        }

        if (packBytes != null) {
            packData = decoder.xor(packBytes, size);
        }
    }

    private static boolean hasAssetDirectory(Resources resources, String path) {
        boolean found = false;
        try {
            AssetManager assetManager = resources.getAssets();

            // Returns true only when listing the path gives at least one entry; an IOException
            // gives false.
            String[] assets = assetManager.list(path);
            if (assets.length > 0) {
                found = true;
            }
        } catch (IOException e) {
            M777Log.logException(e);
        }
        return found;
    }

    private static void decodePack(Resources resources) {
        decoder = new XorCodec();
        // The key is the whole inflated PackSource data, with its length.
        byte[] decoded = Decompressor.inflate(new PackSource().getData());
        decoder.setKey(decoded, decoded.length);
    }
}
