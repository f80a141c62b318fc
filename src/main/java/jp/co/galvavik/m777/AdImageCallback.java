/*
 * Handles the downloaded ad image bytes for the loading fragment. It decodes and caches the first
 * element, or posts a failure toast when that element is null. In both cases it then posts the
 * view update and advances the loading task chain.
 */
package jp.co.galvavik.m777;

import android.graphics.BitmapFactory;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.ByteListCallback;
import jp.co.galvavik.m777.util.AppLauncher;

class AdImageCallback implements ByteListCallback {
    final GameLoadingFragment owner;

    AdImageCallback(GameLoadingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onBytes(ApiEndpoint endpoint, List<byte[]> result) {
        // Only the first element is read. The update is posted either way, so a failed download
        // still hides the progress views.
        if (result.get(0) != null) {
            owner.mBitmap = BitmapFactory.decodeByteArray(result.get(0), 0,
                    result.get(0).length);
            AppLauncher.saveFile(owner.getActivity(), "advertise_image_cache",
                    result.get(0)); // ファイルキャッシュ保存
        } else {
            owner.handler.post(new AdLoadFailToast(this));
        }

        owner.handler.post(new AdImageUpdater(AdImageCallback.this));

        owner.runNextTask();
    }
}
