/*
 * Button that picks its background from its layout id. The id parsed from the XML attributes is
 * looked up in a table of id and image-name pairs, and a match sets the background through
 * M777LinearLayout.setBackgroundByName.
 */
package jp.co.galvavik.m777.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import jp.co.galvavik.m777.ViewIds;

public class M777Button extends Button {

    public M777Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(attrs);
    }

    public void applyStyle(AttributeSet attrs) {
        // ViewId, FileName
        Object[][] idName2 = { { ViewIds.HOW_TO_PLAY_LEFT_BUTTON, "how_to_play_btn_l" },
                { ViewIds.HOW_TO_PLAY_RIGHT_BUTTON, "how_to_play_btn_r" }, };
        int id = M777LinearLayout.getIntAttribute("id", attrs);
        int i;
        int length = idName2.length;
        for (i = 0; i < length; i++) {
            if ((Integer) idName2[i][0] == id) {
                String name = (String) idName2[i][1];
                M777LinearLayout.setBackgroundByName(this, name);
                break;
            }
        }
        // i equals length only when the loop ended without a match, so the assertion receives
        // false for an unlisted id.
        Assertions.assertTrue(i < length);
    }

}
