/*
 * Dismiss callback handed to Service.openDocument; onDismiss does nothing, so closing the legal
 * document changes no state here.
 */
package jp.co.galvavik.m777.item;

import com.ralnevan.android.social.jp.Service;

class DocumentDismissListener implements Service.OnDialogComplete {

    final LegalDocumentClickListener owner;

    /**
     * Constructor.
     */
    DocumentDismissListener(LegalDocumentClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        // 何もしない
    }
}
