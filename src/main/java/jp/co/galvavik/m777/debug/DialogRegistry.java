/*
 * Static map from dialog id to result callback. register uses SparseArray.append, which replaces
 * an existing entry for the same id; contains treats a null callback as absent.
 */
package jp.co.galvavik.m777.debug;

import android.util.SparseArray;

public class DialogRegistry {
    private static final SparseArray<DialogCallback> handlers = new SparseArray<>();

    public static DialogCallback get(int id) {
        return handlers.get(id);
    }
    public static void register(int id, DialogCallback callback) {
        handlers.append(id, callback);
    }

    public static boolean contains(int id) { return handlers.get(id) != null; }

    public static void unregister(int id) { handlers.remove(id); }

}
