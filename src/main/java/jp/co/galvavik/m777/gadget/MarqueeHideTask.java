/*
 * Makes the marquee's view INVISIBLE unless it is paused, checking and hiding while holding the
 * paused flag's monitor.
 */
package jp.co.galvavik.m777.gadget;

import android.view.View;

class MarqueeHideTask implements Runnable {
    final MarqueeRunnable marquee;

    MarqueeHideTask(MarqueeRunnable marquee) {
        this.marquee = marquee;
    }

    @Override
    public void run() {
        synchronized (marquee.marqueeView.paused) {
            if (!marquee.marqueeView.paused.get()) {
                marquee.marqueeView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
