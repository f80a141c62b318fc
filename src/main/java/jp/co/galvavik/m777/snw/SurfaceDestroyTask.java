/*
 * Queued by SnwGLView.surfaceDestroyed so that the native surface-destroyed call runs on the GL
 * thread, as PauseTask does.
 */
package jp.co.galvavik.m777.snw;

class SurfaceDestroyTask implements Runnable {
	final SnwGLView view;

	SurfaceDestroyTask(SnwGLView view) {
		this.view = view;
	}

	@Override
	public void run() {
		SnwJni.onSurfaceDestroyed();
	}
}
