/*
 * Click handler that opens the legal document through Service unless clickLocked is set; it sets
 * the flag and starts a ClickLockResetTask thread that clears it about a second later, so repeat
 * taps meanwhile are ignored.
 */
package jp.co.galvavik.m777.item;

import android.view.View;

import com.ralnevan.android.social.jp.Service;

class LegalDocumentClickListener implements View.OnClickListener {

    final ButtonBindTask owner;

    LegalDocumentClickListener(ButtonBindTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.owner.activity.clickLocked) {
            return;
        }
        owner.owner.activity.clickLocked = true;
        Service.openDocument(Service.DocumentType.LEGAL, new DocumentDismissListener(this));

        new Thread(new ClickLockResetTask(this)).start();
    }
}
