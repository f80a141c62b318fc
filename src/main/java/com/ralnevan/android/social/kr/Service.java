/*
 * Opens a document by joining the server's base URL with a path and loading it into the shared web
 * dialog controller. Each call attaches its own listener to that controller; the listener removes
 * itself on the first dismiss and passes it on, and it ignores every other controller event. When
 * the controller or the config cannot be obtained, the caller still hears onDismiss, so it is
 * never left waiting.
 */
package com.ralnevan.android.social.kr;

import com.ralnevan.android.Error;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.WebDialogController;
import com.ralnevan.android.WebDialogOptions;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.SdkLog;

import java.util.HashMap;

/**
 * Opens the platform's document pages (terms, legal notices, contact) in the SDK's web dialog.
 */
public final class Service {

    /** Called when the document page has closed. */
    public interface DocumentDismissListener {
        void onDismiss();
    }

    private Service() {
    }

    /**
     * Loads the page at path on the platform's web host. The lite pages are static files on the
     * same host. listener hears onDismiss once, when the dialog closes or when it cannot open.
     */
    public static void openDocumentPath(String path, boolean isLite, final DocumentDismissListener listener) {
        final WebDialogController controller;
        try {
            controller = WebDialogController.getInstance();
            // Plain concatenation: path must bring its own leading separator when the base URL has
            // no trailing one. isLite changes only the log text, so the URL is built the same way
            // either way.
            String url = ServerConfig.getInstance().getBaseUrl() + path;
            SdkLog.d("KR::Service", "opening document " + url + (isLite ? " (lite)" : ""));
            // The listener is added before loadUrl, so it is in place before the dialog can report
            // anything.
            controller.addListener(new WebDialogController.Listener() {
                @Override
                public void onDismiss() {
                    // The listener removes itself, so listeners do not pile up on the shared
                    // controller across calls, and a later dismiss of some other page does not
                    // reach this caller again.
                    controller.removeListener(this);
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }

                @Override
                public void onNgCommand(String command, HashMap<String, String> params) {
                }

                @Override
                public void onError(Error error) {
                }

                @Override
                public void onPageFinished(String url) {
                }
            });
            controller.loadUrl(url, new WebDialogOptions());
        } catch (SDKException e) {
            SdkLog.w("KR::Service", "cannot open document " + path, e);
            // The failure path also reports a dismiss, so a caller waiting on the dialog moves on
            // as if it had closed.
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }
}
