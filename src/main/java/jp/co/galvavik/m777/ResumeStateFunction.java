/*
 * Guava Function whose apply ignores its input and returns null. It blocks touch on the fragment,
 * starts the busy state with false, and posts a LoadFragmentRunnable to BaseGameFragment's shared
 * handler.
 */
package jp.co.galvavik.m777;

import com.google.common.base.Function;

class ResumeStateFunction implements Function<Void, Void> {

    final BaseGameFragment fragment;
    final boolean resetFlag;

    ResumeStateFunction(BaseGameFragment owner, boolean resetFlag) {
        this.fragment = owner;
        this.resetFlag = resetFlag;
    }

    @Override
    public Void apply(Void input) {
        fragment.setTouchable(false);
        BaseGameFragment.startBusy(false);
        BaseGameFragment.handler.post(new LoadFragmentRunnable(this));
        return null;
    }

}
