package jp.co.galvavik.m777;

import jp.co.galvavik.m777.state.AppSession;

class NetworkCheckRunnable implements Runnable {
    final ParlorBaseAccessor accessor;

    NetworkCheckRunnable(ParlorBaseAccessor accessor) {
        this.accessor = accessor;
    }

    @Override
    public void run() {
        if(AppSession.getInstance().isStarted()) {
            //オフライン状態に切替
            if (!accessor.mNetworkAccessor.isOffline()) {
                accessor.mNetworkAccessor.setOffline(true);
                // With auto-offline off the user sees a dialog; otherwise the switch happens
                // directly.
                if (!accessor.mOptionInfo.isAutoOffline()) {
                    accessor.mMainFragment.showOfflineDialog();
                } else {
                    //同じくオフライン状態に切替
                    accessor.mNetworkAccessor.switchToOffline();
                }
            }
        }
    }
}
