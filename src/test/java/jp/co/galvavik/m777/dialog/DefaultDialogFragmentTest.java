/*
 * Checks how DefaultDialogFragment subclasses show and report their buttons, on a plain
 * FragmentActivity with a TargetFragment attached. A click goes first to a DialogCallback
 * registered in DialogRegistry under the dialog's request code 1071. Only when no callback handles
 * it does the click reach the target's onActivityResult, with the request code, a result code for
 * the button and any extras. The error dialogs instead finish the activity AppLauncher holds, so
 * those tests hand it over and tearDown clears it along with the registration. The last test
 * checks GameConfig's business-hours rule, on which the settle and after-rest dialogs rely.
 */
package jp.co.galvavik.m777.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.galvavik.m777.DrawableRes;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.debug.DialogCallback;
import jp.co.galvavik.m777.debug.DialogRegistry;
import jp.co.galvavik.m777.error.ErrorHandler;
import jp.co.galvavik.m777.error.ErrorInfo;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.GameConfig;

@RunWith(RobolectricTestRunner.class)
public class DefaultDialogFragmentTest {

    /** The fragment a dialog reports to when no callback takes the click. */
    public static class TargetFragment extends Fragment {
        /**
         * -1 in both codes and a null intent mean onActivityResult never ran.
         */
        int requestCode = -1;
        int resultCode = -1;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    private FragmentActivity activity;
    private TargetFragment target;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        target = new TargetFragment();
        // commitNow attaches the target before any dialog is made with it, so the dialog reports
        // to a fragment that is already in the manager.
        activity.getSupportFragmentManager().beginTransaction().add(target, "target").commitNow();
    }

    @After
    public void tearDown() {
        DialogRegistry.unregister(1071);
        AppLauncher.setActivity(null);
    }

    private Dialog show(DefaultDialogFragment fragment, String tag) {
        fragment.show(activity.getSupportFragmentManager(), tag);
        // show() only queues the transaction; idling commits it and creates the dialog, without
        // which getDialog() would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void buttonReachesTargetFragmentWithWhich() {
        // The true argument comes back as the fromShort extra the target receives.
        SettleQuitDialog fragment = SettleQuitDialog.newInstance(target, true);
        Dialog dialog = show(fragment, "dialog");

        assertTrue(dialog.isShowing());
        assertEquals("精算しますか？", text(dialog, ViewIds.dialogTitle));
        assertEquals("精算して遊技を終了します。", text(dialog, ViewIds.dialogMessage));
        assertEquals("はい", text(dialog, ViewIds.dialogPositiveText));
        assertEquals("いいえ", text(dialog, ViewIds.dialogNegativeText));
        assertEquals(View.GONE, dialog.findViewById(ViewIds.dialogNeutral).getVisibility());

        // The negative button maps to result code 2 and also dismisses the dialog.
        dialog.findViewById(ViewIds.dialogNegative).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(1071, target.requestCode);
        assertEquals(2, target.resultCode);
        assertTrue(target.data.getBooleanExtra("fromShort", false));
    }

    @Test
    public void backKeyDoesNotCancel() {
        Dialog dialog = show(SettleQuitDialog.newInstance(target, false), "dialog");

        // Back is ignored: the dialog stays and no result is reported.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals(-1, target.resultCode);
    }

    @Test
    public void registeredCallbackTakesTheClick() {
        final int[] seen = {-1};
        // Same id as the dialog's request code, so the registry hands this callback the click
        // first.
        DialogRegistry.register(1071, new DialogCallback() {
            @Override
            public boolean onDialogResult(DefaultDialogFragment dialog, int which) {
                seen[0] = which;
                // Positive is 0, so true is returned and the click counts as handled.
                return isPositive(which);
            }
        });
        Dialog dialog = show(SettleQuitDialog.newInstance(target, false), "dialog");

        dialog.findViewById(ViewIds.dialogPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Handled (returned true): the target fragment hears nothing.
        assertEquals(0, seen[0]);
        assertEquals(-1, target.resultCode);
        assertNull(target.data);
    }

    @Test
    public void errorDialogShowsErrorStyleAndExitsOnItsButton() {
        Dialog dialog = show(ErrorDialogFragment.newInstance(), "error_dialog");
        // The exit path finishes the activity AppLauncher holds.
        AppLauncher.setActivity(activity);

        View background = dialog.findViewById(ViewIds.dialogBackground);
        // The error style swaps the dialog background for dialogErrorBackground.
        assertEquals(DrawableRes.dialogErrorBackground,
                shadowOf(background.getBackground()).getCreatedFromResId());
        assertEquals("終了", text(dialog, ViewIds.dialogPositiveText));

        dialog.findViewById(ViewIds.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverErrorPutsItsActionsOnTheButtons() {
        ErrorHandler handler = new ErrorHandler(activity, null);
        // A single field, "52", which the title shows as its prefix.
        handler.pendingAction = new ErrorInfo(new String[] {"52"});
        Dialog dialog = show(StatusDialog.newInstance(handler), "error_dialog");
        AppLauncher.setActivity(activity);

        assertTrue(text(dialog, ViewIds.dialogTitle).startsWith("52: "));
        assertEquals(DrawableRes.dialogErrorBackground, shadowOf(
                dialog.findViewById(ViewIds.dialogBackground).getBackground()).getCreatedFromResId());
        // Three actions: start town, shut down, retry on positive, neutral, negative.
        assertEquals("モバ７起動", text(dialog, ViewIds.dialogPositiveText));
        assertEquals("終了", text(dialog, ViewIds.dialogNeutralText));
        assertEquals("リトライ", text(dialog, ViewIds.dialogNegativeText));

        // Neutral carries 終了 here, so it takes the exit path that finishes the activity.
        dialog.findViewById(ViewIds.neutralButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    /** The after-rest and settle dialogs offer the floor only within the hall's hours. */
    @Test
    public void floorIsOfferedOnlyBeforeAnOvernightClosing() {
        // An overnight span: the 02:00 close falls on the next day.
        GameConfig.setBusinessHours("10:00-02:00");
        try {
            // 01:00 lies after midnight but before the 02:00 close.
            GameConfig.setTimestamp("2026/12/16 01:00:00");
            assertTrue(GameConfig.isWithinBusinessHours(30));
            // 03:00 is past the close and before the 10:00 opening.
            GameConfig.setTimestamp("2026/12/16 03:00:00");
            assertFalse(GameConfig.isWithinBusinessHours(30));
        } finally {
            // Reset even when an assertion fails, since the hours are set through a static call
            // and would reach later tests.
            GameConfig.setBusinessHours(null);
        }
    }
}
