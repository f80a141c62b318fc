/*
 * Runnable that SnwGLView.sendAnyKeyReleased queues on the GL thread to report the key release to
 * the native engine.
 */
package jp.co.galvavik.m777.snw;

class AnyKeyReleaseTask implements Runnable {
	final SnwGLView view;

	AnyKeyReleaseTask(SnwGLView view) {
		this.view = view;
	}

	@Override
	public void run() {
		SnwJni.onAnyKeyReleased();
	}
}
