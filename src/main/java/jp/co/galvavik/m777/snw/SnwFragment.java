/*
 * Base fragment for the slot game. Once loading reports ready, it passes a writable storage
 * directory to the native engine, and it routes the volume keys to the music stream.
 */
package jp.co.galvavik.m777.snw;

import android.media.AudioManager;
import android.os.Bundle;

import jp.co.galvavik.m777.GameLoadingFragment;
import jp.co.galvavik.m777.util.M777Log;
import jp.co.galvavik.m777.util.StorageManager;

public abstract class SnwFragment extends GameLoadingFragment {
	/**
	 * Prefers StorageManager's root, then the app's external files directory, and always adds a
	 * trailing slash; when neither exists, the native side is given no path.
	 */
	private void updateExternalFilesDir() {
		String dir = null;

		if (StorageManager.getRootDir() != null) {
			dir = StorageManager.getRootDir() + "/";
			M777Log.logDebug("storageRootDir =====外部ファイルのパスは " + dir +" です =======");
		} else if (getActivity().getExternalFilesDir(null) != null) {
			dir = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/";
			M777Log.logDebug("externalFilesDir =====外部ファイルのパスは " + dir +" です =======");
		} else {
			return;
		}

		SnwJni.setExternalFilesDir(dir);
	}

	@Override
	protected int getVersionCode() {
		// The version code reported to GameLoadingFragment is fixed at 1.
		return 1;
	}

	@Override
	protected void onReady() {
		updateExternalFilesDir();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
