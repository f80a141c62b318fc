/*
 * Handles a string-list response during GameLoadingFragment's loading sequence: it moves the
 * progress bar to 60, then either continues to the next loading task or starts a request for the
 * first news entry.
 */
package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.request.dto.NewsDto;
import jp.co.galvavik.m777.parser.ResponseParser;

class CommandResultCallback implements StringListCallback {
    final GameLoadingFragment owner;

    CommandResultCallback(GameLoadingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> body) {
        owner.mProgress.animateTo(60);

        NewsDto dto = ResponseParser.parseSubList(body);
        // Only the first news entry is used; with none, loading goes straight on to the next task.
        if (dto.getNews().isEmpty()) {
            owner.runNextTask();
        } else {
            String news = dto.getNews().get(0);
            owner.startRequest(news);
        }
    }
}
