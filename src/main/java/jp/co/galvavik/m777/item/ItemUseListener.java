/*
 * ItemManager.useItem reports each used item here, with its new limit time.
 */
package jp.co.galvavik.m777.item;

/**
 * アイテムの使用を通知するためのリスナー.
 */
public interface ItemUseListener {

  void onItemUsed2(ItemInfo info, long duration);
}
