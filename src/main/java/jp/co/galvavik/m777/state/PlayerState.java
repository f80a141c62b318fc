/*
 * Holds one player's balances and profile flags. Ball changes made through setBall, addBall or
 * removeBall also push the ball count minus the purchased-coin total to GameConfig. startRound
 * snapshots the ball count and opens a round. While the round is open, getDisplayBall shows that
 * snapshot and rollbackToRoundStart can restore it, until endRound closes the round.
 */
package jp.co.galvavik.m777.state;

import java.io.Serializable;

import jp.co.galvavik.m777.DebugSettings;
import jp.co.galvavik.m777.debug.DebugTools;
import jp.co.galvavik.m777.util.GameConfig;

public class PlayerState implements Serializable {
	private static final long serialVersionUID = -4985224655433005321L;

	private String muid;
	private int chapter;
	private int appSpec;
	private boolean newbie;
	private boolean tutorial;

	private int ball;

	private long dollar;

	/**
	 * 音声パック状態
	 */
	private SoundPackState soundPackState;

	private boolean inRound = false;

	/**
	 * インゲーム中のballの仮の値
	 */
	private int roundLockBall;

	/**
	 * チュートリアル用のボール
	 */
	private int tutorialBall;

	/**
	 * コインの累計購入数
	 */
	private int totalPurchaseCoin;

	public PlayerState() {
	}

	/**
	 * インゲーム中はballをロックした値に戻す
	 */
	public void rollbackToRoundStart() {
		// Outside a round this does nothing; inside one, the snapshot from startRound is copied
		// straight into the field.
		if (inRound) {
			ball = roundLockBall;
		}
	}

	public void addBall(int value) {
		setBall(ball + value);
		if (DebugSettings.isDebug()) {
			// The debug tally receives the negated amount, so addBall(5) records -5 while
			// removeBall(5) records 5.
			DebugTools.accumulate(-value);
		}
	}

	/**
	 * @param ball
	 *            the ball to set
	 */
	public void setBall(int ball) {
		this.ball = ball;
		// Example: ball 120 with totalPurchaseCoin 100 sends 20. Changing the purchase total alone
		// does not resend, so set it before the next ball change for it to count.
		GameConfig.setBonusBalance(this.ball - totalPurchaseCoin);
	}

	public void setDollar(long dollar) {
		this.dollar = dollar;
	}

	public void setAppSpec(int spec) {
		this.appSpec = spec;
	}

	public void setSoundPackState(SoundPackState soundPackState) {
		this.soundPackState = soundPackState;
	}

	public void setTotalPurchaseCoin(int totalPurchaseCoin) {
		this.totalPurchaseCoin = totalPurchaseCoin;
	}

	public SoundPackState getSoundPackState() {
		return this.soundPackState;
	}

	public void setMuid(String muid) {
		this.muid = muid;
	}

	public void setTutorial(boolean tutorial) {
		this.tutorial = tutorial;
	}

	public void setNewbie(boolean isNewbie) {
		this.newbie = isNewbie;
	}

	/**
	 * ロックしたballの値を解除する
	 */
	public void endRound() {
		this.roundLockBall = ball;
		this.inRound = false;
	}

	public void setChapter(int chapter) {
		this.chapter = chapter;
	}

	public void removeBall(int value) {
		setBall(ball - value);
		if (DebugSettings.isDebug()) {
			DebugTools.accumulate(value);
		}
	}

	public int getBall() {
		return this.ball;
	}

	public long getDollar() {
		return this.dollar;
	}

	public int getTotalPurchaseCoin() {
		return this.totalPurchaseCoin;
	}

	public int getTotalBall() {
		// Tutorial balls sit apart from ball and never pass through setBall or GameConfig; only
		// this sum includes them.
		return this.ball + this.tutorialBall;
	}

	/**
	 * ロックされている場合はロックされている値を返す
	 */
	public int getDisplayBall() {
		return (inRound) ? roundLockBall : ball;
	}

	public int getAppSpec() {
		return this.appSpec;
	}

	public void addPurchaseCoin(int purchaseCoin) {
		this.totalPurchaseCoin += purchaseCoin;
	}

	public int getChapter() {
		return chapter;
	}

	public boolean isNewbie() {
		return newbie;
	}

	public boolean isInRound() {
		return inRound;
	}

	public boolean isTutorial() {
		return tutorial;
	}

	public void startRound() {
		// The snapshot is the ball count at this moment; ball changes during the round do not move
		// it.
		this.roundLockBall = ball;
		this.inRound = true;
	}

	public void addTutorialBall(int setBall) {
		tutorialBall += setBall;
	}

	public void subtractTutorialBall(int betCount) {
		tutorialBall -= betCount;
	}

	public int getTutorialBall() {
		return tutorialBall;
	}
}
