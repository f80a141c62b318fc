/*
 * Toggles which preset row of the host list is selected. Each row gets its own listener carrying
 * its index, and the fragment's selectedIndex holds the single chosen row.
 */
package jp.co.galvavik.m777;

import android.view.View;

class PresetSelectClickListener implements View.OnClickListener {
    final HostSelectFragment owner;
    final int index;

    PresetSelectClickListener(HostSelectFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // update display

        if (owner.selectedIndex == index) {
            // Clicking the selected row again clears the selection; -1 means nothing is selected.
            owner.selectedIndex = -1;
            v.setBackgroundColor(HostSelectFragment.blackColor);
        } else {
            // Only selecting a row ends text editing; deselecting leaves focus as it is.
            owner.selectedIndex = index;
            v.setBackgroundColor(HostSelectFragment.highlightColor);
            // Removes the highlight from the other rows so only the clicked row stays highlighted,
            // keeping the display in line with selectedIndex.
            owner.clearOtherHighlights(v);

            // reset focus on EditText and IME

            owner.clearFocusAndHideKeyboard();
        }
    }
}
