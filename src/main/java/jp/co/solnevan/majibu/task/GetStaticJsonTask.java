/*
 * Refreshes the app's local SQLite master data from a static JSON feed, running inside an
 * AsyncTaskLoader background call. loadInBackground first decides whether an update is needed. In
 * debuggable builds with the local-JSON preference on, it reads a bundled asset instead; otherwise
 * a HEAD request fetches an ETag that is compared with the stored one. It then fetches the body
 * with a GET, copies each entity list into fields and bulk-inserts them through one DAO per table.
 * Both network calls are asynchronous Retrofit callbacks, and the loader thread polls the volatile
 * status fields they write for up to one minute. After a full insert the ETag, server URL and app
 * version code are saved and strings are reloaded into memory.
 */
package jp.co.solnevan.majibu.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.AreaListDao;
import jp.co.solnevan.majibu.ds.dao.CampaignListDao;
import jp.co.solnevan.majibu.ds.dao.CouponLimitDao;
import jp.co.solnevan.majibu.ds.dao.GenreListDao;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.dao.LocalPushConditionDao;
import jp.co.solnevan.majibu.ds.dao.LocalPushDao;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.MajiStringsDao;
import jp.co.solnevan.majibu.ds.dao.PlaceCategoryListDao;
import jp.co.solnevan.majibu.ds.dao.PlaceCategoryRelatedDao;
import jp.co.solnevan.majibu.ds.dao.PlaceContentsDao;
import jp.co.solnevan.majibu.ds.entity.AreaListEntity;
import jp.co.solnevan.majibu.ds.entity.CampaignListEntity;
import jp.co.solnevan.majibu.ds.entity.CouponLimitEntity;
import jp.co.solnevan.majibu.ds.entity.GenreListEntity;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.ds.entity.LocalPushConditionEntity;
import jp.co.solnevan.majibu.ds.entity.LocalPushEntity;
import jp.co.solnevan.majibu.ds.entity.MajiInfosEntity;
import jp.co.solnevan.majibu.ds.entity.MajiStringsEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceCategoryListEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceCategoryRelatedEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceContentsEntity;
import jp.co.solnevan.majibu.ds.entity.conn.StaticJsonGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.StaticJsonGetResponseEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * 静的JSON取得処理をするタスク
 * @note JSON取得リクエストによるサーバーからのJSON取得とSQliteへのインサートをするAsyncTaskLoaderクラス
 */
public class GetStaticJsonTask extends MajibuAsyncTaskLoaderBase<Integer> {
	/****************************************************************************************************/
	/* Constant Definitions																				*/
	/****************************************************************************************************/
	private static final String TAG = "GetStaticJsonTask";

	/**
	 * Result codes returned by loadInBackground. Besides these, the raw HTTP status 503 is
	 * returned when either request receives a 503. STATUS_PROGRESS also serves internally as the
	 * in-flight value of the two request status fields that the wait loops poll.
	 */
	public static final int STATUS_PROGRESS = 99;							/**<  処理中 */
	public static final int STATUS_NONE = 0;								/**<  有効な処理ではない */
	public static final int STATUS_SUCCESS = 1;								/**<  正常終了 */
	public static final int STATUS_ERROR_NETWORK = 2;						/**<  ネットワークエラー */
	public static final int STATUS_ERROR_PROCESS = 3;						/**<  処理エラー */
	public static final int STATUS_ERROR_UPDATE_PROCESS = 4;				/**<  更新時処理エラー */

	/**
	 * Polling budget shared by both wait loops: 60000 ms in 200 ms steps allows at most 300 sleeps
	 * before a wait gives up.
	 */
	private static final int MAX_WAITING = 1000 * 60;						/**<  最大待ち時間（ミリ秒） */
	private static final int WAIT_INTERVAL = 200;							/**<  ループ待ち間隔（ミリ秒） */

	/**
	 * Internal results of the update check, separate from the public codes even though values 1 to
	 * 3 overlap them numerically. The check's error path actually returns STATUS_ERROR_PROCESS
	 * (3), which loadInBackground maps to STATUS_ERROR_UPDATE_PROCESS.
	 */
	private static final int STATUS_DO_UPDATE = 1;							/**<  更新する */
	private static final int STATUS_NO_UPDATE = 2;							/**<  更新しない */
	private static final int STATUS_UPDATE_ERROR = 3;						/**<  更新中にエラー */

	/****************************************************************************************************/
	/* Instance Variables																				*/
	/****************************************************************************************************/
	/** コンテキスト */
	private Context mContext;

	/** DB */
	private MajiInfosDao mMajiInfosDao;
	/**
	 * One DAO per target table, all rebuilt by createDao at the start of every loadInBackground
	 * run and used only by registDbForJson.
	 */
	private CouponLimitDao mCouponLimitDao;
	private CampaignListDao mCampaignListDao;
	private AreaListDao mAreaListDao;
	private PlaceCategoryListDao mPlaceCategoryListDao;
	private PlaceCategoryRelatedDao mPlaceCategoryRelatedDao;
	private MajiStringsDao mMajiStringsDao;
	private PlaceContentsDao mPlaceContentsDao;
	private LocalPushDao mLocalPushDao;
	private LocalPushConditionDao mLocalPushConditionDao;
	private ImagePathDao mImagePathDao;
	private GenreListDao mGenreListDao;

	/**
	 * JSON取得API
	 * 非同期処理実行方法のため処理状態の判定には以下を用いる
	 */
	/** 静的JSON取得リクエスト状態 */
	private volatile int mStaticJsonGetProcessStatus;
	/** 静的JSON取得レスポンスエンティティ */
	private volatile StaticJsonGetResponseEntity mStaticJsonGetResponseEntity;
	/** 静的JSON HEADリクエスト状態 */
	private volatile int mStaticJsonHeadProcessStatus;
	/** 静的JSONのETag文字列 */
	private volatile String mJsonETagString;

	/** マジ情報リスト */
	private ArrayList<MajiInfosEntity> mMajiInfosEntities;
	/** 施設内容リスト */
	private ArrayList<PlaceContentsEntity> mPlaceContentsEntities;
	/** クーポン制限リスト */
	private ArrayList<CouponLimitEntity> mCouponLimitEntities;
	/** キャンペーンリスト */
	private ArrayList<CampaignListEntity> mCampaignListEntities;
	/** エリアリスト */
	private ArrayList<AreaListEntity> mAreaListEntities;
	/** 施設カテゴリリスト */
	private ArrayList<PlaceCategoryListEntity> mPlaceCategoryListEntities;
	/** 施設カテゴリ関連リスト */
	private ArrayList<PlaceCategoryRelatedEntity> mPlaceCategoryRelatedEntities;
	/** マジメッセージリスト（文字系） */
	private ArrayList<MajiStringsEntity> mMajiStringsEntities;
	/** ローカルプッシュリスト */
	private ArrayList<LocalPushEntity> mLocalPushEntities;
	/** ローカルプッシュ条件リスト */
	private ArrayList<LocalPushConditionEntity> mLocalPushConditionEntities;
	/** 画像パスマスタ */
	private ArrayList<ImagePathEntity> mImagePathEntities;
	/** ジャンルマスタ */
	private ArrayList<GenreListEntity> mGenreListEntities;

	/****************************************************************************************************/
	/* Constructor																						*/
	/****************************************************************************************************/
	/**
	 * Constructor
	 */
	public GetStaticJsonTask(Context context) {
		super(context);
		// The context is used for preferences, assets, DAO creation, request building and the
		// saved-state helpers throughout the run.
		mContext = context;
	}

	/**
	 * AsyncTaskLoader#loadInBackground
	 * @return 結果
	 */
	@Override
	public Integer loadInBackground() {
		LogUtil.d(TAG, "start GetStaticJsonTask");
		// DAOs and a fresh response holder are created on every load, so a restarted loader starts
		// empty. The GET callback and the asset path both write into this same holder, which
		// setEntities later reads.
		createDao();
		mStaticJsonGetResponseEntity = new StaticJsonGetResponseEntity();

		// 時間計測開始
		long startTime = System.currentTimeMillis();

		// 静的JSON取得
		boolean useLocalJson = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(mContext.getString(R.string.preference_key_use_local_json), false);
		// Defaults to update, because the local-asset path skips the HEAD check entirely and must
		// still reach setEntities and the DB insert.
		int updateStatus = GetStaticJsonTask.STATUS_DO_UPDATE;
		// The asset path is taken only when the preference is on and the build is debuggable; in
		// every other case the HEAD request decides whether to update.
		if (useLocalJson && (MajibuUtils.isDebuggable(mContext))) {
			Gson gson = new Gson();
			InputStreamReader reader = null;
			try {
				reader = new InputStreamReader(mContext.getAssets().open("maji_infos.json"), "UTF-8");
				StaticJsonGetResponseEntity.Response response = gson.fromJson(reader, StaticJsonGetResponseEntity.Response.class);
				// A null parse result or any exception below is replaced by an empty Response, so
				// the holder always has an object for setEntities to read from.
				if (response == null) {
					mStaticJsonGetResponseEntity.setResponse(new StaticJsonGetResponseEntity.Response());
				} else {
					mStaticJsonGetResponseEntity.setResponse(response);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "Exception ", e);
				mStaticJsonGetResponseEntity.setResponse(new StaticJsonGetResponseEntity.Response());
			} finally {
				// The reader is closed in finally so the asset stream is released even after a
				// parse failure; a close error is only logged.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						LogUtil.e(TAG, "IOException ", e);
					}
				}
			}
		} else {
			// Returns STATUS_DO_UPDATE, STATUS_NO_UPDATE, STATUS_ERROR_PROCESS or the raw 503.
			updateStatus = executeHeadJsonEtagString();
		}

		// 静的JSON文字列取得時間
		LogUtil.d(TAG, "update文字列取得: " + (System.currentTimeMillis() - startTime));

		// サーバエラーの場合は終了
		if (updateStatus == 503) {
			// The raw HTTP status is handed back to the caller instead of a STATUS_ constant.
			return 503;
		}

		if (updateStatus == GetStaticJsonTask.STATUS_ERROR_PROCESS) {
			// A failed or timed-out HEAD request becomes STATUS_ERROR_UPDATE_PROCESS (4). This
			// keeps it distinct from a failure during the DB insert, which returns
			// STATUS_ERROR_PROCESS (3).
			return GetStaticJsonTask.STATUS_ERROR_UPDATE_PROCESS;
		}

		if (updateStatus == GetStaticJsonTask.STATUS_NO_UPDATE) {
			LogUtil.d(TAG, "JSONデータ更新不要");
			// Unchanged data counts as success; the DB and the saved ETag are left untouched.
			return GetStaticJsonTask.STATUS_SUCCESS;
		}

		startTime = System.currentTimeMillis();

		// Short-circuit evaluation matters here. In the local-asset case getJson is never called,
		// since it would overwrite the asset data in the response holder with the server's.
		if ((useLocalJson && MajibuUtils.isDebuggable(mContext)) || getJson()) {
			setEntities();

			// JSONデータ取得時間
			LogUtil.d(TAG, "JSONデータ取得: " + (System.currentTimeMillis() - startTime));

			startTime = System.currentTimeMillis();

			// An insert failure returns before the ETag is saved. The next run therefore still
			// finds the stored ETag different from the server's and downloads again.
			if (!registDbForJson()) {
				return GetStaticJsonTask.STATUS_ERROR_PROCESS;
			}

			// DB登録時間
			LogUtil.d(TAG, "DB登録: " + (System.currentTimeMillis() - startTime));

			// These are saved only after every table was inserted. The ETag and server URL are
			// what executeHeadJsonEtagString and isChangedServer compare against on the next run.
			SharedPreferencesUtils.saveJsonEtagString(mContext, mJsonETagString);
			String jsonServerUrl = MajibuUtils.getStaticJsonServerRootUrl(mContext);
			SharedPreferencesUtils.saveLastConnectedJsonServerUrl(mContext, jsonServerUrl);
			int appVersionCode = MajibuUtils.getAppVersionCode(mContext);
			SharedPreferencesUtils.saveAppVersionCode(mContext, appVersionCode);
			// メモリ内に文字列を再読み込み
			MajibuApplication.initMajiStrings(mContext.getApplicationContext());
			// Success is reported only after the reload, so the caller sees the new strings.
			return GetStaticJsonTask.STATUS_SUCCESS;
		}

		// 取得失敗時は503またはネットワークエラーを返す
		if (mStaticJsonGetProcessStatus == 503) {
			// Reached only when getJson failed. The status holds 503 only if the GET response
			// carried that HTTP status; timeouts and other failures fall through to
			// STATUS_ERROR_NETWORK.
			return 503;
		}
		return GetStaticJsonTask.STATUS_ERROR_NETWORK;
	}

	/**
	 * DAO作成
	 */
	private void createDao() {
		// Each DAO receives the same context; all twelve must exist before registDbForJson runs.
		mMajiInfosDao = new MajiInfosDao(mContext);
		mCouponLimitDao = new CouponLimitDao(mContext);
		mCampaignListDao = new CampaignListDao(mContext);
		mAreaListDao = new AreaListDao(mContext);
		mPlaceCategoryListDao = new PlaceCategoryListDao(mContext);
		mPlaceCategoryRelatedDao = new PlaceCategoryRelatedDao(mContext);
		mMajiStringsDao = new MajiStringsDao(mContext);
		mPlaceContentsDao = new PlaceContentsDao(mContext);
		mLocalPushDao = new LocalPushDao(mContext);
		mLocalPushConditionDao = new LocalPushConditionDao(mContext);
		mImagePathDao = new ImagePathDao(mContext);
		mGenreListDao = new GenreListDao(mContext);
	}

	/**
	 * JSON取得処理の状態を待つ
	 */
	private void waitForStaticJsonGetProcess() {
		// Polls until the GET callback moves the status off STATUS_PROGRESS, or until 300
		// intervals pass. The check comes after the sleep, so even an immediate reply costs one
		// 200 ms interval.
		int passedTime = 0;
		while (MAX_WAITING > passedTime) {
			LogUtil.d(TAG, "じゃらん静的JSON取得中...");
			passedTime += WAIT_INTERVAL;
			try {
				Thread.sleep(WAIT_INTERVAL);
			} catch (InterruptedException e) {
				LogUtil.e(TAG, "InterruptedException doInBackground()", e);
				// Re-sets the interrupt flag that catching the exception cleared, so the loader
				// thread's interrupted state is kept.
				Thread.currentThread().interrupt();
			}
			// 処理中でなくなったら待機終了
			if (mStaticJsonGetProcessStatus != GetStaticJsonTask.STATUS_PROGRESS) {
				break;
			}
		}
	}

	/**
	 * 静的JSONを取得する
	 * @return true:取得できた false:取得できなかった
	 */
	private boolean getJson() {
		LogUtil.d(TAG, "getJson() start");
		StaticJsonGetRequestEntity staticJsonGetRequestEntity = new StaticJsonGetRequestEntity(mContext);

		// Must be set before the request is enqueued. Otherwise a final status left over from an
		// earlier call would end the wait loop at once.
		mStaticJsonGetProcessStatus = GetStaticJsonTask.STATUS_PROGRESS;

		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setEndpoint(staticJsonGetRequestEntity.getUri());
		// Both requests use the shared client from MajibuUtils and a StaticJsonInterceptor for
		// every call.
		builder.setClient(MajibuUtils.getMajibuOkClient());
		builder.setRequestInterceptor(new StaticJsonInterceptor());

		// Full request and response logging is enabled only in debuggable builds.
		if (MajibuUtils.isDebuggable(mContext)) {
			builder.setLogLevel(RestAdapter.LogLevel.FULL);
			builder.setLog(new AndroidLog("RETROFIT"));
		} else {
			builder.setLogLevel(RestAdapter.LogLevel.NONE);
		}
		RestAdapter adapter = builder.build();

		StaticJsonGetRequestEntity.StaticJsonGetApi service = adapter.create(StaticJsonGetRequestEntity.StaticJsonGetApi.class);
		// executeGet with a Callback is asynchronous and returns immediately; results arrive only
		// through the response holder and the volatile status field.
		service.executeGet(new Callback<StaticJsonGetResponseEntity.Response>() {
			@Override
			public void failure(RetrofitError error) {
				LogUtil.d(TAG, "静的Json取得API ネットワークエラー");
				// 200 stands for no HTTP response being available, such as a connection failure.
				// With it, or with any status other than 503, the result is STATUS_ERROR_NETWORK.
				int status = 200;
				if ((error != null) && (error.getResponse() != null)) {
					status = error.getResponse().getStatus();
				}
				if (status == 503) {
					mStaticJsonGetProcessStatus = 503;
				} else {
					mStaticJsonGetProcessStatus = GetStaticJsonTask.STATUS_ERROR_NETWORK;
				}
			}

			@Override
			public void success(StaticJsonGetResponseEntity.Response response, Response response2) {
				LogUtil.d(TAG, "静的Json取得API 処理成功");
				// The response is stored before the status flips to SUCCESS, and both are volatile
				// writes. So once the polling thread sees SUCCESS, it also sees the data.
				mStaticJsonGetResponseEntity.setResponse(response);
				mStaticJsonGetProcessStatus = GetStaticJsonTask.STATUS_SUCCESS;
			}
		});

		// 取得処理完了まで待つ
		waitForStaticJsonGetProcess();

		// Timeout case: no callback arrived within the minute, so the run is recorded as a network
		// error. Any callback that arrives later simply overwrites a field nobody reads.
		if (mStaticJsonGetProcessStatus == GetStaticJsonTask.STATUS_PROGRESS) {
			mStaticJsonGetProcessStatus = GetStaticJsonTask.STATUS_ERROR_NETWORK;
		}

		return mStaticJsonGetProcessStatus == GetStaticJsonTask.STATUS_SUCCESS;
	}

	/**
	 * 静的JSONの更新チェック処理の状態を待つ
	 */
	private void waitForUpdateJsonGetProcess() {
		// Same polling scheme as the GET wait, but watching the HEAD status field.
		int passedTime = 0;
		while (MAX_WAITING > passedTime) {
			LogUtil.d(TAG, "JSONファイルのEtag取得中...");
			passedTime += WAIT_INTERVAL;
			try {
				Thread.sleep(WAIT_INTERVAL);
			} catch (InterruptedException e) {
				LogUtil.e(TAG, "InterruptedException doInBackground()", e);
				Thread.currentThread().interrupt();
			}
			// 処理中でなくなったら待機終了
			if (mStaticJsonHeadProcessStatus != GetStaticJsonTask.STATUS_PROGRESS) {
				break;
			}
		}
	}

	/**
	 * HEADER JSON_ETAGを取得する
	 * @return 1:更新する 2:更新しない 3:エラー 503:サーバエラー
	 */
	private int executeHeadJsonEtagString() {
		LogUtil.d(TAG, "executeHeadJsonEtagString() start");
		// Cleared first, so a response without an ETag header leaves it null; a null ETag later
		// means no update.
		mJsonETagString = null;
		StaticJsonGetRequestEntity staticJsonGetRequestEntity = new StaticJsonGetRequestEntity(mContext);

		// Set before enqueueing so a stale status from a previous call cannot end the wait early.
		mStaticJsonHeadProcessStatus = GetStaticJsonTask.STATUS_PROGRESS;

		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setEndpoint(staticJsonGetRequestEntity.getUri());
		builder.setClient(MajibuUtils.getMajibuOkClient());
		builder.setRequestInterceptor(new StaticJsonInterceptor());

		if (MajibuUtils.isDebuggable(mContext)) {
			builder.setLogLevel(RestAdapter.LogLevel.FULL).setLog(new AndroidLog("RETROFIT"));
		} else {
			builder.setLogLevel(RestAdapter.LogLevel.NONE);
		}
		RestAdapter adapter = builder.build();

		StaticJsonGetRequestEntity.StaticJsonGetApi service = adapter.create(StaticJsonGetRequestEntity.StaticJsonGetApi.class);
		// Only the response headers matter here; the body parameter is ignored.
		service.executeHead(new Callback<StaticJsonGetResponseEntity.Response>() {
			@Override
			public void failure(RetrofitError error) {
				LogUtil.d(TAG, "マジクライアント情報取得API(HEADER取得) ネットワークエラー");
				int status = 200;
				if ((error != null) && (error.getResponse() != null)) {
					status = error.getResponse().getStatus();
				}
				if (status == 503) {
					mStaticJsonHeadProcessStatus = 503;
				} else {
					mStaticJsonHeadProcessStatus = GetStaticJsonTask.STATUS_ERROR_NETWORK;
				}
			}

			@Override
			public void success(StaticJsonGetResponseEntity.Response response, Response response2) {
				LogUtil.d(TAG, "マジクライアント情報取得API 処理成功");
				// Header names are matched case-insensitively; if several ETag headers are
				// present, the last one wins.
				for (Header h : response2.getHeaders()) {
					Log.d("GetStaticJsonTask", h.getName() + " " + h.getValue());
					if ("etag".equalsIgnoreCase(h.getName())) {
						mJsonETagString = h.getValue();
					}
				}

				// Success is marked after the header scan, so the polling thread reads the final
				// ETag value.
				mStaticJsonHeadProcessStatus = GetStaticJsonTask.STATUS_SUCCESS;
			}
		});

		// 取得完了まで待つ
		waitForUpdateJsonGetProcess();

		// 処理終了後の処理
		int retryStatus = mStaticJsonHeadProcessStatus;
		// A 503 on the HEAD request is passed straight up and skips the ETag comparison.
		if (retryStatus == 503) {
			return 503;
		}

		if (retryStatus == GetStaticJsonTask.STATUS_SUCCESS) {
			// Decision order: a null server ETag gives NO_UPDATE, and the local-JSON debug setting
			// gives DO_UPDATE. Otherwise NO_UPDATE needs a stored ETag equal to the server's, no
			// app version up and no server change. For example, on a first install there is no
			// stored ETag, so the result is DO_UPDATE.
			int updateStatus = GetStaticJsonTask.STATUS_NO_UPDATE;
			String localEtag = SharedPreferencesUtils.getJsonEtagString(mContext);
			boolean isChangedServer = false;
			/** 開発環境の場合のみJSONサーバの接続先が変わっていないかチェックする */
			if (MajibuUtils.isDebuggable(mContext)) {
				// The server-change check runs only in debuggable builds; release builds always
				// leave this false.
				isChangedServer = isChangedServer();
			}
			// 取得したETagがnullの場合は更新しない
			if (mJsonETagString == null) {
				return updateStatus;
			}
			/** 開発時にローカルJSON読み込み指定をされているときは更新する */
			if (PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(mContext.getString(R.string.preference_key_use_local_json), false) &&
					MajibuUtils.isDebuggable(mContext)){
				LogUtil.d(TAG, "ローカルJSON読み込み");
				updateStatus = GetStaticJsonTask.STATUS_DO_UPDATE;
				return updateStatus;
			}

			LogUtil.d(TAG, "executeHeadJsonEtagString() end");
			// Any single difference forces an update. For example, the same ETag but an app
			// version up still yields STATUS_DO_UPDATE.
			if ((localEtag != null) && localEtag.equals(mJsonETagString) && !MajibuUtils.isAppVersionUp(mContext) && !isChangedServer) {
				updateStatus = GetStaticJsonTask.STATUS_NO_UPDATE;
			} else {
				updateStatus = GetStaticJsonTask.STATUS_DO_UPDATE;
			}
			return updateStatus;
		} else {
			// エラー
			return GetStaticJsonTask.STATUS_ERROR_PROCESS;
		}
	}

	/**
	 * JSONを取得するサーバ先が変更されているかチェック（開発用）
	 * @return true:前回と変更されている false:変更されていない
	 */
	private boolean isChangedServer() {
		// Compares the current root URL with the one saved after the last successful load. If the
		// getter yields null because nothing was saved yet, equals returns false and the server
		// counts as changed.
		LogUtil.d(TAG, "開発環境 JSONサーバ接続先変更チェック");
		boolean isChangedServer = false;
		// 前回とサーバ接続先が変わっていないかチェック
		String lastUrl = SharedPreferencesUtils.getLastConnectedJsonServerUrl(mContext);
		String thisUrl = MajibuUtils.getStaticJsonServerRootUrl(mContext);
		if (!thisUrl.equals(lastUrl)) {
			LogUtil.d(TAG, "JSONサーバ接続先変更あり");
			isChangedServer = true;
		}
		return isChangedServer;
	}

	/**
	 * 参照用リストを設定する
	 */
	private void setEntities() {
		// Copies only the list references out of the response holder. It must run after the holder
		// is filled, and registDbForJson reads these fields rather than the holder.
		LogUtil.d(TAG, "setEntities() start");
		mMajiInfosEntities = mStaticJsonGetResponseEntity.getMajiInfosEntities();
		mCouponLimitEntities = mStaticJsonGetResponseEntity.getCouponLimitEntities();
		mCampaignListEntities = mStaticJsonGetResponseEntity.getCampaignListEntities();
		mAreaListEntities = mStaticJsonGetResponseEntity.getAreaListEntities();
		mPlaceCategoryListEntities = mStaticJsonGetResponseEntity.getPlaceCategoryListEntities();
		mPlaceCategoryRelatedEntities = mStaticJsonGetResponseEntity.getPlaceCategoryRelatedEntities();
		mMajiStringsEntities = mStaticJsonGetResponseEntity.getMajiStringsEntities();
		mPlaceContentsEntities = mStaticJsonGetResponseEntity.getPlaceContentsEntities();
		mLocalPushEntities = mStaticJsonGetResponseEntity.getLocalPushEntities();
		mLocalPushConditionEntities = mStaticJsonGetResponseEntity.getLocalPushConditionEntities();
		mImagePathEntities = mStaticJsonGetResponseEntity.getImagePathEntity();
		mGenreListEntities = mStaticJsonGetResponseEntity.getGenreListEntity();
	}

	/**
	 * JSONデータをDB登録する
	 * @return true: 成功 false：失敗
	 */
	private boolean registDbForJson() {
		LogUtil.d(TAG, "registDbForJson() start");
		boolean isSuccess = false;
		try {
			int count = 0;

			LogUtil.d(TAG, "registDbForJson() トランザクション開始");
			// Sets the application-wide state object to 2 before the first insert. It moves to 3
			// only just before the last table, so an exception in between leaves it at 2.
			MajibuApplication.getMajiState().setTransactionState(2);
			// キャンペーンリスト登録
			count = mCampaignListEntities.size();
			ContentValues[] campaignValues = new ContentValues[count];
			for (int i = 0; i < count; i++) {
				campaignValues[i] = mCampaignListEntities.get(i).getContentValues();
			}
			mCampaignListDao.bulkInsert(campaignValues);
			LogUtil.d(TAG, "キャンペーン一覧テーブル登録");

			// エリア一覧登録
			count = mAreaListEntities.size();
			ContentValues[] areaValues = new ContentValues[count];
			for (int i = 0; i < count; i++) {
				areaValues[i] = mAreaListEntities.get(i).getContentValues();
			}
			mAreaListDao.bulkInsert(areaValues);
			LogUtil.d(TAG, "エリア一覧テーブル登録");

			// カテゴリ一覧登録
			count = mPlaceCategoryListEntities.size();
			ContentValues[] placeCategoryListValues = new ContentValues[count];
			for (int i = 0; i < count; i++) {
				placeCategoryListValues[i] = mPlaceCategoryListEntities.get(i).getContentValues();
			}
			mPlaceCategoryListDao.bulkInsert(placeCategoryListValues);
			LogUtil.d(TAG, "カテゴリCD一覧テーブル登録");

			// カテゴリ施設関連リスト登録
			count = mPlaceCategoryRelatedEntities.size();
			ContentValues[] placeCategoryRelatedValues = new ContentValues[count];
			for (int i = 0; i < count; i++) {
				placeCategoryRelatedValues[i] = mPlaceCategoryRelatedEntities.get(i).getContentValues();
			}
			mPlaceCategoryRelatedDao.bulkInsert(placeCategoryRelatedValues);
			LogUtil.d(TAG, "カテゴリ施設紐付テーブル登録");

			// マジ文字列登録
			count = mMajiStringsEntities.size();
			ContentValues[] majiStringsValues = new ContentValues[count];
			for (int i = 0; i < count; i++) {
				majiStringsValues[i] = mMajiStringsEntities.get(i).getContentValues();
			}
			mMajiStringsDao.bulkInsert(majiStringsValues);
			LogUtil.d(TAG, "マジ文字列テーブル登録");

			// 施設内容登録
			count = mPlaceContentsEntities.size();
			ContentValues[] placeContentsValues = new ContentValues[count];
			for (int i = 0; i < count; i++) {
				placeContentsValues[i] = mPlaceContentsEntities.get(i).getContentValues();
			}
			mPlaceContentsDao.bulkInsert(placeContentsValues);
			LogUtil.d(TAG, "施設内容テーブル登録");

			// クーポン回数制限登録
			count = mCouponLimitEntities.size();
			ContentValues[] couponLimitValues = new ContentValues[count];
			for (int i = 0; i < count; i++) {
				couponLimitValues[i] = mCouponLimitEntities.get(i).getContentValues();
			}
			mCouponLimitDao.bulkInsert(couponLimitValues);
			LogUtil.d(TAG, "クーポン制限管理テーブル登録");

			// ローカルプッシュ
			count = mLocalPushEntities.size();
			ContentValues[] LocalPushValues = new ContentValues[count];
			for (int i = 0; i < count; i++) {
				LocalPushValues[i] = mLocalPushEntities.get(i).getContentValues();
			}
			mLocalPushDao.bulkInsert(LocalPushValues);
			LogUtil.d(TAG, "ローカルプッシュ管理テーブル登録");

			// ローカルプッシュ条件
			count = mLocalPushConditionEntities.size();
			ContentValues[] LocalPushConditionValues = new ContentValues[count];
			for (int i = 0; i < count; i++) {
				LocalPushConditionValues[i] = mLocalPushConditionEntities.get(i).getContentValues();
			}
			mLocalPushConditionDao.bulkInsert(LocalPushConditionValues);
			LogUtil.d(TAG, "ローカルプッシュ条件管理テーブル登録");

			// 画像パス
			count = mImagePathEntities.size();
			ContentValues[] ImagePathValues = new ContentValues[count];
			for (int i = 0; i < count; i++) {
				ImagePathValues[i] = mImagePathEntities.get(i).getContentValues();
			}
			mImagePathDao.bulkInsert(ImagePathValues);
			LogUtil.d(TAG, "画像パス管理テーブル登録");

			// ジャンル一覧登録
			count = mGenreListEntities.size();
			ContentValues[] GenreListValue = new ContentValues[count];
			for (int i = 0; i < count; i++) {
				GenreListValue[i] = mGenreListEntities.get(i).getContentValues();
			}
			mGenreListDao.bulkInsert(GenreListValue);
			LogUtil.d(TAG, "ジャンル一覧テーブル登録");

			// マジ情報
			count = mMajiInfosEntities.size();
			ContentValues[] majiInfoValues = new ContentValues[count];
			for (int i = 0; i < count; i++) {
				majiInfoValues[i] = mMajiInfosEntities.get(i).getContentValues();
			}
			// The state changes to 3 after the conversion and right before this final bulkInsert.
			MajibuApplication.getMajiState().setTransactionState(3);
			mMajiInfosDao.bulkInsert(majiInfoValues);
			LogUtil.d(TAG, "マジ情報テーブル登録");

			// 全て正常終了
			isSuccess = true;
			LogUtil.d(TAG, "registDbForJson() トランザクション終了");
		} catch (SQLException e) {
			// Only SQLException and IllegalArgumentException become a false result, which
			// loadInBackground turns into STATUS_ERROR_PROCESS. Other exceptions propagate out of
			// the loader.
			LogUtil.d(TAG, "registDbForJson() SQLException ", e);
		} catch (IllegalArgumentException e) {
			LogUtil.d(TAG, "registDbForJson() IllegalArgumentException ", e);
		}
		return isSuccess;
	}
}
