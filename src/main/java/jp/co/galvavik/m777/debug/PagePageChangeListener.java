/*
 * Tracks swipes in the debug pager and keeps DebugTools.currentPage, targetPage and the page
 * indicator consistent. During a scroll it works out which page is coming into view and refreshes
 * the text. When the pager is settling, it highlights the destination dot. When the pager goes
 * idle, it commits the new page and clears targetPage.
 */
package jp.co.galvavik.m777.debug;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;

import jp.co.galvavik.m777.util.Assertions;

final class PagePageChangeListener implements ViewPager.OnPageChangeListener {
    final ViewPager pager;

    PagePageChangeListener(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageSelected(int arg0) {
        /* 今のところなんもなし */
    }

    /**
     * The offset of the current page's visible rect gives the direction: a negative x means the
     * page moved left, so the next page is the target, and whole page widths are then added. With
     * a width of 600, x = -200 targets current+1. With x = -600 the first result is current+2, and
     * because it is an exact multiple it is pulled back to current+1. With x = 200 the target is
     * current-1, since -200/600 truncates to 0.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        Rect rect = new Rect(0, 0, 0, 0);
        Point point = new Point(0, 0);
        DebugTools.pager.getChildVisibleRect(DebugTools.layouts[DebugTools.currentPage], rect, point);
        if (point.x != 0) {
            DebugTools.targetPage = (point.x < 0) ? DebugTools.currentPage + 1 : DebugTools.currentPage - 1;
            int delta = -point.x / DebugTools.layouts[0].getWidth();
            DebugTools.targetPage += delta;
            if (point.x % DebugTools.layouts[0].getWidth() == 0) {
                DebugTools.targetPage += (delta < 0) ? 1 : -1;
            }
            Assertions.assertTrue((DebugTools.targetPage >= 0) && (DebugTools.targetPage < DebugTools.layouts.length));
            DebugTools.refresh(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        int page = pager.getCurrentItem();
        // The dot moves as soon as the swipe is settling, before currentPage is updated.
        if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
            if (DebugTools.currentPage != page) {
                DebugTools.indicator.setHighlight(DebugTools.targetPage);
                DebugTools.indicator.invalidate();
            }
        } else if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
            if (DebugTools.currentPage != page) {
                DebugTools.currentPage = page;
                Assertions.assertTrue(DebugTools.currentPage == DebugTools.targetPage);
            }
            // Cleared on every idle state, so refresh goes back to updating only currentPage.
            DebugTools.targetPage = -1;
        }
    }
}
