/*
 * Dismiss callback that ShowCommunityTask hands to the community UI; closing that UI triggers no
 * further action.
 */
package jp.co.galvavik.m777;

import com.ralnevan.android.social.common.Service;

class CommunityDismissListener implements Service.OnDialogComplete {
    final ShowCommunityTask owner;

    CommunityDismissListener(ShowCommunityTask owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
    }
}
