/*
 * Bitmap loader for BonusHistoryFragment. It finds an image among the app's raw resources by name,
 * decrypts it through SnwSaveCodec and decodes the bytes with BitmapFactory. Whenever the image
 * cannot be produced, it returns null instead of throwing.
 */
package jp.co.galvavik.m777.snw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import codec.XorCodec;
import jp.co.galvavik.m777.history.BonusHistoryFragment;
import jp.co.galvavik.m777.snw.data.SnwSaveCodec;
import jp.co.galvavik.m777.util.M777Log;

public class RawBitmapLoader extends BonusHistoryFragment {
	private XorCodec cache;

	@Override
	protected Bitmap loadBitmap(String name) {
		try {
			Context context = getActivity().getApplicationContext();
			Resources res = context.getResources();
			String packageName = context.getPackageName();

			int resId = res.getIdentifier(name, "raw", packageName);

			// getIdentifier answers 0 when no raw resource has this name, so a missing image
			// returns null without any decryption.
			if (resId == 0) {
				return null;
			}

			if (cache == null) {
				cache = SnwSaveCodec.getCipher(context);
			}

			byte[] data = SnwSaveCodec.decryptNamedResource(context, name);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			// Any failure, including a detached fragment whose getActivity is null, is logged and
			// ends in null; undecodable bytes also give null from decodeByteArray.
			M777Log.logException(e);
		}

		return null;
	}
}
