/*
 * Menu callback that turns off touch on the game fragment and posts ShowMenuRunnable to the shared
 * static handler, so the menu opens on a later pass of the looper. It always returns null.
 */
package jp.co.galvavik.m777;

import com.google.common.base.Function;

class ShowMenuFunction implements Function<Void, Void> {
    final jp.co.galvavik.m777.gadget.MenuPart gadget;
    final BaseGameFragment fragment;

    ShowMenuFunction(BaseGameFragment baseGameFragment, jp.co.galvavik.m777.gadget.MenuPart menuPart) {
        this.fragment = baseGameFragment;
        this.gadget = menuPart;
    }

    @Override // com.google.common.base.Function
    public Void apply(Void input) {
        this.fragment.setTouchable(false);
        BaseGameFragment.handler.post(new ShowMenuRunnable(this));
        return null;
    }
}
