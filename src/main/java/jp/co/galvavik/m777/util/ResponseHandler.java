/*
 * Callback that AppLauncher.registerResponseHandler gives to RequestSender. On a response it
 * decrements the stored counter, cancels pending requests, and posts a StartTask carrying the
 * second string to the handler. Its fields are package-visible so StartTask can read the context
 * and callback.
 */
package jp.co.galvavik.m777.util;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.RequestSender;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.preference.CounterStore;

final class ResponseHandler implements StringListCallback {

    final Context context;
    final RequestSender client;
    final Handler mainHandler;
    final AppLauncher.StringCallback callback;

    ResponseHandler(Context context, RequestSender hddtokenClient, Handler handler, AppLauncher.StringCallback callback) {
        this.context = context;
        this.client = hddtokenClient;
        this.mainHandler = handler;
        this.callback = callback;
    }

    @Override
    public void onStrings(ApiEndpoint apiEndpoint, List<String> list) {
        CounterStore.decrementCounter(this.context);
        this.client.cancelPending();
        this.mainHandler.post(new StartTask(this, list.get(1)));
    }
}
