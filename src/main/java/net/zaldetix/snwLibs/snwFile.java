/*
 * Opens files on the permitted removable storage tree from a path prefixed with "external:" and
 * returns the raw fd number. getNativeFileDescriptor checks the API level. openExternalFile gets
 * the tree URI from snwExternalStorageManager, and resolveDocumentUri walks the path one name at a
 * time. The opened ParcelFileDescriptor is kept in openDescriptors under its fd until
 * closeFileDescriptor is called with that number. setContext must run first, and any failure along
 * the way yields -1.
 */
package net.zaldetix.snwLibs;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.util.SparseArray;

import java.io.FileNotFoundException;
import java.util.Locale;

public class snwFile
{
    private static Context context = null;

    /**
     * Holds each ParcelFileDescriptor while its fd is in use; closing the object closes the fd, so
     * entries leave only through closeFileDescriptor.
     */
    private static SparseArray<ParcelFileDescriptor> openDescriptors = new SparseArray<ParcelFileDescriptor>();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static int openExternalFile(String fileName)
    {
        // The prefix match ignores case; e.g. "EXTERNAL:data/a.bin" passes, and substring(9)
        // removes the nine-character prefix to leave "data/a.bin".
        if (!fileName.toLowerCase(Locale.ENGLISH).startsWith("external:"))
            return -1;

        String path = fileName.substring(9);

        Uri uri = snwExternalStorageManager.getPermittedUri();
        if (uri == null)
            return -1;
        uri = resolveDocumentUri(path, uri, DocumentsContract.getTreeDocumentId(uri));
        if (uri == null)
            return -1;

        ParcelFileDescriptor fd = null;
        try
        {
            // modeは（InputStreamのように読み取るつもりなので）"r"にする
            fd = context.getContentResolver().openFileDescriptor(uri, "r");
        }
        catch (FileNotFoundException e) { }

        // A missing file leaves fd null, so -1 is returned.
        int descriptor = -1;
        if (fd != null)
        {
            // getFd() gives the number without transferring ownership; the ParcelFileDescriptor
            // still owns the descriptor.
            descriptor = fd.getFd();
            openDescriptors.put(descriptor, fd);
        }

        return descriptor;
    }

    /**
     * Walks the path one segment at a time. The first child in cursor order whose display name equals
     * the segment is taken. Returns null when a segment has no matching child.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Uri resolveDocumentUri(String path, Uri permittedUri, String parentDocumentId)
    {
        ContentResolver resolver = context.getContentResolver();

        Uri docUri = DocumentsContract.buildChildDocumentsUriUsingTree(permittedUri, parentDocumentId);

        // Splits off only the first segment; e.g. "a/b/c" gives ["a", "b/c"], and the remainder is
        // resolved recursively under the matched child.
        String[] subPath = path.split("/", 2);
        Cursor cursor = resolver.query(docUri, new String[] {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null);
        String documentId = null;
        while (cursor.moveToNext())
        {
            if (subPath[0].equals(cursor.getString(1)))
            {
                documentId = cursor.getString(0);
                break;
            }
        }
        cursor.close();

        if (documentId == null)
            return null;

        if (subPath.length >= 2)
            return resolveDocumentUri(subPath[1], permittedUri, documentId);
        else
            return DocumentsContract.buildDocumentUriUsingTree(permittedUri, documentId);
    }


    public static void closeFileDescriptor(int nativeFileDescriptor)
    {
        // Negative or unknown numbers are ignored, so closing the same number twice does nothing.
        if ((nativeFileDescriptor < 0) || (openDescriptors.get(nativeFileDescriptor) == null))
            return;

        ParcelFileDescriptor pfd = openDescriptors.get(nativeFileDescriptor);
        try
        {
            pfd.close();
        }
        catch (Throwable e)
        {
        }
        // The entry is removed even when close threw, so it cannot linger.
        openDescriptors.remove(nativeFileDescriptor);
    }

    public static int getNativeFileDescriptor(String fileName)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return -1;

        return openExternalFile(fileName);
    }


    public static void setContext(Context context)
    {
        snwFile.context = context;
    }
}
