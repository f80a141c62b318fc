/*
 * Click handler that moves a ViewFlipper back to its previous card with left-to-right slide
 * animations, plays a slide-out animation on a second view, and restarts the numberLamp countdown.
 */
package jp.co.galvavik.m777;

import android.view.View;
import android.widget.ViewFlipper;

class PrevFlipClickListener implements View.OnClickListener {
    final BaseGameFragment owner;
    final ViewFlipper flipper;
    final View view;

    PrevFlipClickListener(BaseGameFragment owner, ViewFlipper flipper, View view) {
        this.owner = owner;
        this.flipper = flipper;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // カードが出てくる方向(左側)
        flipper.setInAnimation(owner.fromLeftAnimation);
        // カードが消えていく方向（右側）
        flipper.setOutAnimation(owner.toRightAnimation);
        // カードをめくるアニメーションを進行方向と逆に戻す
        flipper.showPrevious();
        // アニメーションを再生する
        view.startAnimation(owner.slideOutAnimation);
        // The countdown is reset to 3 only when it has reached 0, so a countdown already running
        // is left alone.
        if (owner.numberLamp.refreshCountdown == 0) {
            owner.numberLamp.refreshCountdown = 3;
        }
    }
}
