/*
 * Runs one background loop that takes requests from a fixed-size ring buffer, fetches each over
 * HTTP with up to four attempts, and hands the result to the entry's callbacks. Other threads add
 * entries through the synchronized enqueue methods; the loop reads the head entry and removes it
 * after a successful response, or before a download. An error response leaves the entry at the
 * head, raises the error count and calls the entry's ProgressCallback; MainThreadCallback then
 * clears the valid flag, and the loop idles until reset or selectEntry sets it again. Response
 * cookies are copied into the WebView cookie store.
 */
package jp.co.galvavik.m777.command;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.co.galvavik.m777.request.BaseRequest;
import jp.co.galvavik.m777.error.ErrorInfo;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.EncryptedStorage;
import jp.co.galvavik.m777.util.M777Log;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkThread extends Thread {
    /**
     * Read by the run loop on every pass. finish sets it from another thread, so the loop ends
     * after its current request.
     */
    protected volatile boolean finished;
    private boolean running;
    /**
     * Ring of pending entries. A slot between head and tail may be null, and run skips such a
     * slot.
     */
    private RequestEntry[] buffer;
    /**
     * Seven slots, of which at most six hold entries, because one slot stays free to tell a full
     * buffer from an empty one.
     */
    private final int capacity;
    private int head;
    /**
     * Index of the next free slot; head equal to tail means the queue is empty.
     */
    private int tail;
    /**
     * Counts error responses and caught exceptions in a row. A successful line response resets it,
     * and each error passes the count to the deliverer.
     */
    private int errorCount;
    /**
     * While false the run loop only sleeps. markInvalid clears it; reset and selectEntry set it
     * again.
     */
    private volatile boolean valid;

    public NetworkThread() {
        this.finished = false;
        this.running = false;
        this.capacity = 7;
        this.buffer = new RequestEntry[this.capacity];
        this.head = 0;
        this.tail = 0;
        this.errorCount = 0;
        this.valid = true;
    }

    /**
     * A null result means every attempt failed. A fixed fallback body is split instead, so callers
     * always get a line list and never null.
     */
    protected List<String> fetchLines(BaseRequest request, Poller progress) {
        byte[] data = this.fetchData(request, progress);
        if (data == null) {
            data = "52\n通信障害エラー\n通信に失敗しました。電波の良いところで再度実行していただけますようお願いいたします。".getBytes();
        }
        return Arrays.asList(new String(data).split("\n"));
    }

    private byte[] fetchData(BaseRequest request, Poller progress) {
        return this.fetchWithRetry(request, progress, 0);
    }

    /**
     * Tries the request up to four times: calls with retryCount 0 to 3 each send once, and the
     * call with 4 returns null. Statuses of 300 and up retry at once, while exceptions retry after
     * a 250 ms pause.
     */
    private byte[] fetchWithRetry(final BaseRequest request, final Poller progress,
                                  final int retryCount) {
        if (retryCount > 3) {
            return null;
        }
        final int attempt = retryCount + 1;
        // Logs the attempt number with the current minute and second; for example, 125000 ms gives
        // 2:5.
        M777Log.logDebug(attempt + "回目の通信 " + System.currentTimeMillis() / 60000L % 60L
                + ":" + System.currentTimeMillis() / 1000L % 60L);
        HttpClientManager client = null;
        try {
            final Request req = request.createRequest();
            client = new HttpClientManager(request.getHost());
            // The cookie header is only logged here.
            String cookieStr = HttpClientManager.getCookieHeader(req.url());
            M777Log.logDebug(
                    "Request:" + request.getType() + ", url:" + req.url() +
                            " => cookieStr: " + cookieStr);
            Response response = client.execute2(req);
            try {
                if (response.code() >= 300) {
                    return this.fetchWithRetry(request, progress, attempt);
                }
                // Cookies are synced only for responses below 300. The request host is used for
                // cookies that lack a domain.
                syncCookies(response.headers(), req.url().host());
                return readBody(response, progress);
            } finally {
                // Close failures are swallowed so they cannot replace the returned body or the
                // retry result.
                try {
                    response.close();
                } catch (Exception ex2) {
                }
            }
        } catch (Exception e) {
            M777Log.logException(e);
            try {
                Thread.sleep(250L);
            } catch (Throwable t) {
            }
            return this.fetchWithRetry(request, progress, attempt);
        } finally {
            // Runs on every path, including after a nested retry returns.
            if (client != null) {
                client.close();
            }
        }
    }

    /**
     * Copies every Set-Cookie header into the WebView cookie store under the app's base URL, not
     * the request URL. A cookie without a domain attribute gets the request host appended. The
     * header name match ignores case.
     */
    private void syncCookies(Headers headers, String host) {
        for (int i = 0, size = headers.size(); i < size; ++i) {
            String header = headers.name(i);
            if (header.toLowerCase(Locale.ROOT).contains("set-cookie")) {
                String value = headers.value(i);
                if (!value.contains("domain=")) {
                    value += "; domain=" + host;
                }
                CookieManager.getInstance().setCookie(AppLauncher.getBaseUrl(), value);
                M777Log.logDebug("entry cookieString: " + value);
            }
        }
        // CookieSyncManager is needed below API 21; from 21 on, CookieManager.flush writes the
        // cookies to storage.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Copies the body one byte at a time through 1 KB buffers. It reports to the Poller once with
     * zero bytes, then whenever the whole percentage changes.
     */
    private byte[] readBody(final Response response, final Poller progress) throws IOException {
        final long totalBytes = response.body().contentLength();
        long readBytes = 0L;
        progress.setWindow(totalBytes, readBytes);
        M777Log.logDebug("getByteDataFromInputStream() totalSize: " + totalBytes +
                " currentSize: " + readBytes);
        final InputStream rawStream = response.body().byteStream();
        try {
            final BufferedInputStream bufferedInput = new BufferedInputStream(rawStream, 1024);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] result;
            try {
                final BufferedOutputStream bufferedOutput = new BufferedOutputStream(baos, 1024);
                try {
                    ProgressTracker tracker = new ProgressTracker();
                    int currentByte;
                    while ((currentByte = bufferedInput.read()) >= 0) {
                        bufferedOutput.write(currentByte);
                        readBytes++;
                        // Example: with 2000 bytes, byte 19 gives 0 and byte 20 gives 1, so
                        // setWindow(2000, 20) is called; bytes 21 to 39 still give 1 and are not
                        // reported.
                        double fraction = (double) readBytes / (double) totalBytes;
                        tracker.setValue((int) (fraction * 100.0));
                        // Report only when the percentage changes.
                        if (tracker.hasChanged()) {
                            progress.setWindow(totalBytes, readBytes);
                        }
                    }
                } finally {
                    bufferedOutput.flush();
                    bufferedOutput.close();
                }
                // Taken after the buffered stream is flushed and closed, so no bytes are left in
                // its buffer.
                result = baos.toByteArray();
            } finally {
                baos.flush();
                baos.close();
                bufferedInput.close();
            }
            return result;
        } finally {
            // The raw body stream is closed last, even when reading fails.
            rawStream.close();
        }
    }

    /**
     * Synchronized so the run loop sees slots written by the enqueue methods.
     */
    private synchronized RequestEntry currentEntry() {
        return this.buffer[this.head];
    }

    /**
     * Equal indices mean empty, which is why the enqueue methods keep one slot free.
     */
    private synchronized boolean isQueueEmpty() {
        return this.head == this.tail;
    }

    /**
     * Removes the entry only while it is still at head. If selectEntry moved head to another slot
     * meanwhile, nothing is removed.
     */
    private synchronized void removeEntry(RequestEntry entry) {
        if (this.buffer[this.head] == entry) {
            this.removeHead();
        }
    }

    /**
     * Nulls the slot and advances head with wrap-around; for example, head 6 becomes 0 with seven
     * slots.
     */
    private synchronized void removeHead() {
        this.buffer[this.head] = null;
        this.head = (this.head + 1) % this.buffer.length;
    }

    private void resetErrorCount() {
        this.errorCount = 0;
    }

    /**
     * Replaces the array with an empty one but keeps head and tail. Slots between them then read
     * null, and the run loop drops each one through removeHead.
     */
    public void clearBuffer() {
        this.buffer = new RequestEntry[this.capacity];
    }

    /**
     * Moves head to the first slot whose entry has the same hash code and re-enables the loop.
     * With no match, head is unchanged. Any non-null entry returns true; null returns false.
     */
    public synchronized boolean selectEntry(Context context, RequestEntry entry) {
        if (entry == null) {
            return false;
        }
        for (int i = 0; i < this.buffer.length; ++i) {
            if (this.buffer[i] != null && this.buffer[i].hashCode() == entry.hashCode()) {
                this.head = i;
                break;
            }
        }
        this.valid = true;
        return true;
    }

    /**
     * Queues a line request with the shared NoOpCallback instance as its Poller.
     */
    public synchronized boolean enqueueRequest(BaseRequest request,
                                               StringListCallback callback,
                                               ProgressCallback deliverer) {
        return enqueueFullRequest(request, NoOpCallback.getInstance(), callback, deliverer);
    }

    /**
     * Queues an entry whose bytes run delivers to downloadCallback. It returns false without
     * queuing when the buffer is full.
     */
    public synchronized boolean enqueueDownload(BaseRequest request, Poller progress,
                                                ByteListCallback callback,
                                                ProgressCallback deliverer) {
        M777Log.logDebug("Network#setDownloadRequest nid=" + request.getType());
        // Ring buffer: full when advancing the tail would reach the head.
        if ((this.tail + 1) % this.buffer.length == this.head) {
            // Example: head 0 and tail 6 give (6 + 1) % 7 = 0, so a seventh entry is refused.
            M777Log.logError("Network#setDownloadRequest request buffer is full. entry cancelled ID:" + request.getType());
            return false;
        }
        // Tail advances and the slot is filled under the same lock, so the synchronized
        // currentEntry never sees the gap.
        int idx = this.tail;
        this.tail = (idx + 1) % this.buffer.length;
        RequestEntry entry = new RequestEntry();
        entry.downloadCallback = callback;
        entry.deliverer = deliverer;
        entry.progress = progress;
        entry.request = request;
        this.buffer[idx] = entry;
        return true;
    }

    /**
     * Queues a line request with its Poller and callbacks. It uses the same full check as
     * enqueueDownload, so at most six entries wait.
     */
    public synchronized boolean enqueueFullRequest(BaseRequest request, Poller progress,
                                                   StringListCallback callback,
                                                   ProgressCallback deliverer) {
        M777Log.logDebug("Network#setRequest nid=" + request.getType());
        if ((this.tail + 1) % this.buffer.length == this.head) {
            M777Log.logError("Network#setRequest request buffer is full. entry cancelled ID:" + request.getType());
            return false;
        }
        int idx = this.tail;
        this.tail = (idx + 1) % this.buffer.length;
        RequestEntry entry = new RequestEntry();
        entry.request = request;
        entry.callback = callback;
        entry.progress = progress;
        entry.deliverer = deliverer;
        this.buffer[idx] = entry;
        return true;
    }

    public void finish() {
        M777Log.logDebug(this.getClass().getSimpleName() + "#finish()");
        // Only sets the flag; a request already in progress runs to completion first.
        this.finished = true;
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * True once run has begun; the shown code never sets it back to false.
     */
    public boolean isStarted() {
        return this.running;
    }

    /**
     * Empties the queue by resetting both indices and re-enables the loop after markInvalid.
     */
    public synchronized boolean reset() {
        this.valid = true;
        this.head = 0;
        this.tail = 0;
        return true;
    }

    /**
     * Called by MainThreadCallback when an error response arrives. The loop then waits until reset
     * or selectEntry.
     */
    void markInvalid() {
        this.valid = false;
    }

    @Override
    public void run() {
        boolean debug = AppLauncher.isDebuggable();
        if (debug) {
            this.setName("M7 NETWORK Thread");
        }
        this.running = true;
        while (!this.finished) {
            RequestEntry entry = null;
            // Idles in 100 ms steps while paused or empty. An interrupt is logged and the loop
            // keeps going.
            if (!this.valid || this.isQueueEmpty()) {
                try {
                    Thread.sleep(100L);
                    continue;
                } catch (Throwable th) {
                    M777Log.logError("M7Net#run wait err " + th);
                    continue;
                }
            }
            entry = this.currentEntry();
            // A null slot, such as one left by clearBuffer, is skipped by advancing head.
            if (entry == null) {
                this.removeHead();
                continue;
            }
            try {
                // start runs before the fetch and stop runs in the finally block, so each pass
                // gives the Poller one start and one stop.
                entry.progress.start();
                BaseRequest req = entry.request;
                // Only DOWNLOAD_RESOURCE requests take the raw byte path; every other type is read
                // as text lines.
                if (req.getType() != ApiEndpoint.DOWNLOAD_RESOURCE) {
                    List<String> lines = this.fetchLines(entry.request, entry.progress);
                    if (debug) {
                        M777Log.logDebug(this.getClass().getSimpleName() + "# " + req.getType().getNid());
                        if (lines != null && lines.size() > 0) {
                            M777Log.logDebug(this.getClass().getSimpleName() + "# ArrayLength:" + lines.size());
                        }
                        int idx = 0;
                        for (String line : lines) {
                            M777Log.logDebug(this.getClass().getSimpleName() + "# " + idx + ":" + line);
                            ++idx;
                        }
                    }
                    // An error response leaves the entry at head, so it is sent again once the
                    // loop is re-enabled. The deliverer gets the running error count.
                    if (ErrorInfo.isError(lines)) {
                        this.errorCount++;
                        entry.deliverer.onProgress(new ErrorInfo(lines, entry), this.errorCount);
                    } else {
                        // Removed before the callback runs, so an exception in the callback does
                        // not resend the request.
                        this.removeEntry(entry);
                        this.resetErrorCount();
                        entry.callback.onStrings(req.getType(), lines);
                        String nid = req.getType().getNid();
                        // These responses clear the stored data.
                        if (nid.equals("1002") || nid.equals("1009") || nid.equals("9000") ||
                                nid.equals("9003") || nid.equals("9004") || nid.equals("9005")) {
                            EncryptedStorage.clearAll(AppLauncher.getActivity());
                        }
                    }
                } else {
                    // Downloads leave the queue before fetching, so the loop never retries a
                    // failed download. After four failed attempts the list holds a single null.
                    this.removeHead();
                    List<byte[]> downloaded = new ArrayList<>();
                    downloaded.add(this.fetchData(req, entry.progress));
                    entry.downloadCallback.onBytes(req.getType(), downloaded);
                }
            } catch (OutOfMemoryError | RuntimeException e) {
                M777Log.logException(e);
                this.errorCount++;
            } finally {
                entry.progress.stop();
                // valid is false here after the deliverer paused the thread for an error response.
                if (this.valid) {
                    M777Log.logDebug(this.getClass().getSimpleName() + "# finally request:" + entry.request.getType());
                } else {
                    M777Log.logDebug(this.getClass().getSimpleName() + "# error request:" + entry.request.getType());
                }
            }
        }
    }

    /**
     * Keeps the last two percentage values so readBody can tell when a new whole percent is
     * reached. Both start at 0, so early bytes below 1% are not reported.
     */
    private class ProgressTracker {
        private int value;
        private int previousValue;

        ProgressTracker() {
            this.value = 0;
            this.previousValue = 0;
        }

        public void setValue(int value) {
            this.previousValue = this.value;
            this.value = value;
        }

        public boolean hasChanged() {
            return this.value != this.previousValue;
        }
    }

    /**
     * One queued request. enqueueFullRequest fills callback and enqueueDownload fills
     * downloadCallback; run chooses between them by the request's endpoint type, not by which
     * field is set.
     */
    public class RequestEntry {
        public BaseRequest request;
        public StringListCallback callback;
        public Poller progress;
        public ByteListCallback downloadCallback;
        public ProgressCallback deliverer;
    }
}
