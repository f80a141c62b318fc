/*
 * Each click of the attached view inverts the given CheckBox. Because the state always changes,
 * setChecked also notifies any checked-change listener on the box.
 */
package jp.co.galvavik.m777;

import android.view.View;
import android.widget.CheckBox;

class ToggleCheckBoxClickListener implements View.OnClickListener {

    final HostSelectFragment dialog;

    final CheckBox checkBox;

    ToggleCheckBoxClickListener(HostSelectFragment dialog, CheckBox checkBox) {
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        boolean isChecked = checkBox.isChecked();
        checkBox.setChecked(isChecked == false);
    }

}
