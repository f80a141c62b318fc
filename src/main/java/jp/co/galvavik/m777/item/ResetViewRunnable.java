package jp.co.galvavik.m777.item;

class ResetViewRunnable implements Runnable {
    final ItemManager presenter;
    ResetViewRunnable(ItemManager presenter) {
        this.presenter = presenter;
    }
    @Override
    public void run() {
        // Turns the bonus lamp off (the consumed item is a non-stop or bonus item), on whichever thread runs this Runnable.
        presenter.callback.hideBonusIcon();
    }
}
