/*
 * Builds a list dialog for one action name. newInstance stores the name in the arguments.
 * onActivityCreated reads it back, appends it to the shared static actionStack and calls
 * populateDialog. populateDialog looks up the action's child MenuParts, sizes the window to wrap
 * its content and inflates one clickable row per part. For the "メニュー" action it also fills an info
 * panel from GameConfig: text fields and signed, coloured coin and medal balances. Every other
 * action hides that panel.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.gadget.MenuPart;
import jp.co.galvavik.m777.gadget.MenuPartManager;
import jp.co.galvavik.m777.util.GameConfig;
import jp.co.galvavik.m777.util.M777Log;

public class ActionDialogFragment extends DefaultDialogFragment {

	/**
	 * Shared by all instances. Each onActivityCreated appends its name at the tail, and a
	 * re-created fragment appends its name again, so duplicates can occur.
	 */
	static final Deque<String> actionStack = new ArrayDeque<String>();

	/**
	 * Null until onActivityCreated copies it from the "action_name" argument, so populateDialog
	 * must run only after that.
	 */
	String actionName;

	/**
	 * Looks up every view by id on the dialog, so the dialog's layout must already be inflated and
	 * actionName already set.
	 */
	private void populateDialog(Dialog dialog) {
		final ArrayList<MenuPart> list = MenuPartManager.findChildren(actionName);
		// With no children for this action there is nothing to list, so the dialog closes before
		// any window or view work is done.
		if (list == null) {
			dismiss();
			return;
		}

		// Chosen once and used at the end to show or hide the whole info panel.
		final boolean isMenu = "メニュー".equals(actionName);
		setCancelable(true);
		dialog.setOnCancelListener(new MenuCancelListener(this));

		Rect windowRect = new Rect();
		Window window = dialog.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(windowRect);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		WindowManager.LayoutParams dialogParams = window.getAttributes();
		// Copying the current attributes first keeps every other window setting. Only width,
		// height and gravity change, so the dialog shrinks to fit its rows and sits centred.
		params.copyFrom(dialogParams);
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);

		dialog.setOnKeyListener(new MenuKeyDismissListener(this));

		LinearLayout container = (LinearLayout) dialog.findViewById(ViewIds.menuList);
		LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
		// Rows appear in the order findChildren returns them. An empty but non-null list still
		// shows the dialog, with no rows.
		for (MenuPart part : list) {
			LinearLayout container2 = (LinearLayout) inflater.inflate(LayoutIds.actionMenuItem, null);
			ImageView image = (ImageView) container2.findViewById(ViewIds.menuItemIcon);
			TextView title = (TextView) container2.findViewById(ViewIds.menuItemName);
			image.setImageBitmap(part.getImage1());
			title.setText(part.getName());
			container.addView(container2);

			LinearLayout layout = (LinearLayout) container2.findViewById(ViewIds.menuItemButton);
			// The listener is set on the inner button view, not on the whole row, and receives
			// this fragment and the row's part.
			layout.setOnClickListener(new StackClearClickListener(this, part));
		}

		if (isMenu) {
			((ImageView) dialog.findViewById(ViewIds.headerIcon)).setVisibility(View.GONE);
			((TextView) dialog.findViewById(ViewIds.headerText)).setVisibility(View.GONE);

			{
				// Each text block here follows one rule: a null value from GameConfig hides the
				// view instead of showing empty text.
				TextView textView = (TextView) dialog.findViewById(ViewIds.hallNameText);
				String text = GameConfig.getHallName();
				if (text != null) {
					textView.setText(text);
				} else {
					textView.setVisibility(View.GONE);
				}
			}

			{
				TextView textView = (TextView) dialog.findViewById(ViewIds.storeNameText);
				String text = GameConfig.getStoreName();
				if (text != null) {
					textView.setText(text);
				} else {
					textView.setVisibility(View.GONE);
				}
			}

			{
				TextView textView = (TextView) dialog.findViewById(ViewIds.floorText);
				String floorName = GameConfig.getGameUrl();
				String imageNo = GameConfig.getImageUrl();
				String text = null;
				// Both values must be non-null, or the floor line is hidden. For example, "3" and
				// "12" give "フロア 3  12番台".
				if (floorName != null && imageNo != null) {
					text = "フロア " + floorName + "  " + imageNo + "番台";
				}
				if (text != null) {
					textView.setText(text);
				} else {
					textView.setVisibility(View.GONE);
				}
			}

			{
				TextView textView = (TextView) dialog.findViewById(ViewIds.businessHoursText);
				String text = GameConfig.getBusinessHours();
				if (text != null) {
					textView.setText(text);
				} else {
					textView.setVisibility(View.GONE);
				}
			}

			{
				TextView textView = (TextView) dialog.findViewById(ViewIds.deviceIdText);
				String text = GameConfig.getDeviceId();
				if (text != null) {
					textView.setText(text);
				} else {
					textView.setVisibility(View.GONE);
				}
			}

			{
				TextView textView = (TextView) dialog.findViewById(ViewIds.productCodeText);
				String text = GameConfig.getProductCode();
				if (text != null) {
					textView.setText(text);
				} else {
					textView.setVisibility(View.GONE);
				}
			}

			// A payout rate of 0 shows a white dash line whatever the balance, and
			// calculateCoinValue is not called at all.
			if (GameConfig.getPayoutRate() == 0) {
				TextView textCoin = (TextView) dialog.findViewById(ViewIds.coinText);
				textCoin.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
				textCoin.setText("----------");
			} else {
				// Math.floor rounds toward negative infinity before the cast: 2.7 gives 2, and
				// -2.3 gives -3. The cast clamps values outside int range, so a huge negative
				// value becomes Integer.MIN_VALUE and takes the hidden branch.
				int coinValue = (int) Math.floor(GameConfig.calculateCoinValue());
				// -999999999 以下の値は表示しない
				if (coinValue <= -999999999) {
					// Hides the whole coin row, not just its text.
					View viewMDollar = dialog.findViewById(ViewIds.coinRow);
					viewMDollar.setVisibility(View.GONE);
				} else {
					TextView textCoin = (TextView) dialog.findViewById(ViewIds.coinText);
					// Sign picks the colour and the prefix. 5 gives "+5 M$" in blue. -5 gives "-5
					// M$" in red, because valueOf supplies the minus. 0 gives "±0 M$" in white.
					if (coinValue == 0) {
						// 単色
						textCoin.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
						textCoin.setText("±0 M$");
					} else {
						if (coinValue < 0) {
							// 赤色
							textCoin.setTextColor(Color.rgb(0xFF, 0x00, 0x00));
							textCoin.setText(String.valueOf(coinValue) + " M$");
						} else {
							// 青色
							textCoin.setTextColor(Color.rgb(0x00, 0xA2, 0xFF));
							textCoin.setText("+" + String.valueOf(coinValue) + " M$");
						}
					}
				}
			}

			// Uses the same cut-off, colours and sign rules as the coin value, but its unit
			// depends on GameMode.isPachinko. For example, 120 in pachinko mode shows "+120 玉".
			int bonusBalance = GameConfig.getBonusBalance();
			// -999999999 以下の値は表示しない
			if (bonusBalance <= -999999999) {
				dialog.findViewById(ViewIds.medalRow).setVisibility(View.GONE);
			} else {
				String dispMedal = GameMode.isPachinko() ? " 玉" : " メダル";
				TextView textMedal = (TextView) dialog.findViewById(ViewIds.medalText);
				if (bonusBalance == 0) {
					// 単色
					textMedal.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
					textMedal.setText("±0" + dispMedal);
				} else {
					if (bonusBalance < 0) {
						// 赤色
						textMedal.setTextColor(Color.rgb(0xFF, 0x00, 0x00));
						textMedal.setText(String.valueOf(bonusBalance) + dispMedal);
					} else {
						// 青色
						textMedal.setTextColor(Color.rgb(0x00, 0xA2, 0xFF));
						textMedal.setText("+" + String.valueOf(bonusBalance) + dispMedal);
					}
				}
			}

		} else {
			// Actions other than the menu hide all three info views, leaving only the item list.
			dialog.findViewById(ViewIds.infoPanel).setVisibility(View.GONE);
			dialog.findViewById(ViewIds.infoMessage).setVisibility(View.GONE);
			dialog.findViewById(ViewIds.infoFrame).setVisibility(View.GONE);
		}
	}

	/**
	 * The name travels in the arguments bundle, so it is still available when the framework
	 * re-creates the fragment.
	 */
	public static ActionDialogFragment newInstance(String actionName) {
		final ActionDialogFragment fragment = new ActionDialogFragment();
		fragment.ensureArguments();
		fragment.getArguments().putString("action_name", actionName);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.actionDialog;
	}

	@Override
	protected boolean shouldToggleActivityState() {
		return false;
	}

	@Override
	protected boolean shouldAdjustWidth() {
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must come before populateDialog, which reads actionName. This relies on the fragment
		// having been made by newInstance.
		actionName = getArguments().getString("action_name");
		actionStack.add(actionName);
		M777Log.logDebug("Add Stack : " + actionName);
		populateDialog(getDialog());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}
}
