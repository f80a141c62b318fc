/*
 * Handles the server reply to using the item in one slot. The reply is parsed into a text code and
 * a timestamp, a new code is pushed to the game status, and the item is used. The item's kind then
 * decides whether auto mode changes or options reload. Touch on the fragment is re-enabled at the
 * end, whatever the item turned out to be.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.request.dto.CheatDto;
import jp.co.galvavik.m777.parser.ResponseParser;
import jp.co.galvavik.m777.item.ItemInfo;
import jp.co.galvavik.m777.state.AutoMode;
import jp.co.galvavik.m777.util.M777Log;

class CheatResponseHandler implements StringListCallback {
    final BaseGameFragment mainFragment;
    final int slot;
    final long stamp;

    CheatResponseHandler(BaseGameFragment baseGameFragment, int slot, long stamp) {
        this.mainFragment = baseGameFragment;
        this.slot = slot;
        this.stamp = stamp;
    }

    @Override
    public void onStrings(ApiEndpoint apiEndpoint, List<String> list) {
        CheatDto parseModelInfo = ResponseParser.parseModelInfo(list);
        long timestamp = parseModelInfo.getTimestamp();
        String text = parseModelInfo.getText();
        // The status is updated only when the text differs from the stored usage code and is
        // neither null nor "-1,0,0", so a repeat of the current code is skipped.
        if (!this.mainFragment.itemManager.getUsageCode().equals(parseModelInfo.getText()) && text != null && !text.equals("-1,0,0")) {
            M777Log.logDebug("MainFragment#getCheatParameter() : " + text);
            this.mainFragment.gameDataAccessor.setStatus(parseModelInfo.getText());
        }
        // useItem gets the reply's timestamp and the stamp captured at construction, and its
        // result drives the mode checks below.
        ItemInfo item = this.mainFragment.itemManager.useItem(this.slot, timestamp, this.stamp);
        // Unless a spec item holds the code, any text is stored; while one does, "-1,0,0" never
        // overwrites it.
        if (!this.mainFragment.itemManager.hasActiveSpecFunc() || (this.mainFragment.itemManager.hasActiveSpecFunc() && text != null && !text.equals("-1,0,0"))) {
            this.mainFragment.itemManager.setUsageCode(text);
        }
        if (this.mainFragment.itemManager.isSpecialNonStop(item)) {
            this.mainFragment.autoModeManager.setAutoMode(AutoMode.ITEM_AUTO);
        }
        // This check follows the ITEM_AUTO check as a separate if, so an item matching both ends
        // in NORMAL_AUTO.
        if (this.mainFragment.itemManager.isNonStopItem(item)) {
            this.mainFragment.autoModeManager.setAutoMode(AutoMode.NORMAL_AUTO);
        }
        if (this.mainFragment.itemManager.isStoppableSkip(item)) {
            this.mainFragment.optionInfo.loadPreferences();
        }
        this.mainFragment.setTouchable(true);
    }
}
