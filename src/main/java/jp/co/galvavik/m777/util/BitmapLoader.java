/*
 * Turns a named image into a Bitmap. It tries bytes from PackedResources first, then a drawable
 * resource of the same name, then DrawableRes.noImage. Packed bytes are decoded as if they were at
 * default density, and failures in that path end in AssertException.
 */
package jp.co.galvavik.m777.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.ByteArrayInputStream;

import jp.co.galvavik.m777.DrawableRes;

public class BitmapLoader {
    /**
     * Returns null only when PackedResources has no bytes for the name. A failed decode throws
     * AssertException, either from assertTrue, which catch (Exception) doesn't catch, or from
     * Assertions.fail in the catch, so the final return null is never reached.
     */
    private static Bitmap decryptBitmap(Resources resources, String assetName) {
        try {
            byte[] data = PackedResources.loadImage(resources, assetName);
            if (data == null) {
                return null;
            }
            ByteArrayInputStream inputStream = null;
            if (data != null) {
                inputStream = new ByteArrayInputStream(data);
            }
            boolean assertResult = true;
            Assertions.assertTrue(inputStream != null);
            Bitmap result;
            try {
                TypedValue value = new TypedValue();
                // 160 is DisplayMetrics.DENSITY_DEFAULT; decodeResourceStream scales from it to
                // the device density, as it would for a resource in the default drawable folder.
                value.density = 160;
                result = BitmapFactory.decodeResourceStream(resources, value, inputStream, null, null);
            }
            finally {
                inputStream.close();
            }
            // BitmapFactory returns null for data it can't decode, and that fails here.
            Assertions.assertTrue(result == null ? false : assertResult);
            return result;
        } catch (Exception e) {
            M777Log.logException(e);
            Assertions.fail();
            return null;
        }
    }

    public static Bitmap loadBitmap(Resources resources, String assetName, BitmapFactory.Options decodeOptions, String packageName) {
        Bitmap result;
        result = decryptBitmap(resources, assetName);

        if (result == null) {
            // Id 0 means there is no drawable of that name in packageName, so the noImage
            // placeholder is used.
            int resId = resources.getIdentifier(assetName, "drawable", packageName);
            M777Log.logDebug("getDecryptBitmap() resId:" + resId + ", resname:" + assetName);
            if (resId != 0) {
                result = BitmapFactory.decodeResource(resources, resId);
            } else {
                result = BitmapFactory.decodeResource(resources, DrawableRes.noImage);
            }
        }

        Assertions.assertTrue(result != null);
        return result;
    }

    public static Bitmap loadBitmap(Resources resources, String assetName, String packageName) {
        return loadBitmap(resources, assetName, null, packageName);
    }

    /**
     * Passing resources lets the drawable use the device density for its intrinsic size.
     */
    public static Drawable loadDrawable(Resources resources, String assetName, String packageName) {
        Bitmap bitmap = loadBitmap(resources, assetName, packageName);
        return new BitmapDrawable(resources, bitmap);
    }
}
