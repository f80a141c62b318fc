/*
 * Network thread that, when constructed, sets up HTTP clients for the hosts returned by hosts();
 * if setup throws, the exception is logged and an ErrorHandler dialog shows error code 999.
 */
package jp.co.galvavik.m777.command;

import android.content.Context;
import android.net.Uri;

import jp.co.galvavik.m777.error.ErrorHandler;
import jp.co.galvavik.m777.error.ErrorInfo;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;

public class ServerCheck extends NetworkThread {

    public ServerCheck(Context ctx) {
        try {
            HttpClientManager.initClients(ctx, hosts());
        } catch (Exception e) {
            M777Log.logException(e);
            ErrorInfo errorInfo = new ErrorInfo(new String[] { "999" });
            new ErrorHandler(ctx, this).show(errorInfo, 0);
        }
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are set.
     */
    protected HostConfig[] hosts() {
        return new HostConfig[] { new HostConfig(AppLauncher.getHostName(), 0, true),
                new HostConfig("play-server.example", 0, true),
                new HostConfig(Uri.parse(AppLauncher.buildResourceUrl("")).getHost(), 0, true) };
    }

}
