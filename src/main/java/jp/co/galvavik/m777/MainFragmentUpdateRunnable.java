/*
 * Posted work that shows the news text of a regular-request result as an alert on the main
 * fragment, reached through the request manager's accessor.
 */
package jp.co.galvavik.m777;

import jp.co.galvavik.m777.request.dto.RegularRequestDto;

class MainFragmentUpdateRunnable implements Runnable {

    final ParlorBaseAccessor.RegularRequestManager owner;

    final RegularRequestDto item;

    MainFragmentUpdateRunnable(ParlorBaseAccessor.RegularRequestManager owner, RegularRequestDto item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        owner.accessor.mMainFragment.showAlert(item.getNews());
    }
}
