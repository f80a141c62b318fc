package jp.co.galvavik.m777;

class ResourceMoveRunnable implements Runnable {

    final LoadingFragment2 fragment;

    ResourceMoveRunnable(LoadingFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * Only advances the fragment's task chain. It does no progress or dialog work.
     */
    @Override
    public void run() {
        this.fragment.runNextTask();
    }

}
