/*
 * Hosts one content view and lays it out once as a 480 by 762 design area. That area is scaled
 * uniformly to fit the group, centred horizontally, and pushed down by an offset chosen from the
 * physical display's aspect ratio. The static helper supplies the real display size. The scale,
 * left and top position and display size are kept in fields for callers to read after the first
 * layout.
 */
package jp.co.galvavik.m777.snw;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

import jp.co.galvavik.m777.util.M777Log;

public class ScaledViewGroup
extends ViewGroup
{
	private int displayHeight;
	private int displayWidth;
	private int topOffset;
	private float scale;
	private int viewLeft;
	private int viewTop;
	private int centerX;
	private int centerY;

	/**
	 * Returns the full physical display size in pixels: getRealSize from API 17, the raw getters
	 * by reflection on API 13 to 16, and (0, 0) on older versions or when reflection fails.
	 */
	public static Point getRealDisplaySize(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		Point point = new Point(0, 0);
		if (Build.VERSION.SDK_INT >= 17) {
			display.getRealSize(point);
		}
		else if (Build.VERSION.SDK_INT >= 13) {
			// hidden raw-size getters looked up by reflection
			try {
				Method getRawWidth = Display.class.getMethod("getRawWidth");
				Method getRawHeight = Display.class.getMethod("getRawHeight");
				point.set(
						((Integer) getRawWidth.invoke(display)).intValue(),
						((Integer) getRawHeight.invoke(display)).intValue());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return point;
	}

	private Activity activity;
	private boolean laidOut;
	private final View contentView;

	public ScaledViewGroup(View contentView, Activity activity)
	{
		super(activity);
		this.displayHeight = 0;
		this.displayWidth = 0;
		this.scale = 0.0F;
		this.viewLeft = 0;
		this.viewTop = 0;
		this.centerX = 0;
		this.centerY = 0;

		this.activity = activity;
		this.laidOut = false;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.contentView = contentView;
		addView(this.contentView, params);
	}

	@Override
	protected void onLayout(boolean sizeChanged, int left, int top, int right, int bottom)
	{
		// Only the first layout pass positions the child; later passes, even with a new size, keep
		// the first rectangle.
		if (!this.laidOut) {
			this.laidOut = true;
			int width = right - left;
			int height = bottom - top;
			Rect rect = computeViewRect(width, height);
			this.contentView.layout(rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	private Rect computeViewRect(int viewWidth, int viewHeight)
	{
		Point realSize = ScaledViewGroup.getRealDisplaySize(this.activity);
		this.displayWidth = realSize.x;
		this.displayHeight = realSize.y;
		this.topOffset = 0;
		// taller screens push the content down
		if (this.displayWidth > 0) {
			float aspectRatio = (float) this.displayHeight / this.displayWidth;
			if (aspectRatio > 2.33f) {
				this.topOffset = 150;
			}
			else if (aspectRatio > 2.15f) {
				this.topOffset = 100;
			}
			else if (aspectRatio > 2.0f) {
				this.topOffset = 50;
			}
		}
		Rect rect = new Rect();
		float scaleX = viewWidth / 480.0f;
		float scaleY = viewHeight / 762.0f;
		// The smaller factor keeps the whole design visible. For a 1080x1920 view, scaleX 2.25
		// beats scaleY of about 2.52, so the rect spans 0 to 1080 across. On a 1080x2400 display
		// (ratio about 2.22, offset 100) it spans 100 to 1814 down.
		this.scale = Math.min(scaleX, scaleY);
		M777Log.logDebug("ViewControl#拡大比率:" + this.scale + " : " + scaleX + " : " + scaleY);
		this.centerX = (viewWidth / 2);
		this.centerY = (viewHeight / 2);
		rect.left = (this.centerX - (int)(480.0f * this.scale / 2.0f));
		rect.right = (rect.left + (int)(480.0f * this.scale));
		rect.top = (0 + this.topOffset);
		rect.bottom = (rect.top + (int)(762.0f * this.scale));
		this.viewLeft = rect.left;
		this.viewTop = rect.top;
		M777Log.logDebug("ViewControl#viewRect=" + rect.toString());
		return rect;
	}

	public int getViewLeft() {
		return this.viewLeft;
	}

	/**
	 * Only changes the stored value; the child is not moved.
	 */
	public void setViewTop(int viewTop) {
		this.viewTop = viewTop;
	}

	public int getViewTop() {
		return this.viewTop;
	}

	public int getDisplayHeight() {
		return this.displayHeight;
	}

	public int getDisplayWidth() {
		return this.displayWidth;
	}

	public float getScale() {
		return this.scale;
	}
}
