/*
 * A base dialog that shows a WebView in a white rounded box, centred on a dimmed full-screen
 * overlay. A close button overlaps the box's top-right corner and a loading spinner sits in its
 * centre. The theme is chosen by whether the owning activity is fullscreen. While the dialog is
 * started it clears FLAG_FULLSCREEN from its own window, and it sets the flag again when stopped.
 * Subclasses must call layoutContent before setCloseVisible, because the close button is created
 * there. The cancelable flag controls outside taps, the close button's visibility and back-key
 * cancelling.
 */
package com.ralnevan.android.jp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnevan.android.jp.widget.LoadingIndicator;
import com.ralnevan.android.utils.SdkLog;

public class JPBaseDialog extends Dialog {

    protected LinearLayout layout = null;
    /**
     * Mirrors the last value given to setCancelable; the overlay's click handler reads it.
     */
    protected boolean cancelable = false;

    /**
     * The icon is looked up by resource name in the host app's package. Resources.getIdentifier
     * returns 0 when no such resource exists.
     */
    protected int closeIconRes;

    /**
     * These are dp sizes stored as {size along the shorter screen side, size along the longer
     * side}; layoutContent swaps them to match the screen's orientation.
     */
    protected static float[] SMALL_SIZE = new float[]{280, 440};
    protected static float[] LARGE_SIZE = new float[]{560, 880};

    /**
     * Set by disableFullscreen and cleared again by restoreFullscreen, so the flag is restored at
     * most once for each time it was cleared.
     */
    protected boolean wasFullscreen = false;

    protected WebView webView;
    protected LoadingIndicator loadingIndicator;

    protected ImageButton closeButton;
    protected RelativeLayout outerLayout;
    protected RelativeLayout contentLayout;

    /**
     * The theme must be chosen before super() runs, which is why getThemeId is static and works
     * only from the context passed in.
     */
    public JPBaseDialog(Context context) {
        super(context, getThemeId(context));

        closeIconRes = context.getResources().getIdentifier("ralnevan_close_circle", "drawable", context.getPackageName());

        loadingIndicator = new LoadingIndicator(context, true);
        loadingIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Falls back to the fullscreen translucent theme when the context is not an Activity or has no
     * window. Otherwise it copies the owner's FLAG_FULLSCREEN setting, so the dialog does not
     * toggle the status bar.
     */
    static protected int getThemeId(Context context) {
        int themeId = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;

        final Activity activity;
        try {
            activity = (Activity) context;
        } catch (ClassCastException e) {
            SdkLog.warn("JPBaseDialog", "Received context is not a activity.", e);
            return themeId;
        }

        if (activity.getWindow() == null) {
            SdkLog.warn("JPBaseDialog", "Parent activity is not visible.");
            return themeId;
        }

        boolean isOwnerFullscreen =
            (
                (activity.getWindow().getAttributes().flags
                    & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    != 0
            );
        if (isOwnerFullscreen) {
            SdkLog.debug("JPBaseDialog", "The parent of Dialog is fullscreen.");
        } else {
            SdkLog.debug("JPBaseDialog", "The parent of Dialog is not fullscreen.");
            themeId = android.R.style.Theme_Translucent_NoTitleBar;
        }

        return themeId;
    }

    /**
     * Limits the icon to 70 scaled dp and removes the button's background, so only the image
     * shows. A tap cancels the dialog whether or not it is cancelable.
     */
    private ImageButton createCloseButton(float density) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(this.closeIconRes);
        button.setAdjustViewBounds(true);
        button.setMaxHeight(dpToPx(70));
        button.setMaxWidth(dpToPx(70));
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setBackgroundResource(0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JPBaseDialog.this.cancel();
            }
        });
        return button;
    }

    @SuppressWarnings("deprecation")
    private void applyBackground(View target, Drawable background) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundLegacy(target, background);
        } else {
            setBackgroundCompat(target, background);
        }
    }

    /**
     * Scales relative to a density of 1.5, not 1.0. For example, at density 3.0 the scale is 2, so
     * 70 becomes 140 px; at density 1.5 it stays 70.
     */
    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        float scale = density / 1.5f; // 1.5f is the base density

        return (int)((double) dp * (double) scale);
    }

    private void setBackgroundLegacy(View target, Drawable background) {
        target.setBackgroundDrawable(background);
    }

    @TargetApi(16) // 16 = JELLY_BEAN
    private void setBackgroundCompat(View target, Drawable background) {
        target.setBackground(background);
    }



    public static float[] getLargeSize() {
        return LARGE_SIZE;
    }

    protected void disableFullscreen() {
        Window window = this.getWindow();
        if (window == null) {
            SdkLog.debug("JPBaseDialog", "The dialog's activity is not visual.");
            return;
        }
        wasFullscreen = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        if (wasFullscreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            SdkLog.debug("JPBaseDialog", "Dialog sets window as not-fullscreen.");
        }
    }

    /**
     * Must run after the window exists, because it reads the display through getWindow().
     */
    protected void layoutContent(final WebView webView, float[] containerSize) {

        Display display = getWindow().getWindowManager().getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = metrics.density;

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // Example: SMALL_SIZE {280, 440} on a portrait screen at density 2 gives a width of 280*2
        // + 0.5 + 4 = 564.5, truncated to 564, and a height of 884. In landscape the two values
        // swap. Values of zero or less pass through unchanged, so layout constants such as
        // MATCH_PARENT (-1) keep working.
        float width = screenWidth < screenHeight ? containerSize[0] : containerSize[1];
        float height = screenWidth < screenHeight ? containerSize[1] : containerSize[0];

        width = width > 0 ? ((width * density) + 0.5f + 4) : width;
        height = height > 0 ? ((height * density) + 0.5f + 4) : height;

        contentLayout = new RelativeLayout(getContext());
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) width, (int) height));

        GradientDrawable background = new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            new int[] {Color.WHITE, Color.WHITE}
        );
        background.setCornerRadius(4);
        background.setStroke(2, Color.WHITE);
        applyBackground(contentLayout, background);

        // A fixed id lets the close button's ALIGN_RIGHT and ALIGN_TOP rules refer to the content
        // box.
        contentLayout.setId(1);

        outerLayout = new RelativeLayout(getContext());
        outerLayout.setGravity(Gravity.CENTER);
        outerLayout.setBackgroundColor(0x99000000);
        outerLayout.addView(contentLayout);

        // A tap on the dimmed area closes the dialog only while it is cancelable.
        outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JPBaseDialog.this.cancelable) {
                    JPBaseDialog.this.cancel();
                }
            }
        });

        this.addContentView(outerLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));


        closeButton = createCloseButton(density);

        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, contentLayout.getId());
        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, contentLayout.getId());

        // The negative margins move the close button 30 scaled dp up and 30 to the right, so it
        // sits over the box's corner.
        closeButtonParams.setMargins(0, dpToPx(-30), dpToPx(-30), 0);

        outerLayout.addView(closeButton, closeButtonParams);

        RelativeLayout.LayoutParams wvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // The 2 px inset keeps the white stroke of the box visible around the WebView.
        wvParams.setMargins(2,2,2,2);
        webView.setLayoutParams(wvParams);

        contentLayout.addView(webView);

        // The spinner is a 40 dp square and is added after the WebView, so it is drawn on top of
        // it.
        int w = (int)(40 * density);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(w, w);
        loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.loadingIndicator.setLayoutParams(loadingParams);
        contentLayout.addView(this.loadingIndicator);
    }

    /**
     * Needs layoutContent to have run first, because closeButton is null until then.
     */
    protected void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void restoreFullscreen() {
        Window window = this.getWindow();
        if (window == null) {
            SdkLog.debug("JPBaseDialog", "The dialog's activity is not visual.");
            return;
        }
        if (wasFullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            SdkLog.debug("JPBaseDialog", "Dialog sets window as fullscreen.");
            wasFullscreen = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.disableFullscreen();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The fullscreen flag is restored only after the base class has stopped the dialog.
        this.restoreFullscreen();
    }

    @Override
    public void setCancelable(boolean flag) {
        this.cancelable = flag;
        // If this is called before layoutContent, only the flag is stored; the close button is
        // created later with the default visibility of a view (visible).
        if (this.closeButton != null) {
            this.closeButton.setVisibility(this.cancelable ? View.VISIBLE : View.INVISIBLE);
        }
        this.setCanceledOnTouchOutside(flag);
        super.setCancelable(flag);
    }

    /**
     * Show dialog
     *
     * The base context must be an Activity, otherwise an IllegalStateException is thrown.
     * The dialog is shown only while that Activity is not finishing; otherwise it is cancelled.
     */
    @Override
    public void show() {
        Context context = getContext();
        // Casts without a check, so getContext() must return a ContextWrapper; its base context is
        // the one checked below.
        Context base = ((ContextWrapper) context).getBaseContext();
        if (!(base instanceof Activity)) {
            throw new IllegalStateException("Context type is not Activity");
        }

        Activity activity = (Activity) base;
        if (activity != null && !activity.isFinishing()) {
            super.show();
        } else {
            cancel();
            return;
        }

    }

}
