/*
 * Reports a tutorial chapter to the server and passes itself to UserStateCallback, which records
 * the chapter locally and then runs the optional follow-up.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.M777Log;

class TutorialChapterRunnable implements Runnable {
    final ParlorBaseAccessor accessor;
    final int chapter;
    /**
     * May be null; UserStateCallback checks before running it.
     */
    final Runnable callback;

    TutorialChapterRunnable(ParlorBaseAccessor parlorBaseAccessor, int i, Runnable runnable) {
        this.accessor = parlorBaseAccessor;
        this.chapter = i;
        this.callback = runnable;
    }

    @Override
    public void run() {
        M777Log.logDebug(TutorialChapterRunnable.class.getSimpleName() + "#notifyUpdateTutorialChapter : " + this.chapter);
        this.accessor.mNetworkAccessor.requestTutorialChapter(this.chapter, new UserStateCallback(this));
    }
}
