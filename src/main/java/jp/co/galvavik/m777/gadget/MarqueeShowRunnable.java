/*
 * Runnable that makes the given marquee view visible, so it must run on the view's UI thread.
 */
package jp.co.galvavik.m777.gadget;

import android.view.View;

class MarqueeShowRunnable implements Runnable {

  final MarqueeView marqueeView;

  MarqueeShowRunnable(MarqueeView marqueeView) {
    super();
    this.marqueeView = marqueeView;
  }

  @Override
  public void run() {
    marqueeView.setVisibility(View.VISIBLE);
  }
}
