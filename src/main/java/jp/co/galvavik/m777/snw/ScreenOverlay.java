/*
 * View group laid over an SnwGameFragment's screen and scaled against an anchor view by
 * ScaledViewGroup; its layout is exactly the parent class's layout.
 */
package jp.co.galvavik.m777.snw;

import android.app.Activity;
import android.view.View;

class ScreenOverlay extends ScaledViewGroup {
	final SnwGameFragment screen;

	ScreenOverlay(SnwGameFragment screen, View anchor, Activity activity) {
		super(anchor, activity);
		this.screen = screen;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
}
