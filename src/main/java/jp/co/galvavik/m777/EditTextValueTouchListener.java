/*
 * Touch listener that works like EditTextTouchListener but also records its row's value as the
 * fragment's selected index before highlighting the field and showing the soft keyboard.
 */
package jp.co.galvavik.m777;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

class EditTextValueTouchListener implements View.OnTouchListener {
    final HostSelectFragment owner;
    final EditText editText;
    final int value;

    EditTextValueTouchListener(HostSelectFragment owner, EditText editText, int value) {
        this.owner = owner;
        this.editText = editText;
        this.value = value;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false for views other than the bound EditText, so their events pass on to normal
        // handling.
        if (editText.hashCode() != v.hashCode()) {
            return false;
        }

        // Focusability is enabled before requestFocus, which fails on a view that cannot take
        // focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // update selected item index

        owner.selectedIndex = value;

        // highlight

        editText.setBackgroundColor(HostSelectFragment.highlightColor);

        owner.clearOtherHighlights(editText);

        owner.getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Allow other listener to run if any.

        return false;
    }
}
