/*
 * Immutable record of one bonus: the game count at which it happened, the balls acquired (the
 * difference count), and the name used to find its image. Callers read it only through the
 * getters, and it implements Serializable so it can be stored inside serialized objects such as
 * Intent extras.
 */
package jp.co.galvavik.m777.history;

import java.io.Serializable;

/**
 * ボーナス履歴を持つクラスです.
 */
public class BonusHistory implements Serializable {
    /**
     * Fixed version id; changing it makes instances serialized with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** ゲーム数 */
    private final int mGameCount;
    /** 獲得した玉数 */
    private final int mAcquiredBall;
    /** ボーナス種別の画像名 */
    private final String mBonusImageName;

    /**
     * @param aGameCount
     *            ゲーム数
     * @param aAcquiredBall
     *            獲得玉数(差枚数)
     * @param aBonusImageName
     * 		      ボーナス画像の名前
     */
    public BonusHistory(final int aGameCount, final int aAcquiredBall, String aBonusImageName) {
        mGameCount = aGameCount;
        mAcquiredBall = aAcquiredBall;
        mBonusImageName = aBonusImageName;
    }

    /**
     * @return 獲得した玉数
     */
    public int getAcquiredBall() {
        return mAcquiredBall;
    }

    /**
     * @return bonus image name
     */
    public String getBonusImageName() {
        return mBonusImageName;
    }

    /**
     * @return ゲーム数
     */
    public int getGameCount() {
        return mGameCount;
    }

    @Override
    public String toString() {
        return "BonusHistory [mGameCount=" + mGameCount + ", mAcquiredBall=" + mAcquiredBall
                + ", mBonusImageName=" + mBonusImageName + "]";
    }

}
