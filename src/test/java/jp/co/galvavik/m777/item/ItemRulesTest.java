package jp.co.galvavik.m777.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.galvavik.m777.StateHandler;
import jp.co.galvavik.m777.util.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the item list and item use rest on: the item record and why an item can't be used. */
@RunWith(RobolectricTestRunner.class)
public class ItemRulesTest {

    static ItemInfo item(String id, int funcId, String maxUses, String used) {
        return new ItemInfo(Arrays.asList(id, "name", "detail", "" + funcId, "3", "00:10:00", "0",
                maxUses, "", used, "icon.png"));
    }

    /** The engine's side of the rules; it allows an item's function only when told to. */
    static StateHandler engine(final boolean allows) {
        return (StateHandler) Proxy.newProxyInstance(StateHandler.class.getClassLoader(),
                new Class<?>[] { StateHandler.class },
                (proxy, method, args) -> method.getReturnType() == boolean.class ? allows : null);
    }

    @Test
    public void itemRecordReadsIdsCountsLimitAndIcon() {
        ItemInfo info = new ItemInfo(Arrays.asList("12:345", "name", "detail", "250", "2", "01:00:00",
                "0", "x", "2030/01/02 03:04:05", "1"));
        assertEquals(12, info.getItemId());
        assertEquals(345L, info.getSkillId());
        assertEquals(250, info.getFuncId());
        // an unreadable maximum means no real limit
        assertEquals(9999, info.getMaxUsableCount());
        assertEquals(AppLauncher.parseTimestamp("2030/01/02 03:04:05"), info.getLimitTime());
        assertEquals("", info.getImageFileName());
        assertTrue(info.isUsable());
        assertFalse(info.isUsing());
    }

    @Test
    public void causesWhyAnItemCannotBeUsed() {
        long now = System.currentTimeMillis();
        ItemInfo running = item("1", 3, "9999", "0");
        ItemInfo similar = item("2", 4, "9999", "0");
        ItemInfo spent = item("3", 5, "2", "2");
        ItemInfo function = item("4", 250, "9999", "0");
        ItemManager manager = new ItemManager(new ArrayList<ItemInfo>(Arrays.asList(running, similar, spent,
                function)), now, null, null);
        manager.setOwnership(engine(false));
        manager.useItemNoLimit(1, now + 60000);

        assertFalse(manager.canUse(running));
        assertEquals(ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_IS_USING.getDescription(), running.getNotUsableMessage());
        assertFalse(manager.canUse(similar));
        assertEquals(ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_IS_USING_SIMILAR.getDescription(), similar.getNotUsableMessage());
        assertFalse(manager.canUse(spent));
        assertEquals(ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_IS_MAXLIMIT.getDescription(), spent.getNotUsableMessage());
        assertFalse(manager.canUse(function));
        assertEquals(ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_IS_TERMS_OF_USE.getDescription(), function.getNotUsableMessage());

        manager.setOwnership(engine(true));
        assertTrue(manager.canUse(function));
    }
}
