/*
 * Runnable that sets the fragment's status TextView and hides it when the text is empty.
 */
package jp.co.galvavik.m777;

import android.view.View;
import android.widget.TextView;

import jp.co.galvavik.m777.error.ErrorReport;

class SetStatusTextTask implements Runnable {
    final BaseGameFragment owner;
    final String text;

    SetStatusTextTask(BaseGameFragment owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            // With no fragment view there is nothing to update, so the task returns quietly.
            if (owner.getView() == null) return;
            TextView view = (TextView) owner.getView().findViewById(ViewIds.statusText);
            // An empty string hides the view entirely; any other text makes it visible and shows
            // it.
            if ("".equals(text)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(text);
            }
        } catch (Exception ex) {
            // If the id is not found, the null TextView throws here and the exception is reported
            // instead of propagated.
            ErrorReport.report(ex);
        }
    }
}
