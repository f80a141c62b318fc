/*
 * Runnable that sets the auto button's selected state to match the current auto mode from
 * autoModeManager.
 */
package jp.co.galvavik.m777;

import android.widget.ImageView;

class UpdateSelectedStateTask implements Runnable {
    final AutoModeListener owner;

    UpdateSelectedStateTask(AutoModeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ImageView auto = (ImageView) owner.owner.getView().findViewById(ViewIds.autoButton);
        // Skipped when the fragment's layout has no auto button.
        if (auto != null) {
            auto.setSelected(owner.owner.autoModeManager.isAuto());
        }
    }
}
