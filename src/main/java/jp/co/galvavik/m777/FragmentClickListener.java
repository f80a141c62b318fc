package jp.co.galvavik.m777;

import android.view.View;

/**
 * Toggles the parent's data panel on every click, with no busy check.
 */
class FragmentClickListener implements View.OnClickListener {
    /**
     * The parent.
     */
    final BaseGameFragment parent;

    /**
     * Instantiates a new fragment click listener.
     *
     * @param parent the parent
     */
    FragmentClickListener(BaseGameFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        this.parent.toggleDataPanel();
    }
}
