/*
 * Manages persisted access to a removable storage tree through the Storage Access Framework, with
 * static state shared with the dialog callbacks: the activity, the request code and the cancel
 * callback. Initialize must run first; the public queries return null or false while activity is
 * null. The picker result must be routed into onActivityResult, which checks that the chosen tree
 * is a volume root, takes persistable read/write permission, and adds the URI to a comma-joined
 * list in SharedPreferences. getPermittedUri later walks that list and returns the first URI that
 * is still permitted and answers a query.
 */
package net.zaldetix.snwLibs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class snwExternalStorageManager
{
    /**
     * Run when the user declines a dialog or the picker returns anything other than RESULT_OK.
     */
    public static interface ICancelCallback
    {
        public void onCancel();
    }

    /**
     * onActivityResult ignores results carrying any other code;
     * setAccessPermissionActivityRequestCode replaces the 0x8000 default.
     */
    static int                  requestCode            = 0x8000;
    /**
     * Package-private so the callback classes can launch the picker and dismiss dialogs; set by
     * Initialize and cleared by Terminate.
     */
    static AppCompatActivity    activity               = null;
    static ICancelCallback      cancelCallback         = null;

    /**
     * Stateless handlers shared by every dialog; being Serializable, they can be stored in the
     * dialog's arguments.
     */
    private static final MessageDialogFragment.DialogCallback accessPermissionCallback = new AccessPermissionCallback();
    private static final MessageDialogFragment.DialogCallback reselectCallback = new ReselectDirectoryCallback();

    public static void Initialize(AppCompatActivity activity)
    {
        snwExternalStorageManager.activity = activity;
    }

    public static void Terminate()
    {
        activity = null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void showStorageDialog(int errno)
    {
        // Only code 1 (permission needed) and code 2 (chosen directory is not a root) produce a
        // dialog; other codes return at once.
        switch (errno)
        {
            case 1:
            case 2:
                break;
            default:
                return;
        }
        AppCompatActivity activity = snwExternalStorageManager.activity;

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("ExternalStorageManager");
        if (fragment != null)
            return;           // 開きなおしはさせない

        MessageDialogFragment messageDialogFragment = MessageDialogFragment.createWithIcon(IconResIds.ICON);
        switch (errno)
        {
            case 1:
                messageDialogFragment.setTitle("アクセス許可が必要です");
                messageDialogFragment.setMessage("SDカードのデータを使用するため以下の手順でSDカードのルートディレクトリを指定して下さい");
                messageDialogFragment.setPositiveText("OK");
                messageDialogFragment.setNegativeText("Cancel");
                messageDialogFragment.setCallback(accessPermissionCallback);
                // Not cancelable, so the dialog closes only through a button, which always runs
                // one of the callbacks.
                messageDialogFragment.setDialogCancelable(false);
                break;
            case 2:
                messageDialogFragment.setTitle("ディレクトリ選択エラー");
                messageDialogFragment.setMessage("選択されたディレクトリがSDカードのルートディレクトリではありません。再度選択しますか？");
                messageDialogFragment.setPositiveText("OK");
                messageDialogFragment.setNegativeText("Cancel");
                messageDialogFragment.setCallback(reselectCallback);
                messageDialogFragment.setDialogCancelable(false);
                break;
        }
        // dismissDialog and the duplicate check above find the dialog by this tag.
        messageDialogFragment.show(activity.getSupportFragmentManager(), "ExternalStorageManager");
    }


    private static void saveUriList(List<String> uriList)
    {
        // Joins with a trailing comma and then drops it; e.g. [a, b] becomes "a,b".
        String joinedList = "";
        for (String uri : uriList)
            joinedList += uri + ",";
        joinedList = joinedList.substring(0, joinedList.length() - 1);

        SharedPreferences.Editor editor = activity.getSharedPreferences("ExternalStrageInfo", AppCompatActivity.MODE_PRIVATE).edit();
        editor.putString("PermittedUriArray", joinedList);
        // apply() writes to disk asynchronously, but the in-memory preferences already return the
        // new value to later reads.
        editor.apply();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isRootUri(Uri treeUri)
    {
        // The URI string is percent-encoded, so the decoded form is checked for the "primary:"
        // volume, which is never accepted.
        String decodedUri = Uri.decode(treeUri.toString());
        if (decodedUri.contains("primary:"))
            return false;

        String uriSegment = treeUri.getLastPathSegment();
        // A root tree's last segment ends right at its colon; e.g. "X:" equals its prefix up to
        // and including the colon and passes, while "X:dir" gives "X:" and fails.
        return uriSegment.equals(uriSegment.substring(0, uriSegment.indexOf(":") + 1));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean hasPermission(Uri uri)
    {
        // do/while(false) lets each failed check break to the single false return.
        do
        {
            if (uri == null)
                break;
            List<UriPermission> uriPermissions = activity.getContentResolver().getPersistedUriPermissions();
            if (uriPermissions == null || uriPermissions.size() <= 0)
                break;

            int size = uriPermissions.size();
            for (int i = 0; i < size; i++)
            {
                UriPermission permission = uriPermissions.get(i);
                if (!uri.equals(permission.getUri()))
                    continue;

                // Both grants are required; a read-only grant for the same URI does not count.
                if (!permission.isReadPermission() || !permission.isWritePermission())
                    continue;

                return true;
            }
        } while (false);

        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void takePermission(Uri uri)
    {
        // Persisting the grant keeps it after restarts, so hasPermission later finds it in
        // getPersistedUriPermissions.
        activity.getContentResolver().takePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * 呼び出し元ダイアログを閉じる。
     */
    static void dismissDialog()
    {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("ExternalStorageManager");
        // Returns quietly when no dialog is showing, when it is detached, or when the tag belongs
        // to another fragment type.
        if (fragment == null || !fragment.isAdded() || !(fragment instanceof MessageDialogFragment))
            return;
        ((MessageDialogFragment)fragment).dismiss();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Uri findPermittedUri()
    {
        List<String> uriStrings = loadPermittedUris();
        if (uriStrings == null)
            return null;
        // URIs are tried in stored order; the first with read/write permission whose child query
        // returns a cursor is returned.
        for (String uriString: uriStrings)
        {
            Uri permittedUri = Uri.parse(uriString);
            if (!hasPermission(permittedUri))
                continue;

            // Lists the tree root's children only to confirm that the provider still answers; the
            // rows are not read.
            Uri docUri = DocumentsContract.buildChildDocumentsUriUsingTree(permittedUri, DocumentsContract.getTreeDocumentId(permittedUri));
            Cursor cursor = activity.getContentResolver().query(
                    docUri,
                    new String[] { DocumentsContract.Document.COLUMN_DOCUMENT_ID },
                    null, null, null);
            if (cursor != null)
            {
                cursor.close();
                return permittedUri;
            }
        }
        return null;
    }

    private static List<String> loadPermittedUris()
    {
        SharedPreferences readSharedPreferences = activity.getSharedPreferences("ExternalStrageInfo", AppCompatActivity.MODE_PRIVATE);
        String joinedUriArray = readSharedPreferences.getString("PermittedUriArray", "");
        if (joinedUriArray.length() == 0)     // 空文字は長さ０。
        {
            return null;
        }
        // Copied into an ArrayList because Arrays.asList is fixed-size and onActivityResult
        // appends to the result.
        return new ArrayList<>(Arrays.asList(joinedUriArray.split(",")));
    }

    public static Uri getPermittedUri()
    {
        // Tree URIs and their persisted permissions need API 21, so older devices report none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return null;
        if (activity == null)
            return null;

        return findPermittedUri();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean hasSecondaryStorage()
    {
        File[] dirs = activity.getExternalFilesDirs(null);

        // Index 0 is the primary storage; a non-null, non-empty second entry means a secondary
        // volume is mounted, since unavailable volumes come back as null.
        return (dirs.length >= 2) && (dirs[1] != null) && (dirs[1].getAbsolutePath().length() > 0);
    }

    public static boolean isExternalStorageEnabled()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return false;
        if (activity == null)
            return false;

        return hasSecondaryStorage();
    }

    /**
     * Returns true for this manager's picker request whether or not a permission was stored, so
     * the caller knows the result was consumed.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;
        if (activity == null)
            return false;
        if (requestCode != snwExternalStorageManager.requestCode)
            return false;

        if (resultCode == Activity.RESULT_OK)
        {
            // A non-root pick shows the retry dialog (code 2) and stores nothing.
            if (!isRootUri(resultData.getData()))
                showStorageDialog(2);
            else
            {
                takePermission(resultData.getData());
                List<String> uriStrings = loadPermittedUris();
                if (uriStrings == null)
                    uriStrings = new ArrayList<>();
                uriStrings.add(resultData.getData().toString());
                // The HashSet drops a URI picked twice but also loses list order, so
                // findPermittedUri does not try URIs in pick order.
                Set<String> set = new HashSet<>(uriStrings);
                saveUriList(new ArrayList<>(set));
            }
        }
        else
        {
            if (cancelCallback != null)
                cancelCallback.onCancel();
        }
        return true;
    }

    public static void setAccessPermissionActivityRequestCode(int requestCode)
    {
        snwExternalStorageManager.requestCode = requestCode;
    }
}
