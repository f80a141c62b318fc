/*
 * Static entry points that forward straight to JPServiceHelper, plus the two dismiss callbacks
 * those platform views report back through. The bank page goes through the orphaned-purchase
 * check, which receives the callback and is then responsible for opening the page.
 */
package com.ralnevan.android.social.common;

import com.ralnevan.android.jp.service.JPServiceHelper;

/**
 * Region-independent entry points of the platform pages. The JP platform serves them through
 * JPServiceHelper.
 */
public final class Service {

    /** Called when a platform page or dialog has closed. */
    public interface OnDialogComplete {
        void onDismiss();
    }

    /** Called when the player inviter has closed. */
    public interface OnPlayerInviterComplete {
        /**
         * PartialViewController calls this once the share sheet it opened for an invitation
         * returns.
         */
        void onDismiss();
    }

    private Service() {
    }

    /**
     * Opens the bank (coin shop) page. Unsettled Google receipts are resent first. complete may
     * be null.
     */
    public static void showBankUi(OnDialogComplete complete) {
        JPServiceHelper.checkOrphanedPurchases(complete);
    }

    /** Opens the community portal. complete may be null. */
    public static void showCommunityUI(OnDialogComplete complete) {
        JPServiceHelper.launchPortal(complete);
    }
}
