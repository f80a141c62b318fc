/*
 * Mirrors the power gauge value onto the pressed state of the gauge button.
 */
package jp.co.galvavik.m777;

import android.widget.ImageView;

import jp.co.galvavik.m777.util.PowerGaugeView;

class GaugePressStateListener implements PowerGaugeView.GaugeListener {
    final BaseGameFragment owner;

    GaugePressStateListener(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(int i) {
        ImageView view = ((ImageView) owner.getView().findViewById(ViewIds.gaugeButton));
        // Values 1 and 3 show the button pressed; any other value, such as 0 or 2, shows it
        // released.
        view.setPressed(i == 1 || i == 3);
    }
}
