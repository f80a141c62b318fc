package jp.co.galvavik.m777.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.app.Registry;
import jp.co.galvavik.m777.debug.DialogRegistry;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;
import jp.co.galvavik.m777.util.AppLauncher;
import standin.game.GameServer;

/**
 * Resource download: space check, the dialogs' questions, each file fetched with Range, CRC32 check,
 * success, and the error dialog with retry for a file whose checksum is wrong.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadTest extends StandInTestBase {
    private File dir;

    /** A resource list entry, read the way ResourceDownloadManager reads RequestInfo. */
    private final class Entry implements RequestInfo {
        final String name;
        final long checksum;

        Entry(String name, long checksum) {
            this.name = name;
            this.checksum = checksum;
        }

        public String getName() { return "1.0"; }
        public String getPath() { return dir.getAbsolutePath(); }
        public String getToken() { return name; }
        public long getStartTime() { return GameServer.RESOURCES.get(name) + 1000; }
        public long getEndTime() { return GameServer.RESOURCES.get(name); }
        public String getHost() { return name; }
        public String getUserAgent() { return "res"; }
        public long getLength() { return checksum; }
    }

    @After
    public void forgetDialogCallback() {
        // DialogRegistry is reached through static calls, so a callback left under 1100 would
        // carry into the next test.
        DialogRegistry.unregister(1100);
    }

    /**
     * Copies the entries into an ArrayList, so the manager gets a list it may change, unlike the
     * fixed-size one Arrays.asList returns.
     */
    private ResourceDownloadManager manager(RequestInfo... entries) {
        dir = new File(activity.getFilesDir(), "res");
        return new ResourceDownloadManager(activity, AppLauncher.buildResourceUrl("12026675"),
                new ArrayList<>(Arrays.asList(entries)), false);
    }

    /**
     * Registers the same count as total, free and available blocks for both external storage and
     * the app's external files directory, so the manager sees one figure whichever place it
     * measures.
     */
    private void freeSpace(int blocks) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
        ShadowStatFs.registerStats(activity.getExternalFilesDir(null), blocks, blocks, blocks);
    }

    private DefaultDialogFragment dialog() {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("ResourceDownloadManager_dialog");
        return (DefaultDialogFragment) f;
    }

    private int dialogId() {
        DefaultDialogFragment f = dialog();
        // -1 stands for no dialog under the tag, so a wait for a given id keeps looping while
        // dialogs are swapped.
        return f == null ? -1 : f.getArguments().getInt("dialog_identifier_key");
    }

    /** The user presses the dialog's "go on" button, the default dialog's neutral one. */
    private void goOn() {
        dialog().getDialog().findViewById(ViewIds.neutralButton).performClick();
    }

    /**
     * Keeps request order, so a retried file yields one more element; requests on other paths are
     * skipped.
     */
    private List<String> ranges(String name) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> request : requests()) {
            if (request.get("path") != null && request.get("path").endsWith("/12026675/1.0/" + name)) {
                out.add(request.get("range"));
            }
        }
        return out;
    }

    private static byte[] read(File file) throws Exception {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    @Test
    public void downloadsEachFileWithRangeAndChecksThem() throws Exception {
        Entry snd = new Entry("snd_pack.dat", GameServer.resourceChecksum("snd_pack.dat"));
        Entry img = new Entry("img_pack.dat", GameServer.resourceChecksum("img_pack.dat"));
        ResourceDownloadManager manager = manager(snd, img);
        boolean[] done = {false};
        manager.setOnSuccessListener(() -> done[0] = true);
        assertFalse(manager.allResourcesExist());
        // A part of the first file is already on disk from an earlier, broken download.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "snd_pack.dat"))) {
            // Only the first 1000 bytes, so the resumed fetch must ask for "bytes=1000-".
            out.write(GameServer.resourceBytes("snd_pack.dat"), 0, 1000);
        }
        // 100000 blocks lets the space check pass, unlike the single block in
        // lackingSpaceIsReportedBeforeAnyDownload.
        freeSpace(100000);

        manager.checkStorageAndStart();
        idleUntil(() -> dialogId() == 10); // mobile network: warned first
        goOn();
        idleUntil(() -> dialogId() == 1);
        goOn();
        // Commits the pending dialog swap without idling the main looper, so the check sees the
        // dialog that follows the second answer before more queued work runs.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(20, dialogId()); // progress is shown while the first file is fetched
        ProgressBar bar = dialog().getDialog().findViewById(ViewIds.aa);
        idleUntil(() -> done[0]);
        // The bar counts whole KiB: 150000 / 1024 truncates to 146.
        assertEquals(150000 / 1024, bar.getMax());
        assertTrue(bar.getProgress() >= 100);

        assertTrue(manager.allResourcesExist());
        assertArrayEquals(GameServer.resourceBytes("snd_pack.dat"), read(new File(dir, "snd_pack.dat")));
        assertArrayEquals(GameServer.resourceBytes("img_pack.dat"), read(new File(dir, "img_pack.dat")));
        assertEquals(Arrays.asList("bytes=1000-"), ranges("snd_pack.dat"));
        // img_pack.dat had no bytes on disk, so its only fetch starts at 0.
        assertEquals(Arrays.asList("bytes=0-"), ranges("img_pack.dat"));
        // the countdown's time left: 2000 bytes came in 10 s, so 4000 more take 20 s
        assertEquals("20秒", Metrics.computeDuration(10000, 2000, 4000).toString());
    }

    @Test
    public void wrongChecksumShowsErrorDialogAndRetryDownloadsAgain() throws Exception {
        // One more than the served file's CRC32, so the downloaded bytes can never match it.
        Entry img = new Entry("img_pack.dat", GameServer.resourceChecksum("img_pack.dat") + 1);
        ResourceDownloadManager manager = manager(img);

        // Calls startDownload directly, skipping the space check and the two dialogs that
        // checkStorageAndStart goes through.
        manager.startDownload(img);
        idleUntil(() -> dialogId() == 70);
        assertTrue(manager.downloadFailed);
        assertFalse(new File(dir, "img_pack.dat").exists());
        assertSame(img, Registry.get("CurrentResourceInfo"));

        DefaultDialogFragment failed = dialog();
        goOn();
        // The retry fails the same way, so the wait looks for a new error dialog with the same id;
        // comparing against the first instance keeps the wait from ending at once.
        idleUntil(() -> dialog() != failed && dialogId() == 70);
        // One fetch for the first attempt and one for the retry.
        assertEquals(2, ranges("img_pack.dat").size());
    }

    @Test
    public void lackingSpaceIsReportedBeforeAnyDownload() throws Exception {
        ResourceDownloadManager manager = manager(new Entry("img_pack.dat", 0));
        // A single block is too little, so the manager must stop at its space dialog.
        freeSpace(1);

        manager.checkStorageAndStart();
        idleUntil(() -> dialogId() == 99);
        assertTrue(ranges("img_pack.dat").isEmpty());
    }
}
