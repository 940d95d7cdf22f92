/*
 * Runs one free-word hotel search on a background thread and reports the result to a
 * PlaceDetailActivity.OnCompleteFreewordHotelSearchListener. onPreExecute shows a non-cancelable
 * progress dialog. doInBackground builds a MajiHotelFreewordRequestEntity from keyword, start,
 * count and tax, starts a UseJalanApiTask with this object as its listener, and polls for up to
 * about 10 seconds the volatile mProcessStatus that onTaskFinished sets. After a completed wait,
 * an empty keyword replaces the API outcome with STATUS_NO_KEYWORD. onPostExecute dismisses the
 * dialog, shows an error dialog for the two error statuses and always passes the response entity's
 * getResponse() to the listener.
 */
package jp.co.solnevan.majibu.task;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.AsyncTask;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.PlaceDetailActivity;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.entity.conn.MajiHotelFreewordRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiHotelFreewordResponseEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;

import calvizo.core.util.StringUtil;

/**
 * マジ宿フリーワード検索処理
 *
 */
public class MajiHotelFreewordTask extends AsyncTask<Void, Integer, Integer> implements
        UseJalanApiTask.UseJalanApiListener {

    private static final String TAG = "MajiHotelFreewordTask";
    /** 待ち時間 */
    private static final int MAX_WAITING = 1000 * 10;
    /**
     * Poll period in ms; with a MAX_WAITING of 10000 this gives at most 50 sleeps.
     */
    private static final int WAIT_INTERVAL = 200;

    // 通信の状態
    /** マジ宿を処理していない状態 */
    public static final int STATUS_FREEWORD_SEARCH_BEFORE = 0;
    /** マジ宿フリーワード検索を処理中 */
    public static final int STATUS_FREEWORD_SEARCH_PROGRESS = 100;
    /** マジ宿フリーワード検索の処理は完了 成功 */
    public static final int STATUS_FREEWORD_SEARCH_SUCCESS = 1;
    /** マジ宿フリーワード検索の処理は完了 失敗 通信エラー */
    public static final int STATUS_FREEWORD_SEARCH_ERROR_NETWORK = 102;
    /** マジ宿フリーワード検索の処理は完了 失敗 APIエラー */
    public static final int STATUS_FREEWORD_SEARCH_ERROR_API_INVALID = 101;
    /** マジ宿フリーワード検索のキーワード設定がない */
    public static final int STATUS_NO_KEYWORD = -1;

    /** プロセスの状態 */
    private volatile int mProcessStatus;
    /**
     * Inner API task, kept so that a timeout or onCancelled can cancel it; null until
     * doInBackground runs.
     */
    private UseJalanApiTask mUseJalanApiTask;


    private MajibuProgressDialog mProgressDialog;
    private FragmentManager mFragmentManager;

    // レスポンス
    private MajiHotelFreewordResponseEntity mMajiHotelFreewordResponseEntity;
    // コンテキスト
    private Context mContext;
    private Activity mActivity;

    // リスナー
    private PlaceDetailActivity.OnCompleteFreewordHotelSearchListener mOnCompleteFreewordHotelSearchListener;

    private String mKeyword; //検索キーワード
    private int mStart; //スタート位置
    private int mCount; //一度に表示する件数
    private int mTax;

    /**
     * activity must be non-null, because its fragment manager and application context are read
     * here.
     */
    public MajiHotelFreewordTask(Activity activity, String keyword, int start, int count, int tax,
                               PlaceDetailActivity.OnCompleteFreewordHotelSearchListener connectListener) {
        mActivity = activity;
        mFragmentManager = mActivity.getFragmentManager();
        mOnCompleteFreewordHotelSearchListener = connectListener;

        mContext = mActivity.getApplicationContext();

        mKeyword = keyword;
        mStart = start;
        mCount = count;
        mTax = tax;
    }

    @Override
    protected void onPreExecute() {
        // プログレスダイアログ生成
        if (mActivity != null) {
            String message = mContext
                    .getString(R.string.label_progress_dialog_maji_hotel);
            mProgressDialog = new MajibuProgressDialog(mActivity);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {

        // リクエスト
        MajiHotelFreewordRequestEntity requestEntity = new MajiHotelFreewordRequestEntity(
                mContext, mKeyword, mStart, mCount, mTax);

        // レスポンス
        mMajiHotelFreewordResponseEntity = new MajiHotelFreewordResponseEntity();

        // Set before the inner task is started, so an early callback is not overwritten by this
        // write.
        mProcessStatus = STATUS_FREEWORD_SEARCH_PROGRESS;

        // 自分のuseJanlanApiTaskを生成
        mUseJalanApiTask = new UseJalanApiTask(mContext, this , requestEntity, mMajiHotelFreewordResponseEntity);
        // 非同期処理の実行
        MajibuUtils.execAsync(mUseJalanApiTask, null);
        // API処理の完了待ち
        waitForCpnGetProcess();
        // Still PROGRESS after the wait means no matching callback arrived; this timeout takes
        // precedence over the keyword check below.
        if (mProcessStatus == STATUS_FREEWORD_SEARCH_PROGRESS) {
            // 待ち時間内に処理が完了できない場合、ネットワークエラーとして処理を中断する。
            mUseJalanApiTask.cancel(true);
            return STATUS_FREEWORD_SEARCH_ERROR_NETWORK;
        }

        // The API call has still run, but an empty keyword overrides its outcome: an API error
        // (101), for example, becomes -1, which onPostExecute only logs.
        if (StringUtil.isEmpty(mKeyword)) {
            mProcessStatus = STATUS_NO_KEYWORD;
        }

        return mProcessStatus;

    }

    @Override
    protected void onPostExecute(Integer result) {
        mProcessStatus = STATUS_FREEWORD_SEARCH_BEFORE;

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Both error statuses use the same label_dialog_maji_hotel_api_network_error text, while
        // SUCCESS and NO_KEYWORD produce no dialog.
        if (result == STATUS_FREEWORD_SEARCH_SUCCESS) {
            LogUtil.d(TAG, "マジ宿フリーワード検索処理 正常終了  onPostExecute()");
        } else if (result == STATUS_FREEWORD_SEARCH_ERROR_NETWORK) { // 通信エラー
            MajibuUtils
                    .showMessageFragmentDialog(
                            mFragmentManager,
                            mActivity
                                    .getString(R.string.label_dialog_maji_hotel_api_network_error));

        } else if (result == STATUS_FREEWORD_SEARCH_ERROR_API_INVALID) { // APIエラー
            MajibuUtils
                    .showMessageFragmentDialog(
                            mFragmentManager,
                            mActivity
                                    .getString(R.string.label_dialog_maji_hotel_api_network_error));
        } else if (result == STATUS_NO_KEYWORD) { // キーワードがない
            LogUtil.d(TAG, "マジ宿フリーワードが設定されていない　0件表示のため 正常終了  onPostExecute()");
        }

        // Reached for every result, including timeouts and an empty keyword, with whatever the
        // response entity holds at that point.
        mOnCompleteFreewordHotelSearchListener.onCompleteFreewordHotelSearch(mMajiHotelFreewordResponseEntity.getResponse()); // API実行完了（成功・失敗）を通知

    }

    /**
     * Replaces onPostExecute when the task is cancelled, so the listener gets no call; the inner
     * task is cancelled and the status is reset to idle.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mUseJalanApiTask != null) {
            mUseJalanApiTask.cancel(true); // マジ宿フリーワードAPIタスクをキャンセル
        }
        mProcessStatus = STATUS_FREEWORD_SEARCH_BEFORE;
    }

    /**
     * Only apiType API_TYPE_MAJI_HOTEL_FREEWORD is handled: result 1 maps to SUCCESS, 2 to
     * ERROR_NETWORK and any other value to ERROR_API_INVALID. Other apiTypes leave PROGRESS in
     * place until the wait times out.
     */
    @Override
    public void onTaskFinished(int result, int apiType) {
        if (apiType == MajibuConstants.API_TYPE_MAJI_HOTEL_FREEWORD) { // マジ宿フリーワード
            if (result == 1) { // 成功
                LogUtil.d(TAG, "マジ宿フリーワード検索API 処理成功");
                mProcessStatus = STATUS_FREEWORD_SEARCH_SUCCESS;
            } else if (result == 2) { // 通信エラー
                LogUtil.d(TAG, "マジ宿フリーワード検索API ネットワークエラー");
                mProcessStatus = STATUS_FREEWORD_SEARCH_ERROR_NETWORK;
            } else {
                LogUtil.d(TAG, "マジ宿フリーワード検索API APIエラー");
                mProcessStatus = STATUS_FREEWORD_SEARCH_ERROR_API_INVALID;
            }
        }

    }

    /**
     * API処理の完了を待つ（最大MAX_WAITINGミリ秒）
     */
    private void waitForCpnGetProcess() {
        // Counts slept intervals rather than elapsed time, and checks the status only after each
        // 200 ms sleep, so even an instant answer costs one interval.
        int waitTime = 0;
        while(waitTime < MAX_WAITING) {
            LogUtil.d(TAG, "マジ宿フリーワード検索中...");
            waitTime += WAIT_INTERVAL;
            try {
                Thread.sleep(WAIT_INTERVAL);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "InterruptedException doInBackground()", e);
                // The restored flag makes every later Thread.sleep throw at once, so once
                // cancel(true) interrupts this thread the loop runs out its iterations without
                // sleeping.
                Thread.currentThread().interrupt();
            }
            if(mProcessStatus != STATUS_FREEWORD_SEARCH_PROGRESS) {
                break;
            }
        }
    }
}
