/*
 * Runnable that, when run, asks the presenter's callback to refresh the function view.
 */
package jp.co.galvavik.m777.item;

class ClearViewRunnable implements Runnable {
    final ItemManager presenter;

    ClearViewRunnable(ItemManager presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.callback.refreshFunctionView();
    }
}
