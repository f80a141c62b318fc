/*
 * Runnable that shows a long, centred toast naming the host that AppLauncher reports; as a
 * Runnable it can be posted to the UI thread.
 */
package jp.co.galvavik.m777;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import jp.co.galvavik.m777.util.AppLauncher;

final class HostInfoToast implements Runnable {
    final Context context;

    HostInfoToast(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Toast toast = Toast.makeText(context, "" +
                        "--- Host Selector Info --- \nConnect to\n" +
                        AppLauncher.getHostName() + "\n",
                Toast.LENGTH_LONG
        );
        // Gravity CENTER with zero offsets puts the toast in the middle of the screen instead of
        // its default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
