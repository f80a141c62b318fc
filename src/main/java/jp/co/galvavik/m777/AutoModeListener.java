/*
 * Reacts to any auto-mode change by posting an UpdateSelectedStateTask to the fragment's static
 * handler, so the update runs on that handler's thread, not the caller's.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.state.AutoMode;
import jp.co.galvavik.m777.state.AutoModeController;

class AutoModeListener implements AutoModeController.AutoModeListener {
    final BaseGameFragment owner;

    AutoModeListener(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAutoModeChanged(AutoMode autoMode) {
        BaseGameFragment.handler.post(new UpdateSelectedStateTask(AutoModeListener.this));
    }
}
