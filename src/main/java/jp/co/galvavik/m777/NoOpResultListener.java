/*
 * Response callback for the game fragment. Its onStrings has an empty body, so the endpoint and
 * results it receives are dropped.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;

class NoOpResultListener implements StringListCallback {
    final BaseGameFragment owner;

    NoOpResultListener(BaseGameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> results) {

    }
}
