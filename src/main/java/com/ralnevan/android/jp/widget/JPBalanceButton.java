/*
 * Draws a balance card into its own bitmap and shows that bitmap as the view background.
 * initialize fixes the bounds, allocates the bitmap, draws a "---" placeholder and calls update.
 * update asks BalanceFactory for the balance and redraws with the returned number. drawBalanceCard
 * lays out a 3:1 card on a design grid 148 units wide, scales it to the real width, and carves out
 * the coin, currency-name and value regions with splitHorizontal and splitVertical. The button
 * registers with BalanceController while its window is visible, and a click opens the bank UI,
 * refreshing the balance when that UI is dismissed.
 */
package com.ralnevan.android.jp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.CurrencyProvider;
import com.ralnevan.android.RalnevanSdk;
import com.ralnevan.android.jp.BalanceController;
import com.ralnevan.android.jp.BalanceFactory;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.Logger;

public final class JPBalanceButton extends BalanceButton {

    /**
     * Holds the card's sizes in design units so that one scale call converts the whole layout to
     * pixels while keeping its proportions.
     */
    class BalanceLayout{

        public class BalanceElement{
            public float textSize = 0;
            public float width = 0;
            public float height = 0;
            public RectF padding = new RectF();

            /**
             * Multiplies every size and padding by the same factor. A factor of 2 turns textSize
             * 18 into 36 and padding.left 5 into 10.
             */
            public void scale(float shrink){
                textSize *= shrink;
                width *= shrink;
                height *= shrink;
                padding.top *= shrink;
                padding.left *= shrink;
                padding.bottom *= shrink;
                padding.right *= shrink;
            }

        };

        /**
         * strokeWidth is an int, so scaling truncates it through the compound assignment. For
         * example, 2 times 1.9 gives 3, not 3.8.
         */
        public void scale(float shrink){
            frame.scale(shrink);
            coin.scale(shrink);
            currency.scale(shrink);
            value.scale(shrink);
            cornerRadius *= shrink;
            strokeWidth *= shrink;
        }

        public BalanceElement frame = new BalanceElement();
        public BalanceElement coin = new BalanceElement();
        public BalanceElement currency = new BalanceElement();
        public BalanceElement value = new BalanceElement();
        public float cornerRadius;
        public int strokeWidth;
    };

    public JPBalanceButton(Context context) {
        super(context);
    }

    public JPBalanceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPBalanceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * bounds is set by initialize and sizes the bitmap. The int overload places it at the origin,
     * while the Rect overload copies the caller's frame. image is the bitmap that every render
     * draws into, and currencyName caches the first successful lookup.
     */
    Rect bounds;
    Bitmap image;
    String currencyName;

    /**
     * The coin icon is decoded on first draw and reused afterwards, with iconBounds as the
     * full-bitmap source rectangle.
     */
    Bitmap iconBitmap = null;
    Rect iconBounds = null;

    private void setWidth(Rect rect, int width){
        rect.right = rect.left + width;
    }

    private void setHeight(Rect rect, int height){
        rect.bottom = rect.top + height;
    }

    private void extendRight(Rect rect, int offset){
        rect.right += offset;
    }

    private void extendBottom(Rect rect, int offset){
        rect.bottom += offset;
    }

    /**
     * Returns the largest 3:1 rect centred in rect, with offsets measured from (0,0) rather than
     * from rect's left and top. For 300x60 the result is (60,0,240,60). For 150x100, where 100*3 >
     * 150, it is (0,25,150,75).
     */
    private Rect centeredRatioRect(Rect rect){
        int height = rect.height();
        int width = rect.width();
        // keep a 3:1 width-to-height ratio
        int rH, rW;
        if(height * 3 > width){
            // too tall for the width
            rW = width;
            rH = width / 3;
        }else{
            rH = height;
            rW = rH * 3;
        }

        Rect region = new Rect();
        int padH = (height - rH) / 2;
        int padW = (width - rW) / 2;
        region.top = padH;
        region.left = padW;
        region.bottom = region.top + rH;
        region.right = region.left + rW;
        return region;
    }

    /**
     * Cuts rect into a left piece and the remainder. With rect (10,0,110,h) and founda 30, the
     * result is [0] = (10,0,40,h) and [1] = (40,0,110,h). drawBalanceCard passes only non-negative
     * widths.
     */
    private Rect[] splitHorizontal(Rect rect, int founda){
        Rect l = new Rect(rect);
        Rect r = new Rect(rect);

        if(founda < 0){
            setWidth(l, -founda);
            extendRight(r, founda);
            r.offset(r.width(), 0);
        }else{
            setWidth(l, founda);
            r.offset(founda, 0);
            extendRight(r, -founda);
        }
        return new Rect[]{l, r};
    }

    /**
     * Cuts rect into an upper strip at index 0 and the part below it at index 1. With (0,0,w,60)
     * and founda 20, the result is (0,0,w,20) and (0,20,w,60).
     */
    private Rect[] splitVertical(Rect rect, int founda){
        Rect b = new Rect(rect);
        Rect t = new Rect(rect);

        if(founda < 0){
            setHeight(b, -founda);
            extendBottom(t, founda);
            b.offset(0, t.height());
        }else{
            setHeight(b, founda);
            t.offset(0, founda);
            extendBottom(t, -founda);
        }

        return new Rect[]{b, t};
    }

    private void fillRect(Canvas canvas, Rect rect, int color){
        Paint p = new Paint();
        p.setColor(color);
        p.setAlpha(51);
    }

    private void drawCoinIcon(Canvas canvas, Rect rect){
        // The icon's resource id comes from IAB mode on first use, and the resources of the
        // current activity are used to decode it. Because the bitmap is cached, a later mode
        // change does not alter the icon.
        if(iconBitmap == null){
            BitmapFactory.Options opts = new BitmapFactory.Options();
            int resourceId;
            Resources r;
            if (RalnevanSdk.isIabMode()) {
                Activity activity = ActivityStorage.getInstance().getCurrentActivity();
                r = activity.getResources();
                resourceId = RalnevanSdk.getInstance().getIabResourceId();
            } else {
                Activity activity = ActivityStorage.getInstance().getCurrentActivity();
                r = activity.getResources();
                resourceId = RalnevanSdk.getInstance().getCoinResourceId();
            }
            iconBitmap = BitmapFactory.decodeResource(r, resourceId, opts);
            iconBounds = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // Scales the whole icon bitmap into the target rect, with filtering and anti-aliasing to
        // smooth the resize.
        canvas.drawBitmap(iconBitmap, iconBounds, rect, paint);
    }

    /**
     * Fills canvasRect with a rounded, stroked gradient that runs top to bottom. The alpha of 0xE5
     * (229 of 255) applies to the whole drawable, stroke included.
     */
    private void drawBackground(Canvas canvas, Rect canvasRect, float cornerR, int strokeWidth){
        int gradientTopColor = 0xFF2359AF;
        int gradientBottomColor = 0xFF1D3760;
        int strokeColor = 0xFF000A15;
        int strokeAlpha = 0xE5;

        canvas.drawARGB(0, 0, 0, 0);
        GradientDrawable gDraw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{gradientTopColor, gradientBottomColor });
        gDraw.setCornerRadius(cornerR);
        gDraw.setStroke(strokeWidth, strokeColor);
        gDraw.setBounds(canvasRect);
        gDraw.setAlpha(strokeAlpha);
        gDraw.draw(canvas);
    }

    private void drawCurrencyName(Canvas canvas, Rect rect, int hintPixelTextSize){
        String currencyName = getCurrencyName();
        if (currencyName == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG |
                Paint.SUBPIXEL_TEXT_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(hintPixelTextSize);
        paint.setTypeface(Typeface.create("DroidSansJapanese", Typeface.NORMAL));

        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

        // Places the baseline at rect.bottom minus the font's bottom extent, so descenders end at
        // the region's lower edge.
        canvas.drawText(currencyName, rect.left, rect.bottom - metrics.bottom, paint);
    }

    private void drawValue(Canvas canvas, Rect rect, int hintPixelTextSize, String value){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG |
                Paint.SUBPIXEL_TEXT_FLAG);
        paint.setColor(0xFFF7DA10);
        paint.setTextSize(hintPixelTextSize);
        paint.setTypeface(Typeface.create("DroidSans-Bold", Typeface.BOLD));

        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

        // metrics.top is negative, so this baseline puts the tallest glyphs flush with the
        // region's top edge.
        canvas.drawText(value, rect.left, rect.top - metrics.top, paint);
    }

    /**
     * Worked example for bounds of 300x100: the 3:1 rect is the full 300x100, the scale factor is
     * 300/148, about 2.027, and the frame column is floor(93 * 2.027) = 188 px wide, leaving 112
     * px for the coin column.
     */
    private void drawBalanceCard(Canvas canvas, String value){
        final BalanceLayout lo = new BalanceLayout();

        lo.frame.width = 85;
        lo.frame.height = 40;
        lo.frame.padding.left = 5;
        lo.frame.padding.bottom = 2;
        lo.frame.padding.right = 3;
        lo.frame.padding.top = 3;

        lo.coin.width = 42;
        lo.coin.height = 42;
        lo.coin.padding.top = 3;
        lo.coin.padding.right = 5;
        lo.coin.padding.bottom = 1;

        lo.currency.height = 15;
        lo.currency.padding.bottom = 3;
        lo.currency.textSize = 11;

        lo.value.textSize = 18;

        lo.cornerRadius = 6;
        lo.strokeWidth = 2;

        // CLEAR mode wipes the reused bitmap, so an earlier balance cannot show through the
        // semi-transparent background.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // centered rect ratio 3/1. The image starts at 0,0 wherever the frame is placed.
        Rect imageBounds = new Rect(0, 0, bounds.width(), bounds.height());
        Rect canvasBounds = centeredRatioRect(imageBounds);
        lo.scale((float)canvasBounds.width() / 148);

        BalanceLayout.BalanceElement frame = lo.frame;
        int frameWidth = (int)Math.floor(frame.padding.left + frame.width + frame.padding.right);

        Rect[] verticalSplit = splitHorizontal(canvasBounds, frameWidth);

        Rect l = verticalSplit[0];
        Rect r = verticalSplit[1];

        {
            frameWidth = (int)Math.floor(lo.frame.padding.left + lo.frame.width);
            verticalSplit = splitHorizontal(l, frameWidth);
            l = verticalSplit[0];

            int frameHeight = (int)Math.floor(lo.frame.padding.top + lo.frame.height);
            Rect[] horizontalSplit = splitVertical(l, frameHeight);

            l = horizontalSplit[0];

            frameWidth = (int)Math.floor(lo.frame.padding.left);
            verticalSplit = splitHorizontal(l, frameWidth);

            l = verticalSplit[1];

            frameHeight = (int)Math.floor(lo.frame.padding.top);
            horizontalSplit = splitVertical(l, frameHeight);

            l = horizontalSplit[1];
        }
        Rect frameRegion = l;

        {
            // Takes the coin's width from the right column, keeps a strip of top padding plus coin
            // size, then drops the padding. The coin is square in the design (42 by 42), so its
            // width also serves as its height.
            int coinWidth = (int)Math.floor(lo.coin.width);
            verticalSplit = splitHorizontal(r, coinWidth);

            r = verticalSplit[1];
            l = verticalSplit[0];

            int coinHeight = (int)Math.floor(lo.coin.width + lo.coin.padding.top);
            Rect[] horizontalSplit = splitVertical(l, coinHeight);
            l = horizontalSplit[0];

            coinHeight = (int)Math.floor(lo.coin.padding.top);
            horizontalSplit = splitVertical(l, coinHeight);
            l = horizontalSplit[1];
        }
        Rect coinRegion = l;

        // the currency name and the value share the frame area
        int currencyHeight = (int)Math.floor(lo.currency.height + lo.currency.padding.bottom);
        // The top strip of the frame, including the currency's bottom padding, holds the name, and
        // everything below it becomes the value region. The next block trims the padding off the
        // name strip.
        Rect[] t_b = splitVertical(frameRegion, currencyHeight);
        Rect valueRegion = t_b[1];
        l = t_b[0];

        {
            currencyHeight = (int)Math.floor(lo.currency.height);
            t_b = splitVertical(l, currencyHeight);
            l = t_b[0];
        }
        Rect currencyRegion = l;

        fillRect(canvas, canvasBounds, Color.BLACK);
        fillRect(canvas, frameRegion, Color.RED);
        fillRect(canvas, coinRegion, Color.BLUE);
        fillRect(canvas, currencyRegion, 0xFFFF6600);
        fillRect(canvas, valueRegion, 0xFFFFCC00);

        // The background is drawn over the whole bitmap, not only the 3:1 rect, and is drawn
        // before the icon and text so they appear on top.
        drawBackground(canvas, imageBounds, lo.cornerRadius, lo.strokeWidth);

        drawCoinIcon(canvas, coinRegion);
        drawCurrencyName(canvas, currencyRegion, (int) lo.currency.textSize);
        drawValue(canvas, valueRegion, (int) lo.value.textSize, value);
    }

    private void renderBalance(String balance){
        // Detaches the old background before redrawing the shared bitmap, then wraps the same
        // bitmap in a new BitmapDrawable so the view shows the new content.
        setBackgroundDrawable(null);
        Canvas canvas = new Canvas(image);
        drawBalanceCard(canvas, balance);
        Activity activity = ActivityStorage.getInstance().getCurrentActivity();
        this.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), image));
    }

    private String getCurrencyName() {
        // A null result, logged when the SDK throws, is not cached, so the next draw tries again.
        // Until then drawCurrencyName skips the name.
        if (this.currencyName != null) {
            return this.currencyName;
        }

        try {
            this.currencyName = CurrencyProvider.getInstance().getCurrencyName();
        } catch (SDKException e) {
            Logger.logWarn("JPBalanceButton", "Ralnevan is not initialized.");
        }
        return this.currencyName;
    }

    @Override
    public Bitmap getImage() {
        return image;
    }

    @Override
    public void initialize(int width, int height) {
        this.bounds = new Rect(0, 0, width, height);
        this.setFrame(bounds.left, bounds.top, bounds.right, bounds.bottom);
        this.setAlpha(0xE5);
        this.image = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        this.renderBalance("---");
        this.update();
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Service.showBankUi(new Service.OnDialogComplete() {
                    @Override
                    public void onDismiss() {
                        update();
                    }
                });
            }
        });
    }

    @Override
    public void initialize(Rect frame) {
        this.bounds = new Rect(frame);
        this.setFrame(bounds.left, bounds.top, bounds.right, bounds.bottom);
        this.setAlpha(0xE5);
        this.image = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        this.renderBalance("---");
        this.update();
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Service.showBankUi(new Service.OnDialogComplete() {
                    @Override
                    public void onDismiss() {
                        update();
                    }
                });
            }
        });
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any value other than VISIBLE, such as INVISIBLE or GONE, unregisters the button from
        // BalanceController.
        if (visibility == View.VISIBLE) {
            BalanceController.getInstance().addButton(this);
        } else {
            BalanceController.getInstance().removeButton(this);
        }
    }

    @Override
    public void update() {
        // Only a successful balance redraws the card, showing the plain integer balance. An error
        // is only logged and leaves the current drawing, possibly "---", in place.
        BalanceFactory.create(this).getBalance(new BalanceFactory.OnGetBalanceComplete() {
            @Override
            public void onSuccess(BalanceFactory.Balance balance) {
                Logger.logInfo("JPBalanceButton", "getBalance is successed! "
                        + "balance=" + balance.balance
                        + ", limitation=" + balance.limitation
                        + ", state=" + balance.state);

                renderBalance(Integer.toString(balance.balance));
            }

            @Override
            public void onError(com.ralnevan.android.Error error) {
                Logger.logWarn("JPBalanceButton", "getBalance error:" + error.toString());
            }
        });
    }
}
