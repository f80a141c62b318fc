/*
 * Image view that chooses its picture at inflation from the id in its layout attributes. Five
 * button ids get a pressed/selected state list built by buildStateSpec, and the shop button gets
 * its own state list. Other listed ids map to one bitmap loaded by name through BitmapLoader, and
 * an unlisted id gets no image from this code. The static helper can also set images on any
 * ImageView.
 */
package jp.co.galvavik.m777.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.galvavik.m777.ViewIds;

public class M777ImageView extends AppCompatImageView {
	public M777ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}

	/**
	 * Loads the bitmap from the resource with the given name and sets it to the
	 * ImageView.
	 * 
	 * @param name
	 *            the name of the resource.
	 * @param imageView
	 *            the ImageView.
	 */
	public static void setImageFromName(ImageView imageView, String name) {
		Resources resources = imageView.getResources();
		Bitmap bitmap = BitmapLoader.loadBitmap(resources, name, null);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Builds a StateListDrawable from rows whose first element is an image name and whose
	 * remaining elements are state attributes. A negative attribute means that state must be
	 * absent. A row holding only a name gets an empty state set, which matches every state.
	 */
	private static void setStateDrawable(ImageView imageView, Object[][] idName) {
		StateListDrawable drawable = new StateListDrawable();
		Resources resources = imageView.getResources();
		for (int i = 0, length = idName.length; i < length; i++) {
			String name = (String) idName[i][0];
			Drawable bg = BitmapLoader.loadDrawable(resources, name, null);
			int stateLength = idName[i].length - 1;
			int[] stateSet = new int[stateLength];
			if (stateLength != 0) {
				for (int k = 0; k < stateLength; k++) {
					stateSet[k] = (Integer) idName[i][k + 1];
				}
			}
			// StateListDrawable uses the first row whose states match, so row order decides which
			// image wins, and a catch-all row must come last.
			drawable.addState(stateSet, bg);
		}
		imageView.setImageDrawable(drawable);
	}

	/**
	 * For btn_menu, pressed or selected shows btn_menu_on; only when neither state is set does
	 * btn_menu_off apply.
	 */
	private static Object[][] buildStateSpec(String name) {
		Object[][] idName = {
				{ name + "_on", android.R.attr.state_pressed },
				{ name + "_on", android.R.attr.state_selected },
				{ name + "_off", -android.R.attr.state_pressed,
						-android.R.attr.state_selected }, };
		return idName;
	}

	public void applyAttributes(AttributeSet attrs) {
		// ViewId, FileName
		Object[][] idName = { { ViewIds.HALL_LOADING, "hall_loading" },
				{ ViewIds.DATE_BACKGROUND, "date_bg" }, { ViewIds.D_LIGHT_1, "d_light_01" },
				{ ViewIds.D_LIGHT_2, "d_light_02" }, { ViewIds.D_LIGHT_3, "d_light_02" },
				{ ViewIds.D_LIGHT_UNDER_1, "d_light_01_under" },
				{ ViewIds.D_LIGHT_UNDER_2, "d_light_02_under" },
				{ ViewIds.D_LIGHT_UNDER_3, "d_light_02_under" }, { ViewIds.LINE_1, "line_01" },
				{ ViewIds.LINE_2, "line_02" }, { ViewIds.DATE_USER_BACKGROUND, "date_user_bg" },
				{ ViewIds.USER_ICON, "user_icon" }, { ViewIds.SECOND_D_LIGHT_1, "d_light_01" },
				{ ViewIds.SECOND_D_LIGHT_2, "d_light_02" }, { ViewIds.SECOND_D_LIGHT_3, "d_light_02" },
				{ ViewIds.SECOND_D_LIGHT_UNDER_1, "d_light_01_under" },
				{ ViewIds.SECOND_D_LIGHT_UNDER_2, "d_light_02_under" },
				{ ViewIds.SECOND_D_LIGHT_UNDER_3, "d_light_02_under" }, { ViewIds.SECOND_LINE_1, "line_01" },
				{ ViewIds.SECOND_LINE_2, "line_02" }, { ViewIds.DATE_METAL_BACKGROUND, "date_metal_bg01" },
				{ ViewIds.ITEM_LAMP_2, "itemlamp_02" }, { ViewIds.ITEM_LAMP_3, "itemlamp_03" },
				{ ViewIds.ITEM_LAMP_4, "itemlamp_04" }, { ViewIds.ITEM_LAMP_1, "itemlamp_01" },
				{ ViewIds.PUSH_BUTTON, "btn_push_off" }, { ViewIds.MENU_BUTTON, "btn_menu_off" },
				{ ViewIds.ITEM_BUTTON, "btn_item_off" }, { ViewIds.AUTO_BUTTON, "btn_auto_off" },
				{ ViewIds.HANDLE_BUTTON, "btn_handle_off" },
				{ ViewIds.MOBACOIN_ICON, "mobacoin_orange" }, { ViewIds.DETAIL_LINE, "detail_line" }, };

		// Button ids are tested before the table, so the _off names listed for them there are
		// never used as single images.
		int id = M777LinearLayout.getIntAttribute("id", attrs);
		if (id == ViewIds.MENU_BUTTON) {
			Object[][] idName2 = buildStateSpec("btn_menu");
			setStateDrawable(this, idName2);
		} else if (id == ViewIds.ITEM_BUTTON) {
			Object[][] idName2 = buildStateSpec("btn_item");
			setStateDrawable(this, idName2);
		} else if (id == ViewIds.AUTO_BUTTON) {
			Object[][] idName2 = buildStateSpec("btn_auto");
			setStateDrawable(this, idName2);
		} else if (id == ViewIds.PUSH_BUTTON) {
			Object[][] idName2 = buildStateSpec("btn_push");
			setStateDrawable(this, idName2);
		} else if (id == ViewIds.HANDLE_BUTTON) {
			Object[][] idName2 = buildStateSpec("btn_handle");
			setStateDrawable(this, idName2);
		} else if (id == ViewIds.SHOP_BUTTON) {
			// Pressed or selected shows btn_shop_on, and unselected shows btn_shop_yellow. The
			// last row has no states and catches anything else.
			Object[][] idName2 = { { "btn_shop_on", android.R.attr.state_pressed },
					{ "btn_shop_on", android.R.attr.state_selected },
					{ "btn_shop_yellow", -android.R.attr.state_selected },
					{ "btn_shop_yellow", }, };
			setStateDrawable(this, idName2);
		} else {
			int i;
			int length = idName.length;
			// Stops at the first row with the matching id; when no row matches, no image is set
			// here.
			for (i = 0; i < length; i++) {
				if ((Integer) idName[i][0] == id) {
					String name = (String) idName[i][1];
					ImageView imageView = (ImageView) findViewById(id);
					setImageFromName(imageView, name);
					break;
				}
			}
		}
	}

	/**
	 * Unlike the static setImageFromName, this loads the bitmap with this view's resources and
	 * sets it on this view directly.
	 */
	public void setImageByName(String name) {
		Bitmap bm = BitmapLoader.loadBitmap(this.getResources(), name, null);
		super.setImageBitmap(bm);
	}

}
