/*
 * Holds eight int counters in final fields set once by the constructor. Nothing is checked, so
 * negative or overflowing values are stored exactly as given.
 */
package jp.co.galvavik.m777.snw.save;

/**
 * The machine's eight counters as saved in case data. SnwGLView builds it from GameCount and reads
 * it back on restore; CaseData writes and parses it under its own names (medal = total balance,
 * max medal = assist-time count).
 */
public class CountData {
	private final int totalCount;
	private final int currentCount;
	private final int bigBonusCount;
	private final int regularBonusCount;
	private final int assistTimeCount;
	private final int totalBalance;
	private final int inMedal;
	private final int outMedal;

	/**
	 * All eight parameters are ints, so swapping two still compiles. The order is total, current,
	 * big bonus, regular bonus, assist time, balance, in, out.
	 */
	public CountData(int totalCount, int currentCount, int bigBonusCount, int regularBonusCount,
			int assistTimeCount, int totalBalance, int inMedal, int outMedal) {
		this.totalCount = totalCount;
		this.currentCount = currentCount;
		this.bigBonusCount = bigBonusCount;
		this.regularBonusCount = regularBonusCount;
		this.assistTimeCount = assistTimeCount;
		this.totalBalance = totalBalance;
		this.inMedal = inMedal;
		this.outMedal = outMedal;
	}

	public int getTotalCount() { return totalCount; }
	public int getCurrentCount() { return currentCount; }
	public int getBigBonusCount() { return bigBonusCount; }
	public int getRegularBonusCount() { return regularBonusCount; }
	public int getAssistTimeCount() { return assistTimeCount; }
	public int getTotalBalance() { return totalBalance; }
	public int getInMedal() { return inMedal; }
	public int getOutMedal() { return outMedal; }

	/**
	 * These are aliases: each returns the same field as a getter above. For example, getMedalCount
	 * equals getTotalBalance and getMaxMedalCount equals getAssistTimeCount, so both names of a
	 * pair always agree.
	 */
	public int getTotalGameCount() { return totalCount; }
	public int getCurrentGameCount() { return currentCount; }
	public int getMedalCount() { return totalBalance; }
	public int getMaxMedalCount() { return assistTimeCount; }
	public int getInMedalCount() { return inMedal; }
	public int getOutMedalCount() { return outMedal; }
}
