/*
 * Draws a fading dial gauge on a transparent, top-most SurfaceView from its own render thread, and
 * lets the user change its 0 to 100 value by dragging. surfaceCreated makes the thread;
 * surfaceChanged loads bitmaps, lays out the dial and touch regions, and starts it;
 * surfaceDestroyed stops it. press and touches on the UI thread change mode, while run advances
 * alpha, counts idle frames and redraws roughly every 20 ms.
 */
package jp.co.galvavik.m777.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class PowerGaugeView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	public interface GaugeListener {
		void onValueChanged(int value);
	}

	/**
	 * Frames the gauge stays fully shown without touches; with a 20 ms sleep per frame, that is at
	 * least 2 seconds before it fades out.
	 */
	private static final int IDLE_TIME_FRAMES = 100;
	private static final int TOUCH_INTERVAL = 3;
	/**
	 * Degrees of arc for a full gauge: 120 / 100 gives 1.2 degrees per unit, so value 50 draws a
	 * 60-degree arc.
	 */
	private static final float SWEEP = 120.0f;
	private static final float GAUGE_MAX = 100.0f;
	/**
	 * Value gained by a drag across the full view width or height; it is also the starting value.
	 */
	private static final float GAUGE_STEP = 30.0f;

	GaugeListener listener = null;

	private Context context = null;
	private Thread thread = null;
	private boolean running = true;
	private Handler handler = new Handler();
	private Paint paint = new Paint();
	private int alpha = 0;

	// 0 = stop, 1 = fade in, 2 = fade out, 3 = full.
	int mode = 0;

	private Bitmap handleBitmap = null;
	private RectF handleBounds = new RectF();

	private Bitmap centerBitmap = null;
	private RectF centerBounds = new RectF();

	private Bitmap outsideBitmap = null;
	private RectF outsideBounds = new RectF();

	/**
	 * Filled by surfaceChanged: 0 is a square around the dial center, and 1 to 4 are the
	 * bottom-left, top-left, top-right and bottom-right quadrants split at that center.
	 */
	private RectF[] hitRects = new RectF[5];

	private final Runnable redrawTask = new GaugeRefreshTask(this);

	// タッチを受け付けるか。
	private boolean touchEnabled = false;

	private RectF tmpRect = new RectF();
	private Rect tmpSrcRect = new Rect();

	private boolean touching = false;
	private float touchStartX;
	private float touchStartY;

	private int idleFrames = 0;
	private float density;

	private float gaugeValue = GAUGE_STEP;
	/**
	 * Three accumulated diagonal drag steps set this flag, which flips horizontal movement in the
	 * bottom quadrants until the finger lifts.
	 */
	private boolean reversed = false;
	private int reverseCount = 0;
	private float centerX;
	private float centerY;
	private float viewWidth;
	private float viewHeight;

	public PowerGaugeView(Context context) {
		super(context);
		init(context);
	}

	public PowerGaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void updateGaugeFromTouch(float touchX, float touchY) {
		float dx = touchX - touchStartX;
		float dy = touchY - touchStartY;
		// Small moves are discarded rather than accumulated, because the caller moves the start
		// point to the current position after every move event.
		if ((Math.abs(dx) < TOUCH_INTERVAL) && (Math.abs(dy) < TOUCH_INTERVAL)) {
			// ゆっくりすぎるのは処理しない。
			return;
		}

		int hit = -1;
		// Regions are tested in index order, so the center square wins over the quadrant it
		// overlaps. A start in the center, or in no region, changes nothing.
		for (int i = 0; i < 5; i++) {
			if (hitRects[i].contains(touchStartX, touchStartY)) {
				hit = i;
				break;
			}
		}
		if (hit <= 0) {
			return;
		}

		double angle = Math.atan2(dy, dx);
		double align = Math.toDegrees(angle);
		if (isAngleOutOfRange(align)) {
			reverseCount++;
			if (reverseCount >= 3) {
				reversed = true;
			}
		} else if (reverseCount > 0) {
			reverseCount--;
		}

		float sin = (float) Math.sin(angle);
		float cos = (float) Math.cos(angle);

		// cos has the sign of dx and sin the sign of dy, so each component keeps its direction but
		// is scaled by how closely the drag follows that axis. Example: a 10-pixel drag straight
		// right in a 300-pixel-wide view gives valX 10 / 300 * 30 = 1 and valY 0.
		dx = (Math.abs(dx) * cos);
		dy = (Math.abs(dy) * sin);
		float rate = dx / viewWidth;
		float valX = rate * GAUGE_STEP;
		rate = dy / viewHeight;
		float valY = rate * GAUGE_STEP;

		// Screen y grows downward, so negating valY in the left quadrants makes upward drags raise
		// the value there; in the right quadrants, downward drags raise it.
		switch (hit) {
		case 0:
			break;
		case 1:
			valY = -valY;
			if (reversed) {
				valX = -valX;
			}
			break;
		case 2:
			valY = -valY;
			break;
		case 3:
			break;
		case 4:
			if (reversed) {
				valX = -valX;
			}
			break;
		}
		gaugeValue += (valX + valY);

		// Clamped to the 0 to 100 range that drawFrame maps onto the 120-degree arc.
		if (gaugeValue < 0) {
			gaugeValue = 0;
		}
		if (gaugeValue > GAUGE_MAX) {
			gaugeValue = GAUGE_MAX;
		}
	}

	private void init(Context context) {
		this.context = context;
		setZOrderOnTop(true);
		getHolder().addCallback(this);
		getHolder().setFormat(PixelFormat.RGBA_8888);
		setBackgroundColor(0x00000000);
	}

	/**
	 * Folds the absolute angle by 90 degrees until it is below 75. The angle counts as out of
	 * range unless it lies within 15 degrees of horizontal or vertical. Example: 100 folds to 10,
	 * which is in range; 45 is out of range.
	 */
	private boolean isAngleOutOfRange(final double alignRaw) {
		double align = Math.abs(alignRaw);
		while (align >= 75.0) {
			align -= 90.0;
		}
		return !(Math.abs(align) < 15.0);
	}

	private void stopThread() {
		if (thread != null) {
			running = false;
			boolean inter = true;
			// join is retried after each interruption until the render thread has ended; the
			// reference is then cleared.
			while (inter) {
				try {
					thread.join();
					inter = false;
				} catch (InterruptedException e) {
				}
			}
			thread = null;
		}
	}

	private void drawFrame() {
		Canvas canvas = null;

		try {
			canvas = getHolder().lockCanvas();

			if (canvas == null) {
				return;
			}

			RectF bounds = tmpRect;
			bounds.set(0, 0, viewWidth, viewHeight);
			Paint paint = this.paint;
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			paint.setAntiAlias(true);

			Rect srcRect = tmpSrcRect;
			RectF dstRect = handleBounds;
			Bitmap bitmap = handleBitmap;
			srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			paint.setARGB(alpha, 255, 255, 255); // ハンドル部

			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

			int baseAlpha = alpha;
			// Below alpha 240, the gauge arc is drawn 64 fainter than the handle and clamped at 0:
			// alpha 144 gives 80, while 255 stays 255.
			if (alpha < 0xF0) {
				baseAlpha -= 64;
			}
			if (baseAlpha < 0) {
				baseAlpha = 0;
			}

			// ゲージ背景
			paint.setARGB(baseAlpha, 0x00, 0xff, 0x00);
			float sweep = gaugeValue * (SWEEP / GAUGE_MAX);
			bounds.set(outsideBounds);
			bounds.left -= (6.0f * density);
			bounds.top -= (6.0f * density);

			paint.setARGB(baseAlpha, 255, 255, 255);

			float cx = bounds.left + bounds.right / 2.0f;
			float cy = bounds.top + bounds.bottom / 2.0f;
			int falpha = (baseAlpha << 24);
			// Fractions 0.5 and 0.8333 of the sweep circle are 180 and 300 degrees, the arc's
			// start and its full-value end, so the wedge shades from blue toward red as it grows.
			int[] colors = { falpha | 0xff, falpha | 0xff0000 };
			float[] stops = { 0.5f, 0.8333333f }; // 150 / 180
			SweepGradient sweepGradient = new SweepGradient(cx, cy, colors,
					stops);
			paint.setShader(sweepGradient);
			canvas.drawArc(bounds, 180.0f, sweep, true, paint);
			paint.setShader(null);

			// ゲージ枠線
			paint.setARGB(baseAlpha, 255, 255, 255);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2.0f);
			canvas.drawArc(bounds, 180.0f, SWEEP, true, paint);
			paint.setStrokeWidth(1.0f);
			paint.setStyle(Paint.Style.FILL);

			// ゲージ丸部(回転）
			paint.setARGB(alpha, 255, 255, 255);
			Bitmap shapeBitmap = outsideBitmap;
			RectF shapeBounds = outsideBounds;

			int res = canvas.save();

			cx = (shapeBounds.left + shapeBounds.right) / 2.0f;
			cy = (shapeBounds.top + shapeBounds.bottom) / 2.0f;
			canvas.rotate(gaugeValue * (SWEEP / GAUGE_MAX), cx, cy);

			srcRect.set(0, 0, shapeBitmap.getWidth(), shapeBitmap.getHeight());

			canvas.drawBitmap(shapeBitmap, srcRect, shapeBounds, paint);
			canvas.restoreToCount(res);

			// ガイド丸部
			shapeBitmap = centerBitmap;
			shapeBounds = centerBounds;
			srcRect.set(0, 0, shapeBitmap.getWidth(), shapeBitmap.getHeight());
			canvas.drawBitmap(shapeBitmap, srcRect, shapeBounds, paint);

		} finally {
			if (canvas != null) {
				getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Stopped or fading out starts a fade-in with a fresh idle count; fading in or full starts a
	 * fade-out. The render thread carries out the change.
	 */
	public void press() {
		switch (mode) {
		case 0:
			mode = 1;
			idleFrames = IDLE_TIME_FRAMES;
			break;
		case 1: // fade in.
			mode = 2;
			break;
		case 2: // fade out.
			mode = 1;
			idleFrames = IDLE_TIME_FRAMES;
			break;
		case 3: // full.
			mode = 2;
			break;
		}
		handler.post(redrawTask);

		M777Log.logDebug("PowerGaugeView#changeMode : " + mode);
	}

	public void setGaugeValue(int value) {
		gaugeValue = value;
		if (gaugeValue < 0) {
			gaugeValue = 0;
		}
		if (gaugeValue > GAUGE_MAX) {
			gaugeValue = GAUGE_MAX;
		}
	}

	public void setListener(GaugeListener listener) {
		this.listener = listener;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public int getGaugeValue() {
		return (int) gaugeValue;
	}

	public void release() {
		handler.removeMessages(0);
		handler.removeCallbacks(redrawTask);
		handler = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the gauge is stopped or fading out, touches are left to the default handling.
		if ((mode == 0) || (mode == 2)) {
			return super.onTouchEvent(event);
		}

		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			touching = true;
			touchStartX = x;
			touchStartY = y;
			if (touchEnabled) {
				switch (mode) {
				case 0:
				case 2: // fade out.
					mode = 1;
					idleFrames = IDLE_TIME_FRAMES;
					handler.post(redrawTask);
					break;
				}
			}
			reversed = false;
			reverseCount = 0;
			performClick();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			updateGaugeFromTouch(x, y);
			touchStartX = x;
			touchStartY = y;
			// Moving restarts the idle count, and run freezes the count while touching is set, so
			// the gauge never fades during a drag.
			idleFrames = IDLE_TIME_FRAMES;
			break;
		}
		case MotionEvent.ACTION_UP: {
			touching = false;
			idleFrames = IDLE_TIME_FRAMES;
			reversed = false;
			reverseCount = 0;
			break;
		}
		}
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}

	@Override
	public void run() {
		while (running) {
			if (mode == 0) {
				try {
					Thread.sleep(100);
					continue;
				} catch (Throwable t) {
				}
			}

			int currentMode = mode;
			switch (currentMode) {
			case 0:
				break;
			case 1:
			case 3:
				if (currentMode == 1) {
					// A fade-in from 0 runs 48, 96, 144, 192, 240, then 288, which is clamped to
					// 255 and switches mode to full.
					alpha += 48;
					if (alpha > 0xff) {
						alpha = 0xff;
						mode = 3;
					}
				}

				if (touching) {
					break;
				}
				idleFrames--;
				if (idleFrames <= 0) {
					mode = 2;
					idleFrames = 0;
					handler.post(redrawTask);
				}
				break;
			case 2:
				// A fade-out from 255 runs 207, 159, 111, 63, 15, then clamps to 0 and stops on
				// the sixth frame.
				alpha -= 48;
				if (alpha <= 0) {
					alpha = 0;
					mode = 0;
				}
				break;
			}

			try {
				drawFrame();
				Thread.sleep(20);
			} catch (Throwable t) {
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Resources res = context.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		density = metrics.density;
		this.viewWidth = width;
		this.viewHeight = height;
		M777Log.logDebug("PowerGaugeView#surfaceChanged. width=" + width
				+ ", height=" + height);

		handleBitmap = BitmapLoader.loadBitmap(getResources(), "handle_bg",
				null);
		handleBounds.set(0, 0, this.viewWidth, this.viewHeight);

		// The dial sits 28 by 18 density-independent pixels from the top-left corner, scaled to 80
		// percent of the outside bitmap's pixel size. The center and outside images share these
		// bounds.
		float x = 28.0f * density;
		float y = density * 18.0f;

		centerBitmap = BitmapLoader.loadBitmap(getResources(), "handle_center",
				null);
		outsideBitmap = BitmapLoader.loadBitmap(getResources(),
				"handle_outside", null);

		float outsideWidth = outsideBitmap.getWidth() * 0.8f;
		float outsideHeight = outsideBitmap.getHeight() * 0.8f;
		centerBounds.set(x, y, outsideWidth + x, outsideHeight + y);
		outsideBounds.set(x, y, outsideWidth + x, outsideHeight + y);

		// Maps 16 pixels of the handle bitmap to view pixels: a 300-pixel view over a 150-pixel
		// bitmap gives a 32-pixel half-size for the center square.
		float touchR = (this.viewWidth / handleBitmap.getWidth()) * 16.0f;
		for (int i = 0; i < 5; i++) {
			hitRects[i] = new RectF();
		}
		centerX = outsideBounds.left / 2.0f + outsideBounds.right / 2.0f;
		centerY = outsideBounds.top / 2.0f + outsideBounds.bottom / 2.0f;
		hitRects[0].set(centerX - touchR, centerY - touchR, centerX + touchR,
				centerY + touchR);
		hitRects[1].set(0.0f, centerY, centerX, this.viewHeight);
		hitRects[2].set(0, 0, centerX, centerY);
		hitRects[3].set(centerX, 0, this.viewWidth, centerY);
		hitRects[4].set(centerX, centerY, this.viewWidth, this.viewHeight);

		// start
		running = true;
		// A Thread can be started only once, so a repeated surfaceChanged keeps the running one.
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// stopThread always leaves thread null, so each surface creation builds a new Thread,
		// since a finished one cannot be restarted.
		stopThread();
		if (thread == null) {
			thread = new Thread(this, "PowerGaugeViewThread");
			M777Log.logDebug("PowerGaugeView#surfaceCreated. new Thread.");
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopThread();
		M777Log.logDebug("PowerGaugeView#surfaceDestroyed.");
	}

}
