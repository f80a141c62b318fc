/*
 * Drives the lamps of an ItemLampView and, for some lamp changes, also updates the spec manager,
 * the bonus-cut preference or the auto mode. Showing or hiding an effect first stores the
 * ItemEffectState in SpecManager, then changes the lamp, and effectCountOf turns the state into
 * the lamp value. Some methods make the same calls: hideSkipIcon and hideBonusIcon are identical,
 * showSkipIcon matches showBonusIcon except for the preference reset, and showAutoIcon matches
 * updateScreen.
 */
package jp.co.galvavik.m777.item;

import jp.co.galvavik.m777.preference.GamePrefs;
import jp.co.galvavik.m777.state.AutoMode;
import jp.co.galvavik.m777.state.AutoModeController;
import jp.co.galvavik.m777.state.SpecManager;

/**
 * アイテム効果とランプ表示のコントローラ.
 */
public class ItemController {

    private final ItemLampView screen;
    private final SpecManager specManager;
    private final GamePrefs preferences;
    private final AutoModeController autoMode;

    /**
     * Constructor.
     */
    public ItemController(ItemLampView screen,
                          SpecManager specManager,
                          GamePrefs preferences,
                          AutoModeController autoMode) {
        this.screen = screen;
        this.specManager = specManager;
        this.preferences = preferences;
        this.autoMode = autoMode;
    }

    /**
     * ADD gives ItemLampView.upBaseId plus the add amount, FORCE gives the force amount plus one
     * (amount 2 gives 3), and any other mode gives 0.
     */
    private int effectCountOf(ItemEffectState state) {
        if (state.getMode() == ItemEffectState.EffectMode.ADD) {
            return ItemLampView.upBaseId + state.getAddAmount();
        } else if (state.getMode() == ItemEffectState.EffectMode.FORCE) {
            return state.getForceAmount() + 1;
        } else {
            return 0;
        }
    }

    public void hideSkipIcon() {
        screen.showLamp03();
        preferences.resetBonusCut();
    }

    public void showMessage(String message) {
        screen.showLamp04(message);
    }

    public void hideEffect(ItemEffectState effect) {
        specManager.setSpecItemEffect(effect);
        screen.hideLamp01();
    }

    public void showSkipIcon() {
        screen.showLamp03On();
    }

    /**
     * The same spec effect as hideEffect, but here the lamp displays the effect count instead
     * of being hidden.
     */
    public void showEffect(ItemEffectState effect) {
        specManager.setSpecItemEffect(effect);
        screen.showSpecLamp(effectCountOf(effect));
    }

    public void hideFunctionView() {
        screen.hideLamp01();
    }

    /**
     * Shows the lamp with the superId value rather than an effect count.
     */
    public void refreshFunctionView() {
        screen.showSpecLamp(ItemLampView.superId);
    }

    public void hideScreen() {
        screen.showLamp02();
    }

    public void showAutoIcon() {
        screen.showLamp02On();
    }

    public void hideBonusIcon() {
        screen.showLamp03();
        preferences.resetBonusCut();
    }

    /**
     * Unlike showSkipIcon, this also resets the bonus-cut preference.
     */
    public void showBonusIcon() {
        screen.showLamp03On();
        preferences.resetBonusCut();
    }

    /**
     * The lamp call happens either way; only when auto is on is the mode dropped to NORMAL_AUTO.
     */
    public void hideAutoIcon() {
        screen.showLamp02();
        if (autoMode.isAuto()) {
            autoMode.setAutoMode(AutoMode.NORMAL_AUTO);
        }
    }

    public void updateScreen() {
        screen.showLamp02On();
    }
}
