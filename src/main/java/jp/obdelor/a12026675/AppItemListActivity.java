/*
 * Reuses the shared item list screen unchanged as this game's item list.
 */
package jp.obdelor.a12026675;

import jp.co.galvavik.m777.snw.SnwItemListActivity;

public class AppItemListActivity extends SnwItemListActivity {

}
