/*
 * Keeps one shared registry of balance buttons and refreshes the ones that are on screen. create()
 * replaces the static instance, and with it any buttons registered so far. getInstance() logs when
 * create() has not run yet but still returns null. Callers register buttons with addButton, which
 * skips any button already in the list (compared with equals), and then call updateButtons.
 */
package com.ralnevan.android.jp;

import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.utils.SdkLog;

import java.util.ArrayList;

public class BalanceController {

    private static BalanceController instance;

    public static BalanceController create() {
        instance = new BalanceController();
        return instance;
    }

    public static BalanceController getInstance() {
        if (instance == null) {
            // The exception is only passed to the log, not thrown, so callers must still check the
            // returned value for null.
            SdkLog.info("BalanceController", "BalanceControlller's instance is not created yet.", new IllegalStateException());
        }
        return instance;
    }

    private BalanceController() {
        buttons = new ArrayList<BalanceButton>();
    }

    private ArrayList<BalanceButton> buttons;

    public void addButton(BalanceButton button) {
        if (buttons.contains(button)) {
            return;
        }
        buttons.add(button);
    }

    public void removeButton(BalanceButton button) {
        buttons.remove(button);
    }

    /**
     * Buttons that are registered but not shown are skipped, so they keep their old value until a
     * later call finds them visible.
     */
    public void updateButtons() {
        SdkLog.debug("BalanceController", "Updating balance buttons.");
        for (BalanceButton button : buttons) {
            if (button.isShown()) {
                button.update();
            }
        }
    }
}
