/*
 * Touch listener that, on a touch of its EditText, makes the field focusable and focused,
 * highlights it while clearing other highlights in the HostSelectFragment, and asks the window to
 * show the soft keyboard.
 */
package jp.co.galvavik.m777;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

class EditTextTouchListener implements View.OnTouchListener {
    final HostSelectFragment owner;
    final EditText editText;

    EditTextTouchListener(HostSelectFragment owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on other views return false at once, leaving them to normal handling.
        if (editText.hashCode() != v.hashCode()) {
            return false;
        }

        // The field is made focusable first, because requestFocus has no effect on a view that
        // cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // highlight

        v.setBackgroundColor(HostSelectFragment.highlightColor);

        owner.clearOtherHighlights(editText);

        owner.getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Allow other listener to run if any.

        return false;
    }
}
