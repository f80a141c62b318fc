/*
 * Shows a configurable dialog with an optional title, message, inflated content layout and up to
 * three buttons (positive, neutral, negative). Chained setters write into a pending Bundle, and
 * ensureArguments installs that Bundle as the fragment arguments. onCreateDialog builds a
 * transparent, title-less window, sets getLayoutId() as its content, then applyLayout reads the
 * argument keys to show, hide, size and wire each view. A button click reaches onButtonClicked,
 * which dismisses the dialog and tries a callback looked up in DialogRegistry; unless that
 * callback handles it, the click goes to the target fragment's onActivityResult. onStart and
 * onStop raise and clear M777Activity's dialog-showing flag.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galvavik.m777.IdConstantsB;
import jp.co.galvavik.m777.DrawableRes;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.ThemeIds;
import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.debug.DialogCallback;
import jp.co.galvavik.m777.debug.DialogRegistry;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;

/**
 * 基本的なダイアログを表示する.
 */
public class DefaultDialogFragment extends DialogFragment {

	/**
	 * Callback key used when the arguments hold no nonzero KEY_ARG_CB;
	 * registerCallback(DialogCallback) registers under this value through getDefaultCallbackId.
	 */
	private static final int DEFAULT_CB_NUM = 1000;

	/**
	 * Written by setIdentifier; protected so subclasses read the same argument entry.
	 */
	protected static final String KEY_ARG_ID = "dialog_identifier_key";

	/**
	 * Read by handleCallback; a missing entry reads as 0 through getInt, and 0 means "use
	 * getDefaultCallbackId()". No setter in this class writes it.
	 */
	private static final String KEY_ARG_CB = "dialog_callback_key";

	/**
	 * Only the key's presence is checked in applyLayout, never its boolean value.
	 */
	private static final String KEY_DIALOG_IS_ERROR = "dialog_is_error";

	/**
	 * When true in the arguments, onCreateDialog installs KeyIgnoreListener on the dialog.
	 */
	private static final String KEY_DIALOG_ONKEY_DISABLE = "dialog_onkey_disable";

	/**
	 * For title, message, content and each button, applyLayout shows the area only if its key is
	 * present; hints are shown only alongside their main key.
	 */
	static final String KEY_TITLE = "title";

	static final String KEY_TITLE_HINT = "title_hint";

	static final String KEY_MSG = "msg";

	static final String KEY_MSG_HINT = "msg_hint";

	static final String KEY_CONTENT = "content";

	static final String KEY_POSITIVE = "positive";

	static final String KEY_POSITIVE_HINT = "positive_hint";

	static final String KEY_NEUTRAL = "neutral";

	static final String KEY_NEUTRAL_HINT = "neutral_hint";

	static final String KEY_NEGATIVE = "negative";

	static final String KEY_NEGATIVE_HINT = "negative_hint";

	/**
	 * Size and margin values are stored as Integer dp and read back with an (Integer) cast, so
	 * they must be put as ints.
	 */
	private static final String KEY_TITLE_SIZE = "title_text_size";

	private static final String KEY_MSG_SIZE = "msg_text_size";

	private static final String KEY_BTN_SIZE = "btn_text_size";

	private static final String KEY_BTN_MARGIN = "btn_margin";

	private static final String KEY_BTN_VERTICAL = "btn_vertical";

	/**
	 * Filled by the setters below; it only affects the dialog once ensureArguments has made it the
	 * fragment arguments.
	 */
	private Bundle mPendingArgs = new Bundle();

	/**
	 * Touch animation cache, loaded on first use by getTouchAnimation.
	 */
	private Animation mAnimation = null;

	/**
	 * Set through setOnDismissListener; called after the framework's own dismiss handling.
	 */
	private DialogInterface.OnDismissListener dismissListener = null;

	/**
	 * Factory method.
	 * 
	 * Build a dialog and set given fragment as target fragment. When a button
	 * clicked, the dialog will callback onActivityResult of target fragment.
	 * 
	 * @param from
	 *            the target fragment
	 * @param identifier
	 *            you can specify the identify of button click event from this
	 *            argument. if you don't use that feature, 0 is best.
	 * @return the new dialog
	 */
	public static DefaultDialogFragment create(Fragment from, int identifier) {
		DefaultDialogFragment newFragment = new DefaultDialogFragment();
		// The identifier becomes the request code that onButtonClicked passes back to the target's
		// onActivityResult.
		newFragment.setTargetFragment(from, identifier);
		return newFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Must run before setContentView below, as Android rejects window feature requests after
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		// The transparent window background lets the layout's own background drawable, or the
		// error background, form the visible frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams p = window.getAttributes();
		// Changes the attribute object in place; applyLayout later copies these attributes, so the
		// animation survives the width change.
		p.windowAnimations = ThemeIds.dialogAnimation;

		// show argument debug
		if (AppLauncher.isDebuggable() && getArguments() != null) {
			M777Log.logDebug("----- M7DefaultDialogFragment argument -----");
			for (String key : getArguments().keySet()) {
				M777Log.logDebug("key:" + key + " = "
						+ getArguments().get(key));
			}
			M777Log.logDebug("----------");
		}

		// Content must be set before applyLayout, which looks views up by ID in this layout.
		dialog.setContentView(getLayoutId());
		if (getArguments() != null
				&& getArguments().getBoolean(KEY_DIALOG_ONKEY_DISABLE, false)) {
			dialog.setOnKeyListener(new KeyIgnoreListener(this));
		}
		// Layout is applied on each dialog creation, so re-created dialogs are rebuilt from the
		// same arguments.
		applyLayout(dialog);

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Framework dismissal runs first; the external listener then sees an already-dismissed
		// dialog.
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

	/**
	 * @return the layout resource of this dialog.
	 */
	protected int getLayoutId() {
		// applyLayout fills views only when this returns the default layout; an override that
		// returns another layout gets only the width adjustment and the non-cancelable setting.
		return LayoutIds.dialogDefault;
	}

	@Override
	public void onStart() {
		// The flag is set before super.onStart and cleared before super.onStop; overriding
		// shouldToggleActivityState to return false leaves it untouched.
		if (this.shouldToggleActivityState()) {
			M777Activity.setDialogShowing(true);
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		if (this.shouldToggleActivityState()) {
			M777Activity.setDialogShowing(false);
		}
		super.onStop();
	}

	/**
	 * this method is called when the button clicked. default behavior is
	 * calling the registered callback and passing events to target
	 * fragment when no callback handled them.
	 * 
	 * @param which
	 *            the clicked button
	 */
	protected void onButtonClicked(int which) {
		M777Log.logDebug("M7DefaultDialogFragment#defaultOnClickProcess which:"
				+ which);

		// Dismissal happens before any callback, so callbacks and the target always run with the
		// dialog already closing.
		this.dismiss();

		boolean result = handleCallback(which);
		// Early return only when a registered callback returned true and shouldSkipTargetResult is
		// false. Example: callback returns true, skip false, so the target is not called; no
		// callback registered, so handleCallback returns false and the target gets
		// onActivityResult.
		if (result && !shouldSkipTargetResult()) {
			return;
		}

		// callback
		if (getTargetFragment() != null) {
			Intent i = new Intent();
			// The result Intent carries every argument as an extra, so the target can read title,
			// identifier and other keys; getArguments() must be non-null here.
			i.putExtras(getArguments());
			getTargetFragment().onActivityResult(getTargetRequestCode(), which,
					i);
		}
	}

	/**
	 * if you override this method as return true, then result will also be
	 * passed to target fragment when a registered callback handled it.
	 */
	protected boolean shouldSkipTargetResult() {
		return false;
	}

	/**
	 * this method tells whether this dialog toggles the Activity's dialog
	 * showing flag on start and stop. return false to turn off this feature.
	 */
	protected boolean shouldToggleActivityState() {
		return true;
	}

	/**
	 * this method is called when the dialog needs resize.
	 * when you don't want to resize this dialog, return false.
	 * the default behavior is resize it to some smaller than display window.
	 */
	protected boolean shouldAdjustWidth() {
		return true;
	}

	private boolean handleCallback(int which) {
		// Key resolution: KEY_ARG_CB absent or 0 gives the default 1000; KEY_ARG_CB = 5 gives 5.
		// Expects arguments to be set, as getArguments() is used without a null check.
		int cbKey = getDefaultCallbackId();
		if (getArguments().getInt(KEY_ARG_CB) != 0) {
			cbKey = getArguments().getInt(KEY_ARG_CB);
		}

		if (!isCallbackRegistered(cbKey)) {
			// With no registered callback, the click counts as unhandled and goes to the target
			// fragment.
			return false;
		}

		M777Log.logDebug("M7DefaultDialogFragment#callback ID:" + cbKey
				+ ", which:" + which);
		DialogCallback c = DialogRegistry.get(cbKey);
		// The callback's return value decides whether onButtonClicked stops or also notifies the
		// target.
		return c.onDialogResult(this, which);
	}

	private void applyLayout(Dialog d) {
		Window w = d.getWindow();

		// windowの幅設定
		if (shouldAdjustWidth()) {
			Rect r = new Rect();
			// Width is taken from the visible display frame of the decor view; for example a
			// 1080-pixel-wide frame gives a dialog width of 972.
			w.getDecorView().getWindowVisibleDisplayFrame(r);
			WindowManager.LayoutParams p = new WindowManager.LayoutParams();
			// Starting from a copy of the current attributes keeps earlier settings such as
			// windowAnimations.
			p.copyFrom(w.getAttributes());
			p.width = (int) (r.width() * 0.9);
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			p.gravity = Gravity.CENTER;
			w.setAttributes(p);
		}

		// Every dialog of this class is made non-cancelable, whatever the arguments say.
		setCancelable(false);
		// タイトル設定(未設定ならタイトル部分非表示)

		if (getLayoutId() == LayoutIds.dialogDefault) {
			Bundle args = getArguments();
			if (args == null) {
				// Without arguments the default layout keeps whatever its XML shows, and no button
				// listeners are set.
				return;
			}

			if (args.containsKey(KEY_DIALOG_IS_ERROR)) {
				LinearLayout l = (LinearLayout) d.findViewById(ViewIds.dialogBackground);
				if (l != null) {
					l.setBackgroundResource(DrawableRes.dialogErrorBackground);
				}
			}

			// タイトル部分の初期化
			if (args.containsKey(KEY_TITLE)) {
				TextView txtTitle = (TextView) d.findViewById(ViewIds.dialogTitle);
				// The value is cast to String, so a title must be put with setTitle or another
				// String put.
				txtTitle.setText((String) args.get(KEY_TITLE));

				if (args.containsKey(KEY_TITLE_SIZE)) {
					// The Integer unboxes and widens to float; the unit is dp, not scaled pixels.
					txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							(Integer) args.get(KEY_TITLE_SIZE));
				}

				if (args.containsKey(KEY_TITLE_HINT)) {
					TextView txtHint = (TextView) d
							.findViewById(ViewIds.dialogTitleHint);
					txtHint.setText((String) args.get(KEY_TITLE_HINT));
					txtHint.setVisibility(View.VISIBLE);
				}
			} else {
				// Without a title the whole title area, hint included, is removed from layout.
				d.findViewById(ViewIds.dialogTitleArea).setVisibility(
						View.GONE);
			}

			// メッセージ部分の初期化
			if (args.containsKey(KEY_MSG)) {
				TextView txtMsg = (TextView) d.findViewById(ViewIds.dialogMessage);
				txtMsg.setText((String) args.get(KEY_MSG));

				if (args.containsKey(KEY_MSG_SIZE)) {
					txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							(Integer) args.get(KEY_MSG_SIZE));
				}

				if (args.containsKey(KEY_MSG_HINT)) {
					TextView txtHint = (TextView) d
							.findViewById(ViewIds.dialogMessageHint);
					txtHint.setText((String) args.get(KEY_MSG_HINT));
					txtHint.setVisibility(View.VISIBLE);
				}
			} else {
				d.findViewById(ViewIds.dialogMessageArea).setVisibility(
						View.GONE);
			}

			// 本文部分の初期化
			if (args.containsKey(KEY_CONTENT)) {
				// Content is an inflated layout resource ID appended to the content container;
				// without KEY_CONTENT the container is hidden.
				LayoutInflater l = LayoutInflater.from(d.getContext());
				LinearLayout container = (LinearLayout) d
						.findViewById(ViewIds.dialogContent);
				// Inflating with a null parent means the inflated root gets no layout params from
				// that container.
				container.addView(l.inflate((Integer) args.get(KEY_CONTENT),
						null));
			} else {
				d.findViewById(ViewIds.dialogContent).setVisibility(
						View.GONE);
			}

			// A value of 0 means "keep the layout's size"; any set size applies to all three
			// button labels.
			float btnSize = 0;
			if (args.containsKey(KEY_BTN_SIZE)) {
				btnSize = (Integer) args.get(KEY_BTN_SIZE);
			}

			// A margin of 0 leaves each button's existing margins unchanged.
			int margin = 0;
			if (args.containsKey(KEY_BTN_MARGIN)) {
				margin = (Integer) args.get(KEY_BTN_MARGIN);
			}

			// ボタン列の初期化
			boolean vertical = false;
			// Presence alone switches the button row to vertical; margins then go on the top and
			// bottom instead of left and right.
			if (args.containsKey(KEY_BTN_VERTICAL)) {
				((LinearLayout) d.findViewById(ViewIds.dialogButtons))
						.setOrientation(LinearLayout.VERTICAL);
				vertical = true;
			}

			View positive = d.findViewById(ViewIds.dialogPositive);
			if (args.containsKey(KEY_POSITIVE)) {
				if (margin != 0) {
					// The existing params object is changed in place; with margin 8 and vertical
					// layout, top and bottom become 8 while left and right stay.
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) positive
							.getLayoutParams();
					if (vertical) {
						params.setMargins(params.leftMargin, margin,
								params.rightMargin, margin);
					} else {
						params.setMargins(margin, params.topMargin, margin,
								params.bottomMargin);
					}
				}

				TextView btn = ((TextView) d.findViewById(ViewIds.dialogPositiveText));
				btn.setText((String) args.get(KEY_POSITIVE));
				if (btnSize != 0) {
					btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnSize);
				}
				if (args.containsKey(KEY_POSITIVE_HINT)) {
					btn = (TextView) d
							.findViewById(ViewIds.dialogPositiveHint);
					btn.setText((String) args.get(KEY_POSITIVE_HINT));
					btn.setVisibility(View.VISIBLE);
				}
				// Each button gets its own listener class that reports its choice; all three share
				// the same touchListener.
				positive.setOnClickListener(new ChoiceZeroClickListener(this));
				positive.setOnTouchListener(touchListener);
			} else {
				// A button with no text key is removed from layout, so a dialog with no button
				// keys has no clickable button.
				positive.setVisibility(View.GONE);
			}

			View neutral = d
					.findViewById(ViewIds.dialogNeutral);
			if (args.containsKey(KEY_NEUTRAL)) {
				if (margin != 0) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) neutral
							.getLayoutParams();
					if (vertical) {
						params.setMargins(params.leftMargin, margin,
								params.rightMargin, margin);
					} else {
						params.setMargins(margin, params.topMargin, margin,
								params.bottomMargin);
					}
				}

				TextView btn = ((TextView) d.findViewById(ViewIds.dialogNeutralText));
				btn.setText((String) args.get(KEY_NEUTRAL));
				if (btnSize != 0) {
					btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnSize);
				}
				if (args.containsKey(KEY_NEUTRAL_HINT)) {
					btn = ((TextView) d.findViewById(ViewIds.dialogNeutralHint));
					btn.setText((String) args.get(KEY_NEUTRAL_HINT));
					btn.setVisibility(View.VISIBLE);
				}
				// The neutral button follows the same rules as the positive one: margins, size,
				// hint and visibility.
				neutral.setOnClickListener(new ChoiceOneClickListener(this));
				neutral.setOnTouchListener(touchListener);
			} else {
				neutral.setVisibility(View.GONE);
			}

			View negative = d
					.findViewById(ViewIds.dialogNegative);
			if (args.containsKey(KEY_NEGATIVE)) {
				if (margin != 0) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) negative
							.getLayoutParams();
					if (vertical) {
						params.setMargins(params.leftMargin, margin,
								params.rightMargin, margin);
					} else {
						params.setMargins(margin, params.topMargin, margin,
								params.bottomMargin);
					}
				}
				TextView btn = ((TextView) d.findViewById(ViewIds.dialogNegativeText));
				btn.setText((String) args.get(KEY_NEGATIVE));
				if (btnSize != 0) {
					btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnSize);
				}
				if (args.containsKey(KEY_NEGATIVE_HINT)) {
					btn = ((TextView) d.findViewById(ViewIds.dialogNegativeHint));
					btn.setText((String) args.get(KEY_NEGATIVE_HINT));
					btn.setVisibility(View.VISIBLE);
				}
				// The negative button follows the same rules, with the third click listener.
				negative.setOnClickListener(new ChoiceTwoClickListener(this));
				negative.setOnTouchListener(touchListener);
			} else {
				negative.setVisibility(View.GONE);
			}
		}
	}

	Animation getTouchAnimation() {
		// The animation is loaded once from the activity and reused for every touch; the first
		// call needs an attached activity.
		if (mAnimation == null) {
			mAnimation = AnimationUtils.loadAnimation(getActivity(),
					IdConstantsB.dialogTitleId);
		}
		return mAnimation;
	}

	public DefaultDialogFragment setError() {
		// Setters return this for chaining and only write mPendingArgs; the last value written for
		// a key wins.
		mPendingArgs.putBoolean(KEY_DIALOG_IS_ERROR, true);
		return this;
	}

	public DefaultDialogFragment setIdentifier(int id) {
		mPendingArgs.putInt(KEY_ARG_ID, id);
		return this;
	}

	public DefaultDialogFragment setTitle(String title) {
		mPendingArgs.putString(KEY_TITLE, title);
		return this;
	}

	public DefaultDialogFragment setMessage(String message) {
		mPendingArgs.putString(KEY_MSG, message);
		return this;
	}

	public DefaultDialogFragment setPositiveText(String message) {
		mPendingArgs.putString(KEY_POSITIVE, message);
		return this;
	}

	public DefaultDialogFragment setNeutralText(String message) {
		mPendingArgs.putString(KEY_NEUTRAL, message);
		return this;
	}

	public DefaultDialogFragment setNegativeText(String message) {
		mPendingArgs.putString(KEY_NEGATIVE, message);
		return this;
	}

	public DefaultDialogFragment setNegativeHint(String message) {
		mPendingArgs.putString(KEY_NEGATIVE_HINT, message);
		return this;
	}

	public DefaultDialogFragment setPositiveHint(String message) {
		mPendingArgs.putString(KEY_POSITIVE_HINT, message);
		return this;
	}

	public DefaultDialogFragment setNeutralHint(String message) {
		mPendingArgs.putString(KEY_NEUTRAL_HINT, message);
		return this;
	}

	/**
	 * The value is in dp and is ignored when 0.
	 */
	public DefaultDialogFragment setButtonTextSize(int dp) {
		mPendingArgs.putInt(KEY_BTN_SIZE, dp);
		return this;
	}

	public DefaultDialogFragment setButtonsVertical() {
		mPendingArgs.putBoolean(KEY_BTN_VERTICAL, true);
		return this;
	}

	/**
	 * The value is in dp and is ignored when 0; it applies to whichever buttons are shown.
	 */
	public DefaultDialogFragment setButtonMargin(int dp) {
		mPendingArgs.putInt(KEY_BTN_MARGIN, dp);
		return this;
	}

	public DefaultDialogFragment setContentLayout(int id) {
		mPendingArgs.putInt(KEY_CONTENT, id);
		return this;
	}

	/**
	 * register function for on click this dialog, using the default
	 * callback ID.
	 * 
	 * @param callback
	 *            the callback to register
	 */
	public void registerCallback(DialogCallback callback) {
		// Registers under getDefaultCallbackId(), which handleCallback uses when the arguments
		// carry no nonzero KEY_ARG_CB.
		registerCallback(getDefaultCallbackId(), callback);
	}

	/**
	 * return identifier which used for callback. default value of this method
	 * is 1000.
	 */
	public int getDefaultCallbackId() {
		return DEFAULT_CB_NUM;
	}

	/**
	 * register specified unique key callback to fragment.
	 * 
	 * @param identifier
	 *            the callback key
	 * @param callback
	 *            the callback to register
	 */
	public void registerCallback(int identifier, DialogCallback callback) {
		// Storage goes through DialogRegistry's static methods rather than fragment state, so a
		// registration does not depend on this instance's arguments.
		DialogRegistry.register(identifier, callback);
	}

	/**
	 * check if a callback is now registered for the given key.
	 * 
	 * @param callbackKey
	 *            the callback key
	 */
	public boolean isCallbackRegistered(int callbackKey) {
		return DialogRegistry.contains(callbackKey);
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener newListener) {
		dismissListener = newListener;
	}

	public void ensureArguments() {
		// Does nothing when arguments already exist, so pending setter values are then not
		// applied; call it after the setters and before the dialog is shown.
		if (getArguments() == null) {
			setArguments(mPendingArgs);
		}
	}

	/**
	 * Created at construction and shared by all three buttons of this instance.
	 */
	private View.OnTouchListener touchListener = new TouchAnimationListener(this);

}
