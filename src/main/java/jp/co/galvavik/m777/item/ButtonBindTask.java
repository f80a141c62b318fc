/*
 * Runnable that looks up the legal-document link view in the owning loader's activity and attaches
 * a LegalDocumentClickListener that keeps this task as its owner.
 */
package jp.co.galvavik.m777.item;

import android.widget.TextView;

import jp.co.galvavik.m777.ViewIds;

class ButtonBindTask implements Runnable {

    final IconLoaderThread owner;

    ButtonBindTask(IconLoaderThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((TextView) (owner.activity.findViewById(ViewIds.legalLink)))
                .setOnClickListener(new LegalDocumentClickListener(this));
    }
}
