/*
 * Serializable tally of game statistics. It holds lifetime counters, a second set of "My"
 * counters, medal in and out totals, a balance, reach and event id sets, and a list of bonus
 * histories. Each add method for a bonus kind raises both the lifetime and the My counter, while
 * current and total game counts are raised separately. initMyCurrentCount derives the My current
 * count from the My bonus counters, so it should run after they are up to date. Getters hand out
 * the live list and id sets, so callers can change them in place.
 */
package jp.co.galvavik.m777.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.history.BonusHistory;
import jp.co.galvavik.m777.history.SlumpData;

public class GameCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mBigBonusCount;
	private int mRegularBonusCount;
	private int mAssistTimeCount;
	private int mCurrentCount;
	private int mPachinkoBonusCount;
	private int mKakuhenBonusCount;
	private int mTotalCount;
	//マイボーナス
	private int mMyTotalCount;
	private int mMyCurrentCount;

	private int mMyBigBonusCount;
	private int mMyRegularBonusCount;
	private int mMyAssistTimeCount;
	private int mMyPachinkoBonusCount;
	private int mMyKakuhenBonusCount;
	private int mNormalGameCount;

	private int mStartTotalCount;
	private int mStartBigBonusCount;
	private int mStartRegularBonusCount;
	private int mStartAssistTimeCount;


	private SlumpData mSlumpData;

	/**
	 * Balls put into the machine and paid out; addMachineBall decides which side a signed amount
	 * goes to.
	 */
	private int mInMedal=0;
	private int mOutMedal=0;

	/**
	 * Both id sets start empty; setReachId can replace the reach set.
	 */
	private IntCsvSet mReachId = new IntCsvSet();
	private IntegerCsvSet mEventId = new IntegerCsvSet();

	/**
	 * Final list exposed directly by getBonusHistories, so callers can change it in place.
	 */
	private final List<BonusHistory> mBonusHistories = new ArrayList<BonusHistory>();

	private int mChainCount;

	private int mTotalBalance;

	private int mFirstHitCount;



	/**
	 * Like the other bonus adders, this raises the lifetime count and the matching My count
	 * together.
	 */
	public void addAssistTimeCount() {
		mAssistTimeCount++;
		mMyAssistTimeCount++;
	}

	public void addBigBonusCount() {
		mBigBonusCount++;
		mMyBigBonusCount++;
	}

	public void addCurrentCount() {
		mCurrentCount++;
	}

	public void addFirstHitCount() {
		mFirstHitCount++;
	}

	/**
	 * A kakuhen bonus also counts as a pachinko bonus, so all four counters rise. Calling
	 * addPachinkoBonusCount for the same hit as well would count it twice.
	 */
	public void addKakuhenBonusCount() {
		mPachinkoBonusCount++;
		mMyPachinkoBonusCount++;
		mKakuhenBonusCount++;
		mMyKakuhenBonusCount++;
	}

	/**
	 * Positive amounts add to mInMedal. Negative amounts add their size to mOutMedal, but only
	 * once mInMedal is nonzero. For example, addMachineBall(-50) with nothing put in yet is
	 * dropped, while after addMachineBall(250) it makes mOutMedal 50. Zero does nothing.
	 */
	public void addMachineBall(int Ball) {
		if (Ball != 0) {
			if (Ball > 0) {
				mInMedal += Ball;
			} else {
				if (mInMedal != 0) {
					mOutMedal += -Ball;
				}
			}
		}
	}

	public void addMyCurrentCount() {
		mMyCurrentCount++;
	}

	public void addMyTotalCount() {
		mMyTotalCount++;
	}

	public void addNormalGameCount() {
		mNormalGameCount++;
	}

	public void addPachinkoBonusCount() {
		mPachinkoBonusCount++;
		mMyPachinkoBonusCount++;
	}

	public void addRegularBonusCount() {
		mRegularBonusCount++;
		mMyRegularBonusCount++;
	}

	/**
	 * No clamp is applied, so the balance can go negative; subtractTotalBalance is the
	 * counterpart.
	 */
	public void addTotalBalance(int medal) {
		mTotalBalance += medal;
	}

	public void addTotalCount() {
		mTotalCount++;
	}

	public int getAssistTimeCount() {
		return mAssistTimeCount;
	}

	public int getBigBonusCount() {
		return mBigBonusCount;
	}

	public List<BonusHistory> getBonusHistories() {
		return mBonusHistories;
	}

	public int getChainCount() {
		return mChainCount;
	}

	public int getCurrentCount() {
		return mCurrentCount;
	}

	public IntegerCsvSet getEventId() {
		return mEventId;
	}

	public int getFirstHitCount() {
		return mFirstHitCount;
	}

	public int getInMedal() {
		return mInMedal;
	}

	public int getKakuhenBonusCount() {
		return mKakuhenBonusCount;
	}

	public int getMyAssistTimeCount() {
		return mMyAssistTimeCount;
	}

	public int getMyBigBonusCount() {
		return mMyBigBonusCount;
	}

	public int getMyCurrentCount() {
		return mMyCurrentCount;
	}

	public int getMyKakuhenBonusCount() {
		return mMyKakuhenBonusCount;
	}

	public int getMyPachinkoBonusCount() {
		return mMyPachinkoBonusCount;
	}

	public int getMyRegularBonusCount() {
		return mMyRegularBonusCount;
	}

	public int getMyTotalCount() {
		return mMyTotalCount;
	}

	public int getNormalGameCount() {
		return mNormalGameCount;
	}

	public int getOutMedal() {
		return mOutMedal;
	}

	public int getPachinkoBonusCount() {
		return mPachinkoBonusCount;
	}

	public IntCsvSet getReachId() {
		return mReachId;
	}

	public int getRegularBonusCount() {
		return mRegularBonusCount;
	}

	public SlumpData getSlumpData() {
		return mSlumpData;
	}

	public int getTotalBalance() {
		return mTotalBalance;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	/**
	 * If no My bonus of any kind has been counted, the My current count becomes mMyTotalCount;
	 * otherwise it is reset to mCurrentCount. Example: all My bonus counts zero and mMyTotalCount
	 * 120 gives 120; one My big bonus with mCurrentCount 35 gives 35.
	 */
	public void initMyCurrentCount() {
		boolean isNoBonusGame = mMyBigBonusCount == 0
							&& mMyRegularBonusCount == 0
							&& mMyAssistTimeCount == 0
							&& mMyPachinkoBonusCount == 0
							&& mMyKakuhenBonusCount == 0;

		mMyCurrentCount = isNoBonusGame
						? mMyTotalCount
						: mCurrentCount;
	}

	/**
	 * Setters overwrite a single counter only; unlike the add methods, they leave the My
	 * counterpart unchanged.
	 */
	public void setAssistTimeCount(int assistTimeCount) {
		this.mAssistTimeCount = assistTimeCount;
	}

	public void setBigBonusCount(int bigBonusCount) {
		this.mBigBonusCount = bigBonusCount;
	}

	public void setChainCount(int chainCount) {
		mChainCount = chainCount;
	}

	public void setCurrentCount(int currentCount) {
		this.mCurrentCount = currentCount;
	}

	public void setFirstHitCount(int firstHitCount) {
		mFirstHitCount = firstHitCount;
	}

	public void setInMedal(int inMedal) {
		this.mInMedal = inMedal;
	}

	public void setKakuhenBonusCount(int kakuhenBonusCount) {
		this.mKakuhenBonusCount = kakuhenBonusCount;
	}

	public void setMyAssistTimeCount(int myAssistTimeCount) {
		this.mMyAssistTimeCount = myAssistTimeCount;
	}

	public void setMyBigBonusCount(int myBigBonusCount) {
		this.mMyBigBonusCount = myBigBonusCount;
	}

	public void setMyCurrentCount(int myCurrentCount) {
		this.mMyCurrentCount = myCurrentCount;
	}

	public void setMyKakuhenBonusCount(int myKakuhenBonusCount) {
		this.mMyKakuhenBonusCount = myKakuhenBonusCount;
	}

	public void setMyPachinkoBonusCount(int myPachinkoBonusCount) {
		this.mMyPachinkoBonusCount = myPachinkoBonusCount;
	}

	public void setMyRegularBonusCount(int myRegularBonusCount) {
		this.mMyRegularBonusCount = myRegularBonusCount;
	}

	public void setMyTotalCount(int myTotalCount) {
		this.mMyTotalCount = myTotalCount;
	}

	public void setNormalGameCount(int normalGameCount) {
		this.mNormalGameCount = normalGameCount;
	}

	public void setOutMedal(int outMedal) {
		this.mOutMedal = outMedal;
	}

	public void setPachinkoBonusCount(int pachinkoBonusCount) {
		this.mPachinkoBonusCount = pachinkoBonusCount;
	}

	public void setReachId(IntCsvSet reachId) {
		this.mReachId = reachId;
	}

	public void setRegularBonusCount(int regularBonusCount) {
		this.mRegularBonusCount = regularBonusCount;
	}

	public void setSlumpData(SlumpData slumpData) {
		this.mSlumpData = slumpData;
	}

	public void setTotalBalance(int totalBalance) {
		mTotalBalance = totalBalance;
	}

	public void setTotalCount(int totalCount) {
		this.mTotalCount = totalCount;
	}

	public void subtractTotalBalance(int medal) {
		mTotalBalance -= medal;
	}

	/**
	 * Lists the lifetime, start and some My counters, plus slump data, reach ids, histories and
	 * chain count. It leaves out the pachinko, kakuhen, normal-game, first-hit, medal, balance and
	 * event values.
	 */
	@Override
	public String toString() {
		return "GameCount [mBigBonusCount=" + mBigBonusCount + ", mRegularBonusCount=" + mRegularBonusCount
				+ ", mAssistTimeCount=" + mAssistTimeCount + ", mCurrentCount=" + mCurrentCount
				+ ", mTotalCount=" + mTotalCount
				+ ", mMyTotalCount=" + mMyTotalCount
				+ ", mMyBigBonusCount=" + mMyBigBonusCount + ", mMyRegularBonusCount=" + mMyRegularBonusCount
				+ ", mMyAssistTimeCount=" + mMyAssistTimeCount
				+ ", mStartTotalCount=" + mStartTotalCount
				+ ", mStartBigBonusCount=" + mStartBigBonusCount + ", mStartRegularBonusCount=" + mStartRegularBonusCount
				+ ", mStartAssistTimeCount=" + mStartAssistTimeCount

				+ ", mSlumpData=" + mSlumpData
				+ ", mReachId=" + mReachId
				+ ", mBonusHistories=" + mBonusHistories
				+ ", mChainCount=" + mChainCount
				+ "]";
	}

}
