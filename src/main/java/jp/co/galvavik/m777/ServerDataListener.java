/*
 * Receives the strings returned by the item request that LoadFragmentRunnable sends. It parses
 * them into item records and builds the item controller and the item manager state on the game
 * fragment. It then resumes the load by calling processItemFlow with the saved reset flag. All of
 * this state is read from and written to the fragment reached through resumeFunction.
 */
package jp.co.galvavik.m777;

import android.os.Handler;
import android.widget.LinearLayout;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.parser.ResponseParser;
import jp.co.galvavik.m777.item.ItemController;
import jp.co.galvavik.m777.item.ItemInfo;
import jp.co.galvavik.m777.item.ItemLampView;

class ServerDataListener implements StringListCallback {
    final LoadFragmentRunnable loadRunnable;

    ServerDataListener(LoadFragmentRunnable loadFragmentRunnable) {
        this.loadRunnable = loadFragmentRunnable;
    }

    @Override // jp.co.galvavik.m777.command.StringListCallback
    public void onStrings(ApiEndpoint apiEndpoint, List<String> list) {
        List<ItemInfo> parseItemList = ResponseParser.parseItemList(list);
        // The lamp view wraps the item lamp container from the fragment's layout, so getView()
        // must not be null when the response arrives.
        ItemLampView itemLamp = new ItemLampView((LinearLayout) this.loadRunnable.resumeFunction.fragment.getView().findViewById(ViewIds.ITEM_LAMP_CONTAINER));
        // The controller must be assigned before initialize is called, because initialize reads
        // this field as one of its arguments.
        this.loadRunnable.resumeFunction.fragment.itemController = new ItemController(itemLamp, this.loadRunnable.resumeFunction.fragment.specManager, this.loadRunnable.resumeFunction.fragment.optionInfo, this.loadRunnable.resumeFunction.fragment.autoModeManager);
        // Items are initialised with the accessor's last server time and a Handler on the main
        // looper, so any work they post runs on the UI thread.
        this.loadRunnable.resumeFunction.fragment.itemManager.initialize(parseItemList, this.loadRunnable.resumeFunction.fragment.accessor.getLastServerTime(), this.loadRunnable.resumeFunction.fragment.itemController, new Handler(this.loadRunnable.resumeFunction.fragment.getActivity().getMainLooper()));
        // Called last, once item state is in place. It is the same call that the debuggable
        // shortcut in LoadFragmentRunnable makes without this listener.
        this.loadRunnable.resumeFunction.fragment.processItemFlow(this.loadRunnable.resumeFunction.resetFlag);
    }
}
