package jp.co.galvavik.m777.item;

class ResetViewRunnable implements Runnable {
    final ItemManager presenter;
    ResetViewRunnable(ItemManager presenter) {
        this.presenter = presenter;
    }
    @Override
    public void run() {
        // Defers callback.resetView to whichever thread runs this Runnable.
        presenter.callback.resetView();
    }
}
