/*
 * Runs a hotel vacancy search through a nested UseJalanApiTask while a non-cancelable progress
 * dialog is shown. doInBackground builds the request from the constructor's values, starts the
 * nested task, and polls the volatile mProcessStatus for up to fifteen seconds. onTaskFinished
 * sets that field from the nested task's status code. onPostExecute closes the dialog and passes
 * the response entity's response to the listener. The status that doInBackground returns is not
 * forwarded.
 */
package jp.co.solnevan.majibu.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.PlaceDetailActivity;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.entity.conn.MajiHotelAdvanceRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiHotelAdvanceResponseEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;

/**
 * マジ宿事前空室検索タスク
 */
public class MajiHotelAdvanceTask extends AsyncTask<Void, Integer, Integer>
		implements UseJalanApiTask.UseJalanApiListener {
	/** 内部例外 マジ待機用 タイムアウト時間(15秒) */
	private static final int MAX_WAITING = 15000;
	/** 内部例外 マジ待機用 待機時間間隔(0.3秒) */
	private static final int WAIT_INTERVAL = 300;
	/** キーワードを保持しない 状態 */
	public static final int STATUS_NO_KEYWORD = -1;
	/** マジ宿事前空室検索 前 */
	public static final int STATUS_ADVANCE_SEARCH_BEFORE = 0;
	/** マジ宿事前空室検索 処理中 */
	public static final int STATUS_ADVANCE_SEARCH_PROGRESS = 100;
	/** マジ宿事前空室検索 処理成功 */
	public static final int STATUS_ADVANCE_SEARCH_SUCCESS = 1;
	/** マジ宿事前空室検索 APIエラー */
	public static final int STATUS_ADVANCE_SEARCH_ERROR_API_INVALID = 101;
	/** マジ宿事前空室検索 ネットワークエラー */
	public static final int STATUS_ADVANCE_SEARCH_ERROR_NETWORK = 102;

	/** ログ出力用タグ */
	private static final String TAG = "MajiHotelAdvanceTask";
	private Activity mActivity;
	/**
	 * The application context, used for strings and handed to the request entity and the nested
	 * API task.
	 */
	private Context mContext;
	private PlaceDetailActivity.OnCompleteAdvanceHotelSearchListener mOnCompleteAdvanceHotelSearchListener;
	/**
	 * Like mStart, mCount, mHotelCd and mXmlPtn, stored unchanged from the constructor and passed
	 * into the request entity in doInBackground.
	 */
	private int mPicts;
    private int mStart;
    private int mCount;
    private String mHotelCd;
	private MajibuProgressDialog mProgressDialog;
	/**
	 * Written by onTaskFinished and read by the polling loop on the worker thread; volatile makes
	 * each write visible there.
	 */
	private volatile int mProcessStatus;
	private int mXmlPtn;
	private MajiHotelAdvanceResponseEntity mMajiHotelAdvanceResponseEntity;
	private UseJalanApiTask mUseJalanApiTask;

	/**
	 * コンストラクタ
	 * 
	 * @param activity
	 *            アクティビティ
	 * @param onCompleteAdvanceHotelSearchListener
	 *            宿事前空室検索時のコールバックリスナ
	 * @param hotelCd
	 *            ホテルコード
	 * @param picts
	 *            画像サイズ
	 * @param start
	 *            開始幅
	 * @param count
	 *            取得件数
	 * @param xmlPtn
	 * 			    XMLパターン
	 */
	public MajiHotelAdvanceTask(Activity activity, PlaceDetailActivity.OnCompleteAdvanceHotelSearchListener onCompleteAdvanceHotelSearchListener, String hotelCd, int picts, int start, int count, int xmlPtn) {
		mActivity = activity;
		mContext = activity.getApplicationContext();
		mOnCompleteAdvanceHotelSearchListener = onCompleteAdvanceHotelSearchListener;
		mHotelCd = hotelCd;
		mPicts = picts;
		mStart = start;
		mCount = count;
		mXmlPtn = xmlPtn;
	}

	@Override
	protected void onPreExecute() {
		// マジ宿取得タスク プログレスダイアログ表示
		if (mActivity != null) {
			String message = mContext.getString(R.string.label_progress_dialog_maji_hotel);
			mProgressDialog = new MajibuProgressDialog(mActivity);
			mProgressDialog.setMessage(message);
			// Back presses cannot close the dialog, so it stays up until onPostExecute or
			// onCancelled dismisses it.
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// リクエストクラス作成
		MajiHotelAdvanceRequestEntity majiHotelAdvanceRequestEntity = new MajiHotelAdvanceRequestEntity(
				mContext, mHotelCd, mPicts, mStart, mCount, mXmlPtn);
		mMajiHotelAdvanceResponseEntity = new MajiHotelAdvanceResponseEntity();

		// Set before the nested task starts so its callback's result is not overwritten by this
		// assignment.
		mProcessStatus = STATUS_ADVANCE_SEARCH_PROGRESS;
		// マジ宿事前空室検索API
        mUseJalanApiTask = new UseJalanApiTask(mContext, MajiHotelAdvanceTask.this,
				majiHotelAdvanceRequestEntity,
				mMajiHotelAdvanceResponseEntity);
        MajibuUtils.execAsync(mUseJalanApiTask, null);
		// API処理の完了を待つ
		waitForCpnGetProcess();
		// No callback within the wait: the nested request is cancelled and a network error code is
		// returned.
		if (mProcessStatus == STATUS_ADVANCE_SEARCH_PROGRESS) {
			mUseJalanApiTask.cancel(true);
			return STATUS_ADVANCE_SEARCH_ERROR_NETWORK;
		}
		return mProcessStatus;
	}

	@Override
	protected void onPostExecute(Integer statusCode) {
		// The listener gets the response object whatever code doInBackground returned, including
		// after a timeout.
		mProcessStatus = STATUS_ADVANCE_SEARCH_BEFORE;
		// プログレスダイアログ消去
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// マジ宿リスト部分更新処理
		mOnCompleteAdvanceHotelSearchListener.onCompleteAdvanceHotelSearch(mMajiHotelAdvanceResponseEntity.getResponse());
	}


	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// Cancelling this task also cancels the nested search so its result is not awaited.
		if (mUseJalanApiTask != null) {
			mUseJalanApiTask.cancel(true);
		}
		mProcessStatus = STATUS_ADVANCE_SEARCH_BEFORE;
	}

	@Override
	public void onTaskFinished(int statusCode, int apiName) {
		// 呼び出し元のAPIが マジ宿事前空室検索API の場合
		if (apiName == 103) {
			// マジ宿事前空室検索API 処理成功の時
			if (statusCode == 1) {
				// Example mapping: status 1 gives 1, status 2 gives 102, and any other value, such
				// as 3, gives 101.
				LogUtil.d(TAG, "マジ宿アドバンス索API 処理成功");
				mProcessStatus = STATUS_ADVANCE_SEARCH_SUCCESS;
			}
			// ネットワークエラー
			else if (statusCode == 2) {
				LogUtil.d(TAG, "マジ宿アドバンス検索API ネットワークエラー");
				mProcessStatus = STATUS_ADVANCE_SEARCH_ERROR_NETWORK;
			} else {
				// その他のAPIエラーの場合
				LogUtil.d(TAG, "マジ宿アドバンス検索API APIエラー");
				mProcessStatus = STATUS_ADVANCE_SEARCH_ERROR_API_INVALID;
			}
		}
	}

	/**
	 * マジ宿事前空室検索API 非同期処理の完了を待つ
	 */
	private void waitForCpnGetProcess() {
		// At most 15000 / 300 = 50 sleeps. The status is checked after each one, so a result is
		// noticed up to about 300 ms late.
		int waitTime = 0;
		while (waitTime < MAX_WAITING) {
			LogUtil.d(TAG, "マジ宿アドバンス検索中...");
			waitTime += WAIT_INTERVAL;
			try {
				Thread.sleep(WAIT_INTERVAL);
			} catch (InterruptedException e) {
				LogUtil.e(TAG, "InterruptedException doInBackground()", e);
				Thread.currentThread().interrupt();
			}
			if (mProcessStatus != STATUS_ADVANCE_SEARCH_PROGRESS) {
				break;
			}
		}
	}
}
