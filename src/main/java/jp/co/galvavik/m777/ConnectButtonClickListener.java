/*
 * Turns a press of the connect button into a confirmation dialog. It hides the keyboard and builds
 * a Bundle from the chosen host and the three option checkboxes. That Bundle goes to
 * ConfirmDialogFragment under the tag confirm. TYPE is 0 for the default host, 1 for a chosen host
 * and 2 for a refused entry, and MSG carries the text to show.
 */
package jp.co.galvavik.m777;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import jp.co.galvavik.m777.util.AppLauncher;

class ConnectButtonClickListener implements View.OnClickListener {

    final HostSelectFragment dialog;

    final boolean checked;

    ConnectButtonClickListener(HostSelectFragment dialog, boolean checked) {
        this.dialog = dialog;
        this.checked = checked;
    }

    @Override
    public void onClick(View view) {
        this.dialog.clearFocusAndHideKeyboard();

        Bundle bundle = new Bundle();

        // Only when checked does putSettingsExtras add to the bundle, before the other keys are put.
        if (this.checked) {
            this.dialog.putSettingsExtras(bundle);
        }

        int type;
        String message = null;
        String host = null;


        // A selectedIndex of -1 means no list entry is chosen. HOST then stays out of the bundle,
        // and the message names AppLauncher's default host.
        if (this.dialog.selectedIndex == -1) {
            type = 0;
            message = "Start with the APP default setting?\n(" + AppLauncher.getHostName() + ")";
        } else {
            HostSelectFragment.HostEntry selectedHost = this.dialog.hosts.get(this.dialog.selectedIndex);
            message = "Connect to the " + selectedHost.getHost() + "?";
            host = selectedHost.getHost();
            type = 1;
            if (selectedHost.isInput()) {
                bundle.putBoolean("EDIT", true);
                // For an entry the user typed in, a host with this prefix is refused. The dialog
                // gets type 2 and no HOST, while EDIT stays set.
                if (host.startsWith("mb7.game.sp.obdelor.jp")) {
                    host = null;
                    type = 2;
                    message = "INVALID INPUT HOST.";
                }
            }
        }

        // Only type 1 can reach this test with a non-null host. A host that still starts with the
        // placeholder text also becomes type 2 with no HOST.
        if ((type == 1) && host.startsWith("please input host")) {
            type = 2;
            host = null;
            message = "PLEASE INPUT HOST.";
        }

        bundle.putInt("TYPE", type);
        bundle.putString("MSG", message);
        if (host != null) {
            bundle.putString("HOST", host);
        }
        CheckBox boxCheckBox = (CheckBox) this.dialog.getActivity().findViewById(ViewIds.boxCheck);
        bundle.putBoolean("BOX", boxCheckBox.isChecked());
        CheckBox addPortBox = (CheckBox) this.dialog.getActivity().findViewById(ViewIds.addPortCheck);
        bundle.putBoolean("ADDPORT", addPortBox.isChecked());
        CheckBox msiBox = (CheckBox) this.dialog.getActivity().findViewById(ViewIds.msiCheck);
        bundle.putBoolean("MSI", msiBox.isChecked());

        // ダイアログを表示する
        HostSelectFragment.ConfirmDialogFragment dialog = HostSelectFragment.ConfirmDialogFragment.newInstance(bundle);
        dialog.show(this.dialog.getActivity().getSupportFragmentManager(), "confirm");
    }

}
