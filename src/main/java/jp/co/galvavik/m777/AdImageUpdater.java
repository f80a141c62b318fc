/*
 * Runs on the fragment's handler and swaps the loading indicator for the ad image: it hides the
 * progress and text views, then shows the image if a bitmap exists.
 */
package jp.co.galvavik.m777;

import android.view.View;
import android.widget.ImageView;

class AdImageUpdater implements Runnable {
    final AdImageCallback owner;

    AdImageUpdater(AdImageCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.getActivity().findViewById(ViewIds.loadingProgress).setVisibility(View.INVISIBLE);
        this.owner.owner.getActivity().findViewById(ViewIds.loadingText).setVisibility(View.GONE);

        owner.owner.mBackground = (ImageView)
                owner.owner.getActivity().findViewById(ViewIds.adImage);
        // decodeByteArray returns null for bytes it cannot decode, and then the image view is left
        // as it was.
        if (owner.owner.mBitmap != null) {
            owner.owner.mBackground.setImageBitmap(owner.owner.mBitmap);
            owner.owner.mBackground.setVisibility(View.VISIBLE);
        }
    }
}
