/*
 * Runnable that asks each page fragment of the owning loader's activity to redraw its list,
 * through its adapter's notifyDataSetChanged.
 */
package jp.co.galvavik.m777.item;

import android.support.v4.app.Fragment;

class FragmentRefreshTask implements Runnable {

    final IconLoaderThread owner;

    /**
     * Constructor.
     */
    FragmentRefreshTask(IconLoaderThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Fragment[] targets = owner.activity.pageFragments;
        // Every slot must hold an ItemListFragment; a null slot or any other Fragment type makes
        // this loop throw.
        for (Fragment f : targets) {
            ((ItemListActivity.ItemListFragment) f).refreshList();
        }
    }
}
