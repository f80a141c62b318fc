/*
 * Interface for reading and updating game state. It covers the current bonus kind, a collection of
 * items, flag tests, and a history text built from a game count and bonus records.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.history.BonusHistory;
import jp.co.galvavik.m777.item.ItemInfo;
import jp.co.galvavik.m777.state.GameCount;

public interface StateHandler {

    /**
     * The kinds of bonus that getBonusType can report. NONE stands for no bonus.
     */
    static enum BonusType {
        NONE,
        BIG_BONUS,
        REGULAR_BONUS,
        ASSIST_TIME,
        NORMAL_BONUS,
        KAKUHEN_BONUS,
        JITAN,
    };

    BonusType getBonusType();

    void setStatus(String status);

    void setLevel(int level);

    void setName(String name);

    void setCounter(int game);

    boolean isFlagSet(int flag);

    boolean containsItem(ItemInfo item);

    boolean removeItem(ItemInfo item);

    void addItem(ItemInfo item);

    String describeHistory(GameCount count, List<BonusHistory> bonusHistories);

    /**
     * The ball count after a purchase reply.
     */
    void updateBall(int ball);

}
