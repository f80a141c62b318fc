/*
 * Names the three auto-play states and maps them to and from the integer codes 0, 1 and 2.
 */
package jp.co.galvavik.m777.state;

public enum AutoMode {

	STOP(0),
	NORMAL_AUTO(1),
	ITEM_AUTO(2);

	private final int mOrigin;

	private AutoMode (int origin) {
		mOrigin = origin;
	}

	/**
	 * Unknown codes throw IndexOutOfBoundsException rather than returning null.
	 */
	public static AutoMode createByOrigin(int origin) {
		AutoMode mode = null;
		switch(origin) {
		case 0:
			mode = STOP;
			break;
		case 1:
			mode = NORMAL_AUTO;
			break;
		case 2:
			mode = ITEM_AUTO;
			break;
		default:
			throw new IndexOutOfBoundsException("the auto mode " + origin + " is not expected");
		}
		return mode;
	}

	public int getOrigin() {
		return mOrigin;
	}

	public boolean isAuto() {
		return this != STOP;
	}

	/**
	 * Only ITEM_AUTO counts here, while isAuto is true for both NORMAL_AUTO and ITEM_AUTO.
	 */
	public boolean isSPAuto() {
		return this == ITEM_AUTO;
	}
}
