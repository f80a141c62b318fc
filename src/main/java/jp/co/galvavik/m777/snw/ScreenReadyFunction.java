/*
 * Guava Function that hides the SnwGameFragment's overlay when it is applied; it ignores its input
 * and returns null, as Void requires.
 */
package jp.co.galvavik.m777.snw;

import com.google.common.base.Function;

class ScreenReadyFunction implements Function<Void, Void> {
	final SnwGameFragment screen;

	ScreenReadyFunction(SnwGameFragment screen) {
		this.screen = screen;
	}

	@Override
	public Void apply(Void v) {
    	screen.hideOverlay();
		return null;
	}
}
