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
            // One purchase at a time: the flag stays set until the exchange dialog's "no" or the
            // BUY reply clears it.
            if (!accessor.mNetworkAccessor.isRequesting()) {
                accessor.mNetworkAccessor.setRequesting(true);
                // With auto-buy off the user sees the exchange dialog; otherwise BUY is sent
                // directly.
                if (!accessor.mOptionInfo.isAutoBuy()) {
                    accessor.mMainFragment.showItemDialog();
                } else {
                    accessor.mNetworkAccessor.requestInit();
                }
            }
        }
    }
}
