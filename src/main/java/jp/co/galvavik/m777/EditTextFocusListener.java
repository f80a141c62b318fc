/*
 * Focus listener that keeps the EditText's cursor visible only while that field holds focus.
 */
package jp.co.galvavik.m777;

import android.view.View;
import android.widget.EditText;

class EditTextFocusListener implements View.OnFocusChangeListener {
    final HostSelectFragment owner;
    final EditText editText;

    EditTextFocusListener(HostSelectFragment owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus changes on views whose hash code does not match the bound EditText's are ignored.
        if (editText.hashCode() != view.hashCode()) {
            return;
        }

        if (hasFocus) {
            editText.setCursorVisible(true);
        } else {
            editText.setCursorVisible(false);
        }
    }
}
