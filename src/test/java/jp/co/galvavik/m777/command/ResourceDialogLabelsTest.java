/*
 * Checks the labels of the resource download warning and that its neutral button leads on to the
 * download confirmation, on a bare FragmentActivity with one ResourceEntry for a.pack. shown()
 * idles the main looper so the dialog fragment is added, then looks it up by the manager's tag, so
 * each call returns the dialog shown last. tearDown unregisters DialogRegistry id 1100 after each
 * run, so a registration left behind here does not reach other tests.
 */
package jp.co.galvavik.m777.command;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.debug.DialogRegistry;
import jp.obdelor.a12026675.ResourceEntry;

@RunWith(RobolectricTestRunner.class)
public class ResourceDialogLabelsTest {

    @After
    public void tearDown() {
        DialogRegistry.unregister(1100);
    }

    private static Dialog shown(FragmentActivity activity) {
        // The fragment transaction is committed on the main looper, so without idling first the
        // lookup would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ResourceDownloadManager_dialog");
        return fragment.getDialog();
    }

    @Test
    public void goOnLabelOfTheWarningLeadsToTheDownloadConfirmation() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResourceDownloadManager manager = new ResourceDownloadManager(activity,
                "https://mb7-a.game.sp.obdelor.jp/",
                Collections.<RequestInfo>singletonList(new ResourceEntry(activity, "a.pack", 2048L, 0L)),
                false);

        manager.show3GWarningDialog();
        Dialog warning = shown(activity);
        assertEquals("終了する", ((TextView) warning.findViewById(ViewIds.dialogPositiveText)).getText().toString());
        assertEquals("続ける", ((TextView) warning.findViewById(ViewIds.dialogNeutralText)).getText().toString());

        // "続ける" goes on to the download confirmation (dialog id 1), whose "はい" sits on the
        // same button.
        warning.findViewById(ViewIds.dialogNeutral).performClick();
        // The same tag now finds the confirmation, which has taken the warning's place.
        Dialog confirm = shown(activity);
        assertEquals("ダウンロード", ((TextView) confirm.findViewById(ViewIds.dialogTitle)).getText().toString());
        assertEquals("はい", ((TextView) confirm.findViewById(ViewIds.dialogNeutralText)).getText().toString());
    }
}
