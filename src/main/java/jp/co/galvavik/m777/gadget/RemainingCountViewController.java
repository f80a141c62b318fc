package jp.co.galvavik.m777.gadget;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galvavik.m777.ViewIds;

/**
 * Holds the count, remaining and total text views.
 */
public class RemainingCountViewController {
    private final LinearLayout layout;

    private int lastCount = -1;
    private final TextView countView;
    private final TextView remainingView;
    private final TextView totalView;

    private final Handler handler;

    public RemainingCountViewController(LinearLayout layout) {
        this.layout = layout;
        // Looked up once here. An id absent from the layout leaves the field null.
        this.countView = (TextView) this.layout.findViewById(ViewIds.countText);
        this.remainingView = (TextView) this.layout.findViewById(ViewIds.remainingText);
        this.totalView = (TextView) this.layout.findViewById(ViewIds.totalText);
        // Created without a looper argument, so it binds to the constructing thread's looper.
        this.handler = new Handler();
    }

    /**
     * Called by the engine (through ParlorBaseAccessor.getRemainingCountViewController) from its
     * own thread. A count equal to the last one is skipped; the views are written on the thread
     * that built this controller. The box shows while games remain and hides at zero.
     */
    public void update(int count, int remaining, int total) {
        if (count == lastCount) {
            return;
        }
        lastCount = count;
        handler.post(new UpdateTask(count, remaining, total));
    }

    private class UpdateTask implements Runnable {
        private final int count;
        private final int remaining;
        private final int total;

        UpdateTask(int count, int remaining, int total) {
            this.count = count;
            this.remaining = remaining;
            this.total = total;
        }

        @Override
        public void run() {
            countView.setText(String.valueOf(count));
            remainingView.setText(String.valueOf(remaining));
            totalView.setText(String.valueOf(total));
            layout.setVisibility(remaining > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
