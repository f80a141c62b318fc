/*
 * Last step of the item load chain started by RegularDtoCallback. It parses the item list, builds
 * an ItemController over the lamp layout and the fragment's managers, and initializes the item
 * manager with the server-time id carried from the status response.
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

class ItemListCallback implements StringListCallback {
    final RegularDtoCallback owner;
    final long dtoId;

    ItemListCallback(RegularDtoCallback owner, long dtoId) {
        this.owner = owner;
        this.dtoId = dtoId;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> results) {
        List<ItemInfo> itemInfos = ResponseParser.parseItemList(results);
        // アイテムの使用情報を読み込む
        ItemLampView itemLampView = new ItemLampView(
                (LinearLayout) owner.owner.getView().findViewById(ViewIds.itemLampLayout));
        // The controller is stored on the fragment before initialize, which receives it as an
        // argument.
        owner.owner.itemController = new ItemController(itemLampView,
                owner.owner.specManager, owner.owner.optionInfo, owner.owner.autoModeManager);
        // The handler is bound to the main looper, so work the item manager posts runs on the UI
        // thread whichever thread delivers this callback.
        owner.owner.itemManager.initialize(itemInfos, dtoId, owner.owner.itemController, new Handler(owner.owner.getActivity().getMainLooper()));

        // Touch is re-enabled after the items are set up.
        owner.owner.setTouchable(true);
    }
}
