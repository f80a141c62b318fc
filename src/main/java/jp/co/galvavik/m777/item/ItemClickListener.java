/*
 * Opens the item dialog for a clicked list entry. Entries with no detail are ignored, as are
 * clicks while ItemListActivity.sDialogOpen is already set; the flag is set just before the dialog
 * is shown and is not cleared here.
 */
package jp.co.galvavik.m777.item;

import android.view.View;
import android.widget.AdapterView;

/**
 * アイテム一覧画面のアイコンがクリックされた際のイベントリスナークラス。
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final ItemListActivity.ItemListFragment fragment;

    ItemClickListener(ItemListActivity.ItemListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemInfo item = (ItemInfo) parent.getAdapter().getItem(position);
        if (item.getDetail() == null) return;

        if (ItemListActivity.sDialogOpen.get()) return;
        ItemListActivity.sDialogOpen.set(true);
        ((ItemListActivity) fragment.getActivity()).showItemDialog(item, fragment);
    }
}
