/*
 * Checks PlayerState's ball counting across a round, and the values of BallExchange packs. Both
 * read global settings in GameConfig and GameMode. The pack test sets mode and purchase rate and
 * resets them at the end, since other tests share them.
 */
package jp.co.galvavik.m777.state;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.util.GameConfig;

/** Medals, M$ and the round lock of PlayerState; the purchase packs of BallExchange. */
@RunWith(RobolectricTestRunner.class)
public class PlayerStateTest {

    @Test
    public void ballsAreLockedDuringRoundAndFeedBonusBalance() {
        PlayerState player = new PlayerState();
        player.addPurchaseCoin(50);
        player.setBall(80);
        // The bonus balance is balls minus purchased coins, 80 - 50 = 30, and is read from
        // GameConfig, not from the player.
        assertEquals(30, GameConfig.getBonusBalance());

        player.startRound();
        player.removeBall(3);
        player.addBall(15);
        // During a round the real count moves, 80 - 3 + 15 = 92, while the displayed count stays
        // at the round's start, 80.
        assertEquals(92, player.getBall());
        assertEquals(80, player.getDisplayBall());

        // Rollback returns to the round-start count; after endRound the display catches up and 87
        // becomes the rollback point.
        player.rollbackToRoundStart();
        assertEquals(80, player.getBall());
        player.addBall(7);
        player.endRound();
        assertEquals(87, player.getDisplayBall());
        player.rollbackToRoundStart();
        assertEquals(87, player.getBall());

        player.addTutorialBall(10);
        player.subtractTutorialBall(4);
        // Tutorial balls add to the total: 87 + 10 - 4 = 93.
        assertEquals(93, player.getTotalBall());
    }

    @Test
    public void packsGivePriceMachineAndBallsByMode() {
        GameMode.setMode(GameMode.Type.SLOT);
        GameConfig.setPurchaseRate(20);
        BallExchange plain = new BallExchange(0);
        // Slot mode at rate 20: the plain pack has payout 1000 and 50 balls, 1000 / 20 = 50.
        assertEquals(1000, plain.getPayout());
        assertEquals(50, plain.getBallCount());
        assertEquals(11, plain.getMachineId());
        assertEquals(2000, new BallExchange(6002).getPayout());
        assertEquals(14, new BallExchange(6002).getMachineId());

        GameMode.setMode(GameMode.Type.PACHINKO);
        GameConfig.setPurchaseRate(5);
        // Pachinko mode at rate 5: pack 6001 gives payout 1875, 250 balls, machine 3 and rate
        // string 1.5.
        BallExchange pack = new BallExchange(6001);
        assertEquals(1875, pack.getPayout());
        assertEquals(250, pack.getBallCount());
        assertEquals(3, pack.getMachineId());
        assertEquals("1.5", pack.getRateString());
        GameMode.setMode(GameMode.Type.UNDEFINE);
        GameConfig.setPurchaseRate(20);
    }
}
