/*
 * First step of the item load chain. It parses the status response, takes its server time as an
 * id, and enqueues a GetItemRequest whose result goes to ItemListCallback with that id.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.MainThreadCallback;
import jp.co.galvavik.m777.command.ProgressHandler;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.request.dto.RegularRequestDto;
import jp.co.galvavik.m777.parser.ResponseParser;
import jp.co.galvavik.m777.request.GetItemRequest;
import jp.co.galvavik.m777.util.M777Log;

class RegularDtoCallback implements StringListCallback {
    final BaseGameFragment owner;
    final ProgressHandler request;

    RegularDtoCallback(BaseGameFragment owner, ProgressHandler request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> results) {
        RegularRequestDto regularDto = ResponseParser.parseStatus(results);

        M777Log.logDebug(RegularDtoCallback.class.getSimpleName() + "#regularDto: " + regularDto);

        // The server time becomes the id handed through ItemListCallback to the item manager.
        final long dtoId = regularDto.getServerTime();

        // アイテムの使用情報を読み込む
        ((StartActivity) owner.getActivity()).getDataSource().enqueueFullRequest(
                new GetItemRequest(), request,
                new ItemListCallback(RegularDtoCallback.this, dtoId),
                new MainThreadCallback(owner.getActivity(),
                        ((StartActivity) owner.getActivity()).getDataSource()));
    }
}
