/*
 * Recomputes overlay row spacing and margins on the fragment from three base-class values. It is
 * posted to the fragment's handler after a surface size change.
 */
package jp.obdelor.a12026675;

class LayoutUpdater implements Runnable {

    final GameFragment fragment;

    LayoutUpdater(final GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // For example a factor of 2.0 gives rowSpacing 60 and a base margin of 4 before the
        // offsets are added.
        fragment.rowSpacing = (int) (30.0f * fragment.createGaugeListener());
        fragment.marginX = (int) (2.0f * fragment.createGaugeListener()) + fragment.populateGadgetMenu();
        fragment.marginY = (int) (2.0f * fragment.createGaugeListener()) + fragment.createOptionIntent();
    }
}
