/*
 * Shows the received items in two tabs, split by function id into normal and special lists, each
 * shown by an ItemListFragment through an ItemAdapter. showItemDialog opens an
 * ItemUseDialogFragment aimed at the calling fragment; its result returns to that fragment's
 * onActivityResult, which may call useItem, which finishes the activity with result 100 or 101 and
 * the item id. onCreate must fill pageFragments before the pager adapter is set, since the adapter
 * hands them out by index; it also starts an IconLoaderThread with a Handler made on the main
 * thread. onStop marks the activity stopped and recycles every loaded icon.
 */
package jp.co.galvavik.m777.item;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import jp.co.galvavik.m777.DrawableRes;
import jp.co.galvavik.m777.IdConstantsD;
import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.ThemeIds;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;
import jp.co.galvavik.m777.dialog.InternalErrorDialogFragment;
import jp.co.galvavik.m777.util.M777Log;

/**
 * アイテムリスト表示アクティビティ
 */
public class ItemListActivity extends M777Activity {

    /** 扱う情報 */
    protected List<ItemInfo> items;

    /** ClickLockシグナル */
    boolean clickLocked = false;

    /** ダイアログが開いているか */
    static AtomicBoolean sDialogOpen = new AtomicBoolean(false);

    /** 通常アイテム */
    private List<ItemInfo> normalItems;
    /** 特殊アイテム */
    private List<ItemInfo> specialItems;

    /** 終了要求 */
    AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * 同パッケージのクラスからHTTPS接続を生成するためのアクセサ
     * 
     * @param url 接続先
     * @return 接続
     */
    static HttpsURLConnection openConnection(URL url) throws IOException,
            NoSuchAlgorithmException, KeyManagementException {
        // Package-visible wrapper around the private createConnection, with the same settings and
        // exceptions.
        return createConnection(url);
    }

    /**
     * HTTPS接続を生成します。
     * 
     * @param url 接続先
     * @return 接続
     */
    private static HttpsURLConnection createConnection(URL url) throws IOException,
            NoSuchAlgorithmException, KeyManagementException {
        // The cast throws ClassCastException when the URL does not yield an HTTPS connection.
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        int sdkInt = Build.VERSION.SDK_INT;
        // API 14〜18では接続を使い回さない
        if (sdkInt > 13 && sdkInt < 19) {
            connection.setRequestProperty("Connection", "close");
        }
        // Connect and read each time out after 10 seconds, and cached responses may be used.
        connection.setDoInput(true);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setUseCaches(true);
        return connection;
    }

    /**
     * 特殊アイテムとして扱う機能IDか判定します。
     * 
     * @param code 機能ID
     * @return 特殊アイテムならtrue
     */
    private boolean isValidResultCode(int code) {
        // Special ranges are 200 to 399, 3000 and 4000 to 4003 inclusive; for example 250 and 4003
        // are special, while 400 and 2002 stay normal.
        if (code >= 200 && code < 300) {
            return true;
        }
        if (code >= 300 && code < 400) {
            return true;
        }
        if (code == 3000) {
            return true;
        }
        return code >= 4000 && code <= 4003;
    }

    /**
     * アイコンを取得します。
     * 
     * @param imageFileName アイコンファイル名
     * @return Bitmap
     */
    protected Bitmap loadBitmap(String imageFileName) {
        // In this class it always returns null; being protected, a subclass may override it.
        return null;
    }

    /**
     * アイテムをアイテムIDで通知して消費させます
     * 
     * @param itemId アイテムID
     */
    protected void finishWithItemId(int itemId) {
        // Result code 100 marks an item consumed by id; the caller reads the id from the
        // "intent_retval_name_use_item_id" extra.
        Intent intent = new Intent();
        intent.putExtra("intent_retval_name_use_item_id", itemId);
        setResult(100, intent);
        finish();
    }

    /**
     * 直接使用型アイテムのIDを通知して終了します
     * 
     * @param item アイテム
     */
    protected void finishWithItem(ItemInfo item) {
        // Same extra as finishWithItemId, but result code 101 marks a direct-use item.
        Intent intent = new Intent();
        intent.putExtra("intent_retval_name_use_item_id", item.getItemId());
        setResult(101, intent);
        finish();
    }

    /**
     * アイテムダイアログ表示
     * 
     * @param itemInfo アイテム情報
     * @param fragment 呼び出し側のFragment
     */
    public void showItemDialog(ItemInfo itemInfo, Fragment fragment) {
        // The usable flag picks the dialog: use or don't-use with request 1030, or a close-only
        // reason dialog with request 1031.
        ItemUseDialogFragment.newInstance(fragment, itemInfo, itemInfo.isUsable())
                .show(getSupportFragmentManager(), "item_dialog");
    }

    /**
     * アイテム使用実行と画面の終了チェック。
     * 
     * @param item アイテム
     */
    protected void useItem(ItemInfo item) {
        // If finishing throws a RuntimeException, the error is logged and an internal error dialog
        // is shown while the activity stays open.
        if (item.isDirectUse()) {
            finishWithItem(item);
        } else {
            try {
                finishWithItemId(item.getItemId());
            } catch (RuntimeException e) {
                M777Log.logException(e);
                InternalErrorDialogFragment.newInstance()
                        .show(getSupportFragmentManager(), "error_dialog");
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The dialog flag is static and outlives earlier instances, so both flags are cleared
        // before anything else runs.
        clickLocked = false;
        sDialogOpen.set(false);

        // The theme and keep-screen-on flag are set before super.onCreate and setContentView so
        // the inflated views use them.
        setTheme(ThemeIds.itemListTheme);
        // 画面を点灯したままにする
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityItemList);

        TabLayout tabLayout = (TabLayout) findViewById(ViewIds.tabLayout);
        final ViewPager hostPager = (ViewPager) findViewById(ViewIds.viewPager);

        // The "items" extra must be an ArrayList of ItemInfo; when it is missing, items is null
        // and the loop below throws. The icons arrive null because the bitmap field is transient.
        items = (ArrayList<ItemInfo>) getIntent().getSerializableExtra("items");

        normalItems = new ArrayList<ItemInfo>();
        specialItems = new ArrayList<ItemInfo>();

        for (ItemInfo item : items) {
            // Items whose function id passes isValidResultCode go to the special tab; all others
            // go to the normal tab.
            List<ItemInfo> list = isValidResultCode(item.getFuncId()) ? specialItems : normalItems;
            list.add(item);

            M777Log.logDebug(item);
        }

        Bundle normal = new Bundle();
        // The casts hold because both lists were just created as ArrayList.
        normal.putSerializable("items", (ArrayList<ItemInfo>) normalItems);
        normal.putInt("kind", 0);
        // Kind 0 marks the normal page and kind 1 the special page; pageFragments has two slots,
        // one per tab title.
        pageFragments[0] = ItemListFragment.newInstance(normal);

        Bundle special = new Bundle();
        special.putSerializable("items", (ArrayList<ItemInfo>) specialItems);
        special.putInt("kind", 1);
        pageFragments[1] = ItemListFragment.newInstance(special);

        hostPager.setAdapter(new ItemPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(hostPager);

        Handler mHandler = new Handler();
        // Started only after both page fragments exist, with a Handler bound to the main thread's
        // looper.
        IconLoaderThread iconLoader = new IconLoaderThread(this, mHandler);
        iconLoader.start();

        // For each tab view group, the first child gets the normal background and the second the
        // special one; on Lollipop and later the first moves right by the dimension and is raised
        // by one, the second moves left by it.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tabView = tabLayout.getChildAt(i);
            if (tabView instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) tabView).getChildCount(); j++) {
                    View tabViewChild = ((ViewGroup) tabView).getChildAt(j);
                    if (j == 0) {
                        tabViewChild.setBackgroundResource(DrawableRes.tabNormalBackground);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            tabViewChild.setTranslationX(tabViewChild.getTranslationX()
                                    + getResources().getDimension(IdConstantsD.iconId));
                            tabViewChild.setTranslationZ(tabViewChild.getTranslationZ() + 1);
                        }
                    }
                    if (j == 1) {
                        tabViewChild.setBackgroundResource(DrawableRes.tabSpecialBackground);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            tabViewChild.setTranslationX(tabViewChild.getTranslationX()
                                    - getResources().getDimension(IdConstantsD.iconId));
                        }
                    }
                }
            }
        }

        // The tab selection listener is only added on Lollipop and later, the same versions that
        // get the translation changes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            tabLayout.addOnTabSelectedListener(new TabSyncListener(this, tabLayout, hostPager));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After stop, every loaded icon is recycled and cleared, so rows and dialogs show no icon
        // until one is set again.
        stopped.set(true);
        for (ItemInfo item : items) {
            if (item.getImageBitmap() != null) {
                item.getImageBitmap().recycle();
                item.setImageBitmap(null);
            }
        }
    }

    /**
     * アイテムダイアログ(アイテム情報、アイテム使用/未使用選択)
     */
    public static class ItemUseDialogFragment extends DefaultDialogFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // The "item" argument is put in by newInstance; this dialog reuses the item row layout
            // and hides its count and progress bar.
            ItemInfo info = (ItemInfo) getArguments().getSerializable("item");

            View detailView = getDialog().findViewById(ViewIds.itemDetailView);
            ((TextView) detailView.findViewById(ViewIds.itemName)).setText(info.getItemName());
            ((ImageView) detailView.findViewById(ViewIds.itemIcon)).setImageBitmap(info
                    .getImageBitmap());
            ((TextView) detailView.findViewById(ViewIds.itemDetail)).setText(info.getDetail());
            detailView.findViewById(ViewIds.itemAmount).setVisibility(View.GONE);
            detailView.findViewById(ViewIds.itemProgress).setVisibility(View.GONE);

            // Padding is in pixels, 4 on each side.
            detailView.setPadding(4, 4, 4, 4);
        }

        /**
         * アイテムダイアログ表示
         * 
         * @param caller 呼び出し元のフラグメント
         * @param item アイテム
         * @param isUsable 使用可能か
         */
        public static ItemUseDialogFragment newInstance(Fragment caller, ItemInfo item,
                boolean isUsable) {
            ItemUseDialogFragment dialog = new ItemUseDialogFragment();
            if (isUsable) {
                // Request code 1030 is what ItemListFragment.onActivityResult treats as a use
                // decision.
                dialog.setTargetFragment(caller, 1030);
                dialog.setTitle("使いますか？");
                dialog.setContentLayout(LayoutIds.itemRow);
                dialog.setPositiveText("使う");
                dialog.setNegativeText("使わない");
            } else {
                // Request code 1031 only clears the dialog flag when the result comes back; the
                // title is the item's not-usable message.
                dialog.setTargetFragment(caller, 1031);
                dialog.setTitle(item.getNotUsableMessage() + "");
                dialog.setContentLayout(LayoutIds.itemRow);
                dialog.setPositiveText("閉じる");
            }
            dialog.ensureArguments();
            dialog.getArguments().putSerializable("item", item);
            return dialog;
        }
    }

    private boolean hasPendingResult = false;

    /**
     * Two empty titles; the length sets both the pager's page count and the size of pageFragments.
     */
    private final String[] tabTitles = new String[] {
            "", ""
    };

    /**
     * Filled in onCreate, read by ItemPagerAdapter by position and walked by FragmentRefreshTask.
     */
    final Fragment[] pageFragments = new Fragment[tabTitles.length];

    public class ItemPagerAdapter extends FragmentPagerAdapter {

        public ItemPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the fragments built in onCreate rather than creating new ones.
            return pageFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * アイテム一覧を表示するFragment
     */
    public static class ItemListFragment extends Fragment {

        /** 扱う情報 */
        public List<ItemInfo> items;

        private ArrayAdapter adapter;

        /**
         * Factory method.
         * 
         * @param args Bundle
         * @return Fragment
         */
        public static ItemListFragment newInstance(final Bundle args) {
            ItemListFragment fragment = new ItemListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * リフレッシュ
         */
        public void refreshList() {
            // Does nothing until onActivityCreated has set the adapter.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // The list comes from the arguments set in newInstance; onCreateView must already have
            // inflated the layout that holds the list view.
            items = (ArrayList<ItemInfo>) getArguments().getSerializable("items");
            ItemAdapter itemAdapter = new ItemAdapter(getActivity(), items);
            ListView listView = ((ListView) getView().findViewById(ViewIds.itemListView));
            listView.setAdapter(itemAdapter);
            adapter = itemAdapter;

            listView.setOnItemClickListener(new ItemClickListener(this));
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The item is used only when the dialog reports Activity.RESULT_CANCELED, value 0; any
            // other result code skips the use.
            boolean result = (Activity.RESULT_CANCELED == resultCode) ? true : false;
            if (1030 == requestCode) {
                // For request 1030 the result data must carry the "item" extra; request 1031 never
                // reads data.
                ItemInfo item = (ItemInfo) data.getExtras().getSerializable("item");
                if (result) {
                    ((ItemListActivity) getActivity()).useItem(item);
                }
                // The dialog flag is cleared for both request codes, whether or not the item was
                // used.
                sDialogOpen.set(false);
            }
            if (1031 == requestCode) {
                sDialogOpen.set(false);
            }
        }

        @Override
        public View onCreateView(LayoutInflater l, ViewGroup v, Bundle b) {
            // Inflated without a parent, so the fragment's container does not supply layout
            // params.
            return l.inflate(LayoutIds.fragmentItemList, null);
        }
    }

}
