package calvizo.core.task;

import android.os.AsyncTask;

/**
 * AsyncTaskを実行するインターフェース
 *
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 */
public interface AsyncTaskRunner<Params, Progress, Result> {

    /**
     * Starts the wrapped task with the given parameters and returns it.
     */
    AsyncTask<Params, Progress, Result> start(Params... params);
}
