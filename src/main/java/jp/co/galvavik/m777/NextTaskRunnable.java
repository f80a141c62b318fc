/*
 * Calls runNextTask on the owner callback's fragment on whatever thread runs it. It keeps only
 * that owner reference.
 */
package jp.co.galvavik.m777;

class NextTaskRunnable implements Runnable {

    final ResourceLoadCallback owner;

    NextTaskRunnable(ResourceLoadCallback owner) {
        this.owner = owner;
    }

    /**
     * ResourceLoadCallback hands this to MenuPartManager.load. It advances the task chain.
     */
    @Override
    public void run() {
        this.owner.fragment.runNextTask();
    }

}
