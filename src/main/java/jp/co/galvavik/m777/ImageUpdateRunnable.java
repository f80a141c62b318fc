package jp.co.galvavik.m777;

import android.view.animation.Interpolator;
import android.widget.ImageView;

import jp.obdelor.a12026675.lite.R;

/**
 * Swaps the settings button icon by mode, then animates the data panel with the same mode,
 * duration and interpolator.
 */
class ImageUpdateRunnable implements Runnable {
    /**
     * The parent.
     */
    final BaseGameFragment parent;

    /**
     * The mode.
     */
    final int mode;

    /**
     * The duration.
     */
    final long duration;

    /**
     * The interpolator.
     */
    final Interpolator interpolator;

    /**
     * Instantiates a new image update runnable.
     *
     * @param parent the parent
     * @param mode the mode
     * @param duration the duration
     * @param interpolator the interpolator
     */
    ImageUpdateRunnable(BaseGameFragment parent, int mode, long duration, Interpolator interpolator) {
        super();
        this.parent = parent;
        this.mode = mode;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    @Override
    public void run() {
        final ImageView image = (ImageView) this.parent.getActivity().findViewById(
                R.id.setting_button);
        // The default keeps the first icon, so any mode other than 0 or 1 shows ic_game_setting.
        int resID = R.drawable.ic_game_setting;
        switch (this.mode) {
            case 0:
                resID = R.drawable.ic_game_setting;
                break;
            case 1:
                resID = R.drawable.ic_game_setting2;
                break;
            default:
                break;
        }
        boolean pending = this.parent.pendingFlag;
        image.setImageResource(resID);
        // Runs after the icon change, so the new icon is already set when the animation starts.
        this.parent.animateDataPanel(this.mode, this.duration, this.interpolator);
    }
}
