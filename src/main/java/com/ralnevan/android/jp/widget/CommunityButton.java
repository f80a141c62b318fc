/*
 * Builds a square RelativeLayout holding an ImageButton that opens the portal when clicked, with
 * an ImageView badge stacked over it. The constructor creates both children, pins the layout to
 * the top left, hides the badge and loads its drawable by resource name. buttonSize drives both
 * layoutBadge and setGravity. setButtonSize re-lays only the badge, so setGravity must be called
 * after it for the outer layout to take the new size. setTheme chooses the button's background
 * drawable by theme name.
 */
package com.ralnevan.android.jp.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnevan.android.RalnevanSdk;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.Logger;

/**
 * A button for Ralnevan Community with a notification badge that can be shown or hidden.
 */
public class CommunityButton extends RelativeLayout {

    private static String TAG = "CommunityButton";

    public enum Gravity {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    };

    /**
     * Side length in pixels of the square button. It stays 0 until setButtonSize is called, so the
     * constructor's setGravity and layoutBadge start from zero sizes.
     */
    private int buttonSize;

    private ImageButton button;
    private ImageView badge;

    /**
     * Create the button with its badge hidden
     *
     * @param context    Context
     */
    public CommunityButton(Context context) {
        super(context);

        button = new ImageButton(context);
        addView(button);

        badge = new ImageView(context);
        addView(badge);

        // buttonSize is still 0 here, so these layout params are 0 by 0 until setGravity runs
        // again after setButtonSize.
        setGravity(Gravity.TOP_LEFT);

        hideBadge();
        // The badge image is looked up by drawable name in the host app's package. A failed lookup
        // is only logged and leaves the badge without that image.
        try {
            badge.setBackgroundResource(context.getResources().getIdentifier(
                    "ralnevan_notification_badge_n_community", "drawable", context.getPackageName()));
        } catch (Exception ex) {
            Logger.logWarn(TAG, "failed to find ralnevan_notification_badge_n_community.png");
        }

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clicks open the portal with a completion that does nothing. An SDKException
                    // is only printed, so a failed open is silent to the user.
                    RalnevanSdk.getInstance().openPortal(new Service.OnDialogComplete() {
                        @Override
                        public void onDismiss() {
                            // do nothing
                        }
                    });
                } catch(SDKException e) {
                    e.printStackTrace();
                }
            }
        });

        layoutBadge();
    }

    /**
     * Theme names match case-insensitively. Null or any unknown name falls back to the basic
     * drawable, with null logged at verbose level and unknown names at debug.
     */
    private void applyTheme(String theme) {
        String themeName;
        if (theme == null) {
            Logger.logVerbose(TAG, "Theme is null. Automatically choose basic.");
            themeName = "ralnevan_community_basic";
        } else if (theme.equalsIgnoreCase("gray")) {
            themeName = "ralnevan_community_gray";
        } else if (theme.equalsIgnoreCase("blue")) {
            themeName = "ralnevan_community_blue";
        } else if (theme.equalsIgnoreCase("dark")) {
            themeName = "ralnevan_community_dark";
        } else if (theme.equalsIgnoreCase("basic")) {
            themeName = "ralnevan_community_basic";
        } else {
            Logger.logDebug(TAG, "Invalid theme. Automatically choose basic.");
            themeName = "ralnevan_community_basic";
        }

        try {
            int theme_resource = getContext().getResources().getIdentifier(
                    themeName, "drawable", getContext().getPackageName());
            button.setBackgroundResource(theme_resource);
        } catch (Exception ex) {
            Logger.logWarn(TAG, "failed to find " + themeName + ".png");
        }
    }

    private void layoutBadge() {
        button.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // Sizes are fractions of the button side. For buttonSize 100, badgeSize is 63 and top is
        // 5. left is floor(37) - floor(5) = 32, which puts the badge near the top-right corner,
        // inset by 5 percent.
        int badgeSize = (int)Math.floor(buttonSize * 0.63);
        int badgeMargin = (int)Math.floor(buttonSize * 0.05);
        int left = (int)(Math.floor(buttonSize - badgeSize)
                - Math.floor(buttonSize * 0.05));
        int top = badgeMargin;

        LayoutParams badgeLayoutParams =
                new LayoutParams(badgeSize, badgeSize);
        badgeLayoutParams.setMargins(left, top, 0, 0);
        badge.setLayoutParams(badgeLayoutParams);
    }

    public void showBadge() {
        badge.setVisibility(VISIBLE);
    }

    public void setTheme(Gravity gravity, String theme) {
        applyTheme(theme);
    }

    public void hideBadge() {
        // INVISIBLE keeps the badge's space in the layout, so showing it again does not shift the
        // button.
        badge.setVisibility(INVISIBLE);
    }

    public int getBadgeVisibility() {
        return badge.getVisibility();
    }

    public void setButtonSize(int buttonSize) {
        this.buttonSize = buttonSize;
        layoutBadge();
    }

    public void setGravity(Gravity gravity) {
        // Builds new square params from the current buttonSize and pins the view to two parent
        // edges, replacing any earlier params and rules.
        LayoutParams layoutParams = new LayoutParams(buttonSize, buttonSize);
        switch (gravity) {
        case TOP_LEFT:
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            break;
        case TOP_RIGHT:
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            break;
        case BOTTOM_LEFT:
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            break;
        case BOTTOM_RIGHT:
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            break;
        }
        setLayoutParams(layoutParams);
    }
}
