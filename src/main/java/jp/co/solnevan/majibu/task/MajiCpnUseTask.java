/*
 * Uses a coupon through a coupon-use API call, run in a nested UseApiTask, and turns the outcome
 * into one of the STATUS_ codes for a listener. doInBackground starts the nested task and polls
 * the volatile mCpnUseProcessStatus for up to ten seconds. onTaskFinished sets that field from the
 * nested task's status code and the response's error string. The value doInBackground returns
 * drives onPostExecute, which shows a message dialog or clears stored token data. It then passes
 * the code to the listener chosen in the constructor.
 */
package jp.co.solnevan.majibu.task;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.AsyncTask;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnUseRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnUseResponseEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuCouponUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/**
 * マジクーポン利用タスク
 */
public class MajiCpnUseTask extends AsyncTask<Void, Integer, Integer> implements
		UseApiTask.UseApiTaskCallback {

	/** 内部例外 マジ待機用 タイムアウト時間(10秒) */
	private static final int MAX_WAITING = 10000;
	/** 内部例外 マジ待機用 待機時間間隔(0.2秒) */
	private static final int WAIT_INTERVAL = 200;

	/** クーポン利用API　利用前 */
	public static final int STATUS_COUPON_USE_BEFORE = 0;
	/** クーポン利用API 処理中 */
	public static final int STATUS_COUPON_USE_PROGRESS = 100;
	/** クーポン利用API　利用成功  */
	public static final int STATUS_COUPON_USE_SUCCESS = 1;
	/** クーポン利用API　利用回数上限値エラー */
	public static final int STATUS_COUPON_USE_ERROR_CNT_OVER = 101;
	/** クーポン利用API　クーポン有効期限エラー */
	public static final int STATUS_COUPON_USE_ERROR_EXPIRED_COUPON = 102;
	/** クーポン利用API　アクセストークン有効期限切れエラー */
	public static final int STATUS_COUPON_USE_ERROR_EXPIRED_TOKEN = 103;
	/** クーポン利用API　APIエラー */
	public static final int STATUS_COUPON_USE_ERROR_API_INVALID = 104;
	/** クーポン利用API　ネットワークエラー */
	public static final int STATUS_COUPON_USE_ERROR_NETWORK = 105;
	/** クーポン利用API ブラックリストユーザ */
	public static final int STATUS_COUPON_USE_BLACKLIST = 106;
	/** クーポン利用API SMS未認証ユーザ */
	public static final int STATUS_COUPON_NOT_SMS_REGISTERED = 107;

	/** ログ出力用タグ */
	private static final String TAG = "MajiCpnUseTask";
	private Activity mActivity;
	private FragmentManager mFragmentManager;
	private MajiCpnGetResponseEntity.Coupon mCoupon;
	/**
	 * True only when the constructor received a non-null listener; in that case onPreExecute shows
	 * no progress dialog.
	 */
	private boolean mFromCouponDetail;
	/**
	 * Either the explicitly passed listener or, failing that, the activity itself when it
	 * implements the interface.
	 */
	private OnFinishCouponUseTaskListener mCouponUseTaskListener;
	private String mShubetsuCd;
	private String mPlaceId;
	/**
	 * Created in doInBackground and filled by the nested UseApiTask; onTaskFinished reads its
	 * error string to pick a status.
	 */
	private MajiCpnUseResponseEntity mMajiCpnUseResponseEntity;
	private MajibuProgressDialog mProgressDialog;
	/**
	 * Written by onTaskFinished and read by the polling loop on this task's worker thread;
	 * volatile makes each write visible to that loop.
	 */
	private volatile int mCpnUseProcessStatus;
	private UseApiTask mUseApiTask;

	/**
	 * クーポン終了タスク時のコールバックリスナ
	 */
	public interface OnFinishCouponUseTaskListener {
		public void onFinishCouponUseTask(int couponUseProcessStatus);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param activity
	 *            アクティビティ
	 * @param onFinishCouponUseTaskListener
	 *            クーポン利用タスク終了時のコールバックリスナ
	 * @param placeDetailEntity
	 *            概要情報
	 * @param coupon
	 *            クーポン
	 */
	public MajiCpnUseTask(Activity activity, OnFinishCouponUseTaskListener onFinishCouponUseTaskListener, PlaceDetailEntity placeDetailEntity,
			MajiCpnGetResponseEntity.Coupon coupon) {
		mActivity = activity;
		mFragmentManager = activity.getFragmentManager();
		// クーポン利用タスク終了時コールバックリスナがNonnullの場合、クーポン詳細ダイアログからの利用処理
		if (onFinishCouponUseTaskListener != null) {
			mCouponUseTaskListener = onFinishCouponUseTaskListener;
			mFromCouponDetail = true;
		} else if (activity instanceof OnFinishCouponUseTaskListener) {
			// クーポン一覧タブのActivityからの利用処理
			mCouponUseTaskListener = (OnFinishCouponUseTaskListener) activity;
		}
		// placeDetailEntity is dereferenced here, so it must be non-null; both values are copied
		// into the request built in doInBackground.
		mShubetsuCd = placeDetailEntity.getShubetsuCd();
		mPlaceId = placeDetailEntity.getPlaceId();
		// マジクーポン情報
		mCoupon = coupon;
	}

	@Override
	protected void onPreExecute() {
		// マジクーポン一覧タブからの利用処理のみ プログレスダイアログ表示
		if (!mFromCouponDetail) {
			mProgressDialog = new MajibuProgressDialog(mActivity);
			mProgressDialog.setMessage(mActivity
					.getString(R.string.label_progress_dialog_maji_coupon_use));
			mProgressDialog.show();
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// 認可コード 保持されていない場合 アクセストークンエラー
		String accesToken = SharedPreferencesUtils
				.getRikuponAccessToken(mActivity);		
		// With no stored token no request is sent; onPostExecute then handles this code by
		// removing the token and clearing the notification JSON.
		if (accesToken == null) {
			return STATUS_COUPON_USE_ERROR_EXPIRED_TOKEN;
		}
		// The coupon ID is passed as the request's large class code argument.
		String largeClassCd = mCoupon.getCouponId();
		MajiCpnUseRequestEntity majiCpnUseRequestEntity = new MajiCpnUseRequestEntity(
				mActivity, accesToken, mShubetsuCd, largeClassCd, mPlaceId);
		mMajiCpnUseResponseEntity = new MajiCpnUseResponseEntity();

		// Set before the nested task starts so a fast callback cannot be overwritten back to the
		// in-progress value afterwards.
		mCpnUseProcessStatus = STATUS_COUPON_USE_PROGRESS;
		// クーポン利用タスク呼び出し
		mUseApiTask = new UseApiTask(MajiCpnUseTask.this, majiCpnUseRequestEntity,
				mMajiCpnUseResponseEntity);
		MajibuUtils.execAsync(mUseApiTask, null);
		// Blocks this worker thread until onTaskFinished moves the status off PROGRESS or the wait
		// runs out.
		waitForCpnUseProcess();
		// Still PROGRESS means no callback arrived within the wait; the nested request is
		// cancelled and the result is reported as a network error.
		if (mCpnUseProcessStatus == STATUS_COUPON_USE_PROGRESS) {
			mUseApiTask.cancel(true);
			return STATUS_COUPON_USE_ERROR_NETWORK;
		}
		return mCpnUseProcessStatus;
	}

	@Override
	protected void onPostExecute(Integer statusCode) {
		// Codes with no branch here, such as STATUS_COUPON_NOT_SMS_REGISTERED, show nothing; the
		// listener still receives them below.
		if (statusCode == STATUS_COUPON_USE_SUCCESS) {
			// クーポン利用後のレビューダイアログ表示判定
			LogUtil.d(TAG, "マジクーポン利用処理 正常終了  onPostExecute()");
			MajibuCouponUtil.checkUseCouponForReviewDialogControl(mActivity
					.getApplicationContext());
		} else if (statusCode == STATUS_COUPON_USE_ERROR_CNT_OVER) {
			MajibuUtils.showMessageFragmentDialog(mFragmentManager, mActivity
					.getString(R.string.label_dialog_maji_coupon_use_api_cnt_over_error));
		} else if (statusCode == STATUS_COUPON_USE_ERROR_EXPIRED_COUPON) {
			MajibuUtils
					.showMessageFragmentDialog(
							mFragmentManager,
							mActivity
									.getString(R.string.label_dialog_maji_coupon_use_api_expired_coupon_error));
		} else if (statusCode == STATUS_COUPON_USE_ERROR_EXPIRED_TOKEN) {
			// アクセストークン有効期限切れ例外の場合、認可コード SharedPreferencesから削除
			SharedPreferencesUtils.removeRikuponAccessToken(mActivity);
			// プッシュ通知管理JSON クリア
			SharedPreferencesUtils.clearNotificationManageJson(mActivity);
		} else if (statusCode == STATUS_COUPON_USE_ERROR_NETWORK) {
			MajibuUtils.showMessageFragmentDialog(mFragmentManager, mActivity
					.getString(R.string.label_dialog_maji_coupon_use_api_network_error));
		} else if (statusCode == STATUS_COUPON_USE_ERROR_API_INVALID) {
			MajibuUtils.showMessageFragmentDialog(mFragmentManager, mActivity
					.getString(R.string.label_dialog_maji_coupon_use_api_server_error));
		} else if (statusCode == STATUS_COUPON_USE_BLACKLIST) {
			// The blacklist text is looked up with the common type code from resources and the key
			// shown, rather than read from a string resource.
			String message = MajibuUtils.getMajiStrings(mActivity.getString(R.string.shubetsucd_common), "blacklist_alert_message");
			MajibuUtils.showMessageFragmentDialog(mFragmentManager, message);
		}
		// Resets the shared status so a later run starts from the pre-use state.
		mCpnUseProcessStatus = STATUS_COUPON_USE_BEFORE;
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// 本メソッド呼び出し元にステータスを返す
		mCouponUseTaskListener.onFinishCouponUseTask(statusCode);
	}

	// タスクキャンセルの時
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cancelling this task also cancels the nested request, so its result is not awaited
		// further.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (mUseApiTask != null) {
			mUseApiTask.cancel(true);
		}
		mCpnUseProcessStatus = STATUS_COUPON_USE_BEFORE;
	}

	@Override
	public void onTaskFinished(int statusCode, int apiName) {
		// 呼び出し元のAPIが クーポン利用API の場合
		if (apiName == 6) {
			// The response may be null; the error branch checks it and its error string before
			// reading them.
			MajiCpnUseResponseEntity.Response mMajiCpnUseRes = mMajiCpnUseResponseEntity.getResponse();
			// クーポン利用API 処理成功の時
			if (statusCode == 1) {
				LogUtil.d(TAG, "マジクーポン利用API 処理成功");
				mCpnUseProcessStatus = STATUS_COUPON_USE_SUCCESS;
			} else if (statusCode == 4
					&& mMajiCpnUseRes != null
					&& mMajiCpnUseRes.getError() != null) {
				// クーポン利用回数上限値 エラー
				if ("coupon_cnt_over".equals(mMajiCpnUseRes.getError()
						.trim())) {
					LogUtil.d(TAG,
							"マジクーポン利用API クーポン利用回数上限値エラー ");
					mCpnUseProcessStatus = STATUS_COUPON_USE_ERROR_CNT_OVER;
				} else
				// クーポン有効期限 エラー
				if ("expired_coupon".equals(mMajiCpnUseRes
						.getError().trim())) {
					LogUtil.d(TAG,
							"マジクーポン利用API クーポン有効期限エラー");
					mCpnUseProcessStatus = STATUS_COUPON_USE_ERROR_EXPIRED_COUPON;
				} else
				// アクセストークン有効期限切れ 例外
				if ("expired_token".equals(mMajiCpnUseRes
						.getError().trim())) {
					LogUtil.d(TAG,
							"マジクーポン利用API アクセストークン有効期限切れ例外 ");
					// The expired, invalid and API-expired token errors all map to this one code,
					// so onPostExecute clears the stored token for each of them.
					mCpnUseProcessStatus = STATUS_COUPON_USE_ERROR_EXPIRED_TOKEN;
				} else
				// アクセストークン不正 例外（invalid_token）
				if ("invalid_token".equals(mMajiCpnUseRes
						.getError().trim())) {
					LogUtil.d(TAG,
							"マジクーポン利用API アクセストークン不正例外 ");
					mCpnUseProcessStatus = STATUS_COUPON_USE_ERROR_EXPIRED_TOKEN;
				} else
				// API有効期限切れ
					if ("api_expired_token".equals(mMajiCpnUseRes
						.getError().trim())) {
					LogUtil.d(TAG,
							"マジクーポン利用API API有効期限不正エラー ");
					mCpnUseProcessStatus = STATUS_COUPON_USE_ERROR_EXPIRED_TOKEN;
				} else
				// ブラックリストユーザ
					if ("blacklist".equals(mMajiCpnUseRes
						.getError().trim())) {
					LogUtil.d(TAG,
							"マジクーポン利用API ブラックリストユーザー ");
					mCpnUseProcessStatus = STATUS_COUPON_USE_BLACKLIST;
				} else
				// SMS未認証ユーザ
					if ("sms_noauth".equals(mMajiCpnUseRes
						.getError().trim())) {
					LogUtil.d(TAG,
							"マジクーポン利用API SMS未認証ユーザー ");
					mCpnUseProcessStatus = STATUS_COUPON_NOT_SMS_REGISTERED;
				} else {
					// その他のAPIエラーの場合
					LogUtil.d(TAG, "マジクーポン利用API APIエラー");
					// Example: status 4 with error " other " trims to "other", matches no string
					// above, and ends here as 104.
					mCpnUseProcessStatus = STATUS_COUPON_USE_ERROR_API_INVALID;
				}
			}
			// ネットワークエラーまたはよくわからないパターンは、すべてネットワークエラー扱い
			else {
				LogUtil.d(TAG, "マジクーポン利用API ネットワークエラー");
				// Also reached when status is 4 but the response or its error string is null, so
				// that case is reported as a network error.
				mCpnUseProcessStatus = STATUS_COUPON_USE_ERROR_NETWORK;
			}
		}
	}

	/**
	 * マジクーポン利用API 非同期処理の完了を待つ
	 */
	private void waitForCpnUseProcess() {
		// waitTime counts sleeps rather than measuring elapsed time: at most 10000 / 200 = 50
		// sleeps. The status is checked after each sleep, so a result is seen up to about 200 ms
		// late.
		int waitTime = 0;
		while (waitTime < MAX_WAITING) {
			LogUtil.d(TAG, "クーポン使用中...");
			waitTime += WAIT_INTERVAL;
			try {
				Thread.sleep(WAIT_INTERVAL);
			} catch (InterruptedException e) {
				LogUtil.e(TAG, "InterruptedException doInBackground()", e);
				// Restores the interrupt flag that Thread.sleep cleared; the loop keeps going
				// until the count or the status ends it.
				Thread.currentThread().interrupt();
			}
			if (mCpnUseProcessStatus != STATUS_COUPON_USE_PROGRESS) {
				break;
			}
		}
	}
}
