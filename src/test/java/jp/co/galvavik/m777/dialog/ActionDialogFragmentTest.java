/*
 * Builds the menus of ActionDialogFragment from a static MenuPartManager tree. The root node
 * "メニュー" has two children: the node "データ", which holds the DATA leaf "履歴", and the OPTION "設定".
 * Each menu is shown under the tag "MENU", and ActionDialogFragment.actionStack keeps the trail of
 * opened menus that back navigation uses; both the tree and the stack are static, so setUp and
 * tearDown empty them around each test. The tests check the row list and balance line, that back
 * from a nested menu brings its parent back as a new dialog, and that choosing a leaf ends the
 * trail.
 */
package jp.co.galvavik.m777.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.gadget.MenuPart;
import jp.co.galvavik.m777.gadget.MenuPartManager;
import jp.co.galvavik.m777.util.GameConfig;
import jp.obdelor.a12026675.GameFragment;

@RunWith(RobolectricTestRunner.class)
public class ActionDialogFragmentTest {

    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(M777Activity.class).setup().get();
        // Cleared first, since parts added elsewhere stay in the static list.
        MenuPartManager.getMenuParts().clear();
        MenuPartManager.add(new MenuPart(new JSONObject(
                "{act:'NODE',name:'メニュー',node:["
                        + "{act:'NODE',name:'データ',node:[{act:'DATA',name:'履歴'}]},"
                        + "{act:'OPTION',name:'設定'}]}")));
    }

    @After
    public void tearDown() {
        MenuPartManager.getMenuParts().clear();
        ActionDialogFragment.actionStack.clear();
    }

    /**
     * Idles the main looper so show() has committed and the dialog exists before the fragment is
     * looked up by tag.
     */
    private ActionDialogFragment open(String action) {
        ActionDialogFragment.newInstance(action).show(activity.getSupportFragmentManager(), "MENU");
        shadowOf(Looper.getMainLooper()).idle();
        return (ActionDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MENU");
    }

    private static String rowName(Dialog dialog, int index) {
        // Rows are the menu list's children in tree order, each holding its own name view.
        LinearLayout list = (LinearLayout) dialog.findViewById(ViewIds.menuList);
        return ((TextView) list.getChildAt(index).findViewById(ViewIds.menuItemName)).getText().toString();
    }

    @Test
    public void menuListsChildrenAndShowsBalanceBySign() {
        GameMode.setMode(GameMode.Type.SLOT);
        // Negative, so the medal line takes the red colour chosen by sign.
        GameConfig.setBonusBalance(-120);
        Dialog dialog = open("メニュー").getDialog();

        // Only the root's two direct children are listed, not the leaf under データ.
        assertEquals(2, ((LinearLayout) dialog.findViewById(ViewIds.menuList)).getChildCount());
        assertEquals("データ", rowName(dialog, 0));
        TextView medal = (TextView) dialog.findViewById(ViewIds.medalText);
        assertEquals("-120 メダル", medal.getText().toString());
        assertEquals(Color.rgb(0xFF, 0x00, 0x00), medal.getCurrentTextColor());
    }

    @Test
    public void backFromNestedMenuReopensItsParent() {
        // A NODE row closes its menu and opens the nested one.
        open("メニュー").dismiss();
        Dialog nested = open("データ").getDialog();
        assertEquals(View.GONE, nested.findViewById(ViewIds.infoPanel).getVisibility());
        assertEquals("履歴", rowName(nested, 0));

        // Back on a nested menu dismisses it and shows its parent, taken from the trail that
        // opening メニュー left.
        nested.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(nested.isShowing());
        // The parent comes back under the same tag, as a new fragment and dialog.
        Dialog parent = ((ActionDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MENU")).getDialog();
        assertFalse(parent == nested);
        assertTrue(parent.isShowing());
        assertEquals("データ", rowName(parent, 0));
    }

    @Test
    public void aLeafEndsTheMenuTrailSoBackFromTheNextMenuClosesIt() {
        // the game screen the rows report to (no view)
        GameFragment game = new GameFragment();
        // commitNow applies the add and the detach before any menu opens, so a lookup by tag finds
        // the fragment at once.
        activity.getSupportFragmentManager().beginTransaction().add(game, "MAIN_FRAGMENT").detach(game).commitNow();
        Dialog menu = open("メニュー").getDialog();
        // findViewById returns the first matching view, the データ row's button, so this opens the
        // nested menu.
        menu.findViewById(ViewIds.menuItemButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the nested menu's leaf 履歴
        Dialog nested = ((ActionDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MENU")).getDialog();
        // The nested menu's first button belongs to its leaf.
        nested.findViewById(ViewIds.menuItemButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh root menu after the leaf; with the trail ended, back has no parent to reopen.
        open("メニュー").getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull("no menu of the earlier trail reopens", activity.getSupportFragmentManager().findFragmentByTag("MENU"));
    }
}
