/*
 * Runnable that opens the social library's community UI, passing a CommunityDismissListener for
 * its close.
 */
package jp.co.galvavik.m777;

import com.ralnevan.android.social.common.Service;

class ShowCommunityTask implements Runnable {
    final BaseGameFragment owner;

    ShowCommunityTask(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Service.showCommunityUI(new CommunityDismissListener(this));
    }
}
