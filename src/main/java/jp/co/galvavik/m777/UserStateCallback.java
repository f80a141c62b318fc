/*
 * Once the tutorial-chapter request replies, stores the owner's chapter in the user state and then
 * runs the owner's callback if one was given.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;

class UserStateCallback implements StringListCallback {
    final TutorialChapterRunnable owner;

    UserStateCallback(TutorialChapterRunnable tutorialChapterRunnable) {
        this.owner = tutorialChapterRunnable;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> list) {
        // The chapter is saved before the callback runs, so the callback sees the updated state.
        this.owner.accessor.mUserState.setChapter(this.owner.chapter);
        if (this.owner.callback != null) {
            this.owner.callback.run();
        }
    }
}
