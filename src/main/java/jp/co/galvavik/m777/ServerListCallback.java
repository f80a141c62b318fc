package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.parser.ResponseParser;

class ServerListCallback implements StringListCallback {

    final GameLoadingFragment fragment;

    ServerListCallback(GameLoadingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The profile and progress are set before runNextTask, so the next task already sees
     * mAppCheckDto. Progress is fixed at 20.
     */
    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> values) {
        this.fragment.mAppCheckDto = ResponseParser.parseGameState(values);
        this.fragment.mProgress.setProgress(20);
        this.fragment.runNextTask();
    }

}
