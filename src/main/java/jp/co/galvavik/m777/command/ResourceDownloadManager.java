/*
 * Downloads a list of resource files one after another, resuming partial files with HTTP Range
 * requests and reporting through dialogs built by ResourceProgressDialog. checkStorageAndStart
 * compares the summed getStartTime of every item with free space under the external files
 * directory and posts one of three runnables to the main thread. startDownload then runs one
 * DownloadTask per item, chaining each non-last item through a NextItemCallback and giving the
 * last one the OnSuccessListener. Each task shows a progress dialog, streams its file in
 * doInBackground, and on success shows a verify dialog and starts a ChecksumThread. The static
 * currentTask, the cancelled flag and mainHandler are shared between the manager and its tasks.
 */
package jp.co.galvavik.m777.command;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.app.Registry;
import jp.co.galvavik.m777.debug.DialogRegistry;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;
import jp.co.galvavik.m777.util.StorageManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * リソースファイルのダウンロードとデータチェックを行うクラス
 */

public class ResourceDownloadManager {

    /**
     * Becomes true when a DownloadTask ends with a failed download while not cancelled, right
     * after the error dialog is shown.
     */
    public boolean downloadFailed = false;
    public boolean stopped = false;
    /**
     * Items in download order; an item's position decides the 1-based file number shown in dialogs
     * and whether its task chains to the next item or to the listener.
     */
    final List<RequestInfo> resourceInfos;
    private final FragmentActivity activity;
    private final String baseUrl;
    /**
     * Read by the read loops in downloadFile and computeChecksum and by onPostExecute; once set,
     * reads stop at their next chunk and a finished task shows no follow-up dialog.
     */
    boolean cancelled = false;
    private boolean verbose = false;
    /**
     * Static, so every manager instance shares it; showDownloadConfirmDialog cancels whatever task
     * it holds, and startDownload replaces it with a new task.
     */
    private static DownloadTask currentTask;
    /**
     * Stays at 1.0 unless the constructor can read getName from the first item.
     */
    private String resourceVersion = "1.0";
    /**
     * Bound to the activity's main looper, so runnables posted from background threads touch views
     * on the UI thread.
     */
    final Handler mainHandler;
    /**
     * Handed only to the DownloadTask of the last item in resourceInfos.
     */
    private OnSuccessListener listener;

    /**
     * An empty list makes get(0) throw; the error is logged and the default version kept. Debug
     * builds log every getter of each item, and the dialog result listener is registered last.
     */
    public ResourceDownloadManager(FragmentActivity activity, String baseUrl, List<RequestInfo> resourceInfos, boolean verbose) {
        this.mainHandler = new Handler(activity.getMainLooper());
        this.resourceInfos = resourceInfos;
        this.activity = activity;
        this.baseUrl = baseUrl;
        this.verbose = verbose;
        try {
            this.resourceVersion = resourceInfos.get(0).getName();
        } catch (Exception e) {
            M777Log.logError("ResourceDownloadManager: Error getResourceVersion.");
        }

        M777Log.logDebug("mBaseUrl: " + this.baseUrl);
        if (AppLauncher.isDebuggable()) {
            M777Log.logDebug("ResourceDownloadManager#ResourceInfos");
            for (RequestInfo resourceInf : resourceInfos) {
                M777Log.logDebug("   DirectoryName: " + resourceInf.getUserAgent());
                M777Log.logDebug("   Crc32CheckSum: " + resourceInf.getLength());
                M777Log.logDebug("   RequiredStorageSpace: " + resourceInf.getStartTime());
                M777Log.logDebug("   ResourceFileNameToDownload: " + resourceInf.getHost());
                M777Log.logDebug("   ResourceFileNameToSave: " + resourceInf.getToken());
                M777Log.logDebug("   ResourceVersion: " + resourceInf.getName());
                M777Log.logDebug("   TotalFileSize: " + resourceInf.getEndTime());
            }
        }
        registerCallback();
    }

    /**
     * Adds up each item's getStartTime; an empty list gives 0, and items of 100 and 250 give 350
     * once the iterator runs out.
     */
    public static long sumRequiredSpace(List<RequestInfo> resourceInfos) {
        long l = 0L;
        Iterator<RequestInfo> iterator = resourceInfos.iterator();
        do {
            if (!iterator.hasNext()) {
                return l;
            }
            RequestInfo requestInfo = iterator.next();
            l += requestInfo.getStartTime();
        } while (true);
    }

    /**
     * Inflates LayoutIds.l as a TextView that wraps its text, with 18sp bold type and 18 by 2
     * pixel padding.
     */
    private TextView createMessageView(Context context, String s) {
        TextView textview = (TextView) LayoutInflater.from(context).inflate(LayoutIds.l, null);
        textview.setHorizontallyScrolling(false);
        textview.setTextSize(18F);
        textview.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
        textview.setText(s);
        textview.setPadding(18, 2, 18, 2);
        return textview;
    }

    /**
     * Returns the directory from resolveDirectory, creating it and any missing parents, so callers
     * such as allResourcesExist create folders as a side effect.
     */
    private File ensureDirectory(RequestInfo resourceInfo) {
        File directory = new File(resolveDirectory(resourceInfo));
        if (!directory.exists()) {
            directory.mkdirs();
            M777Log.logDebug("mkdir: " + directory.getAbsolutePath());
        }
        return directory;
    }

    /**
     * Converts the shortfall to whole decimal megabytes by dividing by 1,000,000 and truncating,
     * so 95,200,000 bytes shows as 95; the figure goes in parentheses inside the message passed to
     * showMessageDialog.
     */
    void showLackingSpaceDialog(long l) {
        String s;
        StringBuilder stringbuilder = new StringBuilder();
        StringBuilder stringbuilder1 = stringbuilder.append("(").append(l / 0xf4240L).append("MB").
                append("\u4e0d\u8db3");
        s = ")\n";
        s = stringbuilder1.append(s).toString();
        showMessageDialog("\u7a7a\u5bb9\u91cf\u4e0d\u8db3", (new StringBuilder()).
                append("\u7a7a\u304d\u5bb9\u91cf\u304c\u4e0d\u8db3\u3057\u3066\u3044\u307e\u3059\u3002\n").
                append(s).append("\u5fc5\u8981\u306a\u7a7a\u304d\u5bb9\u91cf\u3092\u7528\u610f\u3057\u3066\u304b\u3089\u518d\u5ea6\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3092\u304a\u8a66\u3057\u304f\u3060\u3055\u3044\u3002\n\u203b\u4e00\u90e8\u7aef\u672b\u3067\u306f\u7aef\u672b\u672c\u4f53\u306e\u7a7a\u304d\u5bb9\u91cf\u304c\u5fc5\u8981\u306b\u306a\u308a\u307e\u3059\u3002").
                toString(), "\u7d42\u4e86\u3059\u308b");
    }

    /**
     * Dialog id 99 with a title, a message and a single negative label; every dialog in this class
     * uses the same fragment tag.
     */
    final void showMessageDialog(String s, String s1, String s2) {
        ResourceProgressDialog.DialogBuilder dialogbuilder = new ResourceProgressDialog.DialogBuilder();
        dialogbuilder.setDialogId(99);
        dialogbuilder.setTitle(s);
        dialogbuilder.setMessage(s1);
        dialogbuilder.setNegativeLabel(s2);
        dialogbuilder.build2().show(activity.getSupportFragmentManager(), "ResourceDownloadManager_dialog");
    }

    /**
     * Uses getPath, or the external files directory plus getUserAgent when that path is null or
     * empty, and deletes the getToken file inside it only if it exists.
     */
    final void deleteResourceFile(RequestInfo resourceInfo) {
        M777Log.logDebug((new StringBuilder()).append("#delete(): ").append(resourceInfo.getToken()).toString());
        String s = resourceInfo.getPath();
        File directory;
        File file;
        if (s == null || s.equals(""))
            s = activity.getExternalFilesDir(null) + "/" + resourceInfo.getUserAgent();
        directory = new File(s);
        file = new File(directory, resourceInfo.getToken());
        M777Log.logDebug((new StringBuilder()).append("   file: ").append(file.getAbsolutePath()).toString());
        if (file.exists()) {
            M777Log.logDebug((new StringBuilder()).append("   delete: ").append(file.getAbsolutePath()).toString());
            file.delete();
        }
    }

    /**
     * Picks the callback by position. With three items, index 0 or 1 gives i below 3 and a
     * NextItemCallback for that item, while index 2 gives i of 3 and the stored listener. An item
     * not in the list has indexOf -1, so i is 0 and it is chained like a non-last item when the
     * list is non-empty.
     */
    final void startDownload(RequestInfo resourceInfo) {
        int i = resourceInfos.indexOf(resourceInfo) + 1;
        if (i < resourceInfos.size()) {
            currentTask = new DownloadTask(activity, resourceInfo, new NextItemCallback(this, resourceInfo));
            currentTask.execute(new Void[0]);
        } else {
            currentTask = new DownloadTask(activity, resourceInfo, listener);
            currentTask.execute(new Void[0]);
        }
    }

    /**
     * Uses getPath when it is non-empty, otherwise StorageManager.getRootDir() with getUserAgent
     * as a subfolder.
     */
    private String resolveDirectory(RequestInfo resourceInfo) {
        String s = resourceInfo.getPath();
        if (s == null || s.equals(""))
            s = StorageManager.getRootDir() + "/" + resourceInfo.getUserAgent();
        return s;
    }

    /**
     * Shows the size of the whole list, not just this item, in binary megabytes: 314,572,800 bytes
     * divided by 1,048,576 shows 300. Debug builds append the save directory. Any running task is
     * cancelled before the item is stored in Registry under ResourceInfo and confirmation dialog
     * id 1 is shown with two labels.
     */
    final void showDownloadConfirmDialog(RequestInfo resourceInfo) {
        StringBuilder stringbuilder = new StringBuilder();
        LinearLayout linearlayout = new LinearLayout(activity);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        stringbuilder.append("\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3092\u958b\u59cb\u3057\u307e\u3059\u3002\n\u3088\u308d\u3057\u3044\u3067\u3057\u3087\u3046\u304b\u3002\n");
        stringbuilder.append("\n\u5408\u8a08\u30b5\u30a4\u30ba\uff1a\u7d04" + sumRequiredSpace(resourceInfos) / 0x100000L + "MB");
        if (AppLauncher.isDebuggable()) {
            TextView textview = createMessageView(activity, "\u4fdd\u5b58\u5148\uff1a" + resolveDirectory(resourceInfo));
            textview.setTextSize(16F);
            linearlayout.addView(textview);
            stringbuilder.append("\n\n\u4fdd\u5b58\u5148\uff1a" + resolveDirectory(resourceInfo));
        }
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
            M777Log.logDebug("ResourceDownloadManager::LastTaskCancelled.");
        }
        Registry.put("ResourceInfo", resourceInfo);
        ResourceProgressDialog.DialogBuilder dialogbuilder = new ResourceProgressDialog.DialogBuilder();
        dialogbuilder.setDialogId(1);
        dialogbuilder.setTitle("\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9");
        dialogbuilder.setMessage(stringbuilder.toString());
        dialogbuilder.setNegativeLabel("\u3044\u3044\u3048");
        dialogbuilder.setPositiveLabel("\u306f\u3044");
        dialogbuilder.build2().show(activity.getSupportFragmentManager(), "ResourceDownloadManager_dialog");
    }

    /**
     * Registers under 1100, the same id that ResourceProgressDialog.getDefaultCallbackId returns.
     */
    private void registerCallback() {
        DialogRegistry.register(1100, new DialogResultListener(this));
    }

    /**
     * Dialog id 10, built from two joined message parts, with both a positive and a negative
     * label.
     */
    final void show3GWarningDialog() {
        String message = (new StringBuilder()).append("3G\u56de\u7dda\u306e\u5834\u5408\u3001\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u5b8c\u4e86\u307e\u3067\u9577\u6642\u9593\u304b\u304b\u308a\u307e\u3059\u3002\n\n").append("Wi-Fi\u7b49\u306e\u3054\u5229\u7528\u3092\u304a\u52e7\u3081\u81f4\u3057\u307e\u3059\u3002").
                toString();
        ResourceProgressDialog.DialogBuilder dialogbuilder = new ResourceProgressDialog.DialogBuilder();
        dialogbuilder.setTitle("\u901a\u4fe1\u56de\u7dda\u306e\u6ce8\u610f");
        dialogbuilder.setDialogId(10);
        dialogbuilder.setMessage(message);
        dialogbuilder.setPositiveLabel("\u7d9a\u3051\u308b");
        dialogbuilder.setNegativeLabel("\u7d42\u4e86\u3059\u308b");
        dialogbuilder.build2().show(activity.getSupportFragmentManager(), "ResourceDownloadManager_dialog");
    }

    /**
     * Posts a DownloadAbortTask to the main thread instead of running it on the caller's thread.
     */
    final void scheduleCheck() {
        mainHandler.post(new DownloadAbortTask(this));
    }

    /**
     * Only raises the flag; running tasks see it at their next loop iteration and again in
     * onPostExecute.
     */
    public void cancel() {
        cancelled = true;
    }

    public void setOnSuccessListener(OnSuccessListener onsuccesslistener) {
        listener = onsuccesslistener;
    }

    /**
     * Both volumes are measured, but only the external files directory decides; the external
     * storage root is only logged. With 50,000 free blocks of 4,096 bytes, 204,800,000 bytes are
     * free, so a requirement of 300,000,000 posts a TimeoutRunnable with a shortfall of 95,200,000
     * and returns without starting anything.
     */
    public void checkStorageAndStart() {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        StatFs statfs = new StatFs(absolutePath);
        long l = sumRequiredSpace(resourceInfos);
        long l1 = statfs.getAvailableBlocks();
        long l2 = statfs.getBlockSize();
        M777Log.logDebug("----- getExternalStorageDirectory -------------------------------------------------");
        M777Log.logDebug((new StringBuilder()).append("PATH => ").append(absolutePath).toString());
        M777Log.logDebug((new StringBuilder()).append("statFs.getAvailableBlocks():").append(l1).toString());
        M777Log.logDebug((new StringBuilder()).append("statFs.getBlockSize():").append(l2).toString());
        M777Log.logDebug((new StringBuilder()).append("requiredStorageSpace:").append(l).toString());
        M777Log.logDebug((new StringBuilder()).append("(requiredStorageSpace / statFs.getBlockSize()):").append(l / l2).toString());
        M777Log.logDebug((new StringBuilder()).append("availableBytes: ").append(l1 * l2).toString());
        M777Log.logDebug("----- getExternalFilesDir -------------------------------------------------");
        String filesDirPath = activity.getExternalFilesDir(null).getAbsolutePath();
        StatFs filesDirStatfs = new StatFs(filesDirPath);
        long l3 = filesDirStatfs.getAvailableBlocks();
        long l4 = filesDirStatfs.getBlockSize();
        long l5 = l3 * l4;
        M777Log.logDebug((new StringBuilder()).append("PATH => ").append(filesDirPath).toString());
        M777Log.logDebug((new StringBuilder()).append("statFs.getAvailableBlocks():").append(l3).toString());
        M777Log.logDebug((new StringBuilder()).append("statFs.getBlockSize():").append(l4).toString());
        M777Log.logDebug((new StringBuilder()).append("requiredStorageSpace:").append(l).
                        toString());
        M777Log.logDebug((new StringBuilder()).append("(requiredStorageSpace / statFs.getBlockSize()):").
                        append(l / l4).toString());
        M777Log.logDebug((new StringBuilder()).append("availableBytes: ").append(l5).toString());
        if (l > l5) {
            long lackingSize = l - l5;
            M777Log.logDebug((new StringBuilder()).append("lackingSize: ").append(lackingSize).toString());
            mainHandler.post(new TimeoutRunnable(this, lackingSize));
            return;
        }
        // Type 0 is the mobile network
        NetworkInfo networkinfo = ((ConnectivityManager) activity.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A connected mobile network posts RefreshTask; no mobile info or any other state posts
        // ShowFirstItemTask, and both continue on the main thread.
        if (networkinfo != null && networkinfo.getState() == android.net.NetworkInfo.State.CONNECTED) {
            mainHandler.post(new RefreshTask(this));
        } else {
            mainHandler.post(new ShowFirstItemTask(this));
        }
    }

    /**
     * Clears the static reference shared by all managers without cancelling the task it held.
     */
    public void clearCurrentTask() {
        currentTask = null;
    }

    /**
     * True only when every item's file exists and its length equals getEndTime; the first mismatch
     * returns false and an empty list returns true. A file left short by an interrupted download
     * fails the length check.
     */
    public boolean allResourcesExist() {
        for (RequestInfo requestInfo : resourceInfos) {
            File file = ensureDirectory(requestInfo);
            String token = requestInfo.getToken();
            File file1 = new File(file, token);
            M777Log.logDebug(file1.getAbsolutePath());
            M777Log.logDebug("_file.exists() = " + file1.exists());
            M777Log.logDebug("_file.length() = " + file1.length());
            M777Log.logDebug("resourceInfo.getTotalFileSize() = " + requestInfo.getEndTime());
            if (!file1.exists() || requestInfo.getEndTime() != file1.length()) {
                return false;
            }
        }
        return true;
    }

    public String getResourceVersion() {
        return resourceVersion;
    }

    /**
     * Downloads one item on a background thread; onPreExecute shows the progress dialog and
     * onPostExecute chooses between the verify dialog and the error dialog.
     */
    class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * The getToken file inside the item's resolved directory, fixed when the task is built.
         */
        final File destinationFile;
        final RequestInfo resourceInfo;
        final OnSuccessListener listener;
        final ResourceProgressDialog progressDialog;
        final ResourceDownloadManager manager = ResourceDownloadManager.this;
        private final FragmentActivity activity;

        /**
         * resourceInfo must be assigned before createProgressDialog runs, because that method
         * reads its getEndTime and list position; resolving the path also creates the directory.
         */
        private DownloadTask(FragmentActivity fragmentactivity, RequestInfo resourceinfo, OnSuccessListener onsuccesslistener) {
            activity = fragmentactivity;
            resourceInfo = resourceinfo;
            listener = onsuccesslistener;
            progressDialog = createProgressDialog(fragmentactivity);
            File file = ensureDirectory(resourceinfo);
            String s = resourceInfo.getToken();
            destinationFile = new File(file, s);
            M777Log.logDebug((new StringBuilder()).append("fileNameToSave: ").
                    append(destinationFile.getAbsolutePath()).toString());
            M777Log.logDebug((new StringBuilder()).append("DirectoryName: ").append(resourceinfo.getUserAgent()).toString());
            M777Log.logDebug((new StringBuilder()).append("AbsoluteDirectoryName: ").append(resourceinfo.getPath()).toString());
            M777Log.logDebug((new StringBuilder()).append("ResourceFileNameToSave: ").append(resourceinfo.getToken()).toString());
            M777Log.logDebug((new StringBuilder()).append("ResourceFileNameToDownload: ").append(resourceinfo.getHost()).toString());
            M777Log.logDebug((new StringBuilder()).append("TotalFileSize(): ").append(resourceinfo.getEndTime()).toString());
            M777Log.logDebug((new StringBuilder()).append("Crc32CheckSum(): ").
                    append(resourceinfo.getLength()).toString());
        }

        // Computes the CRC32 of the file, reporting progress in percent
        long computeChecksum(File file, ResourceProgressDialog resourceprogressdialog) throws IOException {
            // Reads 1,024-byte chunks through a CRC32 CheckedInputStream and reports the
            // percentage read: after 524,288 of 2,097,152 bytes, 25 is offered to the dialog. The
            // loop ends at end of file or when cancelled is set, returning the CRC of the bytes
            // read so far.
            FileInputStream fileinputstream = new FileInputStream(file);
            try {
                CheckedInputStream checkedinputstream;
                Throttle throttle;
                long l;
                byte abyte0[];
                long l1;
                int i;
                checkedinputstream = new CheckedInputStream(fileinputstream, new CRC32());
                try {
                    // The Throttle decides, through tick and isAllowed, which percentages reach
                    // the dialog.
                    throttle = new Throttle(1L);
                    l = file.length();
                    abyte0 = new byte[1024];
                    l1 = 0L;
                    do {
                        if (!cancelled && (i = checkedinputstream.read(abyte0)) > 0) {
                            l1 += i;
                            int j = (int) (100D * ((double) l1 / (double) l));
                            throttle.tick(j);
                            if (throttle.isAllowed())
                                resourceprogressdialog.handleCallback(j);
                        } else {
                            return checkedinputstream.getChecksum().getValue();
                        }
                    } while (true);
                } finally {
                    checkedinputstream.close();
                }
            } finally {
                fileinputstream.close();
            }
        }

        /**
         * Dialog id 20 with layout LayoutIds.G; its arguments carry getEndTime as total_size, the
         * list length and the 1-based file number, which onActivityCreated reads to fill the
         * views.
         */
        private ResourceProgressDialog createProgressDialog(Context context) {
            ResourceProgressDialog.DialogBuilder dialogbuilder = new ResourceProgressDialog.DialogBuilder();
            dialogbuilder.setDialogId(20);
            dialogbuilder.setTitle("\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u901a\u4fe1\u4e2d...");
            dialogbuilder.setNegativeLabel("\u30ad\u30e3\u30f3\u30bb\u30eb");
            dialogbuilder.setLayoutResId(LayoutIds.G);
            Bundle bundle = new Bundle();
            bundle.putLong("total_size", resourceInfo.getEndTime());
            bundle.putInt("total_file_num", resourceInfos.size());
            int i = 1 + resourceInfos.indexOf(resourceInfo);
            bundle.putInt("current_file", i);
            dialogbuilder.setArguments(bundle);
            return dialogbuilder.build2();
        }

        /**
         * i is the total and j the 1-based current file, so the third of five items shows (3 / 5);
         * dialog id 30 uses layout LayoutIds.B.
         */
        private ResourceProgressDialog createVerifyDialog(Context context, int i, int j) {
            ResourceProgressDialog.DialogBuilder dialogbuilder = new ResourceProgressDialog.DialogBuilder();
            dialogbuilder.setDialogId(30);
            dialogbuilder.setTitle("\u30c7\u30fc\u30bf\u30c1\u30a7\u30c3\u30af");
            dialogbuilder.setMessage((new StringBuilder()).append("\u30c7\u30fc\u30bf\u30c1\u30a7\u30c3\u30af\u51e6\u7406\u3092\u5b9f\u884c\u4e2d (").append(j).append(" / ").append(i).append(")").
                    toString());
            dialogbuilder.setLayoutResId(LayoutIds.B);
            return dialogbuilder.build2();
        }

        /**
         * Does nothing when the stored file already holds at least getEndTime bytes, which
         * doInBackground still reports as success. Otherwise it asks for bytes from the stored
         * length onward: a file holding 40,000,000 bytes sends Range bytes=40000000-.
         */
        private void downloadFile(String url, File file, RequestInfo requestinfo) throws SocketException, SocketTimeoutException, IOException {
            M777Log.logDebug("url: " + url);
            long storedSize = file.length();
            if (storedSize < requestinfo.getEndTime()) { // If the file isn't complete:
                M777Log.logDebug("storedSize: " + storedSize);
                // Resumes after the bytes already stored
                Request.Builder builder = new Request.Builder();
                Request request = builder.addHeader("Connection", "Keep-Alive").
                        addHeader("Range", "bytes=" + storedSize + "-").get().url(url).build();
                Response response;
                try {
                    // If building or running the request through HttpClientManager throws
                    // anything, the same request is sent once more through a plain OkHttpClient
                    // with 20-second connect and read timeouts.
                    HttpClientManager httpclient = new HttpClientManager(request.url().host());
                    M777Log.logDebug("ResourceDownload M7HttpClient execute.");
                    response = httpclient.execute2(request);
                } catch (Exception e) {
                    OkHttpClient okhttpclient = (new OkHttpClient.Builder())
                            .connectTimeout(20000L, TimeUnit.MILLISECONDS).readTimeout(20000L, TimeUnit.MILLISECONDS).build();
                    M777Log.logDebug("Retry ResourceDownload OkHttp execute.");
                    response = okhttpclient.newCall(request).execute();
                }

                // A status outside 2xx closes the response and throws IOException, which
                // doInBackground treats as a general failure and deletes the file.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected response code: " + response.code());
                }
                if (response.code() != 206) {
                    // The range was not applied, so the body is the whole file from the start
                    storedSize = 0L;
                }
                long contentLength = response.body().contentLength();
                long totalSize = requestinfo.getEndTime();
                M777Log.logDebug("contentLength: " + contentLength);
                M777Log.logDebug("totalSize: " + totalSize);
                long startTime = System.currentTimeMillis();
                // The counter starts at the bytes already on disk, so progress covers the whole
                // file; the CountdownTask is scheduled every second after a one-second delay until
                // the timer is cancelled in the outer finally.
                AtomicLong atomiclong = new AtomicLong(storedSize);
                Timer timer = new Timer();
                timer.schedule(new CountdownTask(this, startTime, atomiclong, storedSize, totalSize), 1000L, 1000L);
                InputStream inputstream = response.body().byteStream();
                try {
                    BufferedInputStream bufferedinputstream = new BufferedInputStream(inputstream, 1024);
                    // Appends only when resuming; with storedSize reset to 0 the file is truncated
                    // and rewritten from the start.
                    FileOutputStream fileoutputstream = new FileOutputStream(file, storedSize > 0L);
                    try {
                        BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(fileoutputstream, 1024);
                        try {
                            byte buffer[] = new byte[1024];
                            // Progress posts are gated by a Throttle built with 102,400 and fed
                            // the running byte count.
                            Throttle throttle = new Throttle(0x19000L);
                            int i;
                            do {
                                // Stops when cancelled is set or the stream ends; bytes already
                                // written stay on disk, so a later call resumes from them.
                                if (cancelled || (i = bufferedinputstream.read(buffer)) <= 0)
                                    break;
                                bufferedoutputstream.write(buffer, 0, i);
                                atomiclong.addAndGet(i);
                                throttle.tick(atomiclong.get());
                                if (throttle.isAllowed())
                                    mainHandler.post(new ElapsedTimeTask(this, atomiclong));
                            } while (true);
                            return;
                        } finally {
                            bufferedoutputstream.flush();
                            bufferedoutputstream.close();
                        }
                    } finally {
                        fileoutputstream.flush();
                        fileoutputstream.close();
                        bufferedinputstream.close();
                    }
                } finally {
                    // Runs last on every path, so the timer and response are released even when a
                    // read or write throws.
                    inputstream.close();
                    timer.cancel();
                    response.close();
                }
            }
        }

        /**
         * Stores this task's item in Registry under CurrentResourceInfo, then shows dialog id 70
         * with a retry label and a quit label.
         */
        void showErrorDialog(String s, String s1) {
            Registry.put("CurrentResourceInfo", resourceInfo);
            ResourceProgressDialog.DialogBuilder dialogbuilder = new ResourceProgressDialog.DialogBuilder();
            dialogbuilder.setDialogId(70);
            dialogbuilder.setTitle(s);
            dialogbuilder.setMessage(s1);
            dialogbuilder.setPositiveLabel("\u518d\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9");
            dialogbuilder.setNegativeLabel("\u7d42\u4e86\u3059\u308b");
            dialogbuilder.build2().show(activity.getSupportFragmentManager(), "ResourceDownloadManager_dialog");
        }

        /**
         * An ExtendedRequestInfo supplies its own prefix through getSessionId; other items use
         * baseUrl, getName and a slash before getHost. Socket errors and timeouts keep the partial
         * file, so a retry resumes from its length, while any other exception, including a bad
         * status code, deletes it so the retry starts from byte 0. Both kinds of failure return
         * false.
         */
        @Override
        protected Boolean doInBackground(Void avoid[]) {
            try {
                String s;
                if (resourceInfo instanceof ExtendedRequestInfo) {
                    s = String.format((new StringBuilder()).append(((ExtendedRequestInfo) resourceInfo).getSessionId()).append(resourceInfo.getHost()).toString());
                    M777Log.logDebug((new StringBuilder()).append("DebugResourceInfo#baseUrl: ").append(s).toString());
                    downloadFile(s, destinationFile, resourceInfo);
                    return Boolean.valueOf(true);
                }
                s = String.format((new StringBuilder()).append(baseUrl).append(resourceInfo.getName()).append("/").append(resourceInfo.getHost()).toString());
                downloadFile(s, destinationFile, resourceInfo);
                return Boolean.valueOf(true);
            } catch (SocketException | SocketTimeoutException e) {
                M777Log.logException(e);
            } catch (Exception e) {
                M777Log.logException(e);
                deleteResourceFile(resourceInfo);
            }
            return Boolean.valueOf(false);
        }

        /**
         * If the activity is paused it is finished, and no dialog is dismissed or shown. Otherwise
         * the progress dialog is closed and, if cancelled is set, nothing else happens. Success
         * shows the verify dialog and starts a ChecksumThread with it; failure shows the error
         * dialog and sets downloadFailed.
         */
        @Override
        protected void onPostExecute(Boolean boolean1) {
            if (((M777Activity) activity).isPaused()) {
                activity.finish();
            } else {
                progressDialog.dismiss();
                if (!cancelled) {
                    if (boolean1.booleanValue()) {
                        ResourceProgressDialog resourceprogressdialog = createVerifyDialog(activity, resourceInfos.size(), 1 + resourceInfos.indexOf(resourceInfo));
                        resourceprogressdialog.show(activity.getSupportFragmentManager(), "ResourceDownloadManager_dialog");
                        (new ChecksumThread(this, resourceprogressdialog)).start();
                        return;
                    }
                    showErrorDialog("\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u30a8\u30e9\u30fc", "\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\n\n\u901a\u4fe1\u74b0\u5883\u306e\u826f\u3044\u5834\u6240\u3067Wi-Fi\u7b49\u306e\u3054\u5229\u7528\u3092\u304a\u52e7\u3081\u81f4\u3057\u307e\u3059\u3002");
                    downloadFailed = true;
                    return;
                }
            }
        }

        /**
         * Runs on the UI thread before doInBackground, so the progress dialog is up before any
         * bytes arrive.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.show(activity.getSupportFragmentManager(), "ResourceDownloadManager_dialog");
        }
    }

    /**
     * Dialog fragment behind every dialog in this class; sizeText, messageText and progressBar are
     * bound only for id 20, so updateProgress and setMessage2 depend on that progress layout.
     */
    public static class ResourceProgressDialog extends DefaultDialogFragment {
        Handler mainHandler;
        private TextView sizeText;
        private TextView messageText;
        private ProgressBar progressBar;

        /**
         * Collects optional settings; null strings and -1 for the id and layout mean unset, and
         * fromBuilder skips them.
         */
        public static class DialogBuilder {
            private Bundle arguments;
            private String message;
            private String negativeLabel;
            private String positiveLabel;
            private String neutralLabel;
            private String title;
            private int dialogId = -1;
            private int layoutResId = -1;

            public DialogBuilder setArguments(Bundle bundle) {
                arguments = bundle;
                return this;
            }

            public ResourceProgressDialog build2() {
                return ResourceProgressDialog.fromBuilder(this);
            }

            public Bundle getArguments2() {
                return arguments;
            }

            public int getLayoutResId() {
                return layoutResId;
            }

            public String getMessage() {
                return message;
            }

            public String getNegativeLabel() {
                return negativeLabel;
            }

            public String getNeutralLabel() {
                return neutralLabel;
            }

            public int getDialogId() {
                return dialogId;
            }

            public String getPositiveLabel() {
                return positiveLabel;
            }

            public String getTitle() {
                return title;
            }

            public DialogBuilder setLayoutResId(int i) {
                layoutResId = i;
                return this;
            }

            public DialogBuilder setMessage(String s) {
                message = s;
                return this;
            }

            public DialogBuilder setNegativeLabel(String s) {
                negativeLabel = s;
                return this;
            }

            public DialogBuilder setDialogId(int i) {
                dialogId = i;
                return this;
            }

            public DialogBuilder setPositiveLabel(String s) {
                positiveLabel = s;
                return this;
            }

            public DialogBuilder setTitle(String s) {
                title = s;
                return this;
            }
        }

        /**
         * Copies only the settings that were set, with the builder's negative label applied as the
         * dialog's positive text. The builder's argument bundle is merged into the fragment
         * arguments after ensureArguments is called.
         */
        public static ResourceProgressDialog fromBuilder(DialogBuilder dialogbuilder) {
            ResourceProgressDialog resourceprogressdialog = new ResourceProgressDialog();
            if (dialogbuilder.getTitle() != null)
                resourceprogressdialog.setTitle(dialogbuilder.getTitle());
            if (dialogbuilder.getMessage() != null)
                resourceprogressdialog.setMessage(dialogbuilder.getMessage());
            if (dialogbuilder.getLayoutResId() != -1)
                resourceprogressdialog.setContentLayout(dialogbuilder.getLayoutResId());
            if (dialogbuilder.getNegativeLabel() != null)
                resourceprogressdialog.setPositiveText(dialogbuilder.getNegativeLabel());
            // The builder's "go on" label is the neutral button, which the result listener acts on.
            if (dialogbuilder.getPositiveLabel() != null)
                resourceprogressdialog.setNeutralText(dialogbuilder.getPositiveLabel());
            if (dialogbuilder.getNeutralLabel() != null)
                resourceprogressdialog.setNeutralText(dialogbuilder.getNeutralLabel());
            if (dialogbuilder.getDialogId() != -1)
                resourceprogressdialog.setIdentifier(dialogbuilder.getDialogId());
            resourceprogressdialog.ensureArguments();
            if (dialogbuilder.getArguments2() != null) {
                Bundle bundle = dialogbuilder.getArguments2();
                resourceprogressdialog.getArguments().putAll(bundle);
            }
            return resourceprogressdialog;
        }

        /**
         * Works in KiB to match the bar maximum set in onActivityCreated: with a 52,428,800-byte
         * total the maximum is 51,200, and 26,214,400 bytes sets the bar to 25,600, half full.
         */
        public void updateProgress(long l) {
            sizeText.setText(Metrics.formatMegabytes(l));
            progressBar.setProgress((int)(l / 0x400L));
        }

        @Override
        public int getDefaultCallbackId() {
            return 1100;
        }

        /**
         * Creates the main-thread handler on first use from the attached activity, and drops the
         * update when the fragment has no activity; the value is posted to a ProgressUpdater
         * instead of being applied directly.
         */
        public void handleCallback(int i) {
            if(mainHandler == null){
                if(getActivity() == null){
                    return;
                }
                this.mainHandler = new Handler(getActivity().getMainLooper());
            }
            mainHandler.post(new ProgressUpdater(this, i));
        }

        public void setMessage2(String s) {
            messageText.setText(s);
        }

        /**
         * Binds the views only when the arguments carry id 20, the id createProgressDialog uses;
         * the bar maximum is total_size in KiB, and the total size, file count and current file
         * number are written once.
         */
        @Override
        public void onActivityCreated(Bundle bundle) {
            super.onActivityCreated(bundle);
            Bundle arguments = getArguments();
            if (arguments.containsKey("dialog_identifier_key")) {
                int i = arguments.getInt("dialog_identifier_key");
                if (i == 20) {
                    Dialog dialog = getDialog();
                    long l = arguments.getLong("total_size");
                    int j = arguments.getInt("total_file_num");
                    int k = arguments.getInt("current_file");
                    sizeText = (TextView) dialog.findViewById(ViewIds.I);
                    messageText = (TextView) dialog.findViewById(ViewIds.ca);
                    progressBar = (ProgressBar) dialog.findViewById(ViewIds.aa);
                    TextView textview = (TextView) dialog.findViewById(ViewIds.Cc);
                    TextView textview1 = (TextView) dialog.findViewById(ViewIds.Bc);
                    TextView textview2 = (TextView) dialog.findViewById(ViewIds.H);
                    int i1 = (int)(l / 0x400L);
                    progressBar.setMax(i1);
                    String s = Metrics.formatMegabytes(l);
                    textview.setText(s);
                    String s1 = Integer.toString(j);
                    textview1.setText(s1);
                    String s2 = Integer.toString(k);
                    textview2.setText(s2);
                }
            }
        }
    }

    /**
     * startDownload gives it to the DownloadTask of the last item in the list.
     */
    public interface OnSuccessListener {
        void onSuccess();
    }
}
