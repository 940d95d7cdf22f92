package jp.co.solnevan.majibu.task;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Base of the app's loaders. Subclasses implement loadInBackground; the result is kept and
 * delivered again when the loader is started once more.
 *
 * @param <T> 結果の型
 */
public abstract class MajibuAsyncTaskLoaderBase<T> extends AsyncTaskLoader<T> {
    /** 取得済みの結果 */
    private T mResult;

    public MajibuAsyncTaskLoaderBase(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        if (mResult != null) {
            deliverResult(mResult);
        }
        if (takeContentChanged() || mResult == null) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(T data) {
        mResult = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mResult = null;
    }
}
