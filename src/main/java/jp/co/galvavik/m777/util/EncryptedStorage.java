/*
 * Stores three values as encrypted files in a private subdirectory of the app's files directory: a
 * GameCount, a PlayerState and a case-data String. Saving serializes the object with Java
 * serialization, encrypts it and writes the file. Loading reads the whole file, decrypts it and
 * deserializes it, and returns null on any failure. The key text comes from caseDataKey if
 * loadCaseDataKey succeeded and from built-in text otherwise. loadCaseDataKey should run before
 * any load or save, because a file written under one key cannot be read under the other. Loads and
 * clearAll hold lock, but saves do not.
 */
package jp.co.galvavik.m777.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayerState;

public class EncryptedStorage {

    private static final byte[] encodedCipherAlgorithm = {81, 109, 120, 118, 100, 50, 90, 112, 99, 50, 103, 61, 10};
    /**
     * Decoded once when the class loads; the same name serves as both the key algorithm and the
     * Cipher transformation.
     */
    private static final String cipherAlgorithm = new String(Base64.decode(encodedCipherAlgorithm, Base64.DEFAULT));
    /**
     * Public, so outside callers can synchronize on it to group their work with loads and
     * clearAll.
     */
    public static final Object lock = new Object();
    /**
     * Stays null until loadCaseDataKey decodes the asset, and is set back to null if that fails.
     */
    private static String caseDataKey;

    /**
     * Looks for an existing subdirectory with the fixed name. With autoCreate false it returns
     * null when none exists, and the load path treats that as no saved data.
     */
    private static File getAppDir(Context context, boolean autoCreate) {
        File filesDir = context.getFilesDir();
        File appRoot = null;
        for (File rootFile : filesDir.listFiles()) {
            if (rootFile.isDirectory() && "m777_app_dir".equals(rootFile.getName())) {
                appRoot = rootFile;
                break;
            }
        }
        if (appRoot == null && autoCreate) {
            appRoot = new File(filesDir, "m777_app_dir");
            appRoot.mkdir();
        }
        return appRoot;
    }

    /**
     * Returns null if the directory or file is missing, and also when reading, decrypting or
     * deserializing throws.
     */
    private static Object loadObject(Context context, String fileName) {
        Object state = null;
        File directory = getAppDir(context, false);
        if (directory != null && directory.exists()) {
            File file = new File(directory, fileName);
            if (file.exists()) {
                try {
                    FileInputStream in = new FileInputStream(file);
                    // The buffer is sized from available() and filled by a single read, so the
                    // whole file is expected to arrive in one call.
                    byte[] buf = new byte[in.available()];
                    in.read(buf);
                    in.close();

                    // decrypt
                    byte[] readData = decrypt(buf);
                    if (readData != null) {
                        ByteArrayInputStream bais = new ByteArrayInputStream(readData);
                        ObjectInputStream dataIS = new ObjectInputStream(bais);
                        // Closing a ByteArrayInputStream has no effect, so readObject can still
                        // read from it afterwards.
                        bais.close();
                        state = dataIS.readObject();
                    }
                } catch (Exception ex) {
                    M777Log.logException(ex);
                }
            }
        }
        return state;
    }

    private static Cipher getCipher(int mode)
            throws NoSuchPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, BadPaddingException,
            InvalidKeyException, UnsupportedEncodingException {
        String keyText;
        // When no key was loaded from assets, the built-in key text is used.
        if (caseDataKey == null) {
            keyText = "PLACEHOLDER_ENCRYPTION_KEY";
        } else {
            keyText = caseDataKey;
        }

        // getBytes uses the platform default charset. A key whose byte length the algorithm
        // rejects makes init throw InvalidKeyException, which the save and load wrappers log.
        SecretKeySpec key = new SecretKeySpec(keyText.getBytes(), cipherAlgorithm);
        // A new Cipher is built on every call, so no cipher state is shared between calls or
        // threads.
        Cipher cipher = Cipher.getInstance(cipherAlgorithm);
        cipher.init(mode, key);
        return cipher;
    }

    private static void writeEncrypted(File file, Object data) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(os);
        oos.writeObject(data);
        byte[] saveData = os.toByteArray();

        // encrypt
        saveData = encrypt(saveData);
        oos.close();

        if (saveData == null) {
            return;
        }
        // FileOutputStream truncates the existing file and overwrites it in place.
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(saveData);
        fos.close();
    }

    private static byte[] decrypt(byte[] data)
            throws NoSuchPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, BadPaddingException,
            InvalidKeyException, UnsupportedEncodingException {
        return getCipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    private static byte[] encrypt(byte[] data)
            throws NoSuchPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, BadPaddingException,
            InvalidKeyException, UnsupportedEncodingException {
        return getCipher(Cipher.ENCRYPT_MODE).doFinal(data);
    }

    public static GameCount loadGameCount(Context context) {
        synchronized (lock) {
            // The cast is outside loadObject's try block, so a file holding another type throws
            // ClassCastException to the caller instead of returning null.
            return (GameCount) loadObject(context, "game_count");
        }
    }

    public static PlayerState loadUserState(Context context) {
        synchronized (lock) {
            return (PlayerState) loadObject(context, "user_state");
        }
    }

    public static String loadCaseData(Context context) {
        synchronized (lock) {
            return (String) loadObject(context, "case_data");
        }
    }

    /**
     * Deletes the entries directly inside the app directory, then the directory itself.
     * File.delete removes a directory only when it is empty.
     */
    public static void clearAll(Context context) {
        synchronized (lock) {
            M777Log.logInvoker();
            File f = getAppDir(context, false);
            if (f != null && f.exists() && f.isDirectory()) {
                for (File rmFile : f.listFiles()) {
                    rmFile.delete();
                }
                f.delete();
            }
        }
    }

    /**
     * Creates the directory if needed. Any failure is logged and swallowed, so the caller is not
     * told when a save fails.
     */
    public static void saveGameCount(Context context, Object data) {
        try {
            writeEncrypted(new File(getAppDir(context, true), "game_count"), data);
        } catch (Exception ex) {
            M777Log.logException(ex);
        }
    }

    public static void saveUserState(Context context, Object data) {
        try {
            writeEncrypted(new File(getAppDir(context, true), "user_state"), data);
        } catch (Exception ex) {
            M777Log.logException(ex);
        }
    }

    public static void saveCaseData(Context context, Object data) {
        try {
            writeEncrypted(new File(getAppDir(context, true), "case_data"), data);
        } catch (Exception ex) {
            M777Log.logException(ex);
        }
    }

    /**
     * Reads the asset one byte at a time, Base64-decodes it and uses the result as the key text.
     * Any failure, including a missing asset, leaves caseDataKey null so the built-in key applies.
     */
    public static void loadCaseDataKey(Resources r) {
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        String keyData;
        try {
            in = r.getAssets().open("casedatakey");
            baos = new ByteArrayOutputStream();
            while (true) {
                int c = in.read();
                if (c != -1) {
                    baos.write(c);
                } else {
                    break;
                }
            }
            byte[] rImgData = baos.toByteArray();
            // The decoded bytes become key text through the default charset, and getCipher turns
            // them back into bytes the same way.
            keyData = new String(Base64.decode(rImgData, Base64.DEFAULT));
            caseDataKey = keyData;
        } catch (Exception e) {
            caseDataKey = null;
            M777Log.logDebug("disable CASEDATAKEY.");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ie) {
                    // Ignore.
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ie) {
                    // Ignore.
                }
            }
        }
    }
}
