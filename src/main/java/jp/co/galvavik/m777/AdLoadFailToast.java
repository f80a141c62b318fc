/*
 * Posted when the ad image bytes are null. It shows a long toast only when
 * AppLauncher.isDebuggable() returns true; otherwise nothing is shown.
 */
package jp.co.galvavik.m777;

import android.widget.Toast;

import jp.co.galvavik.m777.util.AppLauncher;

class AdLoadFailToast implements Runnable {
    final AdImageCallback owner;

    AdLoadFailToast(AdImageCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(AppLauncher.isDebuggable()) {
            Toast.makeText(owner.owner.getActivity(), "広告画像の取得に失敗しました",
                    Toast.LENGTH_LONG).show();
        }
    }
}
