package jp.co.galvavik.m777.gadget;

import android.os.Handler;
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
}
