/*
 * A Guava Function whose apply ignores its input and returns null. Its only effect is queuing a
 * ShowDialogTask, which receives this function.
 */
package jp.co.galvavik.m777;

import com.google.common.base.Function;

class ShowRestDialogFunction implements Function<Void, Void> {
    final BaseGameFragment owner;

    ShowRestDialogFunction(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public Void apply(Void input) {
        // Posts to the static handler so the dialog is shown on that handler's thread.
        BaseGameFragment.handler.post(new ShowDialogTask(this));

        return null;
    }
}
