/*
 * Decides whether the app's data lives under its internal files directory or under a removable
 * storage root, and moves the whole tree between the two on a background thread. init2 runs first:
 * it collects writable removable roots, takes the one holding the m7sst.dat anchor as
 * outerRootPath, loads the saved status and corrects it against what it found. The status keeps a
 * storage type in its low 12 bits and flags above them, and getRootDir and startTransfer both read
 * it. startTransfer runs SaveMoveTask, which copies file by file through moveTree and moveFile,
 * then writes the anchor and posts readyCallback or fallbackCallback to the main thread.
 */
package jp.co.galvavik.m777.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.galvavik.m777.preference.CounterStore;

/**
 * アプリのデータ保存先ストレージ（内部/外部）の管理
 * 
 * ========== status value<br>
 * 0x000~0xFFF : 保存先タイプ (0x000 = 未設定, 0x003/0x005 = 外部)<br>
 * 0xF000 : フラグ (0x1000 = 転送保留)<br>
 * ===========================<br>
 */
public class StorageManager {

	/** application package name */
	private static String packageName;

	/** option-storage info(outer storage media path) */
	private static String outerRootPath;
	/** internal-storage info(usually inner storage media path) */
	static String innerRootPath;
	/** 書き込み可能な取り外し可能ストレージのパス一覧 */
	private static List<String> outerRoots;

	/** 移動対象外のファイル名リスト */
	private static final List<String> moveExcludes = new ArrayList<String>();
	/** delete filter list; disable delete target items. */
	private static final List<String> deleteExcludes = new ArrayList<String>();
	/** storage status value */
	private static int status;
	/** initialized flag */
	private static boolean initialized;
	/** file size measure value; file size accumulator while unloop directory. */
	private static long measuredSize = 0L;

	// data transfer
	private static Handler mainHandler;
	/** after process call back(success). */
	static Runnable readyCallback;
	/** after process call back(faild). */
	static Runnable fallbackCallback;
	/** progress listener */
	static ProgressListener progressListener;
	/** 移動済みのバイト数 */
	static long bytesMoved = 0L;
	/** all file copy-task cancel. */
	static AtomicBoolean cancelRequested = new AtomicBoolean(false);

	/**
	 * アプリ起動時の初期化（外部ストレージの調査等）
	 * 
	 * @param context
	 */
	public static void init2(Context context) {
		// initialized is only set true as the last step, so on a first call a failure anywhere in
		// here leaves getRootDir returning innerRootPath and startTransfer taking its fallback
		// path.
		try {
			packageName = context.getPackageName();
			// SaveMoveTask runs on its own thread and posts its callbacks through this handler so
			// they run on the main thread.
			mainHandler = new Handler(context.getMainLooper());

			// set default
			innerRootPath = context.getExternalFilesDir(null).getAbsolutePath();

			// Below Lollipop no removable roots are searched and the saved status is never loaded,
			// so storage stays internal.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				initialized = false;
				return;
			}

			// 移動対象外のファイルを追加
			addMoveExclude("m7sst.dat");
			// Entries are matched as substrings of file names in moveFile and deleteFile, so the
			// anchor and preference files are never copied and never deleted; each call to init2
			// adds the entries again.
			addMoveExclude("m7pref.dat");

			// 削除対象外のファイルを追加
			addDeleteExclude("m7sst.dat");
			addDeleteExclude("m7pref.dat");

			// The list has to exist before collectOuterStorage, which returns without searching
			// while it is null, and before checkOuterStorage, which walks it.
			outerRoots = new ArrayList<String>();
			// 利用可能外部ストレージを探す
			collectOuterStorage(context);
			// 外部のステータスを調査
			checkOuterStorage();
			// 現在の設定状態をメモリに取得
			loadStatus(context);
			// ステータスが未設定で、かつanchor-fileが外部にある場合、アンカーを信じてステータスを変更
			if (getStorageType() == 0
					&& outerRootPath != null) {
				// Example: with preferences cleared the status loads as 0, but an anchor left by
				// putAnchor holds the byte 3, so the status becomes 3 and the outer root is used
				// again.
				setStatus(context, readAnchorStatus());
			}
			// 外部への書き出しステータスになっていて外部がない場合、未設定に戻す
			if (getStorageType() == 3
					&& outerRootPath == null) {
				M777Log.logDebug("NanaStorageUtil#init outerRootPath is null! reset status. ");
				// Type 3 with no anchored root would make getRootDir return a null outerRootPath,
				// so the status goes back to 0.
				setStatus(context, 0);
			}

			initialized = true;
			M777Log.logDebug("NanaStorageUtil#init innerRootPath:"
					+ innerRootPath);
			M777Log.logDebug("NanaStorageUtil#init outerRootPath:"
					+ outerRootPath);
			M777Log.logDebug("NanaStorageUtil#init status:" + status);

		} catch (Exception e) { // SAFE
			M777Log.logErrorWithTag("NanaStorageUtil#init() Error.", e);
		}
	}

	// ========================================
	/** 移動済みバイト数の通知（インターフェイス） */
	public static interface ProgressListener {
		/**
		 * 
		 * @param bytes
		 *            移動済みの累計バイト数
		 */
		public void onProgress(long bytes);
	}

	/**
	 * アプリケーションストレージの最上位ディレクトリの取得
	 * 
	 * <ul>
	 * <li>Lollipop以降で保存先が外部(3)であれば外部のパスを返す</li>
	 * <li>それ以外はinnerRootPathを返す</li>
	 * </ul>
	 * */
	public static String getRootDir() {
		String path = null;
		// Before init2 has finished, or below Lollipop, the stored type is ignored.
		if (!initialized || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			M777Log.logDebug("NanaStorageUtil#getApplicationStorageRootDir() return is "
					+ innerRootPath + " (innerRootPath)");
			path = innerRootPath;
		} else {
			// 外部ストレージかどうかは状態で判断
			if (getStorageType() == 3) {
				// outernal
				M777Log.logDebug("NanaStorageUtil#getApplicationStorageRootDir() return is "
						+ outerRootPath + " (outerRootPath)");
				// Only type 3 selects the outer root; types 0, 1 and 2, and the 4 and 5 set while
				// a move is running, all resolve to innerRootPath.
				path = outerRootPath;
			} else {
				// inner
				M777Log.logDebug("NanaStorageUtil#getApplicationStorageRootDir() return is "
						+ innerRootPath + " (innerRootPath)");
				path = innerRootPath;
			}
		}
		return path;
	}

	/** 現在のストレージ転送ステータス値を設定 */
	private static void setStatus(Context context, int value) {
		// Equal values return early, so CounterStore is written only on a change; otherwise the
		// saved value and the cached one are updated together.
		if (value == status)
			return;
		CounterStore.setResourceSaveDestinationStatus(context, value);
		status = value;
		M777Log.logDebug("NanaStorageUtil#setStatus :" + status);
	}

	/** 保存されたステータス値を読み込む */
	public static void loadStatus(Context context) {
		// Replaces the cached status with the saved one; init2 calls it before any check that
		// reads getStorageType.
		status = CounterStore.getResourceSaveDestinationStatus(context);
		M777Log.logDebug("NanaStorageUtil#updateStatus :" + status);
	}

	/** 移動除外データの追加 */
	public final static void addMoveExclude(String path) {
		if (path != null) {
			moveExcludes.add(path);
		}
	}

	/** 削除除外データの追加 */
	public final static void addDeleteExclude(String path) {
		if (path != null) {
			deleteExcludes.add(path);
		}
	}

	/**
	 * 進行状況の確認が必要な場合実装を渡す
	 * 
	 * @param listener
	 */
	public static void setProgressListener(ProgressListener listener) {
		StorageManager.progressListener = listener;
	}

	/**
	 * 外部ストレージ転送中のTaskコールバックの設定
	 * 
	 * @param callback
	 */
	public static void setReadyCallback(Runnable callback) {
		// SaveMoveTask posts this to the main thread after a completed move, and the field keeps
		// it for later transfers.
		StorageManager.readyCallback = callback;
	}

	/**
	 * 外部ストレージ転送中のTaskフォールバックコールバック
	 * 
	 * @param callback
	 */
	public static void setFallbackCallback(Runnable callback) {
		StorageManager.fallbackCallback = callback;
	}

	/** ステータス値を初期に戻す */
	public static void resetStatus(Context context) {
		setStatus(context, 0);
	}

	/**
	 * 内部ストレージへのデータ転送アナウンス
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public static void useInnerStorage(Context context) {
		// 直接内部ストレージへ書き出し設定に変更
		setStatus(context, 1);
	}

	/**
	 * デフォルトストレージへのデータ転送アナウンス
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public static void useDefaultStorage(Context context) {
		// 各バージョンのデフォルトステータスに戻す
		int status = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 2
				: 1;
		// Example: on Lollipop or later this stores 2, which getRootDir treats as internal; below
		// Lollipop it stores 1.
		setStatus(context, status);
	}

	/**
	 * 内部ストレージの使用量を取得
	 * 
	 * @return byte数
	 */
	public static long getInnerUsedSize() {
		// measuredSize is a shared accumulator: it is reset here, filled by measureSize's
		// recursive walk, then read back as the result.
		measuredSize = 0;
		if (innerRootPath != null) {
			File inner_dir = new File(innerRootPath);
			measureSize(inner_dir);
		}
		return measuredSize;
	}

	/**
	 * 外部ストレージの使用量を取得
	 * 
	 * @return
	 */
	public static long getOuterUsedSize() {
		measuredSize = 0;
		// Until an anchor has been found, this falls back to the first writable removable root.
		final String path = outerRootPath != null ? outerRootPath
				: getOuterRootPath();
		if (path != null) {
			File outer_dir = new File(path);
			measureSize(outer_dir);
		}
		return measuredSize;
	}

	/**
	 * 内部ストレージの空き容量を取得
	 * 
	 * @return
	 */
	public static long getInnerUsableSpace() {
		long usable_space = 0;
		if (innerRootPath != null) {
			File inner_dir = new File(innerRootPath);
			// A missing directory reports 0 instead of the volume's free space.
			if (inner_dir.exists()) {
				usable_space = inner_dir.getUsableSpace();
			}
		}
		return usable_space;
	}

	/**
	 * 外部ストレージの空き容量を取得
	 * 
	 * @return
	 */
	public static long getOuterUsableSpace() {
		long usable_space = 0;
		final String path = outerRootPath != null ? outerRootPath
				: getOuterRootPath();
		if (path != null) {
			File outer_dir = new File(path);
			if (outer_dir.exists()) {
				usable_space = outer_dir.getUsableSpace();
			}
		}
		return usable_space;
	}

	/**
	 * 外部ストレージの空き容量が内部使用量+10MBより大きいか
	 * 
	 * @return true:足りている / false:足りない
	 */
	public static boolean hasRoomForOuter() {
		final int freeSpace = 10 * 1024 * 1024;
		// Example: 50 MB used internally needs more than 60 MB usable on the outer root, since the
		// margin is 10 * 1024 * 1024 = 10,485,760 bytes.
		return getInnerUsedSize() + freeSpace < getOuterUsableSpace();
	}

	/**
	 * 内部ストレージの空き容量が外部使用量+10MBより大きいか
	 * 
	 * @return true:足りている / false:足りない
	 */
	public static boolean hasRoomForInner() {
		final int freeSpace = 10 * 1024 * 1024;
		// The same 10 MB margin in the other direction: the outer data measured by
		// getOuterUsedSize must fit into the internal free space.
		return getOuterUsedSize() + freeSpace < getInnerUsableSpace();
	}

	// ==== file manage (file unloop method) ====
	/**
	 * (static method)ファイルサイズ計測メソッド(再帰)<br>
	 * for getXXXXsize()
	 * 
	 * @param file
	 *            計測ベースディレクトリ
	 */
	private static void measureSize(File file) {
		// listFiles returns null for something that is not a directory or cannot be read, which
		// ends that branch without adding anything.
		File[] files = file.listFiles();
		if (files == null)
			return;

		for (File item : files) {
			// Only file lengths are summed; directory entries add no bytes of their own.
			if (item.isDirectory()) {
				// if directory then check unloop
				measureSize(item);
			} else {
				// if file then adding file size to measured size
				measuredSize += item.length();

			}
		}
	}

	/**
	 * 外部ストレージを探す
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static void collectOuterStorage(Context context) {
		if (outerRoots == null) {
			return;
		}

		// There is one entry per storage volume, and an entry is null when its volume is
		// unavailable, so null entries are skipped below.
		File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
		for (File dir : dirs) {
			if (dir == null) {
				continue;
			}
			String path = dir.getAbsolutePath();
			boolean isExternal = Environment.isExternalStorageRemovable(dir);
			// A root is kept only when the platform reports it as removable and it is writable;
			// the first root kept is the one getOuterRootPath returns.
			if (isExternal && dir.canWrite()) {
				outerRoots.add(path);
			}
			// searching result
			M777Log.logDebug("NanaStorageUtil#searchOuterStorage path:" + path
					+ ", isExternal:" + isExternal);
			if (isExternal) {
				M777Log.logDebug("NanaStorageUtil#searchOuterStorage External State ----------");
				M777Log.logDebug("NanaStorageUtil#searchOuterStorage   name       :"
						+ dir.getName());
				M777Log.logDebug("NanaStorageUtil#searchOuterStorage   canWrite   :"
						+ dir.canWrite());
				M777Log.logDebug("NanaStorageUtil#searchOuterStorage   totalSpace :"
						+ dir.getTotalSpace());
				M777Log.logDebug("NanaStorageUtil#searchOuterStorage   freeSpace  :"
						+ dir.getFreeSpace());
				M777Log.logDebug("NanaStorageUtil#searchOuterStorage   usableSpace:"
						+ dir.getUsableSpace());
				M777Log.logDebug("NanaStorageUtil#searchOuterStorage -------------------------");
			}
		}
	}

	/**
	 * 外部ストレージのステータスをチェックし、アンカーファイルのある外部ストレージをouterRootPathとする
	 */
	static void checkOuterStorage() {
		// Every root is checked without stopping, so when several hold m7sst.dat the last one in
		// list order becomes outerRootPath, and a root without an anchor never clears an earlier
		// choice.
		for (String rootPath : outerRoots) {
			M777Log.logDebug("NanaStorageUtil#checkOuterStorageStatus check path:"
					+ rootPath);
			File outer_dir = new File(rootPath);
			M777Log.logDebug("NanaStorageUtil#checkOuterStorageStatus outer_dir exist:"
					+ outer_dir.exists());
			M777Log.logDebug("NanaStorageUtil#checkOuterStorageStatus outer_dir canRead:"
					+ outer_dir.canRead());
			M777Log.logDebug("NanaStorageUtil#checkOuterStorageStatus outer_dir canWrite:"
					+ outer_dir.canWrite());

			if (outer_dir.exists()) {
				File anchor_file = new File(rootPath + "/m7sst.dat");
				M777Log.logDebug("NanaStorageUtil#checkOuterStorageStatus anchor_file path:"
						+ anchor_file.getAbsolutePath());
				M777Log.logDebug("NanaStorageUtil#checkOuterStorageStatus anchor_file isFile:"
						+ anchor_file.isFile());
				M777Log.logDebug("NanaStorageUtil#checkOuterStorageStatus anchor_file isDirectory:"
						+ anchor_file.isDirectory());
				M777Log.logDebug("NanaStorageUtil#checkOuterStorageStatus anchor_file exist:"
						+ anchor_file.exists());
				M777Log.logDebug("NanaStorageUtil#checkOuterStorageStatus anchor_file canRead:"
						+ anchor_file.canRead());
				M777Log.logDebug("NanaStorageUtil#checkOuterStorageStatus anchor_file canWrite:"
						+ anchor_file.canWrite());

				// チェックするのはステータスではなくAnchorfileの存在有無
				if (anchor_file.exists()) {
					outerRootPath = rootPath;

				}
			}
		}
	}

	/**
	 * 内部ストレージのパスを外部ストレージのパスに変換
	 * 
	 * @param inner_path
	 *            内部ストレージパス
	 * @return 外部ストレージパス
	 */
	private static String toOuterPath(String inner_path) {
		// Swaps the innerRootPath prefix for the first collected removable root; toInnerPath does
		// the reverse. Example: innerRootPath + "/a/b.dat" becomes that root + "/a/b.dat".
		return inner_path.replaceAll(innerRootPath, getOuterRootPath());
	}

	/**
	 * 最初に見つかった書き込み可能な外部ストレージのパスを取得
	 * 
	 * @return 見つからない場合はnull
	 */
	public static String getOuterRootPath() {
		// Returns the first collected root even when the anchor chose another one; it is null
		// before collection and when no root was found.
		return outerRoots != null && outerRoots.size() > 0 ? outerRoots.get(0) : null;
	}

	/**
	 * 外部ストレージのパスを内部ストレージのパスに変換
	 * 
	 * @param outer_path
	 *            外部ストレージパス
	 * @return 内部ストレージパス
	 */
	private static String toInnerPath(String outer_path) {
		return outer_path.replaceAll(getOuterRootPath(), innerRootPath);
	}

	/**
	 * 内部ストレージファイルに対応する外部ストレージのファイルパスを返す
	 * 
	 * @param inner_file
	 *            内部ストレージファイル
	 * @return 外部ストレージファイルパス
	 */
	private static String outerPathOf(File inner_file) {
		inner_file.getAbsolutePath();
		return toOuterPath(inner_file.getAbsolutePath());
	}

	/**
	 * 外部ストレージファイルに対応する内部ストレージのファイルパスを返す
	 * 
	 * @param outer_file
	 *            外部ストレージファイル
	 * @return 内部ストレージファイルパス
	 */
	private static String innerPathOf(File outer_file) {
		outer_file.getAbsolutePath();
		return toInnerPath(outer_file.getAbsolutePath());
	}

	/**
	 * ファイル削除(再帰なし)を行う
	 * 
	 * @param file
	 */
	private synchronized static void deleteFile(File file) {
		// Deletion is refused before init2 completes, for directories, for paths without the
		// package name and for names matching a delete-exclude entry, so the anchor and preference
		// files survive deleteTree.
		if (!initialized)
			return;
		if (file == null)
			return;

		try {
			if (file.isFile()) {

				String path = file.getAbsolutePath();
				if (path == null)
					return;

				// 自分のファイルのみ削除可能
				if (!path.contains(packageName))
					return;

				// from ExcludeList
				String name = file.getName();
				// Matching is by substring, so a name with extra characters around an excluded
				// entry is kept as well.
				for (String item : deleteExcludes) {
					if (name.contains(item)) {
						return;
					}
				}
				M777Log.logDebug("NanaStorageUtil#delete file:"
						+ file.getAbsolutePath());
				file.delete();
			}
			// else if Directory skip
		} catch (Exception e) { // SAFE
			M777Log.logErrorWithTag("NanaStorageUtil#delete error.", e);
		}
	}

	/**
	 * ディレクトリ以下のファイルとサブディレクトリを再帰的に削除する（指定ディレクトリ自体は残す）
	 * 
	 * @param in_dir
	 *            削除対象ディレクトリ
	 */
	private static void deleteTree(File in_dir) {
		// Each subdirectory is emptied before it is deleted; a directory that still holds an
		// excluded file remains, because File.delete removes only empty directories.
		for (File item : in_dir.listFiles()) {
			if (item.isDirectory()) {
				deleteTree(item);
				M777Log.logDebug("NanaStorageUtil#delete dir:"
						+ item.getAbsolutePath());
				item.delete();
			} else {
				deleteFile(item);
			}
		}
		// 上位ディレクトリの削除はしない
	}

	/**
	 * ファイル移動（コピー）処理
	 * 
	 * @param item_file
	 *            コピー元ファイル
	 * @param toOuter
	 *            true:外部へ / false:内部へ
	 * @return 処理対象だった場合true
	 * @throws Exception
	 */
	private static boolean moveFile(File item_file, boolean toOuter) throws Exception {

		// Returns false for entries it skips and true when the file was copied, resumed, already
		// complete or excluded; moveTree ignores the result.
		if (initialized == false) {
			return false;
		}

		// ファイルがない場合はパス
		if (item_file == null) {
			return false;
		}
		// ディレクトリは処理しない
		if (item_file.isDirectory()) {
			return false;
		}

		// The destination comes from a prefix swap in either direction, and the package-name check
		// below runs on the destination, not on the source.
		String out_path;
		if (toOuter) {
			out_path = outerPathOf(item_file);
		} else {
			out_path = innerPathOf(item_file);
		}
		if (out_path == null) {
			return false;
		}
		// 自アプリのファイル以外は処理しない
		if (!out_path.contains(packageName))
			return false;

		// 除外リストに該当する場合は移動済みとして数える
		String item_name = item_file.getName();
		// Excluded files are not copied, but their size still goes into bytesMoved so the progress
		// total covers the whole tree.
		for (String item : moveExcludes) {
			if (item_name.contains(item)) {
				bytesMoved += item_file.length();
				return true;
			}
		}

		// 移動先のファイル情報を取得
		File out_file = new File(out_path);
		FileInputStream in = null;
		FileOutputStream out = null;
		try {

			// 移動先がなければ作成
			if (!out_file.exists()) {
				// create directory
				File out_dir = out_file.getParentFile();
				// Creating an empty destination first means a new file has length 0 below and is
				// copied from its start.
				if (!out_dir.exists()) {
					out_dir.mkdirs();
				}

				out_file.createNewFile();
			}

			// Inward moves may meet stale internal copies from an earlier outward move, so they
			// always rewrite the whole file.
			final long out_size = toOuter ? out_file.length() : 0L;
			M777Log.logDebug("NanaStorageUtil#move exist file:"
					+ out_file.getAbsolutePath() + ", size:" + out_size);

			// On outward moves, unequal sizes resume the copy from the end of the destination. Example: source 5000
			// bytes, destination 3000 bytes: skip 3000, append the last 2000, bytesMoved grows by
			// 3000 and then 2000. Equal sizes count as already copied, without comparing content.
			if (!toOuter || item_file.length() != out_size) {
				in = new FileInputStream(item_file);
				bytesMoved += out_size;
				in.skip(out_size); // 続きのサイズ

				// The second argument appends on outward moves, after the skipped prefix, and
				// truncates on inward moves.
				out = new FileOutputStream(out_file, toOuter);

				byte[] buf = new byte[0x20000]; // 128kb
				int len = -1;
				// A read of 0 or -1 ends the loop, and progress is reported after each chunk of at
				// most 128 KB.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
					bytesMoved += len;
					// progress callback
					if (progressListener != null)
						progressListener.onProgress(bytesMoved);

				}
			} else { // same size
				bytesMoved += out_size;
				// progress callback
				if (progressListener != null)
					progressListener.onProgress(bytesMoved);
			}
			M777Log.logDebug("NanaStorageUtil#move completed. file:"
					+ item_file.getAbsolutePath() + " => "
					+ out_file.getAbsolutePath());
		} finally {
			// Stream safe completion
			if (out != null)
				out.close();
			if (in != null)
				in.close();
			out_file.exists();
		}
		return true;
	}

	/**
	 * ディレクトリ以下のファイルを再帰的に移動する
	 * 
	 * @param in_dir
	 *            移動元ディレクトリ
	 * @param toOuter
	 *            true:外部へ / false:内部へ
	 */
	static void moveTree(File in_dir, boolean toOuter)
			throws Exception {
		// Cancellation is checked before each entry at every level of the recursion.
		for (File item : in_dir.listFiles()) {
			// キャンセルリクエスト
			if (cancelRequested.get())
				return;

			if (item.isDirectory()) {
				moveTree(item, toOuter);

			} else { // if file
				try {
					moveFile(item, toOuter);
				} catch (Exception e) { // SAFE
					// 失敗を記録して以降の移動を止める
					cancelRequested.set(true);
					// The exception unwinds every recursion level up to SaveMoveTask.run, which
					// logs it and posts fallbackCallback.
					throw e;
				}
			}
		}
	}

	/**
	 * 外部ストレージのanchor-fileからステータス値を読み込む
	 * 
	 * @return 読み込んだ値。外部のパスが求められない場合、anchor-fileがない場合、エラー時は0
	 */
	private static int readAnchorStatus() {
		try {
			// 外部のパスが内部をさしている場合はステータス取得不能
			String anchor_path = toOuterPath(innerRootPath + "/m7sst.dat");
			// If the swap left the path under innerRootPath, there is no separate outer root to
			// read from, so 0 is returned.
			if (anchor_path != null && anchor_path.startsWith(innerRootPath)) {
				return 0;
			}

			File anchor_file = new File(anchor_path);
			int status;
			if (anchor_file.exists()) {
				FileInputStream in = new FileInputStream(anchor_file);
				// The status is the first byte of the file, which putAnchor writes as 3.
				status = in.read();
				in.close();
			} else {
				status = 0;
			}
			M777Log.logDebug("NanaStorageUtil#getAnchorStatus() status:"
					+ status);
			return status;
		} catch (Exception e) { // SAFE
			M777Log.logErrorWithTag("NanaStorageUtil#getAnchorStatus error.", e);
			return 0;
		}
	}

	/**
	 * 外部ストレージへアンカーファイルを書き出す
	 * 
	 * @param toOuter
	 *            falseの場合は何もしない
	 */
	private static void putAnchor(boolean toOuter) {
		// Only outward moves write an anchor; an inward move leaves any existing one in place,
		// since deleteTree also skips that name.
		if (!toOuter) {
			return;
		}
		try {
			String anchor_path = toOuterPath(innerRootPath + "/m7sst.dat");

			if (anchor_path != null && anchor_path.startsWith(innerRootPath)) { // 内部をさしている
				// 不明なので無視
				return;
			}

			// 転送後の設定ファイルを生成
			File new_anchor_file = new File(anchor_path);
			M777Log.logDebug("NanaStorageUtil#putAnchor AnchorFile:"
					+ new_anchor_file.getAbsolutePath());
			if (!new_anchor_file.exists()) {
				new_anchor_file.createNewFile();
			}
			// Anchorの目的は書き込み先の特定のみ
			FileOutputStream out = new FileOutputStream(new_anchor_file);
			// A single byte, read back by readAnchorStatus as type 3 when the saved status has
			// been lost.
			out.write(3);
			out.flush();
			out.close();
			M777Log.logDebug("NanaStorageUtil#putAnchor success.");
		} catch (Exception e) { // SAFE
			M777Log.logErrorWithTag("NanaStorageUtil#putAnchor error.", e);
		}
	}

	/**
	 * ファイルのストレージ移動を行うTask
	 */
	static class SaveMoveTask implements Runnable {

		private boolean toOuter;
		private Context context;

		SaveMoveTask(boolean toOuter, Context context) {
			this.toOuter = toOuter;
			this.context = context;
		}

		@Override
		public void run() {
			try {
				// 移動完了後に設定するステータス (outer / possible-inner, moved: don't ask again)
				int status = (toOuter ? 3 : 2) | 0x1000;

				String to_path = toOuter ? getOuterRootPath() : innerRootPath;
				File to_file = new File(to_path);

				// 移動元
				String check_path = toOuter ? innerRootPath : getOuterRootPath();
				// The source is the opposite root; on outward moves the destination is the first
				// collected root, which is not necessarily outerRootPath.
				File check_file = new File(check_path);

				// root dir create by default
				if (!to_file.exists()) {
					// Creating the destination root up front means it exists even when the source
					// tree is empty.
					to_file.mkdirs();
				}

				M777Log.logDebug("moveTask:start moving.");
				// Both are static and keep their values from a previous cancelled or finished
				// move, so they are cleared before each run.
				cancelRequested.set(false);
				bytesMoved = 0L;
				// moving status, resumed by the next start if the move is cut short
				setStatus(context, toOuter ? 4 : 5);
				// Example of resuming: status 4, left by an interrupted outward move, is not type
				// 3 or 5, so the next startTransfer goes outward again and moveFile appends only
				// the missing bytes.
				moveTree(check_file, toOuter);

				M777Log.logDebug("moveTask:finished moving.");

				// 移動が中断された場合は失敗
				if (cancelRequested.get()) {
					M777Log.logDebug("NanaStorageUtil$SaveMoveTask cancel data move.");
					mainHandler.post(fallbackCallback);
					return;
				}

				// The anchor is written before the rescan so that outerRootPath points at the new
				// root by the time status 3 makes getRootDir return it.
				putAnchor(toOuter);
				// the anchor now marks the outer root
				checkOuterStorage();

				M777Log.logDebug("moveTask:move done. success.");

				// data is all moved,stable OK
				setStatus(context, status);
				// 内部へ戻した場合は外部の古いデータを削除
				if (!toOuter) {
					// Outer copies are removed only after the internal status is saved, so an
					// interruption here still leaves the data readable from innerRootPath.
					deleteTree(check_file);
				}

				// callback runnable
				mainHandler.post(readyCallback);

				M777Log.logDebug("moveTask:transfer complete.");
			} catch (Exception e) { // SAFE
				M777Log.logErrorWithTag(
						"NanaStorageUtil$SaveMoveTask::run() error.", e);
				// error callback runnable
				mainHandler.post(fallbackCallback);
			}
		}
	}

	/**
	 * データコピーを開始・再開
	 * 
	 * ・ストレージ切り替え時 ・ストレージの中断から再開
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public static void startTransfer(Context context) {
		// A transfer needs a finished init2 and at least one writable removable root; the
		// direction depends only on the current type.
		if(initialized && innerRootPath != null && getOuterRootPath() != null) {
			int type = getStorageType();
			// 現在外部(3/5)なら内部へ、それ以外なら外部へ転送
			boolean toOuter = type != 3 && type != 5;
			// Example: type 2 or 4 copies outward, and type 3 or 5 copies inward.
			new Thread(new SaveMoveTask(toOuter, context)).start();
			return;
		}
		// 転送できない場合はフォールバックを一度だけ呼ぶ
		Runnable callback = fallbackCallback;
		// The fallback runs on the calling thread and is then cleared, so later failed calls do
		// nothing until setFallbackCallback is called again; the success path leaves it set.
		if(callback != null) {
			callback.run();
			fallbackCallback = null;
		}
	}

	/////////////////////////////////////////
	//// for pending flag-read methods
	/** 保存先のストレージ以外の情報を抜き出す＊フラグ類 */
	public static int getStatusFlags() {
		return status & 0xF000;
	}

	/** 現在転送保留中かどうかを判定 */
	public static boolean hasPendingMove() {
		return (getStatusFlags() & 0x1000) != 0;
	}

	/** 現在のストレージのタイプを取得 */
	public static int getStorageType() {
		// Example: status 0x1003 gives type 3 here and flags 0x1000 from getStatusFlags.
		return status & 0xFFF;
	}

}
