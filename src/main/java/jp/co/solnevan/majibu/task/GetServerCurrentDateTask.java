/*
 * Fetches the server's current date string and stores it in shared preferences. doInBackground
 * creates the request and an empty response entity. It hands both to a UseApiTask, with this
 * object as the callback, and starts it through MajibuUtils.execAsync. When the inner task reports
 * back through onTaskFinished, the date read from the shared mResponse is saved.
 */
package jp.co.solnevan.majibu.task;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.solnevan.majibu.ds.entity.conn.GetServerCurrentDateRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.GetServerCurrentDateResponseEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.StringUtil;

/**
 * サーバ時間を取得し保持するためのクラス.
 */
public class GetServerCurrentDateTask extends AsyncTask<Void, Integer, Integer> implements
        UseApiTask.UseApiTaskCallback {

    private Context mContext;

    private GetServerCurrentDateResponseEntity mResponse;

    /**
     * コンストラクタ.
     *
     * @param context Context
     */
    public GetServerCurrentDateTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        GetServerCurrentDateRequestEntity getServerCurrentDateRequestEntity =
                new GetServerCurrentDateRequestEntity(mContext);
        mResponse = new GetServerCurrentDateResponseEntity();

        // サーバ時間取得API発行
        UseApiTask useApiTask =
                new UseApiTask(this, getServerCurrentDateRequestEntity, mResponse);
        MajibuUtils.execAsync(useApiTask, null);

        // The inner call is not awaited, so this result is null and unused; the work finishes only
        // in onTaskFinished.
        return null;
    }

    @Override
    public void onTaskFinished(int result, int requestId) {
        String serverCurrentDate = mResponse.getServerCurrentDate();
        // result and requestId are not checked, so only the response content decides; an empty or
        // missing date leaves the previously saved value untouched.
        if (!StringUtil.isEmpty(serverCurrentDate)) {
            // APIで取得したサーバ時間をSharedPreferencesに保存する
            LogUtil.d("", mContext.getClass().getSimpleName() + " サーバ時間：" + serverCurrentDate);
            SharedPreferencesUtils.saveServerDate(mContext, serverCurrentDate);
        }
    }
}
