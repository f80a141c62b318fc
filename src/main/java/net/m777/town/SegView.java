/*
 * Shows a number in a segment-style font. A FrameLayout stacks a row of dark grey "8"s behind a
 * right-aligned value text, so the width stays fixed whatever the digits. Both texts share one
 * typeface, copied from a raw resource to a temporary file and loaded once per process.
 * setMaxLength sets the placeholder length and the value cap. setValue writes the capped number
 * and widens the placeholder when the number has more digits.
 */
package net.m777.town;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import jp.co.galvavik.m777.AppConstants;
import jp.co.galvavik.m777.util.M777Log;
import jp.co.galvavik.m777.util.ViewLayerHelper;

/**
 * セグメント表示風の数字表示用ビュー
 */
public class SegView extends FrameLayout {

    /**
     * Shared by all instances and kept for the process once loaded.
     */
    private static Typeface fontTypeface;

    private static Object fontLock = new Object();

    /**
     * Largest value shown; 0 turns the cap off.
     */
    private long maxValue = 0;

    /**
     * 桁数分の"8"を表示し、値表示の幅をそろえるためのビュー
     */
    TextView sizingText;

    TextView valueText;


    /**
     * Used only by onDraw; both constructors make it a red fill.
     */
    protected Paint segPaint = null;

    public SegView(Context context) {
        super(context);
        initValueText(context);
        initSizingText(context);
        segPaint = new Paint();
        segPaint.setStyle(Paint.Style.FILL);
        segPaint.setColor(Color.RED);
        // Added first so it lies beneath valueText.
        addView(sizingText);
        addView(valueText);
    }

    // creating from XML layout
    public SegView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initValueText(context);
        initSizingText(context);
        segPaint = new Paint();
        segPaint.setStyle(Paint.Style.FILL);
        segPaint.setColor(Color.RED);

        {
            int c = 0;
            // Attributes are read without a namespace. seg_color is first read as a plain integer;
            // a resource reference replaces it with the resolved color.
            c = attrs.getAttributeIntValue(null, "seg_color", 0);
            final int id = attrs.getAttributeResourceValue(null, "seg_color", 0);
            if(id != 0) {
                c = context.getResources().getColor(id);
            }
            final int segTextId = attrs.getAttributeIntValue(null, "text", 0);
            // This runs before setMaxLength, while maxValue is still 0, so the text value is not
            // capped by max_length.
            setValue(segTextId);
            setValueColor(c);
            final int segSizeId = attrs.getAttributeIntValue(null, "size", 0);
            final int maxLength = attrs.getAttributeIntValue(null, "max_length", 0);
            setSegmentTextSize(segSizeId);
            setMaxLength(maxLength);
        }

        addView(sizingText);
        addView(valueText);
    }

    private Typeface getFont(Context context) {
        // Double-checked, so only the first caller loads the font while the others wait on
        // fontLock.
        if(fontTypeface == null) {
            synchronized (fontLock) {
                if(fontTypeface == null) {
                    fontTypeface = loadFontFromRaw(context, AppConstants.SEG_FONT);
                }
            }
        }
        return fontTypeface;
    }

    // Copies the raw font resource to a temporary file and loads the typeface from it
    private Typeface loadFontFromRaw(Context context, int rawResId) {
        InputStream fontStream = null;

        try {
            fontStream = context.getResources().openRawResource(rawResId);
        }
        catch (Resources.NotFoundException e) {
            M777Log.logError("Could not find font in resources. id: " + rawResId);
        }

        // A timestamped name gives each load its own file, which is deleted once
        // Typeface.createFromFile has built the typeface.
        String outPath = context.getCacheDir() + "/tmp" + System.currentTimeMillis() + ".raw";

        try {
            byte[] buffer = new byte[2048];
            BufferedOutputStream outputStream = new BufferedOutputStream (new FileOutputStream(outPath));
            int readCount;
            while ((readCount = fontStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readCount);
            }
            outputStream.close();

            Typeface tf = Typeface.createFromFile(outPath);
            // Cleanup
            new File(outPath).delete();

            return tf;
        }
        catch (Exception e) {
            M777Log.logErrorWithTag("Error reading in font. id:" + rawResId, e);
            return null;
        }
    }

    private void initSizingText(Context context) {
        sizingText = new SegDigitView(this, context);
        ViewLayerHelper.setSoftwareLayer(sizingText);
        sizingText.setTextColor(0xff3e3e3e);
        sizingText.setTypeface(getFont(context));
    }

    private void fillPlaceholder(int length) {
        StringBuilder s = new StringBuilder();
        final String placeHolder = "8";
        // Builds length eights, e.g. 4 gives "8888".
        for(int i = 0; i < length; i++) {
            s.append(placeHolder);
        }
        sizingText.setText(s.toString());
    }

    private void initValueText(Context context) {
        valueText = new TextView(context);
        ViewLayerHelper.setSoftwareLayer(valueText);
        // Right gravity puts the digits at the end of the placeholder: 42 over "8888" fills the
        // last two places.
        valueText.setGravity(Gravity.RIGHT);
        valueText.setMaxLines(1);
        valueText.setTypeface(getFont(context));
    }

    public void setSegmentTextSize(final float size) {
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        sizingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    // 指定桁数を超える値は、その桁数で表せる最大値に丸めて表示する
    public void setMaxLength(final int maxLength) {
        // The placeholder never gets shorter than the text shown: maxLength 3 with "12345"
        // displayed still gives five eights. maxLength 3 sets maxValue to 999; 0 or less sets 0.
        final int placeholderLength = maxLength < valueText.getText().length() ? valueText.getText().length() : maxLength;
        fillPlaceholder(placeholderLength);
        maxValue = maxLength > 0 ? (long) Math.pow(10, maxLength) - 1 : 0;
    }

    public void setValue(final long value) {
        setValueWithAnimation(value, false);
    }

    public void setValueWithAnimation(final long value, final boolean useAnimation) {
        // With maxValue 999, 1500 shows as 999; with maxValue 0 every value is shown as is.
        final long v = maxValue > 0 && value > maxValue ? maxValue : value;
        final String num = Long.valueOf(v).toString();
        valueText.setText(num);

        if(sizingText.getText().length() < num.length()) {
            // 桁数が増えた場合はプレースホルダーも伸ばす(減らすことはない)
            fillPlaceholder(num.length());
        }
        // Keeps valueText as wide as the placeholder so the digits line up.
        if (sizingText.getWidth() != valueText.getWidth()) {
            valueText.setWidth(sizingText.getWidth());
        }
    }

    public void setValueColor(final int color) {
        valueText.setTextColor(color);
    }

    // Size changes are intentionally ignored.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if(canvas != null) {
            // Fills the view white, then draws a 200 by 200 rectangle from the top-left corner
            // with segPaint.
            canvas.drawColor(Color.WHITE);
            canvas.drawRect(0, 0, 200, 200, segPaint);
        }
    }
}
