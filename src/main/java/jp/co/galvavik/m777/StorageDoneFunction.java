/*
 * Works like ShowMenuFunction but for the storage move: it turns off touch on the game fragment,
 * posts ShowMoveDialogRunnable to the shared static handler, and returns null.
 */
package jp.co.galvavik.m777;

import com.google.common.base.Function;

class StorageDoneFunction implements Function<Void, Void> {
    final jp.co.galvavik.m777.gadget.MenuPart gadget;
    final BaseGameFragment fragment;

    StorageDoneFunction(BaseGameFragment baseGameFragment, jp.co.galvavik.m777.gadget.MenuPart menuPart) {
        this.fragment = baseGameFragment;
        this.gadget = menuPart;
    }

    @Override // com.google.common.base.Function
    public Void apply(Void input) {
        this.fragment.setTouchable(false);
        BaseGameFragment.handler.post(new ShowMoveDialogRunnable(this));
        return null;
    }
}
