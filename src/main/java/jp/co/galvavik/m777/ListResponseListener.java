package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;

/**
 * The app check's reply when the game screen comes back: an error reply (a new version, a closed
 * hall) is shown by the deliverer, MainThreadCallback; a normal reply needs nothing here.
 */
class ListResponseListener implements StringListCallback {
    final BaseGameFragment owner;

    ListResponseListener(BaseGameFragment owner) {
        this.owner = owner;
    }

    /**
     * Accepts any result list, including an empty one, and does nothing with it.
     */
    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> results) {

    }
}
