package calvizo.core.task.impl;

import android.os.AsyncTask;

/**
 * Android3.0以上: runs the task on the thread pool, so it does not wait behind other tasks.
 */
public class AsyncTaskRunnerHoneycomb<Params, Progress, Result> extends AsyncTaskRunnerBase<Params, Progress, Result> {

    public AsyncTaskRunnerHoneycomb(AsyncTask<Params, Progress, Result> parent) {
        super(parent);
    }

    @Override
    public AsyncTask<Params, Progress, Result> start(Params... params) {
        return mParent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
