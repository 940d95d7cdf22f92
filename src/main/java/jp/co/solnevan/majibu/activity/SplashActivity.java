/*
 * Keeps a progress screen up while startup work runs as a chain of stages. onCreate does
 * version-upgrade housekeeping in shared preferences and starts a loader for static JSON. The
 * loader's result goes to finishGetJsonTask, which on success starts the client-info API task.
 * When that task succeeds, onTaskFinished starts the match-reservation API task, and the last
 * completed stage calls nextActivity. Each stage records its outcome as the data access state in
 * the application-wide MajiState, and nextActivity reads that state. The back key cancels whatever
 * stage is pending and closes the screen.
 */
package jp.co.solnevan.majibu.activity;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.ds.dao.JmajiReserveDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.entity.JmajiReserveEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiClientGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiClientGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiGetJmajiReserveRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiGetJmajiReserveResponseEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.task.GetServerCurrentDateTask;
import jp.co.solnevan.majibu.task.GetStaticJsonTask;
import jp.co.solnevan.majibu.task.UseApiTask;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.sds.R2AbtestHandler;

/**
 * Activity class for Splash.<br>
 * 　スプラッシュ表示時間は、次の画面が用意できるまでの時間となります。
 */
public class SplashActivity extends AbstractFragmentActivity
	implements MajibuAlertDialogFragment.OnDialogButtonClickListener, UseApiTask.UseApiTaskCallback {

	// Log Tag
	private static final String TAG = "SplashActivity";

	/** Context */
	private Context mContext;

	/** REST通信レスポンスデータクラス */
	private MajiClientGetResponseEntity mMajiClientGetResponseEntity;
	/** REST通信レスポンスデータクラス */
	private MajiGetJmajiReserveResponseEntity mMajiGetJmajiReserveResponseEntity;

	//パフォーマンス測定用
	private long mStart;
	/**
	 * mStart is reset when each stage begins and mEnd is read when it ends, so each logged
	 * duration covers only one stage.
	 */
	private long mEnd;

	// REST通信タスククラス
	private UseApiTask mMajiClientGetTask;
	/**
	 * Both task fields stay null until their stage starts; onKeyDown checks for null before
	 * cancelling them.
	 */
	private UseApiTask mMajiJmajiREserveGetTask;

	/**
	 * メモリ不足対応
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Both dialog buttons end up in the click handlers below, which finish the activity; no
		// dialog is shown once the activity is already finishing.
		if (!isFinishing()) {
			// メモリ不足時に表示するエラーダイアログを作成
			MajibuAlertDialogFragment dialogFragment = MajibuAlertDialogFragment.newInstance(
				getString(R.string.label_dialog_common_memory_error));
			dialogFragment.setListener(this); // ボタン押下時に呼び出されるリスナをセット
			dialogFragment.show(getFragmentManager(), null, true); // ダイアログ表示
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		findViewById(R.id.splash_progress_bar).setVisibility(View.VISIBLE);
		TextView splashWaitText = (TextView) findViewById(R.id.splash_wait_text);
		splashWaitText.setText(getString(R.string.label_splash_init_wait_text));
		splashWaitText.setVisibility(View.VISIBLE);

		mContext = this;

		// アプリ起動回数のインクリメント処理
		SharedPreferencesUtils.incrementLaunchCounter(this);

		// バージョンアップ処理
		int appCode = MajibuUtils.getAppVersionCode(mContext);
		int oldAppCode = SharedPreferencesUtils.getAppVersionCode(mContext);

		// バージョンコード26以前からのバージョンアップ処理
		if (oldAppCode <= 26 && appCode >= 27) {
			SharedPreferencesUtils.removeRikuponAccessToken(mContext);
			SharedPreferencesUtils.clearNotificationManageJson(mContext);
		}

		// 3.9.0以前のVerからのバージョンアップ処理
		if (oldAppCode >= 2 && oldAppCode <= 51 && appCode >= 52) {
			LogUtil.d(TAG, "v3.9.0以前のVerからのバージョンアップ");
			// 起動回数をインクリメント
			SharedPreferencesUtils.incrementLaunchCounter(this);
		}

		// 5.2.0以前のVerからのバージョンアップ処理
		if (oldAppCode >= 2 && oldAppCode <= 64 && appCode >= 65) {
			LogUtil.d(TAG, "v5.2.0以前のVerからのバージョンアップ");
			SharedPreferencesUtils.saveShowTutorialFlag(this, true);
		}

		// 旧バージョンからのバージョンアップ時
		if (appCode > oldAppCode) {
			// アプリ起動回数(レビューダイアログ用)の初期化
			SharedPreferencesUtils.saveLaunchCounterForReviewDialog(mContext, 0);
			// 「あとで」「やめる」を選択した時刻を削除
			SharedPreferencesUtils.saveCancelReviewDate(mContext, "");
			// レビュー投稿済みフラグを下ろす
			SharedPreferencesUtils.saveIsPostedReview(mContext, false);
		}

		// メモリ上の状態を破棄
		MajibuUtils.removeMajiStateEntity(mContext);
		//麻雀アプリは常に共通の種別コードを選択しておく
		MajibuApplication.getMajiState().setShubetsuCd(getString(R.string.shubetsucd_common));

		// 起動時ログインフラグをリセット
		SharedPreferencesUtils.saveLaunchLogin(getApplicationContext(), false);

		//SDSのABテストを利用するために初期化する
		LogUtil.d(TAG, "SDSのABテストを利用するために初期化する");
		R2AbtestHandler.init(getApplicationContext());

		//SiteCatalyst初期化+アプリ起動ログを送信する
		SiteCatalyst.init(getApplication());
		SiteCatalyst.actionTrackingStartApp(getApplicationContext(), SiteCatalyst.LaunchType.NORMAL, null);

		//静的JSONを取得するLoaderを初期化する
		mStart = System.currentTimeMillis();
		splashWaitText.setText(getString(R.string.label_splash_data_get_wait_text));
		// Id 1 must match the id that onKeyDown checks and destroys. The loader result goes to
		// finishGetJsonTask, which starts the task that reports as id 8; that one starts the task
		// that reports as id 21 on success and otherwise calls nextActivity itself.
		getLoaderManager().initLoader(1, null, mGetJsonCallback);

		// サーバの日付取得
		MajibuUtils.execAsync(new GetServerCurrentDateTask(this), null);

		LogUtil.d(TAG, "アプリ起動回数 : " + SharedPreferencesUtils.getLaunchCounter(this));
	}

	/**
	 * Result 1 means success, result 2 sets data access state 2, and any other value sets state 3.
	 * If the client-info stage fails, the flow goes straight to nextActivity and the reservation
	 * stage is skipped.
	 */
	@Override
	public void onTaskFinished(int result, int taskId) {
		// クライアント情報取得タスク
		if (taskId == MajibuConstants.API_TYPE_MAJI_CLIENT_GET) {
			if (1 == result) {
				// State 0 is set here and changes only if a later step fails; nextActivity treats
				// 0 as a fully successful start.
				MajibuApplication.getMajiState().setDataAccessState(0);

				MajiClientGetResponseEntity.Response res = mMajiClientGetResponseEntity.getResponse();
				// A null or nonzero getState skips the database work but still moves on to the
				// reservation stage. A non-numeric value makes parseInt throw
				// NumberFormatException.
				if (res.getGetState() != null && 0 == Integer.parseInt(res.getGetState())) {
					// 施設情報DBへの登録
					PlaceDetailDao placeDetailDao = new PlaceDetailDao(mContext);
					//Tableを空にする
					placeDetailDao.deleteAll();
					PlaceDetailEntity[] placeDetailEntities = mMajiClientGetResponseEntity.getPlaceDetailEntities();
					LogUtil.d(TAG, "施設情報DB 登録件数 : " + placeDetailEntities.length + "件");

					// The array holds one ContentValues per entity; with zero entities it is
					// empty.
					ContentValues[] cv = new ContentValues[placeDetailEntities.length];
					for (int i = 0; i < placeDetailEntities.length; i++) {
						cv[i] = placeDetailEntities[i].getContentValues();
					}
					// 配列の内容をまとめてDBへインサート
					try {
						LogUtil.d(TAG, "施設情報DB トランザクション単体実行 開始");
						MajibuApplication.getMajiState().setTransactionState(4);
						placeDetailDao.bulkInsert(cv);
						LogUtil.d(TAG, "施設情報DB トランザクション単体実行 終了");

						// 完了してからクライアント情報更新日時を更新(サーバの日時。)
						String serverDate = SharedPreferencesUtils.getServerDate(mContext);
						// The update date is saved only after the insert succeeds. A failed insert
						// keeps the old date, which finishGetJsonTask sends as the base date on
						// the next launch.
						SharedPreferencesUtils.saveClientInfosUpdate(mContext, serverDate);

					} catch (SQLException e) {
						LogUtil.e(TAG, "施設情報DB トランザクション単体実行 SQLException ", e);
						// Even after this error the flow continues to the reservation stage.
						MajibuApplication.getMajiState().setDataAccessState(3);
					}
				}
				mEnd = System.currentTimeMillis();
				LogUtil.i(TAG, "クライアント情報取得・DB登録: " + (mEnd - mStart) + "ms");

				// 試合情報取得タスクの実行
				mStart = System.currentTimeMillis();
				MajiGetJmajiReserveRequestEntity majiGetJmajiReserveRequestEntity = new MajiGetJmajiReserveRequestEntity(mContext);
				mMajiGetJmajiReserveResponseEntity = new MajiGetJmajiReserveResponseEntity();
				mMajiJmajiREserveGetTask = new UseApiTask(this, majiGetJmajiReserveRequestEntity, mMajiGetJmajiReserveResponseEntity);
				// A fresh response entity is created for this task; the reservation branch below
				// reads the entities this task stores in it.
				MajibuUtils.execAsync(mMajiJmajiREserveGetTask, null);

			} else if (2 == result) {
				MajibuApplication.getMajiState().setDataAccessState(2);
				nextActivity(result);
			} else {
				MajibuApplication.getMajiState().setDataAccessState(3);
				nextActivity(result);
			}
		} else if (taskId == MajibuConstants.API_TYPE_GET_JMAJI_RESERVE) {
			// 試合情報取得タスク
			if (1 == result) {
				// 麻雀試合情報DB削除・登録
				JmajiReserveDao jmajiReserveDao = new JmajiReserveDao(mContext);
				// As in the client stage, the delete runs before the try, so a failed insert
				// leaves the table empty.
				jmajiReserveDao.deleteAll();

				//ローカルに保存
				JmajiReserveEntity[] jmajiReserveEntities = mMajiGetJmajiReserveResponseEntity.getJmajiReserveEntities();

				ContentValues[] cv = new ContentValues[jmajiReserveEntities.length];
				for (int i = 0; i < jmajiReserveEntities.length; i++) {
					cv[i] = jmajiReserveEntities[i].getContentValues();
				}

				// 配列の内容をまとめてDBへインサート
				try {
					MajibuApplication.getMajiState().setTransactionState(4);
					jmajiReserveDao.bulkInsert(cv);
				} catch (SQLException e) {
					// On a failed insert, the 0 set in the client stage becomes 3, so nextActivity
					// skips the review counter.
					MajibuApplication.getMajiState().setDataAccessState(3);
				}
			} else if (2 == result) {
				MajibuApplication.getMajiState().setDataAccessState(2);
			} else {
				MajibuApplication.getMajiState().setDataAccessState(3);
			}
			// The duration covers both the reservation fetch and the database write.
			mEnd = System.currentTimeMillis();
			LogUtil.i(TAG, "試合情報取得・DB登録: " + (mEnd - mStart) + "ms");
			// ローカル情報設定終了
			findViewById(R.id.splash_progress_bar).setVisibility(View.GONE);
			findViewById(R.id.splash_wait_text).setVisibility(View.GONE);
			nextActivity(result);
		}
	}


	/* (非 Javadoc)
	 * @see jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment.OnDialogButtonClickListener#onPositiveButtonClick(java.lang.String)
	 */
	@Override
	public void onPositiveButtonClick(String tag) {
		// This handler serves every dialog that was given this activity as its listener, including
		// the low-memory and disabled-browser dialogs.
		if (!isFinishing()) {
			finish();
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment.OnDialogButtonClickListener#onNegativeButtonClick(java.lang.String)
	 */
	@Override
	public void onNegativeButtonClick(String tag) {
		if (!isFinishing()) {
			finish();
		}
	}

	// バックキーが押された時の動作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Loader 1 is destroyed only while it is started. Once onLoadFinished has destroyed it,
		// getLoader returns null and this step is skipped. Returning true consumes the back key;
		// every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 静的Json取得Loaderがキャンセルされていない
			if (getLoaderManager() != null && getLoaderManager().getLoader(1) != null && getLoaderManager().getLoader(1).isStarted()) {
				// 静的Json取得Loaderが取得中ならキャンセルする
				getLoaderManager().destroyLoader(1);
				LogUtil.d(TAG, "Json取得キャンセル");
			}

			// クライアント情報取得タスクがキャンセルされていない
			if (mMajiClientGetTask != null) {
				// クライアント情報取得タスクが実行中ならキャンセルする
				mMajiClientGetTask.cancel(true);
				LogUtil.d(TAG, "クライアント情報取得キャンセル");
			}
			// 試合情報取得タスクが実行中ならキャンセルする
			if (mMajiJmajiREserveGetTask != null) {
				mMajiJmajiREserveGetTask.cancel(true);
			}
			// The activity finishes whether or not anything was running.
			finish();
			return true;
		}
		return false;
	}


	/**
	 * 次の画面に遷移する
	 *
	 * @param result 取得結果
	 */
	private synchronized void nextActivity(int result) {
		// The URL is built as the static JSON root plus "/majibu/update.json". If no app can
		// handle an ACTION_VIEW intent for it, the disabled-browser dialog is shown and
		// MajiTopActivity is not started; that dialog's buttons finish the activity.
		String sStaticJsonServerRoot = MajibuUtils.getStaticJsonServerRootUrl(mContext);
		String url = sStaticJsonServerRoot + "/majibu/update.json";
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!MajibuUtils.checkImplicitIntent(mContext, browserIntent)) {
			LogUtil.d(TAG, "ブラウザ起動不可 ブラウザ無効ダイアログ表示");
			// 暗黙的Intentが送れない場合はアプリを起動させない
			MajibuUtils.showDisableBrowserDialog(mContext, getFragmentManager() ,this);
			return;
		}
		// FLAG_ACTIVITY_NEW_TASK is needed because the intent is built with the application
		// context, and CLEAR_TOP is set alongside it.
		Intent intent = new Intent(getApplicationContext(), MajiTopActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Example: client fetch returns 1 (state 0) but reservation returns 2 (state 2), so the
		// review launch counter is not incremented and the flag is not cleared.
		if (MajibuApplication.getMajiState().getDataAccessState() == 0) {
			// アプリ起動回数のインクリメント処理(レビューダイアログ用)
			SharedPreferencesUtils.incrementLaunchCounterForReviewDialog(mContext);
			// スプラッシュ後非表示フラグを削除
			SharedPreferencesUtils.clearNotShownAfterSplashFlag(mContext);
		}
		if (!isFinishing()) {
			finish();
		}
	}

	/**
	 * 静的JSONのダウンロード、jsonの変換が終了した時に呼び出す
	 *
	 * @param result 結果
	 */
	public void finishGetJsonTask(int result) {
		// mStart was set in onCreate just before the loader started, so this time covers the
		// static JSON download.
		mEnd = System.currentTimeMillis();
		LogUtil.d(TAG, "静的JSON取得: " + (mEnd - mStart) + "ms");

		// A result of 503 is stored as is, 3 is stored as 3, and any other failure becomes 2; for
		// example, 404 becomes 2.
		if (1 == result) {
			// 静的JSON取得に成功
			TextView splashWaitText = (TextView) findViewById(R.id.splash_wait_text);
			splashWaitText.setText(getString(R.string.label_splash_data_set_wait_text));
			splashWaitText.setVisibility(View.VISIBLE);

			// クライアント情報取得タスクの実行
			mStart = System.currentTimeMillis();
			// The base date is the one saved after the last successful place insert in
			// onTaskFinished.
			String baseDate = SharedPreferencesUtils.getClientInfosUpdate(mContext);
			MajiClientGetRequestEntity majiClientGetRequestEntity = new MajiClientGetRequestEntity(mContext, baseDate, null);
			mMajiClientGetResponseEntity = new MajiClientGetResponseEntity();
			mMajiClientGetTask = new UseApiTask(this, majiClientGetRequestEntity, mMajiClientGetResponseEntity);
			MajibuUtils.execAsync(mMajiClientGetTask, null);

		} else {
			// 静的JSONの取得に失敗
			// MajiStateを設定して次画面に遷移
			if (503 == result) {
				// データアクセス状態(503)の場合
				MajibuApplication.getMajiState().setDataAccessState(result);
			} else if (3 == result) {
				// データアクセスエラーの場合
				MajibuApplication.getMajiState().setDataAccessState(3);
			} else {
				// データアクセス失敗の場合
				MajibuApplication.getMajiState().setDataAccessState(2);
			}
			nextActivity(result);
		}
	}

	/** 静的JSON取得コールバック */
	private final LoaderManager.LoaderCallbacks<Integer> mGetJsonCallback = new LoaderManager.LoaderCallbacks<Integer>() {
		@Override
		public Loader<Integer> onCreateLoader(int id, Bundle args) {
			LogUtil.d(TAG, "mGetJsonCallback onCreateLoader");
			// The loader delivers an Integer result code, which onLoadFinished passes to
			// finishGetJsonTask.
			return new GetStaticJsonTask(mContext);
		}

		@Override
		public void onLoadFinished(Loader<Integer> loader, Integer result) {
			LogUtil.d(TAG, "mGetJsonCallback onLoadFinished result : " + result);
			// Loaderの破棄
			getLoaderManager().destroyLoader(loader.getId());
			finishGetJsonTask(result);
		}

		@Override
		public void onLoaderReset(Loader<Integer> loader) {
			// Nothing is held from the loader, so there is nothing to release.
			LogUtil.d(TAG, "mGetJsonCallback onLoaderReset");
		}
	};
}
