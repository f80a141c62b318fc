/*
 * Queued by SnwGLView.destroy so that the native slot release runs on the GL thread.
 */
package jp.co.galvavik.m777.snw;

class ReleaseSlotTask implements Runnable {
	final SnwGLView view;

	ReleaseSlotTask(SnwGLView view) {
		this.view = view;
	}

	@Override
	public void run() {
		SnwJni.releaseSlot();
	}
}
