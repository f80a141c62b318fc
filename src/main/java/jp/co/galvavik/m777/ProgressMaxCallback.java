/*
 * Final loading step: stores the parsed item list on GameLoadingFragment, fills the progress bar
 * to its maximum, then continues to the next task.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.parser.ResponseParser;

class ProgressMaxCallback implements StringListCallback {
    final GameLoadingFragment owner;

    ProgressMaxCallback(GameLoadingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> body) {
        // items is set before runNextTask, so the following task can already read it.
        owner.items = ResponseParser.parseItemList(body);
        owner.mProgress.animateTo(owner.mProgress.getMax());
        owner.runNextTask();
    }
}
