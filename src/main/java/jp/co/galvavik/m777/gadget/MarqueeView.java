/*
 * Surface view that draws one line of text with its own Paint, sized from the text's measured
 * width and font metrics. onDraw uses the textWidth field as the horizontal draw position, and
 * reset seeds it from getVisibleWidth. MarqueeRunnable runs as scrollTask on a new Thread started
 * by start or startScrolling, and the ready flag decides which of the two may start one.
 */
package jp.co.galvavik.m777.gadget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceView;

import jp.co.galvavik.m777.util.AppLauncher;

import java.util.concurrent.atomic.AtomicBoolean;

public class MarqueeView extends SurfaceView {
    int scrollPosition;
    int repeatLimit;
    int moveSpeed = 5;
    int textWidth;
    boolean ready = false;
    /**
     * Also serves as the lock object that MarqueeHideTask synchronizes on.
     */
    AtomicBoolean paused = new AtomicBoolean(false);

    private int ascent;
    private Runnable scrollTask;
    private Thread thread = null;
    private Paint paint;
    private String text;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, and
     * startScrolling's show task runs there.
     */
    final Handler handler = new Handler();

    public MarqueeView(Context context) {
        super(context);
        final MarqueeView marqueeView = this;
        scrollTask = new MarqueeRunnable(marqueeView);
        init();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final MarqueeView marqueeView = this;
        scrollTask = new MarqueeRunnable(marqueeView);
        init();
        // Attributes are read with a null namespace, so plain names match. The values given here
        // override init's defaults, so an inflated view starts at speed 5 and repeat limit
        // 9999999, while the one-argument constructor keeps speed 3 and limit 1.
        String s = attrs.getAttributeValue(null, "text");
        if (s != null) {
            setText(s);
        }

        int textSize = attrs.getAttributeIntValue(null, "text_size", 25);
        if (textSize > 0) {
            setTextSize(textSize);
        }

        final int textColor = attrs.getAttributeIntValue(null, "text_color", Color.WHITE);
        setTextColor(textColor);
        final int repeatLimit = attrs.getAttributeIntValue(null, "repeat_limit", 9999999);
        setRepeatLimit(repeatLimit);
        final int moveSpeed = attrs.getAttributeIntValue(null, "move_speed", 5);
        setMoveSpeed(moveSpeed);
    }

    /**
     * Returns the negative of the wider of the view and the text; for example, width 400 and text
     * 250 give -400.
     */
    final int getStartOffset() {
        final int textWidth = (int) paint.measureText(text);
        final int width = getMeasuredWidth();
        if (width > textWidth) {
            return -width;
        }
        return -textWidth;
    }

    private int measureHeight(int heightMeasureSpec) {
        final int specMode = MeasureSpec.getMode(heightMeasureSpec);
        final int specSize = MeasureSpec.getSize(heightMeasureSpec);

        ascent = (int) paint.ascent();
        int result = specSize;

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Unconstrained height is ascent-to-descent plus vertical padding; ascent is negative,
            // hence the minus sign.
            result = (int) (-ascent + paint.descent()) + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * A view as wide as the screen returns its own width. Otherwise, text wider than the screen is
     * capped at the screen width, and in the remaining case the wider of view and text wins. With
     * screen 1080 and view 600, text 1500 gives 1080 and text 300 gives 600.
     */
    private int getVisibleWidth() {
        final int textWidth = (int) paint.measureText(text);
        final int width = getMeasuredWidth();
        final int screenWidth = AppLauncher.getScreenSize(this.getContext()).x;
        if (screenWidth == width) {
            return width;
        }
        if (textWidth > screenWidth) {
            return screenWidth;
        }
        if (width > textWidth) {
            return width;
        }
        return textWidth;
    }

    private int measureWidth(int widthMeasureSpec) {
        final int specMode = MeasureSpec.getMode(widthMeasureSpec);
        final int specSize = MeasureSpec.getSize(widthMeasureSpec);

        int result = specSize;

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(25);
        paint.setColor(Color.WHITE);
        moveSpeed = 3;
        scrollPosition = 0;
        setRepeatLimit(1);
        // Gives text a non-null value before any measure pass calls measureText on it.
        setText("");
        setPadding(0, 0, 0, 0);
        setBackgroundColor(0x80000000);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.RGBA_8888);
    }

    public void reset() {
        textWidth = getVisibleWidth();
        scrollPosition = 0;
        thread = null;
    }

    public void setRepeatLimit(int repeatLimit) {
        if (repeatLimit <= 0) {
            this.repeatLimit = 1;
        } else {
            this.repeatLimit = repeatLimit;
        }
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    /**
     * Always clears the pause flag, but starts a thread only when ready is set; each call starts a
     * new Thread.
     */
    public void start() {
        paused.set(false);
        if (ready) {
            thread = new Thread(scrollTask);
            thread.start();
        }
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void pause() {
        paused.set(true);
    }

    public void setMoveSpeed(int speed) {
        if (speed > 0) {
            moveSpeed = speed;
        }
    }

    /**
     * Runs only while ready is false, the opposite case from start. It posts the show task, resets
     * the offset and starts the scroll thread.
     */
    public void startScrolling() {
        if (ready) {
            return;
        }
        handler.post(new MarqueeShowRunnable(this));
        reset();
        thread = new Thread(scrollTask);
        thread.start();
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline sits one ascent below the top padding, so the text's top touches the
        // padding.
        canvas.drawText(text, textWidth + getPaddingLeft(), getPaddingTop() - ascent, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
}
