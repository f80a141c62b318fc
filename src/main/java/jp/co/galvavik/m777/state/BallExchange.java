/*
 * Describes a ball purchase chosen by item id. Ids 6000, 6001 and 6002 give rates 1.2, 1.5 and
 * 2.0, and any other id gives the base rate 1.0. Counts and ids depend on whether GameMode reports
 * pachinko.
 */
package jp.co.galvavik.m777.state;

import java.io.Serializable;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.util.GameConfig;

public class BallExchange implements Serializable{

	private static final long serialVersionUID = -2382124655433005751L;

	private final int mPchId;
	private final int mPrice;
	private final int mBall;
	private final String mRateString;
	private final float mRate;

	private final float mHallRate;

	public BallExchange(int itemId) {
		switch (itemId) {
		case 6000:
			mPchId = 2;
			mPrice = 1200;
			mBall = 50;
			mRateString = "1.2";
			mRate = 1.2f;
			break;
		case 6001:
			mPchId = 3;
			mPrice = 1500;
			mBall = 50;
			mRateString = "1.5";
			mRate = 1.5f;
			break;
		case 6002:
			mPchId = 4;
			mPrice = 2000;
			mBall = 50;
			mRateString = "2.0";
			mRate = 2.0f;
			break;
		default:
			mPchId = 1;
			mPrice = 1000;
			mBall = 50;
			mRateString = "";
			mRate = 1.0f;
			break;
		}

		// Read once at construction, so this object keeps the scale it was built with.
		mHallRate = GameConfig.getBallScale();
	}

	public int getBallCount() {
		// Pachinko gets five times as many balls: 250 instead of 50.
		return GameMode.isPachinko() ? mBall * 5 : mBall;
	}

	public int getPayout() {
		// Example: item 6001 with a ball scale of 2.0 gives (int)(1000 * 1.5 * 2.0) = 3000; the
		// cast drops fractions.
		return (int)(1000 * mRate * mHallRate);
	}

	public int getMachineId() {
		// Non-pachinko ids are offset by 10, so item 6001 gives 3 or 13.
		return GameMode.isPachinko() ? mPchId : mPchId + 10;
	}

	public float getRate() {
		return mRate;
	}

	public String getRateString() {
		return mRateString;
	}

}
