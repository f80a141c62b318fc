/*
 * Tracks the play phase, which starts at STOP, and the bonus type, which stays null until set.
 * setPhase always stores the new phase. It notifies the registered BaseGameFragment only on a
 * change to STOP, and only once setListener has supplied one; ROUND and BET are stored without
 * notice.
 */
package jp.co.galvavik.m777.state;

import jp.co.galvavik.m777.BaseGameFragment;

public class PlayState {

	/**
	 * ボーナス種別
	 */
	public static enum BonusType {
		/**
		 * ボーナスがついていない状態
		 */
		NONE,
		/**
		 * 暗黙のボーナスがついている状態
		 */
		IMPLICIT_BONUS,
		/**
		 * 明示のボーナスがついている状態
		 */
		EXPLICIT_BONUS,
		BONUS;
	}

	/**
	 * プレイの進行状態
	 */
	public static enum PlayPhase {
		STOP,
		/**
		 * ラウンド状態
		 */
		ROUND,
		/**
		 * ベット状態
		 */
		BET;

		public boolean isStop() {
			return this == STOP;
		}
	}

	/**
	 * プレイコントローラ
	 */
	private BaseGameFragment listener;

	/**
	 * プレイの進行状態
	 */
	private PlayPhase phase;

	/**
	 * ボーナス種別
	 */
	private BonusType bonusType;

	public PlayState() {
		phase = PlayPhase.STOP;
	}

	private boolean hasListener() {
		return listener != null;
	}

	public BonusType getBonusType() {
		return bonusType;
	}

	/***********
	 * Setter
	 **************/

	public void setListener(BaseGameFragment listener) {
		this.listener = listener;
	}

	public void setBonusType(BonusType bonusType) {
		this.bonusType = bonusType;
	}

	public void setPhase(PlayPhase phase) {
		this.phase = phase;
		// Nothing compares against the previous phase, so repeated STOP calls notify the listener
		// each time.
		if (hasListener() && phase == PlayPhase.STOP) {
			listener.onRoundStateChanged(phase);
		}
	}

	public PlayPhase getPhase() {
		return phase;
	}

}
