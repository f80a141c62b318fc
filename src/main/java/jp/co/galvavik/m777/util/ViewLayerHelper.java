/*
 * Switches a view to software rendering for its layer.
 */
package jp.co.galvavik.m777.util;

import android.view.View;

public class ViewLayerHelper {

    public static void setSoftwareLayer(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
