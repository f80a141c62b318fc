package com.ralnevan.android.social.jp;

import android.app.Activity;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.jp.CommunityButtonController;
import com.ralnevan.android.jp.widget.CommunityButton;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.ui.PartialViewController;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.SdkLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static entry points for this package's UI features. The public methods post their work to the UI
 * thread and return before it runs, so any listener is called later.
 */
public final class Service {

    /**
     * Maps the public Gravity onto the widget's own enum. Every constant has a case, so the
     * TOP_LEFT starting value only matters for a constant added without one. A null gravity throws
     * from the switch.
     */
    private static void displayCommunityButton(Activity activity, Gravity gravity, String btnName) {
        CommunityButton.Gravity _gravity = CommunityButton.Gravity.TOP_LEFT;
        switch (gravity) {
        case TOP_LEFT:
            _gravity = CommunityButton.Gravity.TOP_LEFT;
            break;
        case BOTTOM_LEFT:
            _gravity = CommunityButton.Gravity.BOTTOM_LEFT;
            break;
        case TOP_RIGHT:
            _gravity = CommunityButton.Gravity.TOP_RIGHT;
            break;
        case BOTTOM_RIGHT:
            _gravity = CommunityButton.Gravity.BOTTOM_RIGHT;
            break;
        }
        CommunityButtonController.getInstance().show(activity, _gravity, btnName);
    }

    private static void presentShareMessage(String sendMessage, String title, String url, OnShareMessageComplete onComplete) {
        // The listener is registered before the view opens, and only its id travels with the view.
        int callbackId = CallbackRegistry.getInstance().push(onComplete);
        PartialViewController controller = PartialViewController.getInstance();
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("message", sendMessage);
        parameters.put("title", title);
        parameters.put("pictureUrl", url);
        try {
            controller.showPartialView(PartialViewController.PartialViewType.ShareMessage, callbackId, parameters);
        } catch (SDKException e) {
            e.printStackTrace();
            if (onComplete != null) {
                onComplete.onDismiss();
                CallbackRegistry.getInstance().pop(String.valueOf(callbackId));
            }
        }
    }
    
    /** gravity position of the community button. */
    public enum Gravity {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    };

    /**
     * Dismiss callback.
     */
    public interface DismissListener {

        /**
         * Called when a UI operation has been dismissed.
         */
        public void onDismiss();
    }

    /**
     * Dismiss callback that receives a list of strings.
     */
    public interface ListDismissListener {

        public void onDismiss(ArrayList<String> results);
    }
    
    /** Modal dialog callback. */
    public interface OnDialogComplete extends com.ralnevan.android.social.kr.Service.DocumentDismissListener {

        @Override
        public void onDismiss();
    }

    /** method used to hide the community button. */
    public static void hideCommunityButton() {
        // The hide runs on the UI thread of whichever activity is current at call time.
        ActivityStorage.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CommunityButtonController.getInstance().hide();
            }
        });
    }

    /** List of document types available using Modal Dialog. */
    public enum DocumentType {
        LEGAL, 
        AGREEMENT, 
        CONTACT, 
        TOS_LITE, 
        AGREEMENT_LITE, 
        SMS_VERIFICATION
    };

    /**
     * Opens Document in UI Modal.
     *
     * @param documentType
     *            Type of Document.
     * @param listener
     *            Listener
     */
    public static void openDocument(DocumentType documentType, OnDialogComplete listener) {
        // An unmatched type only logs, so the empty path and isLite false are still passed on. A
        // null documentType throws from the switch.
        String endpointPartialURL = "";
        boolean isLite = false;
        switch (documentType) {
        case LEGAL:
            isLite = false;
            endpointPartialURL = "/thisgame/tokushoho";
            break;

        case AGREEMENT:
            isLite = false;
            endpointPartialURL = "/thisgame/agreement";
            break;

        case CONTACT:
            isLite = false;
            endpointPartialURL = "/thisgame/inquiry";
            break;

        case SMS_VERIFICATION:
            isLite = false;
            endpointPartialURL = "/thisgame/user_verification";
            break;

        // Only the two lite types set isLite. Their paths are static html pages rather than
        // /thisgame endpoints.
        case TOS_LITE:
            isLite = true;
            endpointPartialURL = "/kiyaku/index_light_fr.html";
            break;

        case AGREEMENT_LITE:
            isLite = true;
            endpointPartialURL = "/kiyaku/agreement_fr.html";
            break;
        default:
            SdkLog.d("JP::Service", "unknown documemnt type: " + documentType);
            break;
        }

        // The listener can be passed here because OnDialogComplete extends the kr
        // DocumentDismissListener.
        com.ralnevan.android.social.kr.Service.openDocumentPath(endpointPartialURL, isLite, listener);
    }

    /** listener used to indicate when the share action has completed. */
    public interface OnShareMessageComplete extends DismissListener {

        /** Called when the native UI is dismissed. */
        @Override
        public void onDismiss();
    }

    /**
     * Invoke share dialog to let the user share a multi-media message.
     *
     * @param message
     *            The main message to be sent to the destination if provided.
     * @param title
     *            The title is part of the content of the message being sent to
     *            the destination if provided.
     * @param imageUrl
     *            The image that is part of the message being sent.
     * @param listener
     *            A callback is provided.
     */
    public static void shareMessage(final String message, final String title, final String imageUrl, final OnShareMessageComplete listener) {
        ActivityStorage.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                presentShareMessage(message, title, imageUrl, listener);
            }
        });
    }

    /**
     * Displays the community button at the specified location.
     * 
     * @param activity
     *            The activity controller for the Community Button.
     * @param gravity
     *            The location of the button.
     */
    public static void showCommunityButton(final Activity activity, final Gravity gravity, final String btnName) {
        // Posts to the given activity rather than the current one, and that same activity is
        // handed to the controller.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Service.displayCommunityButton(activity, gravity, btnName);
            }
        });

    }

}
