/*
 * Holds the fields read from an app-check reply: tutorial state and chapter, beginner flag, sound
 * pack, app spec, welcome message, dialog title, server time and one flag stored from an int.
 * Apart from setHasFlag, the accessors only store and return the values, with no checks.
 */
package jp.co.galvavik.m777.request.dto;

import jp.co.galvavik.m777.state.SoundPackState;

public class AppCheckDto {

    private boolean tutorial;

    private int chapter;

    private boolean beginner;

    private SoundPackState soundPack;

    private int appSpec;

    private String welcomeMessage;

    private String dialogTitle;

    private String serverTime;

    /**
     * Stays false until setHasFlag is called.
     */
    private boolean hasFlag = false;

    public int getAppSpec() {
        return appSpec;
    }

    public void setAppSpec(int appSpec) {
        this.appSpec = appSpec;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setSoundPack(SoundPackState soundPack) {
        this.soundPack = soundPack;
    }

    public void setBeginner(boolean beginner) {
        this.beginner = beginner;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setTutorial(boolean tutorial) {
        this.tutorial = tutorial;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    /**
     * Only exactly 1 sets the flag. For example, 0, 2 and -1 all leave it false.
     */
    public void setHasFlag(int val) {

        hasFlag = (val == 1) ? true : false;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public String getServerTime() {
        return serverTime;
    }

    public SoundPackState getSoundPack() {
        return soundPack;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public boolean isBeginner() {
        return beginner;
    }

    public boolean hasFlag() {
        return hasFlag;
    }

    public boolean isTutorial() {
        return tutorial;
    }

    /**
     * The text is labelled AppliCheckDto, uses m-prefixed names and leaves out the hasFlag value.
     */
    @Override
    public String toString() {
        return "AppliCheckDto [mIsTutorial=" + tutorial + ", " + "mChapter="
                + chapter + ", " + "mIsBeginner=" + beginner + ", " + "mSoundPack="
                + soundPack + ", " + "mAppSpec=" + appSpec + ", "
                + "mWelcomeMessage=" + welcomeMessage + ", "
                + "mDialogTitle=" + dialogTitle + ", " + "mServerTime="
                + serverTime + "]";
    }
}
