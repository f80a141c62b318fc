package jp.co.galvavik.m777.gadget;

import jp.co.galvavik.m777.util.M777Log;

/**
 * Scrolls the marquee text off a worker thread, one repeat at a time, until repeatLimit repeats
 * are done or the view is paused.
 */
class MarqueeRunnable implements Runnable {

  final MarqueeView marqueeView;

  MarqueeRunnable(MarqueeView marqueeView) {
    super();
    this.marqueeView = marqueeView;
  }

  @Override
  public void run() {
    final int frameRate = 30; // frames per second
    // Frame length in whole milliseconds: 1000 / 30 = 33 ms.
    final int initialDelay = 1000 / frameRate;

    int paddingEnd = marqueeView.getStartOffset();

    // Stays true if the loop exits through a pause; only a full run of repeats clears it below.
    marqueeView.ready = true;

    while (marqueeView.scrollPosition < marqueeView.repeatLimit) {
      long tickStart = System.currentTimeMillis();

      // scroll until paused or until the text has passed the start offset
      while (!marqueeView.paused.get()) {
        if (marqueeView.textWidth <= paddingEnd) {
          marqueeView.scrollPosition += 1;
          break;
        }
        marqueeView.textWidth -= marqueeView.moveSpeed;
        // postInvalidate, not invalidate, because this runs off the UI thread.
        marqueeView.postInvalidate();

        // sleep for the rest of the frame
        long tickLast = initialDelay - (System.currentTimeMillis() - tickStart);

        if (tickLast > 0) {
          try {
            Thread.sleep(tickLast);
          }
          catch (Exception exception) {
            M777Log.logException(exception);
          }
        }
        tickStart = System.currentTimeMillis();
      }

      // if we have paused, kill thread...
      if (marqueeView.paused.get()) {
        return;
      }
    }

    marqueeView.ready = false;

    // The finish step is posted to the view's handler instead of running on this worker thread.
    marqueeView.handler.post(new MarqueeHideTask(this));
  }
}
