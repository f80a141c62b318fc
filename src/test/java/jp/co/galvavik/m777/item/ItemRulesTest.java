/*
 * Checks ItemManager.canUse and the cause it records on each item, with no screen involved. Items
 * are built from the server's field list. The engine side is a dynamic proxy whose boolean methods
 * all give one fixed answer. One item is put into use, then four items each hit a different cause,
 * and switching the engine to allow makes the function-bound item usable.
 */
package jp.co.galvavik.m777.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.galvavik.m777.StateHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the item list and item use rest on: why an item can't be used. */
@RunWith(RobolectricTestRunner.class)
public class ItemRulesTest {

    /**
     * Fills a fixed field list in server order, with funcId, maxUses and used at positions 3, 7
     * and 9; the other fields are the same for every item.
     */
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
    public void causesWhyAnItemCannotBeUsed() {
        long now = System.currentTimeMillis();
        ItemInfo running = item("1", 3, "9999", "0");
        ItemInfo similar = item("2", 4, "9999", "0");
        // The used count equals the maximum of 2, so this item is spent.
        ItemInfo spent = item("3", 5, "2", "2");
        ItemInfo function = item("4", 250, "9999", "0");
        ItemManager manager = new ItemManager(new ArrayList<ItemInfo>(Arrays.asList(running, similar, spent,
                function)), now, null, null);
        manager.setOwnership(engine(false));
        // Puts item id 1 in use until one minute from now; this blocks running as in use and
        // similar as a similar item.
        manager.useItemNoLimit(1, now + 60000);

        assertFalse(manager.canUse(running));
        assertEquals(ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_IS_USING.getDescription(), running.getNotUsableMessage());
        assertFalse(manager.canUse(similar));
        assertEquals(ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_IS_USING_SIMILAR.getDescription(), similar.getNotUsableMessage());
        assertFalse(manager.canUse(spent));
        assertEquals(ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_IS_MAXLIMIT.getDescription(), spent.getNotUsableMessage());
        assertFalse(manager.canUse(function));
        assertEquals(ItemInfo.NotUsableCause.NOT_USABLE_CAUSE_IS_TERMS_OF_USE.getDescription(), function.getNotUsableMessage());

        // Only the engine's answer changes here, and that alone turns the function-bound item from
        // blocked to usable.
        manager.setOwnership(engine(true));
        assertTrue(manager.canUse(function));
    }
}
