/*
 * Exercises StorageManager's move of resource files from the primary external files directory to a
 * removable one, and PermissionUtil's request and check of the storage permission. The transfer
 * test builds a context that reports two external directories and initialises StorageManager
 * against it. It then starts the transfer and pumps the main looper until the ready callback
 * fires. Last, it checks the copied bytes, the marker file, the storage type, the pending-move
 * flag and the status kept in CounterStore. The permission test reads what Robolectric recorded
 * about the last request.
 */
package jp.co.galvavik.m777.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.galvavik.m777.preference.CounterStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Job: the storage root, its status, the move to removable storage, and the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {

    @Test
    public void transferMovesResourcesToRemovableStorageAndRecordsIt() throws Exception {
        // The device's part: Robolectric's context lists one storage, so this one adds a card.
        final File card = new File(ShadowEnvironment.addExternalDir("sdcard"),
                "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
        // The card directory is created and marked removable first, so that it is in place before
        // init2 and useDefaultStorage run below.
        card.mkdirs();
        ShadowEnvironment.setExternalStorageRemovable(card, true);
        // Overriding getExternalFilesDirs makes index 0 the app's usual external files directory
        // and index 1 the card, so the asserts below use dirs[0] as the source and dirs[1] as the
        // destination.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File[] getExternalFilesDirs(String type) {
                return new File[] {getExternalFilesDir(type), card};
            }
        };
        File[] dirs = context.getExternalFilesDirs(null);
        File resource = new File(dirs[0], "res/reel.dat");
        resource.getParentFile().mkdirs();
        // The file holds five bytes, so a listener that reports the bytes copied should see 5 once
        // the whole file is done.
        Files.write(resource.toPath(), new byte[] {1, 2, 3, 4, 5});

        // init2 followed by useDefaultStorage leaves the root at dirs[0] with storage type 2,
        // which is the state the transfer starts from.
        StorageManager.init2(context);
        StorageManager.useDefaultStorage(context);
        assertEquals(dirs[0].getAbsolutePath(), StorageManager.getRootDir());
        assertEquals(2, StorageManager.getStorageType());

        final List<Long> progress = new ArrayList<Long>();
        final AtomicBoolean ready = new AtomicBoolean();
        StorageManager.setProgressListener(new StorageManager.ProgressListener() {
            @Override
            public void onProgress(long bytes) {
                progress.add(bytes);
            }
        });
        StorageManager.setReadyCallback(new Runnable() {
            @Override
            public void run() {
                ready.set(true);
            }
        });
        // The loop gives the transfer at most 250 rounds of a 20 ms sleep, about 5 s. Each round
        // runs the main looper's queued tasks, so callbacks posted there can set ready.
        StorageManager.startTransfer(context);
        for (int i = 0; i < 250 && !ready.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(ready.get());
        assertTrue(progress.contains(5L));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5},
                Files.readAllBytes(new File(dirs[1], "res/reel.dat").toPath()));
        // A finished move is recorded in five places that must all agree: a marker file on the
        // card, storage type 3, the pending-move flag, the status in CounterStore and the root at
        // dirs[1].
        assertTrue(new File(dirs[1], "m7sst.dat").exists());
        assertEquals(3, StorageManager.getStorageType());
        assertTrue(StorageManager.hasPendingMove());
        assertEquals(0x1003, CounterStore.getResourceSaveDestinationStatus(context));
        assertEquals(dirs[1].getAbsolutePath(), StorageManager.getRootDir());
    }

    @Test
    public void storagePermissionIsRequestedAndChecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A freshly built activity has not been granted WRITE_EXTERNAL_STORAGE, so the check
        // starts false.
        assertFalse(PermissionUtil.hasStoragePermission(activity));

        PermissionUtil.requestStoragePermission(activity);

        // A request does not grant anything: Robolectric only records it with code 101 and the one
        // permission, and the grant is made by hand on the application below.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionUtil.hasStoragePermission(activity));
    }
}
