/*
 * Handles button results from the download flow's dialogs, choosing an action from the identifier
 * stored in each fragment's arguments. Neutral buttons retry: identifiers 1 and 70 restart a
 * download from a resource stored in Registry, and 10 reopens the confirmation for the first
 * resource. Positive buttons mostly exit the app, except 20, which cancels and schedules a check,
 * and 1, which first shows an exit notice.
 */
package jp.co.galvavik.m777.command;

import jp.co.galvavik.m777.debug.DialogCallback;
import jp.co.galvavik.m777.app.Registry;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;
import jp.co.galvavik.m777.util.AppLauncher;

/**
 * ダウンロード処理用のダイアログイベントハンドラ.
 */
class DialogResultListener extends DialogCallback {
    final ResourceDownloadManager owner;

    DialogResultListener(ResourceDownloadManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDialogResult(DefaultDialogFragment fragment, int result) {
        // Reads dialog_identifier_key from the arguments, so every dialog handled here must be
        // shown with that key set; identifiers not listed below take no action.
        final int id = fragment.getArguments().getInt("dialog_identifier_key");
        final boolean isPositive = isPositive(result);
        final boolean isNeutral = isNeutral(result);
        isCancel(result);
        switch (id) {
            case 1:
                if (isNeutral) {
                    RequestInfo resourceInfo = (RequestInfo) Registry.get("ResourceInfo");
                    owner.startDownload(resourceInfo);
                }
                if (isPositive) {
                    owner.showMessageDialog("終了", "アプリを終了します。", "OK");
                }
                break;
            case 20:
                if (isPositive) {
                    owner.cancelled = true;
                    owner.scheduleCheck();
                }
                break;
            case 80:
            case 99:
                if (isPositive) {
                    AppLauncher.exitApplication2();
                }
                break;
            case 10:
                if (isNeutral) {
                    owner.showDownloadConfirmDialog(owner.resourceInfos.get(0));
                }
                if (isPositive) {
                    AppLauncher.exitApplication2();
                }
                break;
            case 70:
                if (isNeutral) {
                    RequestInfo resourceInfo = (RequestInfo) Registry.get("CurrentResourceInfo");
                    owner.startDownload(resourceInfo);
                }
                if (isPositive) {
                    AppLauncher.exitApplication2();
                }
                break;
        }
        return false;
    }

}
