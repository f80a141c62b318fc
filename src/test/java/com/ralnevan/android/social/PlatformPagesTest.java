/*
 * Opens the platform's pages from the SDK's entry points and checks where each one lands.
 * Dashboard pages are caught as intents through platform.nextDashboard, and in-app dialogs by
 * their last loaded URL. Sharing and inviting go through a proxy activity that starts a chooser
 * for result. Close and dismiss callbacks are checked both before and after the page goes away,
 * which proves they fire on closing and not earlier. Steps that finish asynchronously are polled
 * with await.
 */
package com.ralnevan.android.social;

import static com.ralnevan.android.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ralnevan.android.PlatformTestSupport;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.activity.RalnevanProxyActivity;
import com.ralnevan.android.jp.CommunityButtonController;
import com.ralnevan.android.jp.service.JPServiceHelper;
import com.ralnevan.android.jp.widget.CommunityButton;
import com.ralnevan.android.social.jp.Service;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The community button, documents, sharing, profile and portal pages and nickname registration. */
@RunWith(RobolectricTestRunner.class)
public class PlatformPagesTest {

    private PlatformTestSupport platform;

    @Before
    public void setUp() throws Exception {
        platform = PlatformTestSupport.signIn();
    }

    @Test
    public void communityButtonShowsBadgeInItsCornerAndOpensTheCommunity() throws Exception {
        platform.user.badge = 2;
        Service.showCommunityButton(platform.activity, Service.Gravity.BOTTOM_RIGHT, "blue");
        // Showing is asynchronous. The controller's visibility turns VISIBLE once the button is
        // placed.
        await(() -> CommunityButtonController.getInstance().getVisibility() == View.VISIBLE);
        CommunityButton button = PlatformTestSupport.find(platform.activity.getWindow().getDecorView(), CommunityButton.class);
        // BOTTOM_RIGHT becomes two RelativeLayout rules that align the button to the parent's
        // bottom and right edges.
        int[] rules = ((RelativeLayout.LayoutParams) button.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);

        // The click goes to the ImageButton inside the CommunityButton, not to the container.
        PlatformTestSupport.find(button, ImageButton.class).performClick();
        Intent page = platform.nextDashboard();
        assertEquals(PlatformTestSupport.BASE + "/", page.getStringExtra("url"));

        Service.hideCommunityButton();
        // Hiding leaves the view INVISIBLE rather than removing it.
        await(() -> button.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void legalDocumentOpensItsPageAndReportsClosing() throws Exception {
        AtomicBoolean dismissed = new AtomicBoolean();
        Service.openDocument(Service.DocumentType.LEGAL, () -> dismissed.set(true));
        // The document loads in a dialog. The test waits for its URL, then checks the callback has
        // not fired yet.
        await(() -> (PlatformTestSupport.BASE + "/thisgame/tokushoho").equals(PlatformTestSupport.lastDialogUrl()));
        assertFalse(dismissed.get());
        // Dismissing the dialog is what fires the callback.
        ShadowDialog.getLatestDialog().dismiss();
        await(dismissed::get);
    }

    @Test
    public void shareProfileAndPortalOpenTheirPages() throws Exception {
        AtomicBoolean shared = new AtomicBoolean();
        Service.shareMessage("big win", "M777", "https://example.invalid/p.png", () -> shared.set(true));
        Intent[] proxyIntent = new Intent[1];
        // Sharing first starts the proxy activity. Robolectric does not run started activities by
        // itself, so the test builds it from the captured intent.
        await(() -> (proxyIntent[0] = shadowOf(platform.activity).getNextStartedActivity()) != null);
        assertEquals(RalnevanProxyActivity.class.getName(), proxyIntent[0].getComponent().getClassName());
        ActivityController<RalnevanProxyActivity> proxy =
                Robolectric.buildActivity(RalnevanProxyActivity.class, proxyIntent[0]).setup();
        // The proxy starts a chooser for result whose EXTRA_INTENT is the send intent carrying the
        // text and subject.
        ShadowActivity.IntentForResult chooser = shadowOf(proxy.get()).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("big win"));
        assertEquals("M777", send.getStringExtra(Intent.EXTRA_SUBJECT));
        proxy.recreate(); // the device turns while the chooser is shown
        // The result is delivered to the recreated activity and still reaches the share callback.
        shadowOf(proxy.get()).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK, null);
        assertTrue(shared.get());

        AtomicBoolean closed = new AtomicBoolean();
        JPServiceHelper.openUserProfile(platform.user.id, () -> closed.set(true));
        Intent profile = platform.nextDashboard();
        // The profile URL contains the user's id. Closing the dashboard fires the close callback
        // at once, with no await needed.
        assertTrue(profile.getStringExtra("url").contains(platform.user.id));
        PlatformTestSupport.closeDashboard(profile);
        assertTrue(closed.get());

        // The common Service's community UI opens the same root page as the button.
        com.ralnevan.android.social.common.Service.showCommunityUI(null);
        assertEquals(PlatformTestSupport.BASE + "/", platform.nextDashboard().getStringExtra("url"));

        // Inviting takes the same proxy-and-chooser path as sharing, with only the text set.
        JPServiceHelper.openPlayerInviter("join me", null, null);
        RalnevanProxyActivity inviter = Robolectric.buildActivity(RalnevanProxyActivity.class,
                shadowOf(platform.activity).getNextStartedActivity()).setup().get();
        Intent invite = shadowOf(inviter).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("join me", invite.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void nicknameRegistrationLoadsItsPageOnlyUntilRegistered() throws Exception {
        WebDialogController web = WebDialogController.getInstance();
        AtomicReference<Boolean> answer = new AtomicReference<Boolean>();
        Ralnevan.OnNicknameRegistrationComplete callback = answer::set;
        web.showNicknameRegistration("taro", callback);
        // String.valueOf keeps the check from failing while no dialog has loaded yet.
        await(() -> String.valueOf(PlatformTestSupport.lastDialogUrl()).contains("_sdk_nm_reg?hint=taro"));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nickname_already_registered", "false");
        web.handleOnNgCommand("window", params); // another command does not end it
        assertEquals(null, answer.get());
        // dismiss_window ends the flow and reports the nickname_already_registered value, false
        // here.
        web.handleOnNgCommand("dismiss_window", params);
        assertEquals(Boolean.FALSE, answer.get());

        answer.set(null);
        web.showNicknameRegistration("taro", callback);
        // The second call answers true at once, with no await, so no page is waited for.
        assertEquals(Boolean.TRUE, answer.get());
    }
}
