/*
 * Copies the field's whole text into its HostEntry after every edit. The before-change and
 * on-change hooks do nothing, and the owner fragment is stored but never read.
 */
package jp.co.galvavik.m777;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the input row's HostEntry in step with what is typed, so Connect uses the typed host.
 */
class HostTextWatcher implements TextWatcher {

    final HostSelectFragment owner;
    final HostSelectFragment.HostEntry entry;

    HostTextWatcher(HostSelectFragment owner, HostSelectFragment.HostEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The full current text is stored each time, so clearing the field leaves an empty host
        // rather than the previous one.
        entry.setHost(s.toString());
    }
}
