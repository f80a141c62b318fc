/*
 * Drives the native engine from a GLSurfaceView's render thread. It forwards surface creation and
 * resize, along with layout heights read from the fragment's activity, and calls the native frame
 * step with a capped time delta. queueTouch stores touches, which are handed to native code on the
 * next playable frame, and saved data set beforehand is passed on when the surface is created.
 * When native loading first reports finished, onReady is posted to the main thread. Frames are
 * paced to about 16 ms while the accessor reports the game playable.
 */
package jp.co.galvavik.m777.snw;

import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.google.common.base.Function;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.galvavik.m777.ParlorBaseAccessor;
import jp.co.galvavik.m777.util.M777Log;
import jp.obdelor.a12026675.lite.R;

public class SnwRenderer
implements GLSurfaceView.Renderer
{
	private final SnwGameFragment fragment;
	/**
	 * Run on the main looper through PostApplyRunnable, once for each false-to-true change of
	 * loaded.
	 */
	final Function<Void, Void> onReady;
	private boolean loaded;
	/**
	 * Value of loaded at the end of the previous frame, used to spot the first loaded frame.
	 */
	private boolean wasLoaded;
	private long lastFrameTime = System.currentTimeMillis();
	private final ParlorBaseAccessor accessor;
	private boolean initialized;
	private byte[] savedData;
	private String savedDataKey;
	/**
	 * Starts at zero, so the first playable frame sees a large gap and does not sleep.
	 */
	private long lastFrameEnd;
	private long frameElapsed;
	private boolean bonusSent;
	private final AtomicBoolean surfaceReady;
	private final Handler handler;

	public SnwRenderer(SnwGameFragment fragment, ParlorBaseAccessor accessor, Function<Void, Void> onReady)
	{
		this.surfaceReady = new AtomicBoolean();
		this.touchState = new TouchState();
		this.loaded = false;
		this.wasLoaded = false;
		this.initialized = false;
		this.savedData = null;
		this.savedDataKey = "";
		this.bonusSent = false;
		this.accessor = accessor;
		this.fragment = fragment;
		this.onReady = onReady;
		this.handler = new Handler(this.fragment.getActivity().getMainLooper());
	}

	private TouchState touchState;

	public static class TouchState
	{
		private boolean pending;
		private int touchZ;
		private int touchX;
		private int touchY;

		/**
		 * A later call before the next frame overwrites the earlier touch, so only the newest one
		 * reaches native code.
		 */
		public void setTouch(int x, int y, int z) {
			this.pending = true;
			this.touchX = x;
			this.touchY = y;
			this.touchZ = z;
		}

		public void setPending(boolean pending)
		{
			this.pending = pending;
		}

		public boolean isPending()
		{
			return this.pending;
		}

		public int getZ()
		{
			return this.touchZ;
		}

		public int getX()
		{
			return this.touchX;
		}

		public int getY()
		{
			return this.touchY;
		}
	}

	private void dispatchTouch(TouchState touch)
	{
		SnwJni.onTouchEvent(touch.getZ(), touch.getX(), touch.getY());
		touch.setPending(false);
	}

	public void queueTouch(int x, int y, int z)
	{
		this.touchState.setTouch(x, y, z);
	}

	public void setSavedData(byte[] data, String name)
	{
		this.savedData = data;
		this.savedDataKey = name;
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		// Polled only until it reports true; nothing in this class resets loaded afterwards.
		if (this.loaded == false) {
			this.loaded = SnwJni.isLoadFinished();
		}
		if ((this.loaded == true) && (this.wasLoaded == false)) {
			this.handler.post(new PostApplyRunnable(this));
		}
		this.wasLoaded = this.loaded;
		if (this.accessor.isPlayable()) {
			if (this.touchState.isPending()) {
				dispatchTouch(this.touchState);
			}
			if (this.loaded) {
				this.accessor.notifyExecuteMainLoop();
			}
			long now = System.currentTimeMillis();
			float elapsed = (float)(now - this.lastFrameTime) / 1000.0f;
			// The delta is in seconds and capped at 0.05, so a 200 ms stall, or the first frame
			// after a non-playable stretch, advances the game by 0.05 only.
			if (elapsed > 0.05f) {
				elapsed = 0.05f;
			}
			this.lastFrameTime = now;
			SnwJni.setIsReelWait(this.accessor.isReelWait());
			SnwJni.onDrawFrame(elapsed);
			// pace frames to roughly 16 ms each
			try {
				this.frameElapsed = (System.currentTimeMillis() - this.lastFrameEnd);
				if ((this.frameElapsed < 16L) && (this.frameElapsed >= 0L)) {
					// Sleeps 1 ms, re-measures, then sleeps the remainder up to 15 ms. A frame
					// that took 5 ms measures 6 after the first sleep, then sleeps 9 more.
					Thread.sleep(1L);
				}
				this.frameElapsed = (System.currentTimeMillis() - this.lastFrameEnd);
				if ((this.frameElapsed < 16L) && (this.frameElapsed > 0L))
					Thread.sleep(15L - this.frameElapsed);
				this.lastFrameEnd = System.currentTimeMillis();
			}
			catch (Exception localException) {
			}
		} else {
			// When not playable, the engine still draws with zero delta, but no touch is
			// dispatched and the main loop is not notified.
			SnwJni.onDrawFrame(0.0f);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// getHeight gives meaningful values here only once the activity's views have been laid
		// out.
		int defHeight = this.fragment.getActivity().findViewById(R.id.number_panel_view_flipper).getHeight();
		this.fragment.createFlipAnimation(defHeight);
		M777Log.logDebug("onSurfaceChanged(" + width + ", " + height + ", " + this.fragment.createOptionIntent() + ") : " + defHeight);
		SnwJni.setHardwareSize(this.fragment.hasPowerGauge(), this.fragment.hasMarqueeView2());
		SnwJni.setNumberPanelHeight(this.fragment.createOptionIntent());
		SnwJni.setMainBottomHeight(this.fragment.getActivity().findViewById(R.id.main_bottomlayout).getHeight());
		SnwJni.onSurfaceChanged(width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		M777Log.logDebug("onSurfaceCreated()");
		this.surfaceReady.set(false);
		SnwJni.onCreate();
		// Saved data is handed over once and then cleared, so a recreated surface does not apply
		// it again; an empty key skips it.
		if ((this.savedData != null) && (this.savedDataKey.equals("") == false)) {
			SnwJni.setSavedData(this.savedData, this.savedDataKey);
			this.savedData = null;
			this.savedDataKey = "";
		}
		// Limits setupOverlayTouch to once per renderer, even when the surface is recreated.
		if (this.bonusSent == false) {
			this.bonusSent = true;
			this.fragment.setupOverlayTouch();
		}
		SnwJni.setMainBottomHeight(this.fragment.getActivity().findViewById(R.id.main_bottomlayout).getHeight());
		SnwJni.setParlorBaseAccessor(this.accessor);
		SnwJni.onStart();
		SnwJni.onSurfaceCreated();
	}
}
