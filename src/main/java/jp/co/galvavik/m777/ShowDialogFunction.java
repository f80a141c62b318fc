/*
 * Guava Function whose apply ignores its input, posts a DialogShowRunnable to the shared handler
 * and returns null. DialogShowRunnable reads owner from it.
 */
package jp.co.galvavik.m777;

import com.google.common.base.Function;

class ShowDialogFunction implements Function<Void, Void> {

    /*package*/ final BaseGameFragment owner;

    ShowDialogFunction(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public Void apply(Void input) {
        BaseGameFragment.handler.post(new DialogShowRunnable(this));
        return null;
    }

}
