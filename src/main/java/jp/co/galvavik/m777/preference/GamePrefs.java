/*
 * Holds the game's option values in memory and writes them through to the default shared
 * preferences. loadPreferences refreshes the fields from storage. setPushList, setBonusCut and
 * setAutoBuy update both the field and storage with commit, so the write has finished when they
 * return. The bonus cut choices come from setCutList and live only in memory, so getCutNames,
 * getCutSelection and resetBonusCut need it called first.
 */
package jp.co.galvavik.m777.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

import jp.co.galvavik.m777.state.PageOption;
import jp.co.galvavik.m777.state.PageOptions;
import jp.co.galvavik.m777.util.M777Log;

public class GamePrefs {

    private final Context context;

    public static class FlagHolder {
        private boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Its flag starts true, and this class offers no way to change it.
     */
    private final FlagHolder stateHolder = new FlagHolder();

    private boolean soundSetting;
    private boolean autoBuy;
    private int pushList;
    private String bonusCut;
    private PageOptions cutList;
    private boolean reelWait;

    /**
     * Every new instance stores auto_buy as false, so the option does not carry over into a new
     * instance; a later loadPreferences reads back false.
     */
    public GamePrefs(Context context) {
        this.context = context;

        setAutoBuy(false);
    }

    public String getBonusCut() {
        return bonusCut;
    }

    public void setPushList(int pushList) {
        this.pushList = pushList;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored as a string because loadPreferences reads push_list as a string and parses it: 2
        // is stored as "2".
        editor.putString("push_list", "" + pushList);
        editor.commit();
    }

    public void setBonusCut(String bonusCut) {
        this.bonusCut = bonusCut;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("bonus_cut", bonusCut);
        editor.commit();
    }
    
    public void setCutList(List<? extends PageOption> cutList) {
        this.cutList = new PageOptions(cutList);
    }

    public void setAutoBuy(boolean autoBuy) {
        this.autoBuy = autoBuy;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("auto_buy", autoBuy);
        editor.commit();
    }

    public List<String> getCutNames() {
        return cutList.getNames();
    }

    public String getCutSelection() {
        return cutList.getDefaultName();
    }

    public int getPushList() {
        return pushList;
    }

    public FlagHolder getStateHolder() {
        return stateHolder;
    }

    public boolean isSoundSetting() {
        return soundSetting;
    }

    /**
     * Persists the current cut list's default name through setBonusCut, updating both the field
     * and storage.
     */
    public void resetBonusCut() {
        setBonusCut(cutList.getDefaultName());
    }

    public boolean isAutoBuy() {
        return autoBuy;
    }
    
    public boolean isReelWait() {
        return reelWait;
    }

    public void loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        soundSetting = prefs.getBoolean("sound_setting", true);
        autoBuy = prefs.getBoolean("auto_buy", false);
        // A stored value that is not a number makes parseInt throw NumberFormatException, and the
        // fields after it are not loaded.
        pushList = Integer.parseInt(prefs.getString("push_list", "0"));
        bonusCut = prefs.getString("bonus_cut", "0");
        reelWait = prefs.getBoolean("reel_wait", false);
        
        M777Log.logInfo("SOUND:" + soundSetting + ", AutoExchange:" + autoBuy + ", BonusCur:" + bonusCut + ", ReelWait:" + reelWait + ", PushOrder:" + pushList);
    }
}
