/*
 * Touch listener that starts a game when the finger goes down and ends the round when the finger
 * comes up.
 */
package jp.co.galvavik.m777.snw;

import android.view.MotionEvent;
import android.view.View;

class ScreenTouchListener implements View.OnTouchListener {
	final SnwGameFragment screen;

	ScreenTouchListener(SnwGameFragment screen) {
		this.screen = screen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for every event, ACTION_DOWN included, is what makes the view deliver the
		// later ACTION_UP to this listener.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.screen.startGame();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.screen.onRoundFinish();
		}

		return true;
	}
}
