package jp.co.galvavik.m777;

import java.util.List;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.StringListCallback;
import jp.co.galvavik.m777.parser.ResponseParser;
import jp.co.galvavik.m777.gadget.MenuPartManager;
import jp.co.galvavik.m777.util.AppLauncher;

class ResourceLoadCallback implements StringListCallback {

    final GameLoadingFragment fragment;

    ResourceLoadCallback(GameLoadingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Parses the footer menu and logs all parts, but only in debuggable builds, then loads them.
     * The task chain continues from NextTaskRunnable, not here.
     */
    @Override
    public void onStrings(ApiEndpoint endpoint, List<String> values) {
        ResponseParser.parseFooterMenu(values);
        if (AppLauncher.isDebuggable()) {
            MenuPartManager.logAll();
        }
        MenuPartManager.load(this.fragment.getActivity().getApplicationContext(), new NextTaskRunnable(this));
    }

}
