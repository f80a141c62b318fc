/*
 * Static JNI bindings to the native slot engine. They cover screen metrics and storage path setup,
 * export and import of save data, bonus and item state queries, lifecycle, surface and frame
 * callbacks, and input. SnwGLView sends its key, pause, surface and release calls through
 * GL-thread tasks, and describeHistory reads the save data to build CaseData.
 */
package jp.co.galvavik.m777.snw;

import jp.co.galvavik.m777.ParlorBaseAccessor;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.obdelor.a12026675.lite.R;

public class SnwJni {
	public static native void setHardwareSize(int width, int height);
	public static native void setNumberPanelHeight(int height);
	public static native void setMainBottomHeight(int height);
	public static native void setExternalFilesDir(String path);

	public static native void setParlorBaseAccessor(ParlorBaseAccessor accessor);
	public static native byte[] getSlotSaveData();
	public static native int getSlotSaveDataSize();
	public static native String getStateSaveData();
	public static native void setSavedData(final byte[] slotData, final String stateData);

	public static native boolean isAt();
	public static native boolean isBonus();
	public static native boolean isBonusTypeBigBonus();
	public static native boolean isBonusTypeRegularBonus();
	public static native boolean isBonusTypeAt();
	public static native boolean ignoresReelTimeoutAutoStop();
	public static native void setIsReelWait(final boolean value);
	public static native void setChanceButtonPushed(boolean v);

	public static native void setBonusUpRate(int rate, int count);
	public static native int getBonusUpRate();
	public static native boolean canUseBonusUpItem();

	public static native boolean canUseSpecialItem(int type, int id);
	public static native int getSpecialItemRemainCount();
	public static native int getSpecialItemUseInfo(int type);
	public static native void useSpecialItem(int type, int rate);
	public static native void finishSpecialItem(int type, int getRate);

	public static native void setSoundPackState(int state);

	public static native boolean isLoadFinished();
	public static native void onCreate();
	public static native void onStart();
	public static native void onResume();
	public static native void onPause();

	public static native void onSurfaceCreated();
	public static native void onSurfaceChanged(int width, int height);
	public static native void onSurfaceDestroyed();
	public static native void onDrawFrame(float x);

	public static native void onAnyKey();
	public static native void onAnyKeyReleased();
	public static native void onTouchEvent(int frameType, int x, int y);

	public static native void releaseSlot();
	public static native void addItem(String itemId, int itemCnt, int itemType);
	
	static {
		// The library name comes from a string resource read through AppLauncher's activity, so
		// that activity must be set before anything first touches SnwJni; otherwise the static
		// initializer fails and the class cannot be used.
		System.loadLibrary(
			AppLauncher.getActivity().getApplicationContext().getString(
				R.string.load_lib_name
			)
		);
	}
}
