/*
 * Accepts checked-state changes from a CompoundButton and does nothing with them, so toggling the
 * box has no side effect here.
 */
package jp.co.galvavik.m777;

import android.widget.CompoundButton;

class NoopCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final HostSelectFragment dialog;

    NoopCheckedChangeListener(HostSelectFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

}
