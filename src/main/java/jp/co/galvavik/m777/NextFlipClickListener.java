/*
 * Click handler that moves a ViewFlipper to its next card with right-to-left slide animations,
 * plays a slide-in animation on a second view, and restarts the numberLamp countdown.
 */
package jp.co.galvavik.m777;

import android.view.View;
import android.widget.ViewFlipper;

class NextFlipClickListener implements View.OnClickListener {
    final BaseGameFragment owner;
    final ViewFlipper flipper;
    final View view;

    NextFlipClickListener(BaseGameFragment owner, ViewFlipper flipper, View view) {
        this.owner = owner;
        this.flipper = flipper;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // カードが出てくる方向
        flipper.setInAnimation(owner.fromRightAnimation);
        // カードが消えていく方向
        flipper.setOutAnimation(owner.slideToLeftAnimation);
        // カードのめくりアニメーションの進行方向を進める
        flipper.showNext();
        // アニメーションを再生する
        view.startAnimation(owner.slideInAnimation);
        // The countdown is set to 3 only after it has reached 0, so a click never extends a
        // countdown already running.
        if (owner.numberLamp.refreshCountdown == 0) {
            owner.numberLamp.refreshCountdown = 3;
        }
    }
}
