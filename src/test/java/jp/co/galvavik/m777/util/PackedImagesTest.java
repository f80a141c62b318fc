/*
 * Checks four ways the app gets an image: by name from the image pack, the fallback for an unknown
 * name, a view that picks its image from its id, and a raw resource that SnwSaveCodec decrypts.
 * Every check compares sizes only, so the pixel content is never tested.
 */
package jp.co.galvavik.m777.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import jp.co.galvavik.m777.DrawableRes;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.snw.data.SnwSaveCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: images by name from the image pack and the raw resources, with the no-image fallback. */
@RunWith(RobolectricTestRunner.class)
public class PackedImagesTest {

    @Test
    public void packImagesLoadByNameAndMissingNamesFallBack() {
        Resources res = RuntimeEnvironment.getApplication().getResources();

        // Both loads pass null as the last argument, and the asserted 56 by 24 and 8 pin the
        // decoded sizes, so decoding at any other scale fails here.
        Bitmap push = BitmapLoader.loadBitmap(res, "btn_push_on", null);
        assertEquals(56, push.getWidth());
        assertEquals(24, push.getHeight());
        Drawable grid = BitmapLoader.loadDrawable(res, "grid_bg", null);
        assertTrue(grid instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) grid).getBitmap().getWidth());

        // An unknown name returns the decoded DrawableRes.noImage rather than null, and the two
        // are compared only by width and height.
        Bitmap missing = BitmapLoader.loadBitmap(res, "no_such_image", null);
        Bitmap noImage = BitmapFactory.decodeResource(res, DrawableRes.noImage);
        assertEquals(noImage.getWidth(), missing.getWidth());
        assertEquals(noImage.getHeight(), missing.getHeight());
    }

    @Test
    public void aViewWithASkinIdShowsItsPackImage() {
        // The attribute set carries only the id, so the image the view shows can come only from
        // that id and not from any src attribute.
        M777ImageView view = new M777ImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.id, "@+id/hall_loading").build());

        Bitmap skin = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(ViewIds.HALL_LOADING, view.getId());
        // Comparing areas, 48 times 76 = 3648, accepts the image in either orientation.
        assertEquals(48 * 76, skin.getWidth() * skin.getHeight());
    }

    @Test
    public void bonusHistoryImageLoadsFromRawResource() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // The bytes that decryptNamedResource returns are decoded whole, from offset 0 to their
        // full length.
        byte[] data = SnwSaveCodec.decryptNamedResource(context, "bigbonus");
        Bitmap bonus = BitmapFactory.decodeByteArray(data, 0, data.length);

        assertEquals(48, bonus.getWidth());
        assertEquals(24, bonus.getHeight());
    }
}
