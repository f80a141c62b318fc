/*
 * Turns a share or invite request into a plain-text ACTION_SEND intent and shows it in the system
 * chooser through a proxy activity. When the proxy reports the result for this class's request
 * code, the caller's callback is popped from CallbackRegistry and told that the view closed. The
 * caller must have pushed the callback and passed its id as callbackId. The result code is
 * ignored, so sending and cancelling both count as a dismiss.
 */
package com.ralnevan.android.ui;

import android.content.Intent;

import com.ralnevan.android.activity.RalnevanProxyActivity;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.SdkLog;

import java.util.HashMap;

/**
 * Shows the small native views the SDK lays over the game: sharing a message and inviting
 * players. Both hand their text to the system's share sheet. When it closes, the callback stored
 * in CallbackRegistry under callbackId is taken out and told onDismiss.
 */
public final class PartialViewController {

    public enum PartialViewType {
        ShareMessage,
        PlayerInviter
    }

    private static final String TAG = "PartialViewController";

    /**
     * Checked in the result listener, so results for other requests do not pop the callback.
     */
    private static final int REQUEST_CODE = 0x5eed;

    private static PartialViewController instance;

    /**
     * Creates the single instance on first use; the method is synchronized so that two threads
     * cannot create two instances.
     */
    public static synchronized PartialViewController getInstance() {
        if (instance == null) {
            instance = new PartialViewController();
        }
        return instance;
    }

    private PartialViewController() {
    }

    /** The same as show. */
    public void showPartialView(PartialViewType type, int callbackId, HashMap<String, Object> params) throws SDKException {
        show(type, callbackId, params);
    }

    /**
     * ShareMessage reads "message", "title" and "pictureUrl"; PlayerInviter reads
     * "defaultMessage" and "invitationPictureUrl".
     */
    public void show(PartialViewType type, final int callbackId, HashMap<String, Object> params) throws SDKException {
        String text;
        String title = null;
        if (type == PartialViewType.ShareMessage) {
            // The picture URL travels as a line of text after the message, because the intent
            // carries only text/plain.
            text = join(params.get("message"), params.get("pictureUrl"));
            // title has to be a String or absent; a value of any other type fails the cast.
            title = (String) params.get("title");
        } else {
            // Every type other than ShareMessage takes this branch, so it has no title.
            text = join(params.get("defaultMessage"), params.get("invitationPictureUrl"));
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // Without a title no subject is added, and the chooser is created with a null title.
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        SdkLog.d(TAG, "showing " + type + " for callback " + callbackId);

        RalnevanProxyActivity.startActivityForResultViaProxy(null, Intent.createChooser(send, title),
                REQUEST_CODE, new RalnevanProxyActivity.ResultListener() {
                    @Override
                    public void onProxyStarted(RalnevanProxyActivity proxyActivity) {
                    }

                    @Override
                    public void onActivityResult(RalnevanProxyActivity proxyActivity, int requestCode,
                            int resultCode, Intent data) {
                        if (requestCode == REQUEST_CODE) {
                            dismiss(callbackId);
                        }
                    }
                });
    }

    /**
     * Examples: ("Hi", "u") gives "Hi\nu", (null, "u") gives "u", ("Hi", "") gives "Hi", and
     * (null, null) gives "". Any non-null object is turned into text with toString.
     */
    private static String join(Object message, Object pictureUrl) {
        String text = message == null ? "" : message.toString();
        if (pictureUrl != null && pictureUrl.toString().length() > 0) {
            text = text.length() > 0 ? text + "\n" + pictureUrl : pictureUrl.toString();
        }
        return text;
    }

    private static void dismiss(int callbackId) {
        // pop removes the entry, so a second result for the same id finds nothing and calls no
        // one; an id that was never pushed does the same.
        Object callback = CallbackRegistry.getInstance().pop(String.valueOf(callbackId));
        // A callback of any other type is removed and then dropped without being called.
        if (callback instanceof com.ralnevan.android.social.jp.Service.DismissListener) {
            ((com.ralnevan.android.social.jp.Service.DismissListener) callback).onDismiss();
        } else if (callback instanceof Service.OnPlayerInviterComplete) {
            ((Service.OnPlayerInviterComplete) callback).onDismiss();
        }
    }
}
