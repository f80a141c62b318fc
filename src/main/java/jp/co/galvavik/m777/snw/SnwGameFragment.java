/*
 * Builds the game screen in onActivityCreated: a FrameLayout holds a ScreenOverlay around the
 * engine view, with a full-screen black LinearLayout on top that hideOverlay later fades away. The
 * engine created there also serves as the game data and receives the keys: startGame and
 * onRoundFinish press and release a key on it, and the lifecycle methods pause, resume and destroy
 * it. Several public methods simply pass through the scaled view's position, scale and display
 * size, or hand values to the accessor and to the native SnwJni side.
 */
package jp.co.galvavik.m777.snw;

import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.common.base.Function;

import java.util.List;

import jp.co.galvavik.m777.BaseGameFragment;
import jp.co.galvavik.m777.ParlorBaseAccessor;
import jp.co.galvavik.m777.StateHandler;
import jp.co.galvavik.m777.history.BonusHistoryFragment;
import jp.co.galvavik.m777.item.ItemInfo;
import jp.obdelor.a12026675.lite.R;

/**
 * Game fragment that hosts the native engine's view. The view sits in a scaled container with a
 * black cover on top, and subclasses supply the engine through createEngine.
 */
public abstract class SnwGameFragment
extends BaseGameFragment
{
	private final Handler handler2 = new Handler();

	final void hideOverlay()
	{
		fadeOutView(this.overlay, 1000);
	}

	private void fadeOutView(View view, long duration)
	{
		// Returns early when the view is already gone, so a repeated hideOverlay does not restart
		// the fade.
		if (view == null || view.getVisibility() == View.GONE) {
			return;
		}
		// A negative duration falls back to 500 ms.
		if (duration < 0) {
			duration = 500;
		}
		// Detaches any animation still attached, so the new fade starts from full opacity.
		view.setAnimation(null);
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0f);
		alpha.setDuration(duration);
		view.startAnimation(alpha);
		// Visibility becomes GONE at once, so the check above treats the view as hidden while the
		// fade is still running.
		view.setVisibility(View.GONE);
	}

	@Override
	protected void startGame() {
		// startGame sends a key press and onRoundFinish sends the matching release, so each round
		// is one press-and-release pair on the engine.
		engine.sendAnyKey();
	}

	@Override
	protected void onRoundFinish() {
		engine.sendAnyKeyReleased();
	}

	/**
	 * This and the four accessors below forward to scaledView, which is set only in
	 * onActivityCreated, so calling any of them earlier throws a NullPointerException.
	 */
	public int populateGadgetMenu()
	{
		return scaledView.getViewLeft();
	}

	public float createGaugeListener()
	{
		return scaledView.getScale();
	}

	public int createOptionIntent()
	{
		return scaledView.getViewTop();
	}

	public int hasMarqueeView2()
	{
		return scaledView.getDisplayHeight();
	}

	public int hasPowerGauge()
	{
		return scaledView.getDisplayWidth();
	}

	public void setupOverlayTouch()
	{
		// Passes each bonus-up item reported by the accessor to the native side. The renderer
		// calls this only on its first onSurfaceCreated.
		List<ItemInfo> items = getAccessor().getMyBonusUpItems();
		for (ItemInfo item : items) {
			SnwJni.addItem(item.getItemName(), item.getItemId(), item.getFuncId());
		}
	}

	protected abstract SnwGLView createEngine(SnwGameFragment gameFragment2, ParlorBaseAccessor parlorBaseAccessor, Function<Void, Void> onReady);

	/**
	 * Moves the scaled view's top edge to viewTop; createOptionIntent reads it back.
	 */
	public void createFlipAnimation(int viewTop)
	{
		scaledView.setViewTop(viewTop);
	}

	public void showToast(String toast)
	{
		// Hands the text to the accessor as its cheat parameter; nothing is displayed here.
		getAccessor().setCheatParameter(toast);
	}

	@Override
	protected Class<? extends BonusHistoryFragment> getHistoryActivityClass()
    {
	    return RawBitmapLoader.class;
    }

	@Override
	protected StateHandler createGameData()
    {
	    // The engine also serves as the game's state handler; it is null when createEngine failed.
	    return engine;
    }

	@Override
	protected View createMainView()
    {
	    // The main view is the container holding both the game view and the black cover; it is
	    // null before onActivityCreated.
	    return container;
    }

	@Override
	public boolean isSpecialMode()
	{
		return SnwJni.ignoresReelTimeoutAutoStop();
	}

	private FrameLayout container;

	private LinearLayout overlay;

	private ScaledViewGroup scaledView;

	private SnwGLView engine;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Volume keys adjust the music stream while this activity is in front.
		this.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Lamp blinking, sound and lighting are all switched on for this game.
		this.getNumberLampSpec().setBlinkEnabled(true);
		this.getNumberLampSpec().setSoundEnabled(true);
		this.getNumberLampSpec().setLampEnabled(true);
		this.container = new FrameLayout(this.getActivity());

		try {
			Function<Void, Void> onReady = new ScreenReadyFunction(this);
			// If createEngine throws, engine stays null, and every lifecycle method below checks
			// for that.
			this.engine = createEngine(this, this.getAccessor(), onReady);
		} catch (Exception e) {
			// Any exception from createEngine is swallowed, and the screen is still built, with a
			// null engine passed to ScreenOverlay.
			this.engine = null;
		}
		this.scaledView = new ScreenOverlay(this, this.engine, this.getActivity());
		this.container.addView(this.scaledView);

		// black cover laid over the game view until it is faded out
		this.overlay = new LinearLayout(this.getActivity());
		// MATCH_PARENT in both directions lets the cover hide the whole container.
		this.overlay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.overlay.setBackgroundColor(Color.BLACK);
		// Added after the scaled view, so the black cover draws on top until hideOverlay fades it
		// out.
		this.container.addView(this.overlay);
	}

	@Override
	public void onDestroy() {
		if (this.engine != null) {
			// The engine is destroyed before the scaled view is detached from the container.
			this.engine.destroy();
		}
		// Both checks cover the case where onActivityCreated never ran or ended early.
		if ((this.container != null) && (this.scaledView != null)) {
			this.container.removeView(this.scaledView);
		}
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		if (this.engine != null) {
			// The engine is paused before super.onPause and resumed after super.onResume, so it
			// runs only while the fragment is resumed.
			this.engine.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.engine != null) {
			this.engine.onResume();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Requires the fragment's view and this button to exist; a null result throws on the next
		// line.
		View button = this.getView().findViewById(R.id.m777_game_button_push_txt);
		button.setOnTouchListener(new ScreenTouchListener(this));
	}

	@Override
	public void onStop() {
		super.onStop();
		if (this.engine != null) {
		}
	}

	@Override
	protected DialogInterface.OnDismissListener getDismissListener() {
		// Each call makes a new DismissListener bound to this fragment.
		return new DismissListener(this);
	}

	@Override
	protected boolean isReelWaitEnabled()
	{
		// Always true: this game waits for the reels.
		return true;
	}

}
