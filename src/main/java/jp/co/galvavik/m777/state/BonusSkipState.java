/*
 * Mutable pair of a bonus-skip type string, such as ON or OFF, and a skip flag, which set always
 * assigns together.
 */
package jp.co.galvavik.m777.state;

public class BonusSkipState {

	public static final String ON = "ON";
	public static final String OFF = "OFF";

	private String mBonusSkipType;
	private boolean mIsBonusSkip;

	/**
	 * Leaves the type null and the flag false until set is called.
	 */
	public BonusSkipState(){}

	public BonusSkipState(String bonusSkipType, boolean isBonusSkip) {
		set(bonusSkipType, isBonusSkip);
	}


	public String getBonusSkipType() {
		return mBonusSkipType;
	}

	public boolean isBonusSkip() {
		return mIsBonusSkip;
	}

	public void set(String bonusSkipType, boolean isBonusSkip) {
		mBonusSkipType = bonusSkipType;
		mIsBonusSkip = isBonusSkip;
	}
}
