/*
 * Loading-chain step that parses the download info response before advancing to the next task; the
 * parse result is not kept here.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.parser.ResponseParser;

class RefreshCallback implements StringListCallback {
    final GameLoadingFragment owner;

    RefreshCallback(GameLoadingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> results) {
        ResponseParser.parseDownloadInfo(results);
        owner.runNextTask();
    }
}
