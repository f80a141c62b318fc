/*
 * Round trip of EncryptedStorage. The case-data key is loaded from resources first, then case
 * data, player state and game count are saved and read back. clearAll then makes every load return
 * null. The raw case_data file is also read to show the saved text does not appear in it as plain
 * bytes.
 */
package jp.co.galvavik.m777.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the encrypted local store of case data, user state and game count. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedStorageTest {

    @Test
    public void savesLoadsAndClearsTheStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Loads the key from the app's resources before any save or load in this test.
        EncryptedStorage.loadCaseDataKey(context.getResources());
        PlayerState user = new PlayerState();
        user.addBall(42);
        GameCount count = new GameCount();
        count.setTotalCount(321);

        EncryptedStorage.saveCaseData(context, "[\"case\"]");
        EncryptedStorage.saveUserState(context, user);
        EncryptedStorage.saveGameCount(context, count);

        // Case data is written to case_data under m777_app_dir in the app's files directory.
        File stored = new File(new File(context.getFilesDir(), "m777_app_dir"), "case_data");
        assertTrue(stored.length() > 0);
        // ISO-8859-1 maps each byte to one char, so a plain copy of the JSON in the file would
        // show up in this string.
        assertFalse(new String(java.nio.file.Files.readAllBytes(stored.toPath()), "ISO-8859-1").contains("[\"case\"]"));
        assertEquals("[\"case\"]", EncryptedStorage.loadCaseData(context));
        assertEquals(42, EncryptedStorage.loadUserState(context).getBall());
        assertEquals(321, EncryptedStorage.loadGameCount(context).getTotalCount());

        EncryptedStorage.clearAll(context);

        // After clearAll each load returns null, not an empty object.
        assertNull(EncryptedStorage.loadCaseData(context));
        assertNull(EncryptedStorage.loadUserState(context));
        assertNull(EncryptedStorage.loadGameCount(context));
    }
}
