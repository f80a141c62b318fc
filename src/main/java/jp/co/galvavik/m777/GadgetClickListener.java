/*
 * Forwards a gadget menu tap to the game fragment only while the fragment is idle. It marks the
 * fragment busy first, so a second tap before it returns to idle is dropped.
 */
package jp.co.galvavik.m777;

import android.view.View;

import jp.co.galvavik.m777.gadget.MenuPart;

class GadgetClickListener implements View.OnClickListener {
    final BaseGameFragment parent;
    final MenuPart menuAction;

    GadgetClickListener(BaseGameFragment parent, MenuPart menuAction) {
        this.parent = parent;
        this.menuAction = menuAction;
    }

    @Override
    public void onClick(View v) {
        if (BaseGameFragment.isIdle()) {
            BaseGameFragment.startBusyNow();
            this.parent.onGadgetClicked(this.menuAction);
        }
    }
}
