/*
 * Fetches an image over HTTPS and decodes it to a Bitmap, optionally caching the raw bytes under
 * the app cache directory. With caching on, the path is cacheDir/<hex of url.hashCode()>/<last URL
 * segment>, and a decodable file found there is returned without any network access. Otherwise the
 * whole body is read into memory, decoded and, when caching, written to that path. Any failure is
 * logged and rethrown, and the input stream and connection are always released.
 */
package jp.co.galvavik.m777.command;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

import jp.co.galvavik.m777.util.M777Log;

/**
 * URLから画像を取得し、必要に応じてキャッシュディレクトリに保存する。
 */
public class ImageDownloader {


    /**
     * 指定したURLから画像ファイルを取得する<br>
     *
     * @param context application コンテキスト
     * @param url ダウンロードする画像のURL
     * @param saveInLocal キャッシュディレクトリに保存するかどうか
     * @return bitmap 取得した画像
     * @throws Exception ダウンロード失敗等の例外
     */
    public static Bitmap loadBitmap(final Context context, final String url,
            final boolean saveInLocal) throws Exception {
        //URLからファイル名を取得
        final String imageName = fileNameFromUrl(url);

        // A URL without any '/' returns null before any cache lookup or download.
        if (imageName == null) {
            return null;
        }

        InputStream is = null;
        ByteArrayOutputStream bos = null;
        File file = null;
        Bitmap bitmap = null;
        HttpsURLConnection urlConnection = null;
        try {
            //ローカルに保存する場合、対象の画像ファイルを保存しているかどうかを確認、あればそれを返す
            if (saveInLocal) {
                // URL のハッシュ値をローカルストレージを格納するディレクトリ名に指定する
                String hash = Integer.toHexString(url.hashCode());
                // The folder name is the hex form of the 32-bit String hash; for example, a hash
                // of 255 gives "ff".
                file = new File(context.getCacheDir() + "/" + hash);
                // ディレクトリがなければ作る
                if (!file.exists()) {
                    file.mkdirs();
                }
                // ローカル保存時にのみ、ファイル名をURLのファイルに合わせる
                file = new File(context.getCacheDir() + "/" + hash, imageName);
                // A file that exists but fails to decode falls through to a fresh download, which
                // then overwrites it.
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {

                        M777Log.logInfo("M7ImageDownloader Retuned Cache File => " + file.getAbsolutePath());
                        return bitmap;
                    }
                }
            }

            M777Log.logInfo("M7ImageDownloader imageName : " + imageName + ", Url:" + url);

            URL httpUrl = new URL(url);

            // The cast inside openConnection requires an HTTPS URL. Other schemes end in the catch
            // below, where they are logged and rethrown.
            urlConnection = openConnection(httpUrl);

            //Webからダウンロード
            is = urlConnection.getInputStream();
            bos = new ByteArrayOutputStream();

            byte[] data;
            try {
                // Reads in 2048-byte chunks until read returns -1, so the whole image is held in
                // memory before decoding.
                byte[] buf = new byte[2048];
                for (;;) {
                    int read = is.read(buf);
                    if (read == -1) {
                        break;
                    }
                    bos.write(buf, 0, read);
                }

                data = bos.toByteArray();
            } finally {
                bos.close();
            }
            if (data != null) {
                // The bitmap is null when the bytes are not a decodable image. When saving, those
                // bytes are still written to the cache, and null is returned.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                //ローカルに保存する場合
                if (saveInLocal) {
                    FileOutputStream fos = null;

                    // A write failure is only logged, so the decoded bitmap is still returned to
                    // the caller.
                    try {
                        fos = new FileOutputStream(file, false);
                        fos.write(data);
                        fos.flush();
                    } catch (IOException e) {
                        M777Log.logException(e);
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Rethrowing passes the original exception to callers, and the finally block still
            // closes the stream and disconnects.
            M777Log.logException(e);
            throw e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    // closeの失敗は無視する
                }
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return bitmap;
    }


    /**
     * URLから末尾のファイル名を返す
     *
     * @param url URL
     * @return ファイル名
     */
    private static String fileNameFromUrl(final String url) {
        if (url.lastIndexOf('/') == -1) {
            return null;
        }
        return url.substring(url.lastIndexOf('/') + 1, url.length());
    }

    /**
     * SSLを行うコネクションを作成します。
     *
     * @param url 接続先URL
     * @return コネクション
     * @throws IOException IO例外
     * @throws KeyManagementException 鍵管理例外
     * @throws NoSuchAlgorithmException アルゴリズム例外
     */
    private static HttpsURLConnection openConnection(final URL url) throws IOException,
            NoSuchAlgorithmException, KeyManagementException {

        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

        // On API levels 14 through 18 the request asks the server to close the connection after
        // each response, so no connection is reused there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 接続を再利用しない
            conn.setRequestProperty("Connection", "close");
        }

        conn.setDoInput(true);

        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000);
        // Allows the platform HTTP response cache to answer when one is installed, separately from
        // the file cache above.
        conn.setUseCaches(true);

        return conn;
    }
}
