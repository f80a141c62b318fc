/*
 * Holds one case's data: hall and case ids, spec, ball and dollar amounts, raw case data, slump
 * data, position by step, floor and place, and the player's own purchase, game, bonus and chain
 * counts. Every accessor only stores or returns its field, with no range checks or conversion.
 * Ints start at 0 and the references start null until they are set.
 */
package jp.co.galvavik.m777.request.dto;

import jp.co.galvavik.m777.history.SlumpData;

public class CaseInfoDto {

    private int hallId;

    private int caseId;

    private int spec;

    private int ball;

    /**
     * The only long field. Every other count or amount here is an int.
     */
    private long dollar;

    private String caseData;

    /**
     * The setter keeps the given object itself, so later changes to it show through getSlumpData.
     */
    private SlumpData slumpData;

    /**
     * Step, floor and place are stored as given. Nothing here limits their range.
     */
    private int step;

    private int floor;

    private int place;

    /**
     * The fields prefixed "my" are counts for the player. They are set and read one by one, and
     * nothing here keeps them consistent with each other.
     */
    private int myPurchasedBall;

    private int myTotalCount;

    private int myBigBonusCount;

    private int myRegularBonusCount;

    private int myAssistTimeCount;

    /**
     * Stored next to the player's bonus counts, but nothing here ties it to them.
     */
    private int chainCount;

    private int myPachinkoBonus;

    private int myKakuhenBonus;

    public int getBall() {
        return ball;
    }

    public void setBall(int ball) {
        this.ball = ball;
    }

    public void setDollar(long dollar) {
        this.dollar = dollar;
    }

    public void setCaseData(String caseData) {
        this.caseData = caseData;
    }

    public void setSlumpData(SlumpData slumpData) {
        this.slumpData = slumpData;
    }

    public String getCaseData() {
        return caseData;
    }

    public void setCaseId(int caseId) {
        this.caseId = caseId;
    }

    public int getCaseId() {
        return caseId;
    }

    public void setChainCount(int chainCount) {
        this.chainCount = chainCount;
    }

    public int getChainCount() {
        return chainCount;
    }

    public void setHallId(int hallId) {
        this.hallId = hallId;
    }

    public long getDollar() {
        return dollar;
    }

    public void setMyAssistTimeCount(int myAssistTimeCount) {
        this.myAssistTimeCount = myAssistTimeCount;
    }

    public int getHallId() {
        return hallId;
    }

    public void setMyBigBonusCount(int myBigBonusCount) {
        this.myBigBonusCount = myBigBonusCount;
    }

    public int getMyAssistTimeCount() {
        return myAssistTimeCount;
    }

    public void setMyKakuhenBonus(int myKakuhenBonus) {
        this.myKakuhenBonus = myKakuhenBonus;
    }

    public int getMyBigBonusCount() {
        return myBigBonusCount;
    }

    public void setMyPachinkoBonus(int myPachinkoBonus) {
        this.myPachinkoBonus = myPachinkoBonus;
    }

    public int getMyKakuhenBonus() {
        return myKakuhenBonus;
    }

    public void setMyRegularBonusCount(int myRegularBonusCount) {
        this.myRegularBonusCount = myRegularBonusCount;
    }

    public int getMyPachinkoBonus() {
        return myPachinkoBonus;
    }

    public void setMyPurchasedBall(int myPurchasedBall) {
        this.myPurchasedBall = myPurchasedBall;
    }

    public int getMyPurchasedBall() {
        return myPurchasedBall;
    }

    public void setSpec(int spec) {
        this.spec = spec;
    }

    public int getMyRegularBonusCount() {
        return myRegularBonusCount;
    }

    public void setMyTotalCount(int myTotalCount) {
        this.myTotalCount = myTotalCount;
    }

    public int getMyTotalCount() {
        return myTotalCount;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public SlumpData getSlumpData() {
        return slumpData;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public int getSpec() {
        return spec;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getFloor() {
        return floor;
    }

    public int getPlace() {
        return place;
    }

    public int getStep() {
        return step;
    }
    /**
     * Lists every field with an m prefix. slumpData prints through its own toString, and a null
     * field prints as "null".
     */
    @Override
	public String toString() {
		return "CaseInfoDto [mHallId=" + hallId + ", "
				+ "mCaseId=" + caseId + ", "
						+ "mSpec=" + spec + ", "
								+ "mBall=" + ball + ", "
										+ "mDollar=" + dollar + ", "
												+ "mCaseData=" + caseData + ", "
														+ "mSlumpData=" + slumpData + ", "
																+ "mMyPurchasedBall=" + myPurchasedBall + ", "
																		+ "mMyTotalCount=" + myTotalCount + ", "
																				+ "mMyBigBonusCount=" + myBigBonusCount + ", "
																						+ "mMyRegularBonusCount=" + myRegularBonusCount + ", "
																								+ "mMyAssistTimeCount=" + myAssistTimeCount + ", "
																										+ "mChainCount=" + chainCount + ", "
																												+ "mMyPachinkoBonus=" + myPachinkoBonus + ", "
																														+ "mMyKakuhenBonus=" + myKakuhenBonus + ", "
																																+ "mStep=" + step + ", "
																																		+ "mFloor=" + floor + ", "
																																				+ "mPlace=" + place + "]";
	}
    
    
}
