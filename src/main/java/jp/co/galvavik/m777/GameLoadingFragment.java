/*
 * Runs the loading screen's startup as a chain of Task steps. onActivityCreated loads the resource
 * infos, creates the download manager if any exist, sets the static request values, builds a
 * one-shot queue and starts ResourceMoveRunnable on its own thread. Each step does its work,
 * usually an enqueued server request or a dialog, and then calls runNextTask. onStop parks the
 * chain and onResume replays the parked step. Every dialog is a MoveProgressDialog whose answers
 * go to the callback registered under id 1200. launchGame finally puts the gathered case, app and
 * item data on the activity's intent and loads the main fragment.
 */
package jp.co.galvavik.m777;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import jp.co.galvavik.m777.command.MainThreadCallback;
import jp.co.galvavik.m777.command.Poller;
import jp.co.galvavik.m777.command.ProgressCallback;
import jp.co.galvavik.m777.command.RequestInfo;
import jp.co.galvavik.m777.command.ResourceDownloadManager;
import jp.co.galvavik.m777.command.Throttle;
import jp.co.galvavik.m777.request.dto.AppCheckDto;
import jp.co.galvavik.m777.request.dto.CaseInfoDto;
import jp.co.galvavik.m777.request.AdvertiseRequest;
import jp.co.galvavik.m777.request.ApplicationCheckRequest;
import jp.co.galvavik.m777.request.BaseRequest;
import jp.co.galvavik.m777.request.CaseInfoRequest;
import jp.co.galvavik.m777.request.DownloadResourceRequest;
import jp.co.galvavik.m777.request.GetItemRequest;
import jp.co.galvavik.m777.request.MenuRequest;
import jp.co.galvavik.m777.request.ResourceListRequest;
import jp.co.galvavik.m777.request.SeatInfoRequest;
import jp.co.galvavik.m777.gadget.M7ProgressBar;
import jp.co.galvavik.m777.item.ItemInfo;
import jp.co.galvavik.m777.preference.CounterStore;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayerState;
import jp.co.galvavik.m777.debug.DialogRegistry;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;
import jp.co.galvavik.m777.dialog.ExitDialogFragment;
import jp.co.galvavik.m777.dialog.InternalErrorDialogFragment;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.DebugFlags;
import jp.co.galvavik.m777.util.EncryptedStorage;
import jp.co.galvavik.m777.util.GameConfig;
import jp.co.galvavik.m777.util.GameState;
import jp.co.galvavik.m777.util.M777Log;
import jp.co.galvavik.m777.util.StorageManager;

/**
 * A title supplies its resource id and header message, and may override the protected hooks to
 * load resource infos, force storage moves or skip the resource check.
 */
public abstract class GameLoadingFragment extends Fragment {

    /**
     * One step of the startup chain. execute must finish with runNextTask so the next step runs.
     */
    protected interface Task {
        void execute();
    }

    /**
     * ユーザの所持情報
     */
    CaseInfoDto mCaseInfoDto;
    /**
     * アプリ確認結果
     */
    AppCheckDto mAppCheckDto;
    /**
     * 画面背景
     */
    ImageView mBackground;
    /**
     * Recycled and cleared in onDestroy, so nothing may draw it after the fragment is destroyed.
     */
    Bitmap mBitmap;
    /**
     * レスポンス取得後のコールバック
     */
    final Poller mCallback = new ProgressListener(this);

    /**
     * Filled once by buildTaskQueue and consumed from the head by runNextTask; onActivityResult
     * may push the permission step back to the front.
     */
    private final LinkedList<Task> mTaskQueue = new LinkedList<>();
    /**
     * Both bars are looked up in onActivityCreated, so they are null before that; startLoading
     * depends on both of them.
     */
    protected M7ProgressBar mProgress;
    protected M7ProgressBar mProgressBar2;

    /**
     * It is protected so subclasses can reach it, and it enters the queue only when resource infos
     * exist.
     */
    protected final Task mResourcePathTask = new DownloadResourceInfoExecutor(this);

    /**
     * Created with no looper argument, so it is bound to the thread that constructs the fragment
     * and runs its posts there.
     */
    final Handler handler = new Handler();

    /**
     * アイテム情報
     */
    List<ItemInfo> items = new ArrayList<ItemInfo>();

    /**
     * Null unless resource infos were loaded. needsSetup, requestResourceSync and onDestroy check
     * for null first, but startResourceManager does not.
     */
    ResourceDownloadManager resourceManager;

    /**
     * 停止中はタスクを実行せず、再開時に実行する
     */
    private boolean mStopped;
    /**
     * Set when runNextTask is called while stopped; onResume runs the parked step once and then
     * clears the flag.
     */
    private boolean resumePending;

    /**
     * リソース情報一式
     */
    private List<RequestInfo> mResourceInfos = null;

    /**
     * Each step holds this fragment and must call runNextTask when it finishes. buildTaskQueue,
     * not the order of these fields, decides the order in which the steps run.
     */
    private final Task initTask = new VersionCheckExecutor(this);

    private final Task verifyTask = new CheckSeatInfoExecutor(this);

    private final Task promptTask = new GetJsonMenuExecutor(this);

    private final Task settingsTask = new CheckCaseInfoExecutor(this);

    /**
     * Queued only when GameState is not ready at the moment the queue is built, and the same holds
     * for secondaryTask.
     */
    private final Task unknownSourceTask = new CheckAdvertiseExecutor(this);

    private final Task secondaryTask = new ShowAdvertiseExecutor(this);

    private final Task exitTask = new GetItemExecutor(this);

    /**
     * リソースチェック系のタスク
     */
    protected final Task externalStorageTask = new PermissionCheckExecutor(this);
    protected final Task externalStoragePermissionTask = new InitStorageExecutor(this);
    /**
     * These two follow mResourcePathTask in the queue and, like it, are queued only when resource
     * infos exist.
     */
    protected final Task resourceDownloadTask = new SwitchStorageExecutor(this);
    protected final Task resourceMoveTask = new DownloadExecutor(this);

    /**
     * Always queued last, so it runs only after every other step has called runNextTask.
     */
    private final Task finalizeTask = new StartMainActivityExecutor(this);

    /**
     * Starts true. exitApp always sets it back to true before finishing, and others read it
     * through getCanFinish.
     */
    private boolean canFinish = true;

    /**
     * Set only by showProgressDialog when a move has a positive size, and cleared only by
     * dismissProgressDialog.
     */
    private MoveProgressDialog moveDialog = null;

    /**
     * リソース移動ダイアログのコールバック登録を解除する
     */
    final void cancelNotification() {
        // Must use the same id as registerNotification and
        // MoveProgressDialog.getDefaultCallbackId; otherwise the wrong registration, or none at
        // all, is removed.
        DialogRegistry.unregister(1200);
    }

    /**
     * リソース移動ダイアログのコールバックを登録する
     */
    private void registerNotification() {
        // This uses the same 1200 id that MoveProgressDialog reports as its default callback id.
        DialogRegistry.register(1200, new ResourceMoveDialogCallback(this));
    }

    /**
     * The main bar animates to 90 over 4000 ms while the sub bar restarts from 0. The wait runs on
     * its own thread so the UI thread is not blocked.
     */
    final void startLoading() {
        // mProgressBar2 and mProgress must already be set, which onActivityCreated does; before
        // that, both are null.
        mProgressBar2.setProgress(0);
        mProgress.animateToDuration(90, 4000L);
        new Thread(new SplashWaitRunnable(this)).start();
    }

    final void showQuitDialog() {
        // Every dialog here gets its own theme id, which create passes to setIdentifier.
        // MoveProgressDialog.onStart acts on id 20, so a new dialog must not reuse an id that is
        // already in use.
        MoveProgressDialog.Builder builder = new MoveProgressDialog.Builder();
        builder.setThemeId(99);
        builder.setTitle("終了");
        builder.setMessage("ダウンロードを中止しました。\nアプリを終了します。");
        builder.setPositiveLabel("OK");
        // Only an OK button; the answer goes to the callback registered under 1200.
        showDialog(builder.build());
    }

    /**
     * リソース移動の中断エラー告知
     */
    final void showInterruptedDialog() {

        StringBuilder sb = new StringBuilder();
        sb.append("前回起動時にリソースの移動処理が中断されていますが、現在外部ストレージが認識できない為、移動処理を中止します。");

        MoveProgressDialog.Builder dialogBuilder = new MoveProgressDialog.Builder();
        // Theme id 81 and a single confirm button, so acknowledging is the only choice the user
        // has.
        dialogBuilder.setThemeId(81);
        dialogBuilder.setTitle("リソース移動中止");
        dialogBuilder.setMessage(sb.toString());
        dialogBuilder.setPositiveLabel("確認");
        showDialog(dialogBuilder.build());
    }

    /** デバッグ時に使うバージョンコードの上書き値 (-1 は上書きなし) */
    private static int OVERRIDE_VERSION = -1;

    /**
     * In non-debuggable builds the call is ignored. The value is static, so it applies to every
     * instance.
     */
    static void setOverrideVersion(int version) {
        if (AppLauncher.isDebuggable()) {
            OVERRIDE_VERSION = version;
        }
    }

    /**
     * リソース用URL
     */
    void startRequest(String url) {
        DownloadResourceRequest request = new DownloadResourceRequest(url);
        // Every request helper casts the host to StartActivity, so this fragment works only inside
        // that activity, and only while attached, because getActivity is null otherwise.
        StartActivity activity = (StartActivity) getActivity();
        // Goes through enqueueDownload rather than enqueueFullRequest, and a no-op indexed
        // listener takes the place of a progress callback.
        activity.getDataSource().enqueueDownload(request, mCallback, new AdImageCallback(this), new NoOpIndexedListener(this));
    }

    private void showDialog(DefaultDialogFragment dialog) {
        // All dialogs share the tag "ResourceMove", so the tag cannot tell them apart; the theme
        // id can.
        dialog.show(getActivity().getSupportFragmentManager(), "ResourceMove");
    }

    /**
     * アプリ種別確認のリクエスト
     */
    void requestAppInfo(ProgressCallback renderCallback) {
        StartActivity activity = (StartActivity) getActivity();
        // Sends getVersionCode's value, so in debuggable builds a set override changes the version
        // that the server sees.
        ApplicationCheckRequest request = new ApplicationCheckRequest(getVersionCode(), getActivity()
                .getPackageName());
        activity.getDataSource().enqueueFullRequest(request, mCallback, new ServerListCallback(this), renderCallback);
    }

    /**
     * The storage target is chosen again when forced by update, or when the storage type is 0 or
     * 1. Without an override of shouldForceMove, this always picks inner storage. The chain then
     * advances in every case.
     */
    void checkStorageSettings(boolean update) {
        int type = StorageManager.getStorageType();

        if (update || type == 0 || type == 1) {
            boolean externalPermission = shouldForceMove();
            if (externalPermission) {
                StorageManager.useDefaultStorage(getActivity());
            } else {
                StorageManager.useInnerStorage(getActivity());
            }

        }
        // Runs whether or not the storage choice changed, so this method always counts as a
        // finished step.
        runNextTask();
    }

    /**
     * ユーザの所持情報のリクエスト
     */
    void requestSession(ProgressCallback renderCallback) {
        StartActivity activity = (StartActivity) getActivity();
        CaseInfoRequest request = new CaseInfoRequest();
        // Like the other request helpers, it takes the progress callback from its caller, normally
        // one made by createResultHandler.
        activity.getDataSource().enqueueFullRequest(request, mCallback, new DataLoadedCallback(this), renderCallback);
    }

    /**
     * リソースの移動方向を確認するダイアログを表示する。
     *
     * @param isMigrateToExternal
     *            リソース移動方向</br> {@code true} :
     *            内部から外部ストレージにデータを移動</br> {@code false} : 外部から内部ストレージにデータを移動
     */
    void showMoveConfirmDialog(boolean isMigrateToExternal) {
        StringBuilder sb = new StringBuilder();
        // isMigrateToExternal picks only the message text; the buttons are the same in both
        // directions.
        sb.append(isMigrateToExternal ?
                "このアプリは内部ストレージに保存されたリソースデータを外部ストレージに移動することが可能です。\n(内部ストレージ → 外部ストレージ)\n\nデータを移動しますか？\n" :
                "このアプリは外部ストレージに移動されたリソースデータを内部ストレージに戻すことが可能です。\n(外部ストレージ → 内部ストレージ)\n\nデータを移動しますか？\n");

        MoveProgressDialog.Builder dialogBuilder = new MoveProgressDialog.Builder();
        dialogBuilder.setThemeId(1);
        dialogBuilder.setTitle("リソース移動");
        dialogBuilder.setMessage(sb.toString());
        // A blocking dialog lays its three buttons out vertically.
        dialogBuilder.setBlocking();
        // Three answers: yes, no, and no without asking again next time. The callback registered
        // under 1200 has to tell all three apart.
        dialogBuilder.setPositiveLabel("はい");
        dialogBuilder.setNeutralLabel("いいえ");
        dialogBuilder.setNegativeLabel("いいえ(次回表示しない)");
        showDialog(dialogBuilder.build());
    }

    /**
     * アイテム一覧のリクエスト
     */
    void requestResourceList(ProgressCallback renderCallback) {
        StartActivity activity = (StartActivity) getActivity();
        GetItemRequest request = new GetItemRequest();
        activity.getDataSource().enqueueFullRequest(request, mCallback, new ProgressMaxCallback(this), renderCallback);
    }

    /**
     * リソースの移動処理が中断された場合に表示
     */
    void showResumeDialog(boolean isMigrateToExternal) {
        StringBuilder sb = new StringBuilder();
        sb.append("リソースの移動処理が中断されていましたので、リソース移動を再開します。");
        sb.append(isMigrateToExternal ? "\n(内部ストレージ → 外部ストレージ)" : "\n(外部ストレージ → 内部ストレージ)");
        sb.append("\n\n※移動が完了するまで遊技の再開ができません。");

        MoveProgressDialog.Builder dialogBuilder = new MoveProgressDialog.Builder();
        // Theme id 2 with a single resume button, so the user cannot decline the resumed move.
        dialogBuilder.setThemeId(2);
        dialogBuilder.setTitle("リソース移動再開");
        dialogBuilder.setMessage(sb.toString());
        dialogBuilder.setPositiveLabel("再開");
        showDialog(dialogBuilder.build());

    }

    /**
     * 座席情報のリクエスト
     */
    void requestDownload(ProgressCallback renderCallback) {
        StartActivity activity = (StartActivity) getActivity();
        SeatInfoRequest request = new SeatInfoRequest();
        activity.getDataSource().enqueueFullRequest(request, mCallback, new ServerInfoCallback(this), renderCallback);
    }

    /**
     * ストレージに充分な空き容量があるかを判定
     *
     * @param isMigrateToExternal
     *            リソース移動方向</br> {@code true} :
     *            内部から外部ストレージにデータを移動</br> {@code false} : 外部から内部ストレージにデータを移動
     * @return 移動先のストレージに充分な空き容量があれば{@code true}
     */
    boolean isStorageReady(boolean isMigrateToExternal) {
        // Looks at the destination: outer storage for a move to external, inner storage otherwise.
        return isMigrateToExternal ? StorageManager.hasRoomForOuter() : StorageManager
                .hasRoomForInner();
    }

    /**
     * リソース差分情報のリクエスト
     */
    void requestResourceSync(ProgressCallback renderCallback) {
        // Without a resource manager nothing is enqueued, so no callback from this request ever
        // fires.
        if (resourceManager != null) {
            StartActivity activity = (StartActivity) getActivity();
            // Sends the manager's current resource version, the base that the resource diff is
            // taken from.
            ResourceListRequest request = new ResourceListRequest(resourceManager.getResourceVersion());
            activity.getDataSource().enqueueFullRequest(request, mCallback, new RefreshCallback(this), renderCallback);
        }
    }

    void setCanFinish(boolean canFinish) {
        this.canFinish = canFinish;
    }

    /**
     * メニューのリクエスト
     */
    void requestMenu(ProgressCallback renderCallback) {
        StartActivity activity = (StartActivity) getActivity();
        MenuRequest request = new MenuRequest();
        activity.getDataSource().enqueueFullRequest(request, mCallback, new ResourceLoadCallback(this), renderCallback);
    }

    /**
     * ストレージの空き容量が足りない場合のエラー告知
     *
     * @param isMigrateToExternal 移動先が外部ストレージかどうか
     */
    void showInsufficientSpaceDialog(boolean isMigrateToExternal) {
        // The destination name appears twice in the message, and the amount refers to the source's
        // used size.
        String dst = isMigrateToExternal ? "外部ストレージ" : "内部ストレージ";

        // The required amount is the used size of the source storage, in whole megabytes. Integer
        // division truncates, so 157286400 bytes shows 150 MB and anything under 1 MB shows 0.
        String amount = (isMigrateToExternal ?
                StorageManager.getInnerUsedSize() / 1024 / 1024 :
                StorageManager.getOuterUsedSize() / 1024 / 1024) + "";

        StringBuilder sb = new StringBuilder();
        sb.append("リソースの移動処理が中断されていますが、移動先(").append(dst).append(")の空き容量が足りない為、処理を続行できません。").append("\n\n");
        sb.append("移動先(").append(dst).append(")の空き容量を確保してから再度アプリを起動してください。")
                .append("\n(" + amount + " MB) 以上必要です");

        MoveProgressDialog.Builder dialogBuilder = new MoveProgressDialog.Builder();
        dialogBuilder.setThemeId(80);
        dialogBuilder.setTitle("リソース移動先容量不足");
        dialogBuilder.setMessage(sb.toString());
        // Only a quit button, theme id 80; the user is told to free space and start the app again.
        dialogBuilder.setPositiveLabel("終了");
        showDialog(dialogBuilder.build());
    }

    final void requestAuth() {
        StartActivity activity = (StartActivity) getActivity();
        AdvertiseRequest request = new AdvertiseRequest();
        // Unlike the other helpers, it builds its own progress callback instead of taking one from
        // the caller.
        activity.getDataSource().enqueueFullRequest(request, mCallback, new CommandResultCallback(this), new ItemSelectedCallback(this));
    }

    /**
     * The reference is cleared only after a real dismiss. A detached dialog stays referenced.
     */
    final void dismissProgressDialog() {
        if (moveDialog != null && !moveDialog.isDetached()) {
            moveDialog.dismiss();
            moveDialog = null;
        }
    }

    /**
     * リソースの不足を検知した場合の再ダウンロード確認
     */
    private void showRedownloadDialog() {
        //メッセージ設定
        StringBuilder message = new StringBuilder();
        message.append("リソースの不足分を検知しました。\nダウンロードを開始します。");
        message.append("\n(内部ストレージへ保存されます)");

        MoveProgressDialog.Builder dialogBuilder = new MoveProgressDialog.Builder();
        // A yes/no dialog with theme id 3. checkResources shows it after resetting the storage
        // status, and the answer arrives through the callback registered under 1200.
        dialogBuilder.setThemeId(3);
        dialogBuilder.setTitle("再ダウンロード確認");
        dialogBuilder.setMessage(message.toString());
        dialogBuilder.setPositiveLabel("はい");
        dialogBuilder.setNegativeLabel("いいえ");
        showDialog(dialogBuilder.build());
    }

    /**
     * 通信処理の状態を通知されるためのハンドラ
     */
    final ProgressCallback createResultHandler() {
        // Each call builds a new handler bound to the current activity and its data source;
        // callers pass it as the progress callback of a request helper.
        return new MainThreadCallback(getActivity(), ((StartActivity) getActivity()).getDataSource());
    }

    /**
     * リソースチェックを開始する
     */
    final void startResourceManager() {
        // The success listener is set before checkStorageAndStart, so an early success is not
        // missed; resourceManager must be non-null here.
        resourceManager.setOnSuccessListener(new SuccessCallback(this));
        resourceManager.checkStorageAndStart();
    }

    /**
     * リソースの移動を開始する。
     */
    final void startResourceMove() {
        // The progress dialog is shown and both callbacks are set before the transfer starts, so
        // completion or failure is never missed.
        showProgressDialog();
        StorageManager.setReadyCallback(new MoveFinishRunnable(this));
        StorageManager.setFallbackCallback(new ResourceMoveErrorRunnable(this));
        // Needs an attached activity, because StorageManager receives getActivity.
        StorageManager.startTransfer(getActivity());
    }

    /**
     * Direction and size come from the saved destination status. Status 2 or 4 moves inner to
     * outer using the inner used size. Status 3 or 5 moves outer to inner using the outer used
     * size. For any other status, or a size of 0, no dialog is shown and moveDialog stays null.
     */
    private void showProgressDialog() {
        boolean isMigrateToExternal = true;
        int status = CounterStore.getResourceSaveDestinationStatus(getActivity());
        // Example: status 4 with 150 MB used inside gives totalSize 157286400 and a dialog for a
        // move to external storage.
        long totalSize = 0;

        // 移動状態から移動方向と移動するファイルサイズを判定
        if (status == 2 || status == 4) {
            totalSize = StorageManager.getInnerUsedSize();
        }

        if (status == 3 || status == 5) {
            isMigrateToExternal = false;
            totalSize = StorageManager.getOuterUsedSize();
        }

        if (totalSize > 0) {
            MoveProgressDialog.Builder dialogBuilder = new MoveProgressDialog.Builder();
            dialogBuilder.setThemeId(20);
            dialogBuilder.setTitle("リソース移動中...");
            // Theme id 20 is the identifier that MoveProgressDialog.onStart looks for before it
            // wires up the progress views.
            dialogBuilder.setDialogId(LayoutIds.dialog_resource_move);

            Bundle args = new Bundle();
            // onStart reads these two keys back to size the bar and pick the direction text.
            args.putLong("total_size", totalSize);
            args.putBoolean("direction", isMigrateToExternal);
            dialogBuilder.setArguments(args);

            // Kept so that dismissProgressDialog can close this dialog later.
            moveDialog = dialogBuilder.build();
            showDialog(moveDialog);
        }
    }

    /**
     * When setup is needed and the storage type is 1, 2 or 3, the move status is reset and a
     * redownload is offered instead of starting the download manager directly.
     */
    final void checkResources() {
        if (!needsSetup()) {
            checkStorageSettings(false);
        } else {
            int status = StorageManager.getStorageType();
            if (status == 1 ||
                    status == 2 ||
                    status == 3) {
                StorageManager.resetStatus(getActivity());
                showRedownloadDialog();
            } else {
                // Storage types outside 1 to 3, such as 0, start the download manager without
                // asking the user.
                startResourceManager();
            }
        }
    }

    /**
     * Advances the startup chain by exactly one task; every Task has to call this again when it
     * finishes, or the chain stops. While the fragment is stopped nothing runs and the step is
     * deferred until onResume.
     */
    final void runNextTask() {
        if (!mStopped) {
            Task task = mTaskQueue.poll();
            if (task != null) {
                // The task is removed before it runs, so a task that calls runNextTask
                // synchronously moves on instead of running itself again; an empty queue does
                // nothing.
                task.execute();
            }
        } else {
            // A flag, not a count: several calls while stopped still replay only one step on
            // resume.
            resumePending = true;
        }
    }

    /**
     * From Lollipop on, finishAndRemoveTask also removes the task from recents. Earlier versions
     * only finish the activity.
     */
    final void exitApp() {
        // canFinish is set first, so anything that checks getCanFinish while the activity finishes
        // sees true.
        setCanFinish(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getActivity().finishAndRemoveTask();
        }else{
            getActivity().finish();
        }
    }

    /**
     * Builds the one-shot startup order. The storage permission and storage setup tasks come
     * first, then resource info, storage switching and the resource check and download, and they only exist when resource infos are
     * present. The server checks follow, and starting the main activity is always last.
     * mResourceInfos must be loaded before this runs, because both conditions depend on it.
     */
    private void buildTaskQueue() {
        M777Log.logDebug("useExternalStorage:" + usesExternalStorage());
        if (usesExternalStorage()) {
            // The move-dialog callback is registered only on this path, so without external
            // storage the dialogs' answers under 1200 have no callback registered by this class.
            registerNotification();
            mTaskQueue.offer(externalStorageTask);
            mTaskQueue.offer(externalStoragePermissionTask);
        }
        if (hasResourceInfos()) {
            AppLauncher.isDebuggable();
            mTaskQueue.offer(mResourcePathTask);
            mTaskQueue.offer(resourceDownloadTask);
            mTaskQueue.offer(resourceMoveTask);
        }
        // Examples: with resource infos and a ready game state, the queue holds 11 steps (2
        // storage, 3 resource, 4 server, exitTask and finalizeTask); without infos and not ready,
        // it holds 8.
        mTaskQueue.offer(initTask);
        mTaskQueue.offer(verifyTask);
        mTaskQueue.offer(promptTask);
        mTaskQueue.offer(settingsTask);
        // Readiness is read only here, when the queue is built, so a later change does not add or
        // remove the advertise tasks.
        if (!GameState.getInstance().isReady()) {
            mTaskQueue.offer(unknownSourceTask);
        }
        if (!GameState.getInstance().isReady()) {
            mTaskQueue.offer(secondaryTask);
        }
        mTaskQueue.offer(exitTask);
        mTaskQueue.offer(finalizeTask);
    }

    /**
     * True when any resource is missing, or when shouldSkipCheck is overridden to return true.
     */
    private boolean needsSetup() {
        return (resourceManager != null && !resourceManager.allResourcesExist()) || shouldSkipCheck();
    }

    /**
     * Opens this app's details page in the system settings through a package: URI.
     */
    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Default false: checkStorageSettings then picks inner storage, and createResourceManager is
     * given false.
     */
    protected boolean shouldForceMove() {
        return false;
    }

    protected boolean isTestMode() {
        return false;
    }

    /** Whether the title offers the storage switch choices; none does by default. */
    protected boolean hasSwitchOptions() {
        return false;
    }

    /** Whether loading may start the game without the user; off by default. */
    protected boolean isAutoStartEnabled() {
        return false;
    }

    /**
     * Defaults to "resource infos are present". Subclasses may override this to force or skip the
     * storage permission steps.
     */
    protected boolean usesExternalStorage() {
        return hasResourceInfos();
    }

    private boolean hasResourceInfos() {
        // Null and an empty list both count as no resource infos.
        return mResourceInfos != null && !mResourceInfos.isEmpty();
    }

    public boolean getCanFinish() {
        return canFinish;
    }


    /**
     * Must be a decimal integer string, because onActivityCreated passes it to Integer.parseInt; a
     * non-number makes the whole setup block fail into the error dialog.
     */
    protected abstract String getResourceId();

    /**
     * Returning null leaves the header text view untouched.
     */
    public abstract String getMessage();

    /**
     * The default returns null, which drops every storage and resource step from the queue. It is
     * called once, from onActivityCreated, before the queue is built.
     */
    protected List<RequestInfo> loadResourceInfos() {
        M777Log.logDebug("getResourceInfoList()");
        return null;
    }

    /**
     * Default false; true makes needsSetup report that setup is needed even when every resource
     * exists.
     */
    protected boolean shouldSkipCheck() {
        return false;
    }

    /**
     * In debuggable builds a set override wins. Any failure, including a detached activity, yields
     * 0.
     */
    protected int getVersionCode() {
        try {
            if (AppLauncher.isDebuggable() && OVERRIDE_VERSION != -1) {
                return OVERRIDE_VERSION;
            }
            String packageName = getActivity().getPackageName();
            return getActivity().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
        }
        return 0;
    }

    protected void onReady() {
    }

    /**
     * mCaseInfoDto and mAppCheckDto must already be filled in by their requests. Stored encrypted
     * data is kept only when the server reports a non-zero count and the game count, user state
     * and case data all exist locally. Otherwise it is cleared.
     */
    protected void launchGame() {
        // The extras go onto the activity's existing intent rather than a new one, so they stay
        // there for whatever reads getIntent later.
        Intent intent = getActivity().getIntent();
        FragmentActivity activity = getActivity();

        boolean isClear = true;
        // Example: a reply with all seven counters at 0 clears local data without loading it,
        // while any single non-zero counter triggers the local check.
        if (mCaseInfoDto.getMyPurchasedBall() != 0 || mCaseInfoDto.getMyTotalCount() != 0
                || mCaseInfoDto.getMyBigBonusCount() != 0 || mCaseInfoDto.getMyRegularBonusCount() != 0
                || mCaseInfoDto.getMyAssistTimeCount() != 0 || mCaseInfoDto.getMyPachinkoBonus() != 0
                || mCaseInfoDto.getMyKakuhenBonus() != 0) {
            GameCount gameCount = EncryptedStorage.loadGameCount(activity);
            PlayerState state = EncryptedStorage.loadUserState(activity);
            String caseData = EncryptedStorage.loadCaseData(activity);

            // ローカルデータが揃っていればクリアせずにフラグを立てる
            if (gameCount != null && state != null && !TextUtils.isEmpty(caseData)) {
                intent.putExtra("intent_val_name_flag_local_data", true);
                isClear = false;
            }
        }

        // Local data is cleared before the extras are added, so nothing stale can be restored next
        // to the server values.
        if (isClear) {
            EncryptedStorage.clearAll(activity);
        }
        // The signed-in user's id, which the game screen restores into the player state.
        intent.putExtra("m777_ralnevan_user_id", ((StartActivity) activity).getPendingUrl());
        intent.putExtra("intent_val_name_medal", mCaseInfoDto.getBall());
        intent.putExtra("intent_val_name_moba_dollar", mCaseInfoDto.getDollar());
        intent.putExtra("intent_val_name_user_case_medal", mCaseInfoDto.getMyPurchasedBall());
        intent.putExtra("intent_val_name_case_rotate", mCaseInfoDto.getMyTotalCount());
        intent.putExtra("intent_val_name_user_case_bonus", mCaseInfoDto.getMyBigBonusCount());
        intent.putExtra("intent_val_name_user_case_bonusc", mCaseInfoDto.getMyRegularBonusCount());
        intent.putExtra("intent_val_name_user_case_at", mCaseInfoDto.getMyAssistTimeCount());
        intent.putExtra("intent_val_name_case_chain", mCaseInfoDto.getChainCount());
        intent.putExtra("intent_val_name_case_info", mCaseInfoDto.getCaseData());
        // getSlumpData must be non-null, since serialize is called on it directly.
        intent.putExtra("intent_val_name_slump_data", mCaseInfoDto.getSlumpData().serialize());
        intent.putExtra("intent_val_name_spec", mCaseInfoDto.getSpec());
        intent.putExtra("intent_val_name_user_pachinko_bonus",
                mCaseInfoDto.getMyPachinkoBonus());
        intent.putExtra("intent_val_name_user_kakuhen_bonus", mCaseInfoDto.getMyKakuhenBonus());
        intent.putExtra("intent_val_name_tutorial", mAppCheckDto.isTutorial());
        intent.putExtra("intent_val_name_tutorial_chapter", mAppCheckDto.getChapter());
        intent.putExtra("intent_val_name_newbie", mAppCheckDto.isBeginner());
        intent.putExtra("intent_val_name_soundpack", mAppCheckDto.getSoundPack());
        intent.putExtra("intent_val_name_app", mAppCheckDto.getAppSpec());
        intent.putExtra("intent_val_name_mobatoy_skill_item",
                mAppCheckDto.hasFlag());
        //アイテム情報
        intent.putExtra("intent_val_name_item_param_array", new ArrayList<>(items));
        intent.putExtra("intent_val_name_welcome_message", mAppCheckDto.getWelcomeMessage());
        intent.putExtra("intent_val_name_welcome_dialog_title",
                mAppCheckDto.getDialogTitle());

        //サーバ時刻
        intent.putExtra("intent_val_name_server_time",
                AppLauncher.parseTimestamp(mAppCheckDto.getServerTime()));
        // The server time goes both into the intent (parsed) and into the global config (raw).
        GameConfig.setTimestamp(mAppCheckDto.getServerTime());

        ((StartActivity) getActivity()).loadMainFragment();
    }

    /**
     * The one dialog class used for every dialog of the loading screen. The Builder fills in a
     * DefaultDialogFragment, and a dialog with identifier 20 becomes a live move-progress view in
     * onStart. That view is updated from StorageManager's progress and by a 100 ms timer.
     */
    public static class MoveProgressDialog extends DefaultDialogFragment {

        /**
         * Id fields set to -1 and null labels mean "not set" and leave the fragment's defaults in
         * place.
         */
        public static MoveProgressDialog create(Builder builder) {
            MoveProgressDialog fragment = new MoveProgressDialog();
            if (builder.getTitle() != null) {
                fragment.setTitle(builder.getTitle());
            }
            if (builder.getMessage() != null) {
                fragment.setMessage(builder.getMessage());
            }
            if (builder.getDialogId() != -1) {
                fragment.setContentLayout(builder.getDialogId());
            }
            if (builder.getPositiveLabel() != null) {
                fragment.setPositiveText(builder.getPositiveLabel());
            }

            if (builder.getNegativeLabel() != null) {
                fragment.setNegativeText(builder.getNegativeLabel());
            }

            if (builder.getNeutralLabel() != null) {
                fragment.setNeutralText(builder.getNeutralLabel());
            }

            if (builder.getThemeId() != -1) {
                fragment.setIdentifier(builder.getThemeId());
            }

            if (builder.isBlocking()) {
                // Blocking only changes the button layout; onActivityCreated turns off cancelling
                // separately, for every dialog of this class.
                fragment.setButtonsVertical();
            }

            // The arguments bundle is ensured first so putAll has a target. Builder arguments go
            // in last, so they replace any keys with the same name.
            fragment.ensureArguments();
            if (builder.getArguments3() != null) {
                fragment.getArguments().putAll(builder.getArguments3());
            }
            return fragment;
        }

        /**
         * A plain holder: unset ids stay -1 and unset texts stay null, which create reads as not
         * set.
         */
        public static class Builder {
            private boolean blocking = false;
            private int dialogId = -1;
            private String title;
            private String message;
            private String positiveLabel;
            private String negativeLabel;
            private String neutralLabel;
            private Bundle arguments;
            private int themeId = -1;

            /**
             * Takes a layout id, which create passes to setContentLayout.
             */
            public Builder setDialogId(int dialogId) {
                this.dialogId = dialogId;
                return this;
            }

            public Builder setArguments(Bundle arguments) {
                this.arguments = arguments;
                return this;
            }

            public Builder setMessage(String message) {
                this.message = message;
                return this;
            }

            public MoveProgressDialog build() {
                MoveProgressDialog dialog = MoveProgressDialog.create(this);
                return dialog;
            }

            /**
             * The bundle is passed by reference, and create copies its entries into the fragment's
             * own arguments.
             */
            public Bundle getArguments3() {
                return arguments;
            }

            public Builder setThemeId(int identifier) {
                this.themeId = identifier;
                return this;
            }

            public Builder setNegativeLabel(String negativeLabel) {
                this.negativeLabel = negativeLabel;
                return this;
            }

            public int getDialogId() {
                return dialogId;
            }

            public Builder setNeutralLabel(String neutralLabel) {
                this.neutralLabel = neutralLabel;
                return this;
            }

            public int getThemeId() {
                return themeId;
            }

            public Builder setPositiveLabel(String positiveLabel) {
                this.positiveLabel = positiveLabel;
                return this;
            }

            public String getMessage() {
                return message;
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public String getNegativeLabel() {
                return negativeLabel;
            }

            public String getNeutralLabel() {
                return neutralLabel;
            }

            public String getPositiveLabel() {
                return positiveLabel;
            }

            public String getTitle() {
                return title;
            }

            public boolean isBlocking() {
                return blocking;
            }

            /**
             * There is no setter that clears the flag again.
             */
            public Builder setBlocking() {
                blocking = true;
                return this;
            }
        }

        /**
         * One decimal place, so 33.333 formats as "33.3".
         */
        private final DecimalFormat df = new DecimalFormat("0.0");

        private ProgressBar progressBar;
        private TextView statusText;
        long movedSize = 0;
        /**
         * Set in onStart from total_size, and 0 until then.
         */
        private long total;

        /**
         * 進捗通知の間引き用
         */
        private Throttle throttle;
        Handler mHandler;
        private Timer timer;

        /**
         * The bar counts in KiB to stay within int range: 104857600 bytes gives a max of 102400.
         * The throttle gates only the percentage text, so the bar still moves on every call. Calls
         * made before onStart has created the throttle are ignored.
         */
        public void updateProgress(long current) {
            if (throttle != null) {
                throttle.tick(current);
                // Example: 52428800 bytes moved sets the bar to 51200.
                progressBar.setProgress((int) (current / 1024));
                if (throttle.isAllowed()) {
                    // The percentage is computed in double, so 52428800 of 104857600 formats as
                    // "50.0". total is never 0 here, because the dialog is only shown for a
                    // positive size.
                    double per = (current * 100) / (double) total;
                    final String perValue = df.format(per);
                    M777Log.logDebug("Move Status :" + current + " / " + total + " :: " + perValue + " %");

                    // The handler is bound lazily to the main looper, so the status text is only
                    // touched on the main thread. Once the dialog is detached, the update is
                    // dropped.
                    if (mHandler == null) {
                        if (getActivity() == null) {
                            return;
                        }
                        mHandler = new Handler(getActivity().getMainLooper());
                    }

                    mHandler.post(new ShowTextTask(this, perValue));
                }
            }
        }

        /**
         * This must match the id used by registerNotification and cancelNotification, or the move
         * dialog's callbacks reach nobody.
         */
        @Override
        public int getDefaultCallbackId() {
            return 1200;
        }

        public void setStatus(String status) {
            // statusText is set only in onStart of the progress dialog; on any other dialog of
            // this class it stays null.
            statusText.setText(status);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The dialog cannot be dismissed with back or an outside touch while the move runs.
            setCancelable(false);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops the 100 ms timer; without this, the timer thread would keep firing after the
            // dialog is gone.
            if (timer != null) {
                timer.cancel();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Never null here, because create always calls ensureArguments.
            Bundle args = getArguments();
            // Only the move-progress dialog carries the progress layout. Other dialogs built from
            // this class skip this setup.
            if (args.containsKey("dialog_identifier_key") &&
                    args.getInt("dialog_identifier_key") == 20) {
                Dialog dialog = getDialog();
                long totalSize = args.getLong("total_size");
                boolean isMigrateToExternal = args.getBoolean("direction");
                // These views exist only in the layout set through
                // setDialogId(dialog_resource_move).
                statusText = (TextView) dialog.findViewById(ViewIds.text_move_status);
                progressBar = (ProgressBar) dialog.findViewById(ViewIds.progress_move);
                ((TextView) dialog.findViewById(ViewIds.text_move_direction)).setText(isMigrateToExternal ? "外部ストレージへ移動中" : "内部ストレージへ移動中");
                // Example: 157286400 bytes gives a max of 153600, in the same KiB units that
                // updateProgress uses.
                progressBar.setMax((int) (totalSize / 1024));
                // The throttle and the timer are created only once, so onStart running again does
                // not add a second timer. The timer is cancelled in onDestroy.
                if (throttle == null) {
                    throttle = new Throttle(100 * 1024);
                }
                StorageManager.setProgressListener(new ElapsedTimeListener(this));
                total = totalSize;
                if (timer == null) {
                    timer = new Timer();
                    // This fires immediately, then every 100 ms.
                    timer.schedule(new ElapsedTimerTask(this), 0, 100); // 1/10秒に1回通知
                }
            }
        }

    }

    @Override
    public void onActivityCreated(final Bundle savedState) {
        M777Log.logDebug(getClass().getSimpleName() + "#onActivityCreated()");
        super.onActivityCreated(savedState);
        // Every step below needs the host to be a StartActivity.
        final StartActivity activity = (StartActivity) getActivity();
        try {
            // The infos must be loaded before the resource manager is created and before the task
            // queue is built, since both read them.
            mResourceInfos = loadResourceInfos();
            if (hasResourceInfos()) {
                createResourceManager();
            }
            if (AppLauncher.isDebuggable()) {
                Toast.makeText(activity, "DEBUGMODE", Toast.LENGTH_LONG).show();
                Toast.makeText(activity, activity.getPendingUrl(), Toast.LENGTH_LONG).show();

                DebugSettings.put("muid", activity.getPendingUrl());
            }

            // 進行状況インジケータ
            mProgress = (M7ProgressBar) getView().findViewById(ViewIds.progress_loading);
            mProgressBar2 = (M7ProgressBar) getView().findViewById(ViewIds.progress_loading_sub);
            String message = getMessage();
            if (message != null) {
                TextView head = (TextView) getView().findViewById(ViewIds.text_message);
                head.setText(message);
                head.setTextColor(Color.WHITE);
                head.setBackgroundColor(Color.BLACK);
            }
            // The data source is started before any request can be enqueued.
            if (activity.getDataSource() != null && !activity.getDataSource().isStarted()) {
                activity.getDataSource().start();
            }

            // 静的変数を設定
            BaseRequest.setAid(Integer.parseInt(getResourceId()));
            BaseRequest.setUserId(activity.getPendingUrl());
            BaseRequest.setVersion(getVersionCode());

        } catch (Exception e) {
            M777Log.logException(e);
            InternalErrorDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), "error_dialog");
        }

        // Runs even after the setup block has failed.
        DebugFlags.logWarning(getResourceId());

        // This still runs after a failure in the block above, so the queue is built and the move
        // thread starts regardless.
        try {
            // The queue is only built here; nothing in this method calls runNextTask.
            buildTaskQueue();
            new Thread(new ResourceMoveRunnable(this)).start();
        } catch (Exception e) {
            M777Log.logException(e);
            InternalErrorDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), "error_dialog");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        M777Log.logDebug("LoadingFragment#onActivityResult. request:" + requestCode + ", result:" + resultCode);
        // For the storage permission request, a result code of 0 puts the permission check back at
        // the head of the queue and resumes the chain. Any other code ends the app through the
        // exit dialog.
        if (requestCode == 3000) {
            if (resultCode == 0) {
                // addFirst puts the check back ahead of the steps still queued, so it runs again
                // before anything else.
                mTaskQueue.addFirst(externalStorageTask);
                runNextTask();
            } else {
                ExitDialogFragment.newInstance(this, "データアクセスエラー", "[ 権限：ストレージ ] の許可が得られなかった為、アプリを終了します。").show(
                        getActivity().getSupportFragmentManager(), "error_dialog");
            }
        }

        // A result code of 0 opens this app's system settings screen. Any other code exits.
        if (requestCode == 11000) {
            if (resultCode == 0) {
                openAppSettings();
            } else {
                // Any code other than 0 ends the app without asking again.
                exitApp();
            }
        }

        // This request always exits, whatever the result code.
        if (requestCode == 8001) {
            exitApp();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(LayoutIds.fragment_loading, container, false);
    }

    @Override
    public void onDestroy() {
        M777Log.logDebug(getClass().getSimpleName() + "#onDestroy()");
        // 背景画像を破棄
        if (mBackground != null) {
            // The image is detached from the view before the bitmap is recycled, so the view never
            // draws a recycled bitmap.
            mBackground.setImageDrawable(null);
        }
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        mBitmap = null;
        if (resourceManager != null) {
            // Stops any resource download that is still running when the screen goes away.
            resourceManager.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        M777Log.logDebug(getClass().getSimpleName() + "#onResume()");
        super.onResume();
        // Replays the step deferred while stopped. mStopped was already cleared in onStart, so
        // this call really runs the next task.
        if (resumePending) {
            runNextTask();
            resumePending = false;
        }
    }

    @Override
    public void onStart() {
        M777Log.logDebug(getClass().getSimpleName() + "#onStart()");
        super.onStart();
        mStopped = false;
    }

    @Override
    public void onStop() {
        M777Log.logDebug(getClass().getSimpleName() + "#onStop()");
        super.onStop();
        // Set after super.onStop; from then on, steps that finish are parked until onResume.
        mStopped = true;
    }

    protected void createResourceManager() {
        String url = AppLauncher.buildResourceUrl(getResourceId());
        // Must run after mResourceInfos is loaded, as onActivityCreated does. shouldForceMove is
        // read once, here, so a later change in its result does not reach this manager.
        resourceManager = new ResourceDownloadManager(getActivity(), url, mResourceInfos, shouldForceMove());
    }
}
