/*
 * Runnable that shows a short, centred toast saying the host lock was cancelled; as a Runnable it
 * can be posted to a Handler or to runOnUiThread.
 */
package jp.co.galvavik.m777;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

final class HostLockCancelToast implements Runnable {
    final Context context;

    HostLockCancelToast(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Toast toast = Toast.makeText(context,
                "--- Host Selector Info --- \n HOST locked has been cancelled.",
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
