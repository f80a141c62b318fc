/*
 * Error dialog built from an ErrorHandler's pending ErrorInfo. newInstance stores the handler,
 * then setupButtons picks one, two or three buttons from the ErrorInfo's actions and sets the
 * title and message. createButtonListener maps each action to a listener class, and those
 * listeners later use this dialog's state and dismiss. The listeners are kept in fields and
 * attached to the buttons in onActivityCreated, so setup has to happen before the dialog's views
 * exist. hasFragment and removeFragment let the logout callback act on StartActivity's fragments.
 */
package jp.co.galvavik.m777.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.List;

import jp.co.galvavik.m777.StartActivity;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.error.ErrorHandler;
import jp.co.galvavik.m777.error.ErrorInfo;
import jp.co.galvavik.m777.error.ErrorInfo.ErrorAction;
import jp.co.galvavik.m777.util.AppLauncher;

/**
 * エラー表示用のダイアログ
 * 
 */
public class StatusDialog extends DefaultDialogFragment {

	/**
	 * Supplies the context, mode, pending ErrorInfo and listener. It is assigned only in
	 * newInstance and is not put into the arguments.
	 */
	ErrorHandler state;
	/**
	 * These three fields are the positive, negative and neutral button listeners; when one is
	 * null, onActivityCreated leaves that button's click handling as it is.
	 */
	OnClickListener firstListener = null;
	OnClickListener secondListener = null;
	OnClickListener thirdListener = null;

	public static StatusDialog newInstance(ErrorHandler state){
		StatusDialog dialog = new StatusDialog();
		// state must be assigned before setupButtons, because setupButtons reads state.mode and
		// state.pendingAction.
		dialog.state = state;
		dialog.setupButtons();
		dialog.setError();
		
		dialog.ensureArguments();
		return dialog;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Dialog dialog = this.getDialog();
		// Each stored listener replaces its button's click handler: the second goes to the
		// negative button and the third to the neutral button, matching the texts set in
		// setupThreeButtons.
		if (firstListener != null) {
			View btn = dialog.findViewById(ViewIds.positiveButton);
			btn.setOnClickListener(firstListener);
		}
		if (secondListener != null) {
			View btn = dialog.findViewById(ViewIds.negativeButton);
			btn.setOnClickListener(secondListener);
		}
		if (thirdListener != null) {
			View btn = dialog.findViewById(ViewIds.neutralButton);
			btn.setOnClickListener(thirdListener);
		}
	}

	/**
	 * Only the first action is used, so the list needs at least one entry or get(0) throws.
	 */
	private void setupFirstButton(ErrorInfo exchange) {
		List<ErrorAction> actions = exchange.getActions().getActions();
		setPositiveText(actions.get(0).getActionName());
		firstListener = createButtonListener(exchange, actions.get(0));
		setMessage(exchange);
	}

	/**
	 * With a null or empty code, the title is the bare title; otherwise it is prefixed, e.g. code
	 * "30" and title "T" give "30: T".
	 */
	private void setMessage(ErrorInfo exchange) {
		String exchangeCode = exchange.getCode();
		if (exchangeCode == null || exchangeCode.equals("")) {
			setTitle(exchange.getTitle());
		} else {
			setTitle(((exchange.getCode() + ": ") + exchange.getTitle()));
		}
		setMessage(exchange.getMessage());
	}

	/**
	 * Needs at least two actions: action 0 goes to the positive button and action 1 to the
	 * negative button.
	 */
	public void setupTwoButtons(ErrorInfo exchange) {
		List<ErrorAction> actions = exchange.getActions().getActions();
		setPositiveText(actions.get(0).getActionName());
		firstListener = createButtonListener(exchange, actions.get(0));
		setNegativeText(actions.get(1).getActionName());
		secondListener = createButtonListener(exchange, actions.get(1));
		setMessage(exchange);
	}

	/**
	 * Action order maps to positive, neutral, negative: index 1 goes to the neutral button
	 * (thirdListener) and index 2 to the negative button (secondListener).
	 */
	public void setupThreeButtons(ErrorInfo exchange) {
		List<ErrorAction> actions = exchange.getActions().getActions();
		setPositiveText(actions.get(0).getActionName());
		firstListener = createButtonListener(exchange, actions.get(0));
		setNeutralText(actions.get(1).getActionName());
		thirdListener = createButtonListener(exchange, actions.get(1));
		setNegativeText(actions.get(2).getActionName());
		secondListener = createButtonListener(exchange, actions.get(2));
		setButtonsVertical();
		setMessage(exchange);
	}

	final boolean hasFragment(String tag) {
		// The handler's context is cast to StartActivity, so this works only while that context is
		// a StartActivity.
		StartActivity start = (StartActivity) state.getContext();
		FragmentManager fm = start.getSupportFragmentManager();
		Fragment loading = fm.findFragmentByTag(tag);
		return (loading != null);
	}

	/**
	 * Looks up the fragment by tag and removes it in a committed transaction; the logout callback
	 * checks hasFragment for the same tag first.
	 */
	final void removeFragment(String tag) {
		StartActivity start = (StartActivity) state.getContext();
		FragmentManager fm = start.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment loading = fm.findFragmentByTag(tag);
		ft.remove(loading);
		ft.commit();
	}

	private OnClickListener createButtonListener(ErrorInfo exchange,
			ErrorAction action) {
		// None re-enables the main game, StartTown launches or downloads the game app, StartMarket
		// opens the market, retry goes through the handler's selectEntry, and logout opens the
		// logout dialog; any other action gets CloseClickListener.
		switch (action) {
		case None:
			return createOpenMainListener();
		case StartTown:
			return createLaunchAppListener();
		case StartMarket:
			return createStoreListener();
		case retry:
			return createRetryListener(exchange);
		case logout:
			Activity ac = (Activity) state.getContext();
			return createLogoutListener(exchange, ac);
		default:
			return createCloseListener();
		}
	}

	private OnClickListener createStoreListener() {
		return new StoreClickListener(this);
	}

	private OnClickListener createRetryListener(ErrorInfo exchange) {
		return new ExchangeClickListener(this, exchange);
	}

	private View.OnClickListener createLogoutListener(ErrorInfo exchange,
			Activity activity) {
		return new LogoutClickListener(this, exchange);
	}

	private View.OnClickListener createOpenMainListener() {
		return new OpenMainClickListener(this);
	}

	private View.OnClickListener createLaunchAppListener() {
		return new LaunchAppClickListener(this);
	}

	private View.OnClickListener createCloseListener() {
		return new CloseClickListener(this);
	}

	public void setupButtons() {
		// Checks run in order. A mode above 3 forces two buttons whatever the action count, e.g.
		// mode 4 with three actions still shows two. Otherwise exactly three actions give three
		// buttons, a getCount of 2 gives two, and anything else gives one.
		int mode = state.mode;
		ErrorInfo exchange = state.pendingAction;
		if (mode > 3) {
			setupTwoButtons(exchange);
		} else if (exchange.getActions().getActions().size() == 3) {
			// 3つのボタンがあるやつは決め打ちで処理する
			setupThreeButtons(exchange);
		} else if (exchange.getActions() != null
				&& exchange.getActions().getCount() == 2) {
			setupTwoButtons(exchange);
			// After setupTwoButtons has set the normal message, code 30 with the game app not
			// installed gets a fixed message instead.
			if (exchange.getCode().equalsIgnoreCase("30")
					&& !AppLauncher.isGameInstalled(state.getContext())) {
				setMessage("着席していません\nモバ７アプリをダウンロード後\n着席して起動してください。");
			}
            // Code 10 always replaces the ErrorInfo's message with a fixed registration message;
            // the comparison ignores case.
            if (exchange.getCode().equalsIgnoreCase("10")) {
                setMessage("本アプリにログインしているモバゲーIDが、モバ７に未登録です。\n" +
                        "モバゲーより、モバ７に会員登録を行ってからアプリを起動してください。\n" +
                        "※解決しない場合、「モバ７」アプリにログインしているモバゲーIDと、" +
                        "本アプリにログインしているモバゲーIDが異なっていないか、確認を行ってください。");
            }
		} else {
			// Reached when there are not three actions and getCount is not 2; only the first
			// action is used.
			setupFirstButton(exchange);
		}
	}

}
