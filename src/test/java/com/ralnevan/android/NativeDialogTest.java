/*
 * Checks the SDK's native confirm and alert dialogs under Robolectric. Each test asks
 * DialogManager, DialogHelper or Ralnevan for a dialog, takes the newest AlertDialog from
 * ShadowAlertDialog, then clicks or cancels it. It drains the main looper with idle() before
 * reading the answers list that the listeners write to. The activity and SDK setup come from
 * PlatformTestBase and run before each test.
 */
package com.ralnevan.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NativeDialogTest extends PlatformTestBase {
    /**
     * Listeners append here in the order they fire, and tests compare the whole list, so a missing
     * answer or a doubled one both fail.
     */
    private final List<String> answers = new ArrayList<>();

    private final DialogManager.ConfirmListener confirm = new DialogManager.ConfirmListener() {
        @Override
        public void onPositive() {
            answers.add("positive");
        }

        @Override
        public void onNegative() {
            answers.add("negative");
        }
    };

    @Test
    public void confirmShowsOnTheCurrentActivityAndEachButtonFiresOnce() throws Exception {
        DialogManager.getInstance().showConfirmDialog("購入", "購入しますか", "OK", "キャンセル", confirm);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context is a ContextWrapper, and its base context must be the test's
        // activity. This shows the dialog was built on the current activity, not on the
        // application.
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals("購入しますか", shadowOf(dialog).getMessage().toString());

        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        // The second click must not fire again: the expected list holds one "positive", and the
        // last assertion expects the button to be disabled after the first click.
        ok.performClick();
        // Negative still fires after positive, so each button answers once on its own.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Listener calls may be posted to the main looper, so it is drained before answers is
        // read.
        idle();
        assertEquals(asList("positive", "negative"), answers);
        assertFalse(ok.isEnabled());
    }

    @Test
    public void backGivesTheNegativeAnswer() throws Exception {
        DialogManager.getInstance().showConfirmDialog("t", "m", "OK", "NG", confirm);
        // cancel() acts as a back press and must map to onNegative.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals(asList("negative"), answers);

        // A one-button alert reports cancellation through its close callback, not through a
        // negative answer.
        DialogManager.getInstance().showAlertDialog("t", "m", "OK", () -> answers.add("closed"));
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals(asList("negative", "closed"), answers);

        // A null callback is accepted here. Only the negative button's label is checked.
        Ralnevan.showLogoutDialog(null);
        assertEquals("キャンセル", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void alertAskedFromAWorkerThreadShowsOnTheUiThread() throws Exception {
        // showAlert is called off the main thread. Any exception is recorded in answers, so the
        // final assertion fails and shows it.
        Thread worker = new Thread(() -> {
            try {
                DialogHelper.getInstance().showAlert("t", "from worker", "OK", () -> answers.add("confirmed"));
            } catch (Exception e) {
                answers.add(e.toString());
            }
        });
        worker.start();
        // join() only ensures the request was made; the dialog appears once idle() runs the work
        // posted to the main looper.
        worker.join();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("from worker", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(asList("confirmed"), answers);
    }
}
