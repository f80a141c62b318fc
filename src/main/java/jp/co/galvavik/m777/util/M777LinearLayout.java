/*
 * Linear layout that sets its own background at inflation from the id in its layout attributes.
 * The two grid ids get a repeating tiled grid_bg, other listed ids get a named image, and unlisted
 * ids keep their default background. getIntAttribute and setBackgroundByName are shared with the
 * image view and button classes.
 */
package jp.co.galvavik.m777.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.galvavik.m777.ViewIds;

public class M777LinearLayout extends LinearLayout {
	public M777LinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}

	public static int getIntAttribute(String name, AttributeSet attrs) {
		String value = null;
		int length = attrs.getAttributeCount();
		for (int i = 0; i < length; i++) {
			if (name.equals(attrs.getAttributeName(i))) {
				value = attrs.getAttributeValue(i);
				break;
			}
		}
		int id = 0;
		if (value != null) {
			id = Integer.parseInt(value.substring(1));
		}
		return id;
	}

	private void applyAttributes(AttributeSet attrs) {
		Resources resources = getResources();
		int id = getIntAttribute("id", attrs);
		if (id == ViewIds.GRID_BACKGROUND || id == ViewIds.SECOND_GRID_BACKGROUND) {
			Drawable bg = BitmapLoader.loadDrawable(resources, "grid_bg", null);
			// The cast requires loadDrawable to return a BitmapDrawable, otherwise a
			// ClassCastException is thrown. REPEAT on both axes tiles the image across the layout
			// instead of stretching it.
			BitmapDrawable bitmapDrawable = (BitmapDrawable) bg;
			Shader.TileMode mode = Shader.TileMode.REPEAT;
			bitmapDrawable.setTileModeXY(mode, mode);
			AppLauncher.setViewBackground(this, bitmapDrawable);
		} else {
			// ViewId, FileName
			Object[][] idName = { { ViewIds.COUNT_PANEL, "count_bg" },
					{ ViewIds.BONUS_BOX_1, "bonus_box" }, { ViewIds.BONUS_BOX_2, "bonus_box" },
					{ ViewIds.BONUS_BOX_3, "bonus_box" }, { ViewIds.SECOND_COUNT_PANEL, "count_bg" },
					{ ViewIds.SECOND_BONUS_BOX_1, "bonus_box" }, { ViewIds.SECOND_BONUS_BOX_2, "bonus_box" },
					{ ViewIds.SECOND_BONUS_BOX_3, "bonus_box" }, { ViewIds.FRAME_TOP_LEFT, "frame_tl" },
					{ ViewIds.FRAME_TOP_CENTER, "frame_tc" }, { ViewIds.FRAME_TOP_RIGHT, "frame_tr" },
					{ ViewIds.FRAME_CENTER_LEFT, "frame_cl" }, { ViewIds.FRAME_CENTER, "frame_cc" },
					{ ViewIds.FRAME_CENTER_RIGHT, "frame_cr" }, { ViewIds.FRAME_BOTTOM_LEFT, "frame_bl" },
					{ ViewIds.FRAME_BOTTOM_CENTER, "frame_bc" }, { ViewIds.FRAME_BOTTOM_RIGHT, "frame_br" }, };
			int i;
			int length = idName.length;
			// A later duplicate id would never be reached, because the first match breaks out of
			// the loop.
			for (i = 0; i < length; i++) {
				if ((Integer) idName[i][0] == id) {
					String name = (String) idName[i][1];
					setBackgroundByName(this, name);
					break;
				}
			}
		}
	}

	/**
	 * Loads the named drawable with the view's own resources and hands it to AppLauncher to apply
	 * as the background.
	 */
	public static void setBackgroundByName(View view, String name) {
		Resources resources = view.getResources();
		Drawable bg = BitmapLoader.loadDrawable(resources, name, null);
		AppLauncher.setViewBackground(view, bg);
	}
}
