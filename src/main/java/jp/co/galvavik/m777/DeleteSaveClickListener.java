/*
 * Click handler that deletes one saved host entry: it hides the entry's row, drops the selection
 * if it pointed at that row, and removes the host text from the comma-separated NAMES preference.
 */
package jp.co.galvavik.m777;

import android.content.SharedPreferences;
import android.view.View;

import jp.co.galvavik.m777.util.M777Log;

class DeleteSaveClickListener implements View.OnClickListener {
    final HostSelectFragment owner;
    final View view;
    final int index;
    final SharedPreferences preferences;
    final HostSelectFragment.HostEntry item;

    DeleteSaveClickListener(HostSelectFragment owner,
                            View view,
                            int index,
                            SharedPreferences preferences,
                            HostSelectFragment.HostEntry item) {
        this.owner = owner;
        this.view = view;
        this.index = index;
        this.preferences = preferences;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // reset focus on EditText and IME

        owner.clearFocusAndHideKeyboard();

        // cleanup view and variables

        view.setVisibility(View.GONE);

        // if the selected index is removed, reset the selection.

        if (owner.selectedIndex == index) {
            // -1 marks no selection, the same value IndexSelectClickListener uses when a row is
            // toggled off.
            owner.selectedIndex = -1;
        }

        // remove from preference

        String prefOld = preferences.getString("NAMES", "");

        // With no saved names there is nothing to edit, so the preference is left untouched.
        if (!prefOld.equals(""))
        {
            String prefNew = prefOld.replace(item.getHost(), "");
            // Removing a host leaves two commas where it sat, and they collapse to one: "a,b,c"
            // minus "b" becomes "a,,c", then "a,c"; "a," minus "a" leaves ",", which the length
            // check below clears.
            prefNew = prefNew.replace(",,", ",");

            // no data left, clear all.

            if (prefNew.length()==1) prefNew = "";

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("NAMES", prefNew);
            // apply writes the change asynchronously, so the click does not wait on storage.
            editor.apply();

            M777Log.logInfo("DELETE SAVE Preference : " + item.getHost() + ", PREF:" + prefNew);
        }
    }
}
