/*
 * Applies an item's on-screen state when run. It shows the effect, auto, skip and bonus icons
 * matched by the presenter's checks, and refreshes the function view for a usable item whose
 * function id and item id are both not excluded.
 */
package jp.co.galvavik.m777.item;

class UpdateStateRunnable implements Runnable {
    final ItemManager presenter;
    final ItemInfo item;
    UpdateStateRunnable(ItemManager presenter, ItemInfo item) {
        this.presenter = presenter;
        this.item = item;
    }
    @Override
    public void run() {
        if (presenter.isSpec3to5Or100to103(item)) presenter.callback.showEffect(presenter.effectState);
        if (presenter.isUsable(item) && !presenter.excludedFuncIds.contains(item.getFuncId())
                && !presenter.excludedItemIds.contains(item.getItemId())) {
            presenter.callback.refreshFunctionView();
        }
        if (presenter.isSpecialNonStop(item)) presenter.callback.showAutoIcon();
        if (presenter.isStoppableSkip(item)) presenter.callback.showSkipIcon();
        if (presenter.isBonusItem(item)) presenter.callback.showBonusIcon();
    }
}
