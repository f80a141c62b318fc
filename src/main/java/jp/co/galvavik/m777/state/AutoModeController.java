/*
 * Holds the current auto mode, starting at STOP, and tells one optional listener each time it is
 * set.
 */
package jp.co.galvavik.m777.state;

public class AutoModeController {
	private AutoMode autoMode = AutoMode.STOP;
	
	private AutoModeListener listener;
	
	public AutoMode getAutoMode() {
		return autoMode;
	}
	
	/**
	 * Notifies the listener on every call, even when the mode is unchanged; a null listener is
	 * skipped.
	 */
	public void setAutoMode(AutoMode autoMode) {
		this.autoMode = autoMode;
		if(listener != null)
			listener.onAutoModeChanged(autoMode);
	}
	
	public void setListener(AutoModeListener listener) {
		this.listener = listener;
	}
	
	public boolean isAuto() {
		return autoMode != AutoMode.STOP;
	}
	
	public static interface AutoModeListener {
		public abstract void onAutoModeChanged(AutoMode autoMode);
	}
}
