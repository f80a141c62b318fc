/*
 * Abstract ItemListActivity for the slot game that adds no members.
 */
package jp.co.galvavik.m777.snw;

import jp.co.galvavik.m777.item.ItemListActivity;

public abstract class SnwItemListActivity extends ItemListActivity {
}
