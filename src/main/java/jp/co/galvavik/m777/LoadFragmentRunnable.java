package jp.co.galvavik.m777;

import jp.co.galvavik.m777.command.GameApiHandler;
import jp.co.galvavik.m777.command.MainThreadCallback;
import jp.co.galvavik.m777.command.ProgressHandler;
import jp.co.galvavik.m777.request.GetItemRequest;
import jp.co.galvavik.m777.util.AppLauncher;

class LoadFragmentRunnable implements Runnable {
    final ResumeStateFunction resumeFunction;

    LoadFragmentRunnable(ResumeStateFunction resumeStateFunction) {
        this.resumeFunction = resumeStateFunction;
    }

    @Override // java.lang.Runnable
    public void run() {
        // In a debuggable build whose data source is a GameApiHandler, the item request is skipped
        // and processItemFlow runs at once. Otherwise ServerDataListener calls it after the items
        // arrive.
        if (AppLauncher.isDebuggable() && (((StartActivity) this.resumeFunction.fragment.getActivity()).getDataSource() instanceof GameApiHandler)) {
            this.resumeFunction.fragment.processItemFlow(this.resumeFunction.resetFlag);
        } else {
            ((StartActivity) this.resumeFunction.fragment.getActivity()).getDataSource().enqueueFullRequest(new GetItemRequest(), new ProgressHandler(this.resumeFunction.fragment.getActivity()), new ServerDataListener(this), new MainThreadCallback(this.resumeFunction.fragment.getActivity(), ((StartActivity) this.resumeFunction.fragment.getActivity()).getDataSource()));
        }
    }
}
