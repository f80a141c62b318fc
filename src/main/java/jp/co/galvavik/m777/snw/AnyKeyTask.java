/*
 * Runnable that SnwGLView.sendAnyKey queues on the GL thread to report a key press to the native
 * engine.
 */
package jp.co.galvavik.m777.snw;

class AnyKeyTask implements Runnable {
	final SnwGLView view;

	AnyKeyTask(SnwGLView view) {
		this.view = view;
	}

	@Override
	public void run() {
		SnwJni.onAnyKey();
	}
}
