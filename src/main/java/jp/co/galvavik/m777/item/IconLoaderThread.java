/*
 * Loads one icon bitmap for each entry of activity.items on a background thread, posting a
 * FragmentRefreshTask to the handler after each entry and a ButtonBindTask after the last. An
 * empty or null name gets the default bitmap at once. Other names try activity.loadBitmap, then a
 * cache-directory file, then a download that is also saved to that file, and finally BitmapLoader
 * with the extension stripped. A drawable resource with the stripped name skips the file and
 * download steps. If activity.stopped is set after such a load, the thread returns and posts
 * nothing more.
 */
package jp.co.galvavik.m777.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.BitmapLoader;
import jp.co.galvavik.m777.util.M777Log;

/**
 * アイテム一覧画面のアイコンロードスレッドクラス。
 */
class IconLoaderThread extends Thread {
    /**
     * Supplies the items, resources, package name, cache directory and the stopped flag.
     */
    final ItemListActivity activity;
    /**
     * Refresh and button-binding tasks go through this handler rather than running on this thread.
     */
    final Handler handler;

    IconLoaderThread(ItemListActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        for (ItemInfo item : activity.items) {
            String iconUrl = item.getImageFileName();
            if (iconUrl == null || iconUrl.equals("")) {
                // The default image; the list is refreshed for it like for any loaded icon.
                item.setImageBitmap(BitmapLoader.loadBitmap(activity.getResources(), "", activity.getPackageName()));
                // Posted here because continue skips the refresh post at the end of the loop.
                handler.post(new FragmentRefreshTask(IconLoaderThread.this));
                continue;
            }

            // キャッシュされている画像を取得として取り扱う。
            Bitmap bmp = activity.loadBitmap(iconUrl);
            if (bmp != null) {
                item.setImageBitmap(bmp);
            } else {
                // Example: "icon_01.png" becomes "icon_01"; only the last dot counts, and a name
                // with no dot is kept whole.
                String iconName = iconUrl;
                if(iconName.contains(".")) {
                    iconName = iconName.substring(0, iconName.lastIndexOf("."));
                }
                // リソースIDを取得する。
                int resourceId = activity.getResources().getIdentifier(iconName,
                        "drawable", activity.getPackageName());

                // リソースに存在しない場合、キャッシュファイルを読むかダウンロードする。
                if (resourceId == 0 && iconUrl != null) {
                    File file = new File(activity.getCacheDir(), iconUrl);
                    // A name whose canonical path leaves the cache directory, for example through
                    // "..", is neither read from nor written to the cache, though it is still
                    // downloaded.
                    final boolean cacheable = isInDirectory(activity.getCacheDir(), file);
                    if (cacheable && file.exists()) {
                        bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                    } else {
                        bmp = null;
                    }

                    // Null here when the file is missing, lies outside the cache directory, or
                    // cannot be decoded.
                    if (bmp == null) {
                        InputStream is = null;
                        HttpsURLConnection conn = null;
                        try {
                            // Form: <scheme>://<host>/resource/sp/item/<iconUrl>, with scheme and
                            // host taken from AppLauncher.
                            final String imgUrlStr = AppLauncher.getScheme() + "://" + AppLauncher.getHostName()
                                    + "/resource/sp/item/" + iconUrl;
                            M777Log.logDebug("ItemListActivity#IconImageDownload:" + imgUrlStr);
                            URL imgUrl = new URL(imgUrlStr);
                            conn = ItemListActivity.openConnection(imgUrl);
                            is = conn.getInputStream();
                            byte[] readBytes = null;
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            try {
                                // Reads one byte per call until read returns -1 at end of stream.
                                while (true) {
                                    int readByte = is.read();
                                    if (readByte == -1) {
                                        break;
                                    }
                                    baos.write(readByte);
                                }
                                readBytes = baos.toByteArray();
                            } finally {
                                baos.close();
                            }
                            if (readBytes != null) {
                                // decodeByteArray returns null for data it cannot decode, which
                                // leads to the BitmapLoader fallback below.
                                bmp = BitmapFactory.decodeByteArray(readBytes, 0, readBytes.length);
                                FileOutputStream fos = null;
                                try {
                                    if (cacheable) {
                                        // append false truncates any existing cache file before
                                        // the new bytes are written.
                                        fos = new FileOutputStream(file, false);
                                        fos.write(readBytes);
                                        fos.flush();
                                    }
                                } catch (IOException e) {
                                    M777Log.logException(e);
                                } finally {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            M777Log.logException(e);
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    M777Log.logException(e);
                                }
                            }
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                }

                // 取得できない場合、ファイル名からリソースの画像を読み込む
                if (bmp == null) {
                    bmp = BitmapLoader.loadBitmap(activity.getResources(), iconName, activity.getPackageName());
                }

                // Checked before the bitmap is set; returning here also skips this item's refresh
                // post and the final ButtonBindTask.
                if (activity.stopped.get()) return;

                item.setImageBitmap(bmp);
            }
            handler.post(new FragmentRefreshTask(IconLoaderThread.this));
        }
        // ボタン描画要求
        handler.post(new ButtonBindTask(IconLoaderThread.this));
    }

    /**
     * Compares canonical paths so ".." and links are resolved first; the appended separator stops
     * "/data/cache2/a" from matching base "/data/cache". An IOException counts as outside.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
