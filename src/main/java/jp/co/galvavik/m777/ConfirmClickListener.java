/*
 * Handles the OK button of the game-start confirmation dialog. For REQ_GAME_START_WITH_PORT it
 * stores the chosen host in the fragment's static selection and, when editing, appends the host to
 * the saved comma-separated history. It then writes the dialog's choices into the COMMIT
 * preferences, applies the numeric id and version overrides and the muid referer, dismisses the
 * dialog and calls the static confirm listener once, clearing it afterwards.
 */
package jp.co.galvavik.m777;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import jp.co.galvavik.m777.request.BaseRequest;

class ConfirmClickListener implements View.OnClickListener {
    final HostSelectFragment.ConfirmDialogFragment parent;
    final int type;
    final String host;
    final boolean edit;
    final boolean box;
    final boolean isAddPort;
    final boolean skill_item;
    final String appliId;
    final String appli_version;
    final String muid;
    final Dialog dialog;

    ConfirmClickListener(HostSelectFragment.ConfirmDialogFragment parent, int type, String host,
            boolean edit, boolean box, boolean skillItem, boolean isAddPort, String appliId, String appli_version, String muid, Dialog dialog) {
        this.parent = parent;
        this.type = type;
        this.host = host;
        this.edit = edit;
        this.box = box;
        this.skill_item = skillItem;
        this.isAddPort = isAddPort;
        this.appliId = appliId;
        this.appli_version = appli_version;
        this.muid = muid;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        if (HostSelectFragment.REQ_GAME_START_WITH_PORT == type) {
            if (null != host) {
                HostSelectFragment.selectedHost = host;
                if (edit) {
                    SharedPreferences preferences = this.parent.getActivity().
                            getSharedPreferences(HostSelectFragment.PREF_HOSTS, Context.MODE_PRIVATE);

                    String HostListString = preferences.getString("NAMES", "");
                    HostListString += "," + HostSelectFragment.selectedHost;
                    // With no saved history the string starts as a comma plus the host, so the
                    // leading comma is dropped. Example: "" becomes ",h1" and then "h1".
                    if (HostListString.startsWith(",")) {
                        HostListString = HostListString.substring(1,HostListString.length());
                    }

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("NAMES", HostListString);
                    editor.apply();
                }
            }
        }

        final SharedPreferences preferences = this.parent.getActivity().getSharedPreferences(
                "COMMIT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The remember box stores the lock flag and the host that checkConfirmed later reads back.
        if (box) {
            editor.putBoolean("CF", true);
            if (HostSelectFragment.selectedHost != null) {
                editor.putString("CHN", HostSelectFragment.selectedHost);
            }
        }
        editor.putBoolean("MSITEM", skill_item);
        editor.putBoolean("ADP", isAddPort);
        // Each optional value gets a companion key with the sw suffix that records whether it was
        // set; restoreField reads it to restore the checkbox.
        editor.putBoolean("APID" + "sw", appliId != null);
        if (appliId != null) {
            editor.putString("APID", appliId);
            // Non-numeric text is saved but applies no id override.
            try {
                BaseRequest.setAidOverride(Integer.parseInt(appliId));
                // The mock flag is set only when the parse succeeds, because the exception skips
                // this line.
                DebugSettings.putFlag("MOCK_OTHER_APP", true);
            } catch (NumberFormatException e) {
                // leave the id override unset
            }
        }
        editor.putBoolean("APVC" + "sw", appli_version != null);
        if (appli_version != null) {
            editor.putString("APVC", appli_version);
            try {
                GameLoadingFragment.setOverrideVersion(Integer.parseInt(appli_version));
            } catch (NumberFormatException e) {
                // leave the version override unset
            }
        }
        editor.putBoolean("MUID" + "sw", muid != null);
        if (muid != null) {
            editor.putString("MUID", muid);
            StartActivity.setRefererUrl(muid);
        }
        // All edits are committed in one asynchronous apply.
        editor.apply();

        this.dialog.dismiss();

        // The listener is cleared after one call, so a later confirmation does not fire it again.
        if (HostSelectFragment.listener != null) {
            HostSelectFragment.listener.onConfirm();
            HostSelectFragment.listener = null;
        }
    }
}
