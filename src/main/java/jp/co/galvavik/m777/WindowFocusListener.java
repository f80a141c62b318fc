/*
 * Callback interface with one method that receives the window's new focus flag.
 */
package jp.co.galvavik.m777;

public interface WindowFocusListener {
	public void onWindowFocusChanged(boolean hasFocus);
}
