/*
 * Extends the base renderer with GL lifecycle hooks. When the surface is created it replays every
 * special item already in use with function ids 250 to 268 to the native engine. When the size
 * changes it asks the fragment to recompute overlay spacing, and on each frame while playable it
 * asks the fragment to refresh the effect overlay.
 */
package jp.obdelor.a12026675;

import com.google.common.base.Function;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.galvavik.m777.ParlorBaseAccessor;
import jp.co.galvavik.m777.item.ItemInfo;
import jp.co.galvavik.m777.snw.SnwGameFragment;
import jp.co.galvavik.m777.snw.SnwJni;
import jp.co.galvavik.m777.snw.SnwRenderer;

public class GameRenderer extends SnwRenderer {

    private final GameFragment fragment2;
    private final ParlorBaseAccessor accessor2;

    public GameRenderer(final SnwGameFragment fragment, final ParlorBaseAccessor accessor, final Function<Void, Void> replaySetter) {
        super(fragment, accessor, replaySetter);
        // The cast requires the fragment to be a GameFragment; any other type throws at
        // construction.
        fragment2 = (GameFragment) fragment;
        accessor2 = accessor;
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        super.onDrawFrame(gl);

        if (accessor2.isPlayable()) {
            fragment2.initAnimations();
        }
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        super.onSurfaceChanged(gl, width, height);

        fragment2.setupFlipperListeners();
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        super.onSurfaceCreated(gl, config);

        // Inclusive range; an id reported in use without a matching item is skipped.
        for (int funcId = 250; funcId <= 268; funcId++) {
            if (accessor2.isUsingByFuncId(funcId)) {
                ItemInfo item = accessor2.findUsingItemByFuncId(funcId);

                if (item != null) {
                    SnwJni.useSpecialItem(funcId, item.getItemId());
                }
            }
        }
    }

}
