/*
 * Requests a coupon from the coupon API for one lottery type and place, then reports a numeric
 * status to a listener. doInBackground starts a UseApiTask with this object as the callback, then
 * polls the volatile mCpnGetProcessStatus. onTaskFinished overwrites that status by mapping the
 * API result and error code to one of the STATUS_ constants. onPostExecute closes the optional
 * progress dialog, shows an error dialog or clears stored tokens depending on the status, and then
 * passes the status and response entity to the listener. onCancelled instead cancels the inner
 * task and resets the status.
 */
package jp.co.solnevan.majibu.task;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.AsyncTask;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnGetResponseEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/**
 * マジックーポンの取得を行うタスククラス.
 */
public class MajiCpnGetTask extends AsyncTask<Void, Integer, Integer> implements
        UseApiTask.UseApiTaskCallback {
    private static final String TAG = "MajiCpnGetTask";

    /** コンテキスト */
    private Context mContext;
    /** サーバーレスポンス */
    private MajiCpnGetResponseEntity mMajiCpnGetResponseEntity;
    /** タスクのリスナー */
    private OnFinishCouponGetTaskListener mCouponTaskListener;
    /** マジクーポンステータス初期状態 */
    public static final int STATUS_COUPON_GET_BEFORE = 0;
    /** マジクーポン取得成功 */
    public static final int STATUS_COUPON_GET_SUCCESS = 1;
    /** マジクーポン取得進行中 */
    public static final int STATUS_COUPON_GET_PROGRESS = 100;
    /** マジクーポン取得失敗: API無効領域のエラー */
    public static final int STATUS_COUPON_GET_ERROR_API_INVALID = 101;
    /** マジクーポン取得失敗: API有効期限切れ、RIKUPONアクセストークン無効 */
    public static final int STATUS_COUPON_GET_ERROR_EXPIRED_TOKEN = 102;
    /** マジクーポン取得失敗: ネットワークエラー */
    public static final int STATUS_COUPON_GET_ERROR_NETWORK = 103;
    /** マジクーポン取得失敗: クーポンNOTFOUNDエラー */
    public static final int STATUS_COUPON_NOT_FOUND = 104;
    /** マジクーポン取得失敗：ブラックリストエラー */
    public static final int STATUS_BLACKLIST = 105;
    /** マジクーポンの取得ステータス */
    private volatile int mCpnGetProcessStatus;
    /** 最大待ち時間(ms) */
    private static final int MAX_WAITING = 10 * 1000;
    /** 待ち間隔(ms) */
    private static final int WAIT_INTERVAL = 200;
    /** フラグメントマネージャ */
    private FragmentManager mFragmentManager;
    /** UseApiTask */
    private UseApiTask mUseApiTask;
    /** 処理中ダイアログ */
    private MajibuProgressDialog mProgressDialog;
    /** 抽選会種別CD */
    private String mShubetsuCd;
    /** placeID */
    private String mPlaceId;

    /**
     * コンストラクタ（ダイアログが表示されない）.
     *
     * @param context
     * @param shubetsuCd
     * @param placeId
     * @param couponTaskListener
     */
    public MajiCpnGetTask(Context context, String shubetsuCd, String placeId,
                          OnFinishCouponGetTaskListener couponTaskListener) {
        // Passing null for the dialog means onPreExecute shows nothing, and onPostExecute and
        // onCancelled skip dismissing it.
        setMajiCpnGetTask(context, shubetsuCd, placeId, null, couponTaskListener);
    }

    /**
     * コンストラクタ（ダイアログが表示される）.
     *
     * @param context
     * @param shubetsuCd
     * @param placeId
     * @param progressDialog
     * @param couponTaskListener
     */
    public MajiCpnGetTask(Context context, String shubetsuCd, String placeId,
                          MajibuProgressDialog progressDialog,
                          OnFinishCouponGetTaskListener couponTaskListener) {
        setMajiCpnGetTask(context, shubetsuCd, placeId, progressDialog, couponTaskListener);
    }

    /**
     * コンストラクタ共通.
     *
     * @param context
     * @param shubetsuCd
     * @param placeId
     * @param progressDialog
     * @param couponTaskListener
     */
    private void setMajiCpnGetTask(Context context, String shubetsuCd, String placeId,
                                   MajibuProgressDialog progressDialog,
                                   OnFinishCouponGetTaskListener couponTaskListener) {
        mContext = context;
        if (context instanceof Activity) {
            // mFragmentManager is set only for an Activity context; with any other context it
            // stays null and is still passed to the error dialogs in onPostExecute.
            mFragmentManager = ((Activity) context).getFragmentManager();
        }
        mShubetsuCd = shubetsuCd;
        mPlaceId = placeId;
        mProgressDialog = progressDialog;

        mCouponTaskListener = couponTaskListener;
    }

    @Override
    protected void onPreExecute() {
        if (mProgressDialog != null) {
            String message = mContext.getString(R.string.label_progress_dialog_maji_coupon_get);
            MajibuConstants.MajiShubetsu majiShubetsu =
                    MajibuConstants.MajiShubetsu.getMajiShubetsu(mContext, mShubetsuCd);
            // Both golf lottery types get their own progress text; every other type, including a
            // code that yields no match, keeps the default message.
            if (majiShubetsu == MajibuConstants.MajiShubetsu.GOLF
                    || majiShubetsu == MajibuConstants.MajiShubetsu.GOLF_PLUS) {
                message = mContext.getString(
                        R.string.label_progress_dialog_maji_coupon_get_golf);
            }
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // 抽選会情報を取得
        MajiEntryInfosDao dao = new MajiEntryInfosDao(mContext);
        String token = null;
        MajiEntryInfosEntity entity = dao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
        // The stored access token is attached only when a saved lottery entry exists for this type
        // and its status is 1; otherwise the request carries a null token.
        if (entity != null && 1 == entity.getStatus()) {
            // ステータスが1の場合のみアクセストークンを付与する
            token = SharedPreferencesUtils.getRikuponAccessToken(mContext);
        }
        MajiCpnGetRequestEntity requestEntity = new MajiCpnGetRequestEntity(mContext, token,
                mShubetsuCd, null, mPlaceId);

        mMajiCpnGetResponseEntity = new MajiCpnGetResponseEntity();
        // The status is set to in-progress before the inner task starts, so the poll loop cannot
        // take a leftover value for a finished result.
        mCpnGetProcessStatus = STATUS_COUPON_GET_PROGRESS;

        mUseApiTask = new UseApiTask(this, requestEntity, mMajiCpnGetResponseEntity);
        MajibuUtils.execAsync(mUseApiTask, null);
        waitForCpnGetProcess();

        // Still in progress after the wait means no handled callback arrived within the limit, so
        // the inner task is cancelled and a network error is reported instead.
        if (mCpnGetProcessStatus == STATUS_COUPON_GET_PROGRESS) {
            // APIの処理結果が返らない場合はエラーとする
            mUseApiTask.cancel(true);
            return STATUS_COUPON_GET_ERROR_NETWORK;
        }

        return mCpnGetProcessStatus;
    }

    /**
     * マジクーポンの取得中判定.
     */
    private void waitForCpnGetProcess() {
        // Polls every 200 ms for at most 10 000 ms, that is up to 50 checks; the sleep comes
        // before each check, so even an instant reply costs one interval.
        int waited = 0;
        while (waited < MAX_WAITING) {
            LogUtil.d(TAG, "クーポン取得中...");
            waited += WAIT_INTERVAL;
            try {
                Thread.sleep(WAIT_INTERVAL);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "InterruptedException doInBackground()", e);
                // The interrupt flag is restored, so later sleeps throw at once and the remaining
                // checks run without delay until the count is used up or the status changes.
                Thread.currentThread().interrupt();
            }

            // Because the field is volatile, a value written in onTaskFinished on another thread
            // is seen here; any value other than in-progress ends the wait.
            if (mCpnGetProcessStatus != STATUS_COUPON_GET_PROGRESS) {
                // 処理中以外のステータスの場合は判定を中止する
                break;
            }
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        // 取得フラグを0に戻す。
        mCpnGetProcessStatus = STATUS_COUPON_GET_BEFORE;

        // ダイアログを閉じる
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Success and blacklist only log. The network, server and not-found cases show a message
        // dialog. The token error case shows nothing but deletes the stored access token and the
        // notification JSON.
        if (status == STATUS_COUPON_GET_SUCCESS) {
            // 成功処理
            LogUtil.d(TAG, "マジクーポン取得処理 正常終了  onPostExecute()");
        } else if (status == STATUS_COUPON_GET_ERROR_NETWORK) {
            // ネットワークエラー
            MajibuUtils.showMessageFragmentDialog(mFragmentManager, mContext.getString(
                    R.string.label_dialog_maji_coupon_get_api_network_error));
        } else if (status == STATUS_COUPON_GET_ERROR_EXPIRED_TOKEN) {
            // アクセストークン不正エラー(有効期限不正)
            LogUtil.d(TAG, "アクセストークン不正エラー");
            SharedPreferencesUtils.removeRikuponAccessToken(mContext);

            // 通知登録管理JSONを破棄する
            SharedPreferencesUtils.clearNotificationManageJson(mContext);
        } else if (status == STATUS_COUPON_GET_ERROR_API_INVALID) {
            // APIサーバーエラー
            MajibuUtils.showMessageFragmentDialog(mFragmentManager, mContext.getString(
                    R.string.label_dialog_maji_coupon_get_api_server_error));
        } else if (status == STATUS_COUPON_NOT_FOUND) {
            // クーポン未存在エラー
            MajibuUtils.showMessageFragmentDialog(mFragmentManager, mContext.getString(
                    R.string.label_error_no_coupon));
        } else if (status == STATUS_BLACKLIST) {
            // ブラックリストエラー
            LogUtil.d(TAG, "マジクーポン取得処理 ブラックリスト");
        }

        // クーポン取得完了通知
        if (mCouponTaskListener != null) {
            // The listener hears of every outcome that reaches here, including errors already
            // shown as dialogs, and gets the response entity even when the call failed or timed
            // out.
            mCouponTaskListener.onFinishCouponGetTask(status, mMajiCpnGetResponseEntity);
        }
    }

    @Override
    protected void onCancelled() {
        LogUtil.d(TAG, "onCancelled");
        super.onCancelled();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mUseApiTask != null) {
            mUseApiTask.cancel(true);
        }

        // 取得フラグを0に戻す。
        mCpnGetProcessStatus = STATUS_COUPON_GET_BEFORE;
    }

    @Override
    public void onTaskFinished(int result, int requestId) {
        LogUtil.d(TAG, "onTaskFinished");
        // Only request id 5 is handled; a callback with any other id leaves the status in
        // progress, which doInBackground turns into a network error after the timeout.
        if (requestId == 5) {
            MajiCpnGetResponseEntity.Response response = mMajiCpnGetResponseEntity.getResponse();
            // Result 1 means success, and result 4 with a non-null error string is mapped by its
            // code; anything else, including result 4 without a response or error, counts as a
            // network error.
            if (result == 1) {
                // マジクーポン取得API 処理成功
                LogUtil.d(TAG, "マジクーポン取得API 処理成功");
                mCpnGetProcessStatus = STATUS_COUPON_GET_SUCCESS;
            } else if (response != null && result == 4
                    && response.getError() != null) {
                // The code is trimmed before matching, so for example " blacklist " still yields
                // STATUS_BLACKLIST.
                String errorCode = response.getError().trim();
                // api_expired_token, expired_token and invalid_token all map to the same status,
                // which makes onPostExecute discard the stored access token.
                if ("api_expired_token".equals(errorCode)) {
                    // API有効期限不正エラー
                    LogUtil.d(TAG, "マジクーポン取得API "
                            + "API有効期限不正エラー ");
                    mCpnGetProcessStatus = STATUS_COUPON_GET_ERROR_EXPIRED_TOKEN;
                } else if ("expired_token".equals(errorCode)) {
                    // アクセストークン有効期限切れ例外
                    LogUtil.d(TAG, "マジクーポン取得API "
                            + "アクセストークン有効期限切れ例外 ");
                    mCpnGetProcessStatus = STATUS_COUPON_GET_ERROR_EXPIRED_TOKEN;
                } else if ("invalid_token".equals(errorCode)) {
                    // アクセストークン不正例外
                    LogUtil.d(TAG, "マジクーポン取得API "
                            + "アクセストークン不正例外 ");
                    mCpnGetProcessStatus = STATUS_COUPON_GET_ERROR_EXPIRED_TOKEN;
                } else if ("coupon_not_found".equals(errorCode)
                        || "client_not_found".equals(errorCode)) {
                    // クーポン未存在または施設未存在の場合
                    LogUtil.d(TAG, "マジクーポン取得API "
                            + "クーポン未存在or施設未存在例外 ");
                    mCpnGetProcessStatus = STATUS_COUPON_NOT_FOUND;
                } else if ("blacklist".equals(errorCode)) {
                    LogUtil.d(TAG, "マジクーポン取得API "
                            + "ブラックリスト ");
                    mCpnGetProcessStatus = STATUS_BLACKLIST;
                } else {
                    // APIエラー
                    LogUtil.d(TAG, "マジクーポン取得API " + "APIエラー");
                    // Any error code not matched above falls back to the server error status.
                    mCpnGetProcessStatus = STATUS_COUPON_GET_ERROR_API_INVALID;
                }
            } else {
                // ネットワークエラー
                LogUtil.d(TAG, "マジクーポン取得API "
                        + "ネットワークエラー");
                mCpnGetProcessStatus = STATUS_COUPON_GET_ERROR_NETWORK;
            }
        }
    }

    /**
     * マジクーポンの取得結果を通知するリスナーのインターフェイス.
     */
    public interface OnFinishCouponGetTaskListener {
        /**
         * status is the value doInBackground returned; response is the same entity that was handed
         * to the inner API task.
         */
        void onFinishCouponGetTask(int status, MajiCpnGetResponseEntity response);
    }
}
