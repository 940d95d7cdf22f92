package calvizo.core.task.impl;

import android.os.AsyncTask;

import calvizo.core.task.AsyncTaskRunner;

/**
 * Runs the task with AsyncTask#execute, which is serial or parallel depending on the OS version.
 */
public class AsyncTaskRunnerBase<Params, Progress, Result> implements AsyncTaskRunner<Params, Progress, Result> {

    protected final AsyncTask<Params, Progress, Result> mParent;

    public AsyncTaskRunnerBase(AsyncTask<Params, Progress, Result> parent) {
        mParent = parent;
    }

    @Override
    public AsyncTask<Params, Progress, Result> start(Params... params) {
        return mParent.execute(params);
    }
}
