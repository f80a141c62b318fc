/*
 * Shows a count in a horizontal strip of three parts: a left cap, a centre button holding the
 * number, and a right cap. setCount hides the badge for zero, picks a frame width from baseWidth
 * by digit count, and stores it with setFrameWidth. It then calls updateLayout, which splits the
 * stored width between the caps and the centre, so setFrameWidth must run first.
 */
package com.ralnevan.android.jp.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class NotificationBadge extends LinearLayout {
    private static String TAG = "NotificationBadge";

    private static double ICON_RATIO = 8.0;
    private float scale;
    private int baseWidth;
    private int frameWidth;
    private Button countButton;
    private ImageView leftCap;
    private ImageView rightCap;

    private void updateLayout() {
        LinearLayout.LayoutParams params = null;
        // Each cap is ICON_RATIO times scale wide, so a scale of 2.0 gives 16 px caps.
        final int capWidth = (int) (ICON_RATIO * (double) this.scale);
        final int count = this.frameWidth;
        // The centre takes what the two caps leave, so frameWidth 100 at scale 2.0 gives 100 - 32
        // = 68.
        final int centerWidth = (int) (count - 2 * this.scale * ICON_RATIO);
        params = new LinearLayout.LayoutParams(capWidth, LayoutParams.MATCH_PARENT);
        this.leftCap.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(centerWidth, LayoutParams.MATCH_PARENT);
        this.countButton.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(capWidth, LayoutParams.MATCH_PARENT);
        this.rightCap.setLayoutParams(params);
    }

    private void setFrameWidth(final int width) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        this.frameWidth = width;
    }

    public void setCount(int count) {
        if (count == 0) {
            this.setVisibility(View.INVISIBLE);
            return;
        }
        
        this.setVisibility(View.VISIBLE);
        this.countButton.setText(Integer.toString(count));

        // The digit count includes a minus sign, so -5 gets the two-digit width.
        final int length = Integer.toString(count).length();
        int width;

        // With baseWidth 60 and scale 2.0, "7" gives 40, "42" gives 50, and three or more digits
        // keep 60.
        if (length == 1) {
            width = (int) (this.baseWidth - this.scale * 10);
        } else if (length == 2) {
            width = (int) (this.baseWidth - this.scale * 5);
        } else {
            width = this.baseWidth;
        }

        this.setFrameWidth(width);
        this.updateLayout();
    }

    protected NotificationBadge() {
        super(null);
    }
}
