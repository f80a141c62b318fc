/*
 * Queued by SnwGLView.onPause so that the native surface-destroyed call runs on the GL thread.
 */
package jp.co.galvavik.m777.snw;

class PauseTask implements Runnable {
	final SnwGLView view;

	PauseTask(SnwGLView view) {
		this.view = view;
	}

	@Override
	public void run() {
		SnwJni.onSurfaceDestroyed();
	}
}
