/*
 * A Runnable that moves saved data between StorageManager's inner and outer roots, in the
 * direction given by saveToOuter. It shares state with StorageManager through static fields: the
 * cancel flag, the byte counter, the status and three callbacks. It resets the flag and counter
 * and marks the move as running, then moves the tree. If the move was not cancelled, it records
 * the destination, writes the anchor, rechecks outer storage, deletes the source, marks the move
 * done and runs readyCallback. A cancel or exception runs fallbackCallback instead. The finally
 * block clears every callback, so each one fires at most once per run.
 */
package jp.co.galvavik.m777.util;

import android.content.Context;

import java.io.File;

final class SaveMoveTask implements Runnable {

    final boolean saveToOuter;
    final Context context;

    SaveMoveTask(boolean saveToOuter, Context context) {
        super();
        this.saveToOuter = saveToOuter;
        this.context = context;
    }

    @Override
    public void run() {
        M777Log.logDebug("moveTo Start.");
        try {
            StorageManager.cancelRequested.set(false);
            StorageManager.bytesMoved = 0L;
            M777Log.logDebug("moveTo setStatus " + (saveToOuter ? "SAVED_PLACE_STATUS_EXEC_OUTER" : "SAVED_PLACE_STATUS_EXEC_INNER"));
            // The codes match the names in the log lines: 4 and 5 mean a move to outer or inner
            // storage is running, and 3 and 2 name the finished destination.
            StorageManager.setStatus(context, saveToOuter ? 4 : 5);
            M777Log.logDebug("moveTo moveAll.");
            // The source is the inner root when moving out and the outer root when moving in.
            StorageManager.moveTree(new File(saveToOuter ? StorageManager.innerRootPath : StorageManager.getOuterRootPath()), saveToOuter);
            // The cancel flag is checked only after moveTree returns, so a cancel during the move
            // still lets the whole tree be walked first.
            if (!StorageManager.cancelRequested.get()) {
                M777Log.logDebug("moveTo setStatus " + (saveToOuter ? "SAVED_PLACE_STATUS_OUTER" : "SAVED_PLACE_STATUS_POSSIBLE_INNER"));
                StorageManager.setStatus(context, saveToOuter ? 3 : 2);
                M777Log.logDebug("moveTo putAnchor.");
                StorageManager.putAnchor(saveToOuter);
                M777Log.logDebug("moveTo checkOuterStorageStatus.");
                StorageManager.checkOuterStorage();
                M777Log.logDebug("moveTo deleteAll.");
                // The source is deleted only after the new status and anchor are written, so a
                // failure before this point leaves the source data in place.
                StorageManager.deleteFile(new File(saveToOuter ? StorageManager.innerRootPath : StorageManager.getOuterRootPath()));
                M777Log.logDebug("moveTo setStatus " + (!saveToOuter ? "SAVED_PLACE_STATUS_POSSIBLE_INNER" : "SAVED_PLACE_STATUS_OUTER") + " | SAVED_PLACE_STATUS_DONT_SHOW_NEXTTIME.");
                // ORs flag 0x1000 onto the current storage type; the log line calls this
                // DONT_SHOW_NEXTTIME.
                StorageManager.setStatus(context, StorageManager.getStorageType() | 0x1000);
                if (StorageManager.readyCallback != null) {
                    M777Log.logDebug("moveTo finishMoveCallback.");
                    StorageManager.readyCallback.run();
                    // Cleared after running so a later move cannot fire it again.
                    StorageManager.readyCallback = null;
                }
            } else { // error
                M777Log.logError("moveTo error.");
                if (StorageManager.fallbackCallback != null) {
                    M777Log.logDebug("moveTo errorMoveCallback.");
                    StorageManager.fallbackCallback.run();
                    StorageManager.fallbackCallback = null;
                }
            }
        } catch (Exception ex) {
            M777Log.logErrorWithTag("moveTo error.", ex);
            if (StorageManager.fallbackCallback != null) {
                M777Log.logDebug("moveTo errorMoveCallback.");
                StorageManager.fallbackCallback.run();
                StorageManager.fallbackCallback = null;
            }
        } finally {
            M777Log.logDebug("moveTo finally.");
            // Also clears progressListener, so the next move must register its callbacks and
            // listener again.
            StorageManager.readyCallback = null;
            StorageManager.fallbackCallback = null;
            StorageManager.progressListener = null;
        }
    }
}
