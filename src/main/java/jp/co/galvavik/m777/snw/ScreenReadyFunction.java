package jp.co.galvavik.m777.snw;

import com.google.common.base.Function;

class ScreenReadyFunction implements Function<Void, Void> {
	final SnwFragment2 screen;

	ScreenReadyFunction(SnwFragment2 screen) {
		this.screen = screen;
	}

	@Override
	public Void apply(Void v) {
    	screen.hideOverlay();
		return null;
	}
}
