/*
 * Drives AutoPlayMessage through its refreshMessage and commitMessage pair while the
 * AutoModeController it shares switches between NORMAL_AUTO and STOP. The single test follows one
 * path: the paused notice after a bonus, then an empty message while the display hold lasts, then
 * the hint once waitUntil has passed.
 */
package jp.co.galvavik.m777.gadget;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import jp.co.galvavik.m777.item.ItemInfo;
import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.state.AutoMode;
import jp.co.galvavik.m777.state.AutoModeController;
import jp.co.galvavik.m777.state.PlayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pachinko auto-play message's branches after auto play stops (the message while it shoots is
 * PachinkoScreenTest's): after a bonus stopped it, and the hint to shoot again.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoPlayMessageTest {

    private final AutoModeController auto = new AutoModeController();
    private final AutoPlayMessage message = new AutoPlayMessage(new PlayState(), auto,
            new ItemManager(new ArrayList<ItemInfo>(), 0, null, null));

    @Test
    public void aBonusEndKeepsItsNoticeUntilTheAutoButtonThenTheWaitHint() {
        auto.setAutoMode(AutoMode.NORMAL_AUTO);
        message.requestPausedNotice();
        auto.setAutoMode(AutoMode.STOP);
        message.refreshMessage();
        assertEquals("大当たりが終了しました。射出を停止しています。", message.commitMessage());

        // the auto gadget on and off again (BaseGameFragment.onGadgetClicked "AUTO")
        auto.setAutoMode(AutoMode.NORMAL_AUTO);
        // extendDisplay on each switch keeps the display held, so the refresh right after yields
        // an empty message.
        message.extendDisplay();
        auto.setAutoMode(AutoMode.STOP);
        message.extendDisplay();
        message.refreshMessage();
        assertEquals("", message.commitMessage());

        // Zero puts the hold in the past, so the next refresh moves on to the hint.
        message.waitUntil = 0;
        message.refreshMessage();
        assertEquals("オートボタンで射出を再開してください。", message.commitMessage());
    }
}
