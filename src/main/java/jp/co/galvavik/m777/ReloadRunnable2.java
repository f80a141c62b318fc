package jp.co.galvavik.m777;

class ReloadRunnable2 implements Runnable {

    final ResourceLoadCallback owner;

    ReloadRunnable2(ResourceLoadCallback owner) {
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
