/*
 * Chooses an AsyncTaskRunner implementation for a given AsyncTask by the running platform level,
 * so callers never name a concrete runner class.
 */
package calvizo.core.task;

import android.os.AsyncTask;
import android.os.Build;

import calvizo.core.task.impl.AsyncTaskRunnerBase;
import calvizo.core.task.impl.AsyncTaskRunnerHoneycomb;

/**
 * ファクトリ
 *
 */

public class AsyncTaskRunnerFactory {

    protected AsyncTaskRunnerFactory() {
    }

    /**
     * 実行するクラスを選択し生成する
     * @param parent
     * @param <Params>
     * @param <Progress>
     * @param <Result>
     * @return
     */
    public static <Params, Progress, Result> AsyncTaskRunner<Params, Progress, Result> newAsyncTaskRunner(AsyncTask<Params, Progress, Result> parent) {
        // API level 11 and above gets the Honeycomb runner; every lower level falls back to the
        // base runner.
        if (Build.VERSION.SDK_INT >= 11) {
            // Android3.0以上の場合
            return new AsyncTaskRunnerHoneycomb<Params, Progress, Result>(parent);
        } else {
            return new AsyncTaskRunnerBase<Params, Progress, Result>(parent);
        }
    }

}
