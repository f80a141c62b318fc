/*
 * Undoes an item's on-screen state when run. It hides the effect, auto, skip or bonus icons
 * matched by the presenter's checks and shows the restore effect for restore items. The function
 * view is hidden only for a usable item when findUsingItemId returns -1, the position is not in
 * excludedFuncIds, and the item at that position exists and is not in excludedItemIds.
 */
package jp.co.galvavik.m777.item;

class RefreshStateRunnable implements Runnable {
    final ItemManager presenter;
    final ItemInfo item;
    final int position;
    RefreshStateRunnable(ItemManager presenter, ItemInfo item, int position) {
        this.presenter = presenter;
        this.item = item;
        this.position = position;
    }
    @Override
    public void run() {
        if (presenter.isSpec3to5Or100to103(item)) presenter.callback.hideEffect(presenter.effectState);
        if (presenter.isUsable(item) && presenter.findUsingItemId() == -1 && !presenter.excludedFuncIds.contains(position)) {
            if (presenter.getItemAt(position) != null) {
                if (!presenter.excludedItemIds.contains(presenter.getItemAt(position).getItemId())) {
                    presenter.callback.hideFunctionView();
                }
            }
        }
        if (presenter.isSpecialNonStop(item)) presenter.callback.hideAutoIcon();
        if (presenter.isStoppableSkip(item)) presenter.callback.hideSkipIcon();
        if (presenter.isBonusItem(item)) presenter.callback.hideBonusIcon();
        if (presenter.isRestoreItem(item)) presenter.callback.showEffect(presenter.getRestoreState());
    }
}
