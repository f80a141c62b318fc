/*
 * Continues GameLoadingFragment's task chain by calling runNextTask when run.
 */
package jp.co.galvavik.m777;

class ResourceMoveRunnable implements Runnable {

    final GameLoadingFragment fragment;

    ResourceMoveRunnable(GameLoadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.runNextTask();
    }

}
