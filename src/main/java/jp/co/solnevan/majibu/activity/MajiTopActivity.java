/*
 * Runs the app's top screen: one container swaps a home fragment and a favorites fragment under
 * two tab images, while notice banners, dialogs and background API calls are driven from the
 * lifecycle callbacks. onCreate binds the tabs, starts a signal-strength listener and may request
 * the member entry list. onResume then handles the tutorial redirect, notices, login and review
 * prompts, the Play services check and the user-info refresh. Every UseApiTask result returns
 * through onTaskFinished, and favorites results return through onFinishFavoriteAccess. mInitFlag
 * marks the first resume after creation, and mIsShowErrorDialog lets only one of this class's
 * error dialogs show at a time and also holds back the review dialogs.
 */
package jp.co.solnevan.majibu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.modal.SmsCompleteModalActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.CustomDialogLogin;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.dialog.ReviewDialogFragment;
import jp.co.solnevan.majibu.ds.dao.CouponHistoryDao;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.dao.SdsNotificationsDao;
import jp.co.solnevan.majibu.ds.dao.UserInfoDao;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.entity.SdsNotificationsEntity;
import jp.co.solnevan.majibu.ds.entity.UserInfoEntity;
import jp.co.solnevan.majibu.ds.entity.conn.ComMemInfoNonPasswdGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.ComMemInfoNonPasswdGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiDisplayIdGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiDisplayIdGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiEntryListGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiEntryListGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiSmsCheckRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiSmsCheckResponseEntity;
import jp.co.solnevan.majibu.fragment.FavoriteListFragment;
import jp.co.solnevan.majibu.fragment.TopFragment;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.task.GetServerCurrentDateTask;
import jp.co.solnevan.majibu.task.UseApiTask;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.util.FavoriteUtil;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.MySignalStrength;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.exception.R2SystemException;
import calvizo.core.util.ApplicationUtil;
import calvizo.sds.util.NotificationUtil;

/**
 * マジTOP画面アクティビティ
 */
public class MajiTopActivity extends AbstractFragmentActivity implements
	View.OnClickListener,
	MajibuAlertDialogFragment.OnDialogButtonClickListener,
	UseApiTask.UseApiTaskCallback,
	AbstractFragmentActivity.OnNotifyIsSetViewsListener,
	ActionBar.Callbacks,
	ReviewDialogFragment.OnReviewDialogClickListener,
	FavoriteUtil.OnFavoriteAccessListener {

	private static final String TAG = "MajiTopActivity";

	/** ダイアログボタン押下時タグ領域 */
	private static final String TAG_DISABLE_BROWSER = "tag_disable_browser";
	/**
	 * Also used as the tag of showErrorDialog, so onPositiveButtonClick treats generic error
	 * dialogs like network ones and clears mIsShowErrorDialog for both.
	 */
	private static final String TAG_NETWORK_ERROR = "tag_network_error";
	/**
	 * Tag of the non-cancelable super-strong notice dialog; onPositiveButtonClick uses it to mark
	 * the notice read and chain to the next unread one.
	 */
	private static final String TAG_SUPER_STRONG = "tag_super_strong";

	/** アプリバージョン未保存時の値 */
	private static final int EMPTY_APP_VERSION = 0;
	/** タブのタグ */
	public static final String TAG_BUTTON_TOP = "TAG_BUTTON_TOP";
	/**
	 * Each tag is both a FragmentManager tag and the view tag of its tab image, which is how
	 * onClick and setTabImage map a tapped tab to its fragment.
	 */
	public static final String TAG_BUTTON_FAVORITE = "TAG_BUTTON_FAVORITE";
	/** タブの画像一覧（選択） */
	private int[] mTabOnImages = {R.drawable.button_top_home_selected, R.drawable.button_top_favorite_selected};
	/** タブの画像一覧（選択外） */
	private int[] mTabOffImages = {R.drawable.button_top_home, R.drawable.button_top_favorite};
	/** フラグメントのタグ設定用（タブの選択肢と合わせる。順番も合わせる） */
	private String[] mTabTags = {TAG_BUTTON_TOP, TAG_BUTTON_FAVORITE};
	/** 現在のタブの選択値 */
	private int mCurrentTab;
	/** チュートリアル表示判定用のマジ件数 */
	private int mMajiCnt;

	/**
	 * Bound in initViewLayout only when the data access state is 0, and looked up lazily again in
	 * onResume, so these can be null for a while; initSdsNotificationView returns early on null.
	 */
	private TextView mSdsStrongView;
	private TextView mSdsWeakView;
	/**
	 * mCurrentTab holds the selected tab's view id rather than an index, so every tab test
	 * compares against getId() of these views.
	 */
	private ImageView mTab01;
	private ImageView mTab02;
	/**
	 * Created lazily by initActionBarLayout; initSdsNotificationNormal and the focus request in
	 * onResume need it to be set already.
	 */
	private ActionBar mActionBar;
	private ConnectivityManager mConnectivityManager;
	private TelephonyManager mTelephonyManager;
	/**
	 * Registered in onCreate and unregistered in onPause and after its first callback; its stored
	 * reading feeds checkReviewDialogCond.
	 */
	private MySignalStrengthListener mSignalStrengthListener;
	private Context mContext;

	/** サーバーからマジエントリ情報を取得する */
	private MajiEntryListGetResponseEntity mMajiEntryListGetResponseEntity;
	/** サーバーからSMS認証情報を取得する */
	private MajiSmsCheckResponseEntity mMajiSmsCheckResponseEntity;
	/** サーバーからユーザー情報を取得する */
	private ComMemInfoNonPasswdGetResponseEntity mComMemInfoNonPasswdGetResponseEntity;
	/** サーバーから表出ID情報を取得する */
	private MajiDisplayIdGetResponseEntity mMajiDisplayIdGetResponseEntity;
	/** プログレスダイアログ */
	private MajibuProgressDialog mProgressDialog;
	/** API駆動タスク */
	private UseApiTask mUseApiTask;

	/** お知らせ一覧Dao */
	private SdsNotificationsDao mSdsNotificationsDao;

	/** 超強烈お知らせデータ */
	private SdsNotificationsEntity mSuperStrongNotificationsEntity;

	/**
	 * Set true at the end of onCreate and cleared at the end of onResume. While it is true,
	 * onResume skips the refresh block and may show the login and review prompts. When it is
	 * false, onResume takes the refresh path instead.
	 */
	private boolean mInitFlag;

	/** 現在のアプリバージョン */
	private int mCurrentAppversion;

	/**
	 * Cached instances that getFragment hands out when a tag is not yet added, so a tab gets the
	 * same fragment object back.
	 */
	private TopFragment mTopFragment;
	private FavoriteListFragment mFavoriteListFragment;

	/**
	 * Assigned in onCreate before setVisibilityTab, because the first tab selection commits a
	 * transaction through it.
	 */
	private FragmentManager mFragmentManager;

	/** エントリーから起動したか */
	private boolean mIsFromEntry;

	/** 保持しているActivity一覧 */
	private static List<Activity> sArrayListActivity = new ArrayList<Activity>();

	/** バージョンアップ通知有無フラグ */
	private volatile boolean mIsExistVersionUp;

	/** チュートリアル表示有無フラグ */
	private boolean mIsTutorialDisplayed;

	/** ログインダイアログ起動フラグ */
	private boolean mIsLaunchLoginActivity;
	/** レビューダイアログ起動フラグ */
	private boolean mIsLaunchReviewDialog;

	/**
	 * Minimum launch count before the review dialog may show again once it has already been shown
	 * after coupon use; checkReviewDialogCond resets that counter to 0 whenever it returns true.
	 */
	private static final int SHOW_REVIEW_DIALOG_LAUNCH_INTERVAL = 5;

	/** エラーダイアログ表示中であるか */
	private volatile boolean mIsShowErrorDialog;

	/** 電波強度取得失敗 */
	private boolean mIsSignalStrengthError;

	/** お気に入りApiUtil */
	private FavoriteUtil mFavoriteUtil;

	/**
	 * Order matters: mFragmentManager must be set before setVisibilityTab, which adds the TOP
	 * fragment, and the tabs must exist before the entry-list callback and onResume read mTab01. A
	 * history launch returns early and leaves mTab01 null, which onResume checks.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		// 未読のチェックを実施
		super.setNeedSdsDbUpdate(true);
		// Both prompt flags start true for each new instance; a tutorial launch turns both off,
		// and a super-strong notice turns the review flag off.
		mIsLaunchLoginActivity = true;
		mIsLaunchReviewDialog = true;

		// 履歴から起動されてきた場合、スプラッシュに遷移
		Intent intent = getIntent();
		// With a null intent the history and entry checks are skipped, and mIsFromEntry keeps its
		// default of false.
		if (intent != null) {
			// 履歴（最近使ったアイテム）から起動された場合
			if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
				// A launch from the recent-apps list rebuilds nothing here and restarts through
				// the splash screen. Offline, it shows the network error dialog instead and keeps
				// no content view, so onResume returns right after analytics.
				LogUtil.d(TAG, "Launched from history");

				// ネットワークチェック
				if (!MajibuUtils.isNetworkAvailable(mContext)) {
					LogUtil.d(TAG, "Network is not available.");
					showNetworkErrorDialog();
					return;
				}

				// スプラッシュに遷移
				Intent showSplashIntent = new Intent(this, SplashActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing splash instance in the task instead
				// of stacking another one.
				showSplashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(showSplashIntent);
				finish();
				return;
			}

			// エントリーから起動されてきた場合
			mIsFromEntry = intent.getBooleanExtra("from_entry", false);
			LogUtil.d(TAG, "エントリ成功から起動: " + mIsFromEntry);
		}

		// Must come before any findViewById call below, including the tab lookup in
		// setVisibilityTab.
		setContentView(R.layout.activity_maji_top);

		mSdsNotificationsDao = new SdsNotificationsDao(getApplicationContext());

		// お気に入りApiUtilインスタンス生成
		mFavoriteUtil = new FavoriteUtil(mContext);
		// Routes favorite API results back to onFinishFavoriteAccess.
		mFavoriteUtil.setListener(this);

		MajibuApplication.getMajiState().setShubetsuCd(getString(R.string.shubetsucd_common));

		// A nonzero data access state forces mMajiCnt to 0, which keeps onResume from opening the
		// tutorial because that check needs mMajiCnt > 0.
		if (MajibuApplication.getMajiState().getDataAccessState() != 0) {
			LogUtil.e(TAG, "データアクセス異常終了時");
			mMajiCnt = 0;
		} else {
			// 初回起動かチェック
			mMajiCnt = MajibuUtils.getMajiCntForTutorial(mContext);
		}

		// CAPIDの登録
		String capId = MajibuUtils.getCapId(this);
		// The CAPID is saved only when it is non-empty, but device registration runs in either
		// case.
		if (!TextUtils.isEmpty(capId)) {
			SharedPreferencesUtils.savePusnaCapId(mContext, capId);
		}
		MajibuUtils.registPusnaDevice(mContext);

		// Needed by setVisibilityTab below, whose setTabImage call commits the first fragment
		// transaction.
		mFragmentManager = getFragmentManager();

		// 電波強度の監視を開始する
		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		mSignalStrengthListener = new MySignalStrengthListener();
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Starts signal callbacks into MySignalStrengthListener, which stops listening itself
		// after handling one.
		mTelephonyManager.listen(mSignalStrengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		// タブをセットする。
		setVisibilityTab();

		// エントリーから起動されていない場合は会員マジエントリ情報を取得する
		if (!mIsFromEntry) {
			// Skipped on an entry-success launch; initViewLayout shows the entry-success dialog in
			// that case instead.
			callMajiEntryListGat();
		}

		initViewLayout();

		// Marks the coming onResume as the first one, so it may show the login and review prompts.
		mInitFlag = true;
	}

	/**
	 * Viewのレイアウトを初期化する.
	 */
	private void initViewLayout() {
		// Viewの初期化
		if (MajibuApplication.getMajiState().getDataAccessState() == 0) {
			// Banner views are bound only in the normal data state; onResume looks them up again
			// if they are still null.
			mSdsStrongView = (TextView) findViewById(R.id.activity_maji_top_sds_strong_text);
			mSdsWeakView = (TextView) findViewById(R.id.activity_maji_top_sds_weak_text);
		}

		// コンテンツ領域を表示する
		FrameLayout linearLayout = (FrameLayout) findViewById(R.id.activity_maji_top_content_linearlayout);
		linearLayout.setVisibility(View.VISIBLE);

		// エントリー成功から起動時はエントリー成功ダイアログを表示
		if (mIsFromEntry) {
			// Cleared before the dialog is built, so a later initViewLayout call, such as the one
			// after the entry list arrives, does not show the dialog again.
			mIsFromEntry = false;
			// OK starts an SMS-check API call using the stored access token. Its result comes back
			// to onTaskFinished, whose SMS branch dismisses the progress dialog and may open the
			// SMS start screen.
			MajibuAlertDialogFragment.OnDialogButtonClickListener onDialogButtonClickListener = new MajibuAlertDialogFragment.OnDialogButtonClickListener() {

				@Override
				public void onPositiveButtonClick(String tag) {
					// SMS認証状態を確認する
					String riponAccessToken = SharedPreferencesUtils.getRikuponAccessToken(mContext);
					MajiSmsCheckRequestEntity majiSmsCheckRequestEntity = new MajiSmsCheckRequestEntity(mContext, riponAccessToken);
					mMajiSmsCheckResponseEntity = new MajiSmsCheckResponseEntity();
					// mContext is this activity, so the cast makes this activity the task
					// callback.
					UseApiTask useApiTask = new UseApiTask(((MajiTopActivity) mContext), majiSmsCheckRequestEntity, mMajiSmsCheckResponseEntity);
					MajibuUtils.execAsync(useApiTask, null);

					// The progress dialog stays up until the SMS branch of onTaskFinished calls
					// clearProgressDialog.
					showProgressDialog(mContext.getString(R.string.label_dialog_now_loading));
				}

				@Override
				public void onNegativeButtonClick(String tag) {
				}
			};
			MajibuUtils.showMessageMajiEntrySuccess(mFragmentManager, getString(R.string.label_dialog_maji_entry_api_success_top),
					onDialogButtonClickListener);
		}
	}

	/**
	 * Handles relaunches of the existing instance. It records the launch source for analytics and
	 * reads the source extras. Unless the caller was the entry screen or the notice list, it
	 * resets to the TOP tab or opens the SMS-complete modal.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// ブラウザから呼び出された場合、URLを取得
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
			// A browser launch passes its vos query parameter to analytics as the implicit-intent
			// launch data.
			LogUtil.d(TAG, "onResume() ブラウザから起動 Scheme: " + intent.getData().getScheme());
			String vosValue = intent.getData().getQueryParameter("vos");
			SiteCatalyst.actionTrackingStartApp(getApplicationContext(), SiteCatalyst.LaunchType.IMPLICIT_INTENT, vosValue);
		}

		// When both push extras are true, the remote push wins; SiteCatalyst is initialised before
		// tracking in either case.
		boolean fromPusna = intent.getBooleanExtra("from_pusna", false);
		boolean fromLocalPush = intent.getBooleanExtra("from_local_push", false);
		if (fromPusna) {
			SiteCatalyst.init(getApplication());
			SiteCatalyst.actionTrackingStartApp(getApplicationContext(), SiteCatalyst.LaunchType.REMOTE_PUSH, null);
		} else if (fromLocalPush) {
			SiteCatalyst.init(getApplication());
			SiteCatalyst.actionTrackingStartApp(getApplicationContext(), SiteCatalyst.LaunchType.LOCAL_PUSH, null);
		}

		// The caller name is read from preferences before the checks and removed at the end, so it
		// applies to this intent only.
		String calledActivity = SharedPreferencesUtils.getCalledActivity(mContext);
		boolean isFromSdsNotificationList = false;
		boolean isFromSmsRegister = false;
		if (intent != null) {
			// エントリー成功から起動されてきた場合
			mIsFromEntry = intent.getBooleanExtra("from_entry", false);
			// お知らせ一覧から起動されてきた場合
			isFromSdsNotificationList = intent.getBooleanExtra("from_sds_notification_list", false);
			// SMS認証画面から起動されてきた場合
			isFromSmsRegister = intent.getBooleanExtra("from_sms_register", false);
			LogUtil.d(TAG, "エントリ成功から起動: " + mIsFromEntry);
			LogUtil.d(TAG, "お知らせ一覧から起動: " + isFromSdsNotificationList);
			LogUtil.d(TAG, "SMS認証から起動: " + isFromSmsRegister);

			if (mIsFromEntry) {
				// Keeps mInitFlag false, so the next onResume runs the refresh block, which calls
				// initViewLayout and shows the entry-success dialog.
				mInitFlag = false;
			}
		}
		// Example: a stored caller of the entry activity, or from_sds_notification_list set to
		// true, keeps the current tab. Otherwise from_sms_register with is_sms_complete true opens
		// the modal, and every other case switches to TOP.
		if (!(".activity.MajiEntryActivity".equals(calledActivity)) && !isFromSdsNotificationList) {
			if (isFromSmsRegister) {
				if (intent.getBooleanExtra("is_sms_complete", false)) {
					// FLAG_ACTIVITY_CLEAR_TOP reuses an existing modal instance in the task
					// instead of stacking a new one.
					startActivity(new Intent(this, SmsCompleteModalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				} else {
					// TOPタブを表示する
					initActionBarLayout(true);
					// mCurrentTab must change before setTabImage, which also shows the TOP
					// fragment through addFragment.
					mCurrentTab = mTab01.getId();
					setTabImage(mCurrentTab);
				}
			} else {
				// TOPタブを表示する
				initActionBarLayout(true);
				mCurrentTab = mTab01.getId();
				setTabImage(mCurrentTab);
			}
		}
		// 遷移元Activity履歴を削除
		SharedPreferencesUtils.removeCalledActivity(mContext);
	}

	@Override
	protected void onResume() {
		LogUtil.d(TAG, "onResume()");
		// Sets the type code before super.onResume runs, so the base class sees the common code.
		MajibuApplication.getMajiState().setShubetsuCd(getString(R.string.shubetsucd_common));

		super.onResume();

		// サイトカタリスト送信
		sendSiteCatalyst();

		// mTab01 is assigned only by setVisibilityTab in onCreate, so it is null only after an
		// early return there; the rest of the method is skipped in that case.
		if (mTab01 == null) {
			return;
		}

		// アクションバーレイアウト初期化
		initActionBarLayout(mCurrentTab == mTab01.getId());

		// サーバー時刻を取得する
		MajibuUtils.execAsync(new GetServerCurrentDateTask(this), null);

		// 初回起動時はビューの初期化を行わずに、チュートリアルアクティビティを起動する。
		if (!SharedPreferencesUtils.isDisplayedTutorialFlag(this) && mMajiCnt > 0) {
			// The tutorial opens only while its shown flag is unset and mMajiCnt > 0. It disables
			// both prompts and sets mIsTutorialDisplayed, so checkSDS skips SDS checks. Returning
			// here also leaves mInitFlag unchanged for the next resume.
			LogUtil.d(TAG, "onResume() FirstLaunch return");
			Intent i = new Intent(this, TutorialActivity.class);
			startActivity(i);
			mIsLaunchLoginActivity = false;
			mIsLaunchReviewDialog = false;
			mIsTutorialDisplayed = true;
			return;
		}

		// 初回起動時は初期化しない
		if (!mInitFlag) {
			// Runs on every resume after the first one. It may refetch the entry list, rebuilds
			// the layout, re-initialises the TOP fragment and refreshes favorites when that tab is
			// selected.
			if (!mIsFromEntry) {
				callMajiEntryListGat();
			}
			initViewLayout();
			// TOPフラグメントを初期化する。
			Fragment fragment = null;
			// The instanceof test also covers a null result when the TOP fragment has not been
			// added.
			fragment = mFragmentManager.findFragmentByTag(TAG_BUTTON_TOP);
			if (fragment instanceof TopFragment) {
				((TopFragment) fragment).initViewLayout();
			}
			// お気に入りの表示更新
			checkFavoriteFragment();

			// 遷移元Activity履歴を削除
			SharedPreferencesUtils.removeCalledActivity(mContext);
		}

		// アクションバーにフォーカスを設定
		mActionBar.requestFocus();

		// 通常お知らせ
		initSdsNotificationNormal();
		// 強烈なお知らせ
		if (mSdsStrongView == null) {
			// Lazily bound here, because initViewLayout skips binding when the data access state
			// is not 0.
			mSdsStrongView = (TextView) findViewById(R.id.activity_maji_top_sds_strong_text);
		}
		// The strong banner uses importance 3 and the weak one uses 1. A view becomes visible only
		// when the DAO returns an entity, and nothing here hides it again.
		initSdsNotificationView(mSdsStrongView, 3);

		// 弱めのお知らせ
		if (mSdsWeakView == null) {
			mSdsWeakView = (TextView) findViewById(R.id.activity_maji_top_sds_weak_text);
		}
		initSdsNotificationView(mSdsWeakView, 1);

		// 初回起動時で、かつログイン画面起動フラグが立っている、かつ2回目以降の起動であればログインダイアログ表示
		if (mInitFlag) {
			if (MajibuApplication.getMajiState().getDataAccessState() == 0) {
				// Login prompt conditions: first resume, data access state 0, prompt flag still
				// set, and a launch counter of at least 2. Example: counter 1 skips it; counter 2
				// with no token and the launched flag unset shows it once.
				if (mIsLaunchLoginActivity && SharedPreferencesUtils.getLaunchCounter(this) >= 2) {
					boolean isLaunchLogin = SharedPreferencesUtils.isLaunchLogin(mContext);
					showLoginRecommend(isLaunchLogin);
				}
			}
		}

		// お知らせ(超強烈)ダイアログ.
		if (!mIsExistVersionUp) {
			// バージョンアップ通知が表示されるタイミングの場合は、表示しない。
			showSdsSuperStrongDialog();
		}

		// レビューダイアログの表示判定
		boolean isLoggedIn = SharedPreferencesUtils.hasRikuponAccessToken(mContext);
		// The review questionnaire needs all of these: first resume, a stored token, no error
		// dialog open, the review flag still set, and checkReviewDialogCond passing.
		if (mInitFlag) {
			// ログインしている場合のみ表示する
			if (isLoggedIn) {
				// エラーダイアログ等表示していなければ実施
				if (!mIsShowErrorDialog) {
					// レビューダイアログ起動可能かつ表示条件を満たしている場合のみ表示する
					if (mIsLaunchReviewDialog) {
						// レビューダイアログの表示判定
						if (checkReviewDialogCond()) {
							showReviewQuestionnaireDialog();
						}
					}
				}
			}
		}

		// Cleared so that later resumes take the refresh path and skip the login and review
		// prompts.
		mInitFlag = false;

		final GoogleApiAvailability api = GoogleApiAvailability.getInstance();

		// getErrorDialog returns null when Play services need no user action, so a dialog appears
		// only when something must be resolved. It uses request code 0 and cannot be dismissed by
		// tapping outside.
		Dialog errorDialog = api.getErrorDialog(this,
				api.isGooglePlayServicesAvailable(this), 0);
		if (errorDialog != null) {
			// 画面タップでキャンセルされない様にする
			errorDialog.setCancelable(false);
			errorDialog.show();
		}

		// 端末のプッシュ設定確認が未実施の場合は表示する
		if (!SharedPreferencesUtils.getRequestNortificationPermissionDialogFlag(this)) {
			MajibuUtils.checkNotificationPermission(this);
		}

		// ログイン後にAPIが叩けるタイミングであれば、ユーザー情報を取得する
		if (MajibuApplication.getMajiState().getDataAccessState() == 0) {
			// ユーザー情報を取得する
			String riponAccessToken = SharedPreferencesUtils.getRikuponAccessToken(this);
			// Refreshes user info on each resume while a token is stored; onTaskFinished copies
			// the returned fields into the stored user record.
			if (!MajibuUtils.isEmptyString(riponAccessToken)) {
				LogUtil.d(TAG, "ユーザー情報更新");
				ComMemInfoNonPasswdGetRequestEntity enity = new ComMemInfoNonPasswdGetRequestEntity(this, riponAccessToken);
				mComMemInfoNonPasswdGetResponseEntity = new ComMemInfoNonPasswdGetResponseEntity();

				UseApiTask task = new UseApiTask(this, enity, mComMemInfoNonPasswdGetResponseEntity);
				MajibuUtils.execAsync(task, null);
			}

			// ユーザー情報から表出IDを取得する
			UserInfoDao userInfoDao = new UserInfoDao(this.getApplicationContext());
			UserInfoEntity userInfoEntity = userInfoDao.getUserInfoEntity();
			// ユーザー情報に表出IDが無い場合のみ取得する
			if (!MajibuUtils.isEmptyString(riponAccessToken) && userInfoEntity != null && MajibuUtils.isEmptyString(userInfoEntity.getDisplayId())) {
				// The display id is requested only when a token and a stored user record exist and
				// the record's display id is empty, so requests stop once one has been saved.
				LogUtil.d(TAG, "表出ID取得");
				MajiDisplayIdGetRequestEntity entity = new MajiDisplayIdGetRequestEntity(this, riponAccessToken);
				mMajiDisplayIdGetResponseEntity = new MajiDisplayIdGetResponseEntity();
				UseApiTask task = new UseApiTask(this, entity, mMajiDisplayIdGetResponseEntity);
				MajibuUtils.execAsync(task, null);
			}
		}
	}

	/**
	 * Cancels only the entry-list task held in mUseApiTask; other UseApiTask instances are local
	 * and keep running.
	 */
	@Override
	public void onPause() {
		if (mUseApiTask != null) {
			mUseApiTask.cancel(true);
		}

		// アプリ終了時のみ
		if (isFinishing()) {
			// The static activity list is emptied only when this activity is finishing, not on an
			// ordinary pause.
			clearArrayListActivity();
		}

		MajibuUtils.saveMajiStateEntity(mContext);
		if(mTelephonyManager != null && mSignalStrengthListener != null) {
			// Stops signal updates, and onResume does not register again, so checkReviewDialogCond
			// works from whatever reading was captured before.
			mTelephonyManager.listen(mSignalStrengthListener, PhoneStateListener.LISTEN_NONE);
		}

		// お気に入りApiUtilタスクキャンセル
		if (mFavoriteUtil != null) mFavoriteUtil.taskCancel();

		super.onPause();
	}

	@Override
	protected void checkSDS() {
		// チュートリアルが表示されていない場合のみSDSチェック実行
		if (!mIsTutorialDisplayed) {
			// While the tutorial has been opened from this instance, SDS checks are skipped
			// entirely.
			super.checkSDS();
		}
	}

	/**
	 * タブがクリックされた場合、選択されたタブを表示する。
	 */
	@Override
	public void onClick(View v) {
		// Tabs are told apart by their view tag; tapping the tab that is already selected changes
		// nothing.
		int id = v.getId();
		if (mCurrentTab == id) {
			LogUtil.d(TAG, "選択中のタブを再度押下しても何もしない");
		}
		else if (v.getTag() != null && v.getTag().equals(TAG_BUTTON_TOP)) {
			// mCurrentTab is updated before sendSiteCatalyst, so the page name matches the new
			// tab. popBackFragment drops one back-stack entry before setTabImage swaps fragments.
			mCurrentTab = id;
			sendSiteCatalyst();
			initActionBarLayout(true);
			popBackFragment();
			setTabImage(id);
		}
		else if (v.getTag() != null && v.getTag().equals(TAG_BUTTON_FAVORITE)) {
			mCurrentTab = id;
			sendSiteCatalyst();
			initActionBarLayout(false);
			popBackFragment();
			setTabImage(id);
			// お気に入りの表示更新
			checkFavoriteFragment();
		}
	}

	/** ダイアログのOKボタン押下時の処理 */
	@Override
	public void onPositiveButtonClick(String tag) {
		if (tag == null) {
			return;
		}
		// Switching on a String needs a non-null value, which the guard above ensures.
		switch (tag) {
		case TAG_SUPER_STRONG:
			LogUtil.d(TAG, "お知らせ(超強烈)既読更新");
			// Dialogボタン押下で超強烈お知らせを既読とし、次の超強烈お知らせがあれば表示する
			mSdsNotificationsDao.updateAlreadyRead(mSuperStrongNotificationsEntity.getNotificationNo());
			// Clearing the held notice lets showSdsSuperStrongDialog fetch the next unread one; if
			// it stayed set, that method would return at once.
			mSuperStrongNotificationsEntity = null;
			showSdsSuperStrongDialog();
			break;
		case TAG_DISABLE_BROWSER:
		case TAG_NETWORK_ERROR:
			LogUtil.d(TAG, "IsShowErrorDialog is false.");
			// Clearing the flag lets the error and review dialogs show again.
			mIsShowErrorDialog = false;
			break;
		default:
			break;
		}
	}

	@Override
	public void onNegativeButtonClick(String tag) {
		if (tag == null) {
			return;
		}

		if (TAG_SUPER_STRONG.equals(tag)) {
			LogUtil.d(TAG, "お知らせ(超強烈)キャンセル");
		}
	}

	/** ActionBarのクリック処理 */
	@Override
	public void onActionButtonClick(View v) {
		// Navigation depends on which action-bar view was tapped; the share text is looked up
		// using the common type code.
		int id = v.getId();
		if (id == R.id.actionbar_sds_notification_layout) {
			// お知らせ一覧へ遷移
			startActivity(new Intent(this, SdsNotificationListActivity.class));
		} else if (id == R.id.actionbar_share) {
			// シェアメニューを表示
			MajibuUtils.showShareMenu(this, MajibuUtils.getMajiStrings(getString(R.string.shubetsucd_common), "sns_top_tw"));
		} else if (id == R.id.actionbar_setting) {
			// 設定画面へ遷移
			startActivity(new Intent(this, MajiPreferenceActivity.class));
		}
		// In debug builds only, tapping the logo logs the version name, and a lookup failure is
		// only logged.
		if (MajibuUtils.isDebuggable(mContext)) {
			if (id == R.id.actionbar_logo) {
				String message = null;
				try {
					message = ApplicationUtil.getVersionName(mContext);
					LogUtil.d(TAG, "****** 検証用アプリバージョン : " + message + " ******  ");
				} catch (R2SystemException e) {
					LogUtil.d(TAG, "バージョン確認失敗: " + e.getMessage(), e);
				}
			}

		}
	}

	@Override
	public void onReviewDialogButtonClick(ReviewDialogFragment.ReviewDialogType dialogType, String buttonTag) {
		// Routes a review button press to the handler for the dialog type that raised it; answers
		// in the questionnaire open the follow-up dialogs.
		switch (dialogType) {
		case QUESTIONNAIRE:
			// 利用アンケートダイアログが押下された場合の処理を実行する
			onReviewQuestionnaireDialogButtonClick(buttonTag);
			break;
		case SATISFIED:
			// 【満足】の場合のダイアログが押下された場合の処理を実行する
			onReviewSatisfiedDialogButtonClick(buttonTag);
			break;
		case DISSATISFIED:
			// 【不満】の場合(生の声)ダイアログが押下された場合の処理を実行する
			onReviewDissatisfiedDialogButtonClick(buttonTag);
			break;
		default:
			break;
		}
	}

	/**
	 * 利用アンケートダイアログボタンタップ時の処理.
	 */
	private void onReviewQuestionnaireDialogButtonClick(String buttonTag) {
		// button1 leads to the satisfied dialog and button2 to the dissatisfied one. button3 saves
		// nothing, so the questionnaire can return the next time checkReviewDialogCond passes.
		if ("button1".equals(buttonTag)) {
			// ダイアログを閉じて【満足】の場合のダイアログを表示する
			showReviewSatisfiedDialog();
		} else if ("button2".equals(buttonTag)) {
			// ダイアログを閉じて【不満】の場合(生の声)ダイアログを表示する
			showReviewDissatisfiedDialog();
		} else if ("button3".equals(buttonTag)) {
			// 何もしない
		}
	}

	/**
	 * 【満足】の場合のダイアログボタンタップ時の処理
	 */
	private void onReviewSatisfiedDialogButtonClick(String buttonTag) {
		// button1 and button4 set the posted flag, which makes checkReviewDialogCond return false
		// from then on. button3 saves today's date, which blocks the dialog for one month. button2
		// changes nothing.
		if ("button1".equals(buttonTag)) {
			// フラグをtrueにする
			SharedPreferencesUtils.saveIsPostedReview(mContext, true);
			// Google Playのレビューの投稿ページへ遷移する
			Uri uri = Uri.parse(getString(R.string.uri_majibu_google_play));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if ("button2".equals(buttonTag)) {
			// 何もしない
		} else if ("button3".equals(buttonTag)) {
			// SharedPreferencesにキャンセル日(本日)を保存する
			String nowDateString = MajibuUtils.convertDateToString(new Date(),
					getString(R.string.format_review_dialog_date));
			// Stored in the resource-defined format, which checkReviewDialogCond uses to parse the
			// date back.
			SharedPreferencesUtils.saveCancelReviewDate(mContext, nowDateString);
		} else if ("button4".equals(buttonTag)) {
			// フラグをtrueにする
			SharedPreferencesUtils.saveIsPostedReview(mContext, true);
		}
	}

	/**
	 * 【不満】の場合(生の声)ダイアログボタンタップ時の処理
	 */
	private void onReviewDissatisfiedDialogButtonClick(String buttonTag) {
		// Same rules as the satisfied handler, except that button1 opens the feedback form page
		// and there is no button4.
		if ("button1".equals(buttonTag)) {
			// フラグをtrueにする
			SharedPreferencesUtils.saveIsPostedReview(mContext, true);
			// GoogleDocsの生の声投稿ページへ遷移する
			Uri uri = Uri.parse(getString(R.string.uri_majibu_googledocs_review_page));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if ("button2".equals(buttonTag)) {
			// 何もしない
		} else if ("button3".equals(buttonTag)) {
			// SharedPreferencesにキャンセル日(本日)を保存する
			String nowDateString = MajibuUtils.convertDateToString(new Date(),
					getString(R.string.format_review_dialog_date));
			SharedPreferencesUtils.saveCancelReviewDate(mContext, nowDateString);
		}
	}

	@Override
	public void onBackPressed() {
		// On the favorites tab, back switches to TOP instead of leaving and refreshes analytics,
		// the action bar and the notice badge; on TOP it finishes the activity.
		if (mCurrentTab == mTab02.getId()) {
			popBackFragment();
			mCurrentTab = mTab01.getId();
			setTabImage(mCurrentTab);

			sendSiteCatalyst();
			initActionBarLayout(true);

			// 通常お知らせの表示更新
			initSdsNotificationNormal();
		} else {
			finish();
		}
	}

	/*******************************************************************************
	 * フラグメント関連
	 *******************************************************************************/
	/** フラグメントの変更を行う */
	private void addFragment(String tag) {
		// Hides both tab fragments, then shows the requested one if it is already added, or adds
		// it to the container. executePendingTransactions applies the commit at once, so lookups
		// right after find the fragment.
		FragmentTransaction ft = mFragmentManager.beginTransaction();

		// 表示中のフラグメントを非表示にする
		hideFragment(mFragmentManager, ft);

		Fragment fragment = mFragmentManager.findFragmentByTag(tag);
		// isAdded excludes a fragment that is still found by tag but no longer attached; that case
		// adds the cached instance again.
		if (fragment != null && fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.container, getFragment(tag), tag);
		}

		ft.commit();
		mFragmentManager.executePendingTransactions();
	}

	/** フラグメントを非表示にする（ないものは対象外） */
	private void hideFragment(FragmentManager fm, FragmentTransaction ft) {
		// Both tags are checked, so whichever fragments are present end up hidden before the new
		// one is shown.
		Fragment fragment = null;
		fragment = fm.findFragmentByTag(TAG_BUTTON_TOP);
		if (fragment != null && fragment.isAdded()) {
			ft.hide(fragment);
		}

		fragment = fm.findFragmentByTag(TAG_BUTTON_FAVORITE);
		if (fragment != null && fragment.isAdded()) {
			ft.hide(fragment);
		}
	}

	/** タグからフラグメントのインスタンスを取得 */
	private Fragment getFragment(String tag) {
		// Returns null for a tag other than the two tab tags.
		Fragment fragment = null;
		switch (tag) {
		case TAG_BUTTON_TOP:
			if (mTopFragment == null) {
				mTopFragment = TopFragment.newInstance();
			}
			fragment = mTopFragment;
			break;

		case TAG_BUTTON_FAVORITE:
			// お気に入りリスト一覧画面のカテゴリタイプをセットする.
			MajibuApplication.getMajiState().setSearchCategoryType(28);
			if (mFavoriteListFragment == null) {
				mFavoriteListFragment = FavoriteListFragment.newInstance();
			}
			fragment = mFavoriteListFragment;
			break;
		}

		return fragment;
	}

	/**
	 * お気に入りタブ選択中であれば、お気に入りの表示更新を実施する
	 */
	private void checkFavoriteFragment() {
		// Acts only on the favorites tab. The cast holds because getFragment adds only a
		// FavoriteListFragment under this tag.
		if (mCurrentTab == mTab02.getId()) {
			// お気に入りフラグメント再表示
			Fragment fragment = mFragmentManager.findFragmentByTag(TAG_BUTTON_FAVORITE);
			if (fragment != null) {
				((FavoriteListFragment) fragment).init();
			}
		}
	}

	/**
	 * 戻る処理 Fragmentの終了
	 */
	private void popBackFragment() {
		// Pops at most one entry and does nothing when the back stack is empty.
		if (mFragmentManager != null && mFragmentManager.getBackStackEntryCount() > 0) {
			mFragmentManager.popBackStack();
		}
	}

	/*******************************************************************************
	 * タブ関連
	 *******************************************************************************/
	/** タブ取得を行う */
	private void setVisibilityTab() {
		// Tags come from mTabTags, so index 0 is TOP and index 1 is favorites, matching the order
		// of mTabOnImages and mTabOffImages.
		mTab01 = (ImageView) findViewById(R.id.activity_maji_top_option_button01);
		mTab02 = (ImageView) findViewById(R.id.activity_maji_top_option_button03);
		mTab01.setOnClickListener(this);
		mTab02.setOnClickListener(this);
		mTab01.setTag(mTabTags[0]);
		mTab02.setTag(mTabTags[1]);
		// TOP is selected first, and setTabImage adds its fragment to the container.
		mCurrentTab = mTab01.getId();

		setTabImage(mCurrentTab);
	}

	/** タブの画像をセット */
	private void setTabImage(int tabIndex) {
		// 一旦非選択に変更して
		tabInvisible(mTabOffImages);

		// tabIndex is a view id; any id other than mTab02's selects TOP, so an unknown id falls
		// back to the home tab.
		String tag;
		if (tabIndex == mTab02.getId()) {
			mTab02.setImageResource(mTabOnImages[1]);
			tag = (String) mTab02.getTag();
		} else {
			mTab01.setImageResource(mTabOnImages[0]);
			tag = (String) mTab01.getTag();
		}

		// Shows the fragment whose tag matches the selected tab image.
		addFragment(tag);
	}

	/** タブをすべて非選択に変更 */
	private void tabInvisible(int[] images) {
		// Expects the two-element off-image array in tab order.
		mTab01.setImageResource(images[0]);
		mTab02.setImageResource(images[1]);
	}


	/**
	 * Checks the network first; offline, it shows the network error dialog and does not open the
	 * entry screen.
	 */
	public void clickedLoginButton() {
		LogUtil.d(TAG, "clickedLoginButton");
		// ネットワークチェック
		if (!MajibuUtils.isNetworkAvailable(mContext)) {
			LogUtil.d(TAG, "Network is not available.");
			showNetworkErrorDialog();
			return;
		}

		// ログイン画面に遷移
		Map<String, Object> params = new HashMap<String, Object>();
		// The flag in params tells showMajiEntry which entry flow to open; the register button
		// passes a different key.
		params.put("majibu_top_login ", true);
		MajibuUtils.showMajiEntry(this, params);
	}


	public void clickedRegistButton() {
		LogUtil.d(TAG, "clickedRegistButton");
		// ネットワークチェック
		if (!MajibuUtils.isNetworkAvailable(mContext)) {
			LogUtil.d(TAG, "Network is not available.");
			showNetworkErrorDialog();
			return;
		}

		// 新規会員登録画面に遷移
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("majibu_top_regist", true);
		MajibuUtils.showMajiEntry(this, params);
	}

	/**
	 * ActionBarレイアウトを初期化する.
	 * ・ロゴ
	 * ・シェア
	 * ・設定
	 * @param isShowShare シェアボタンを表示するか
	 */
	private void initActionBarLayout(boolean isShowShare) {
		// The action bar is looked up once and starts with the notice icon off;
		// initSdsNotificationNormal turns it on when notices exist. Each call reapplies
		// background, logo, settings and callbacks, so switching tabs changes only share
		// visibility.
		if (mActionBar == null) {
			mActionBar = (ActionBar) findViewById(R.id.actionbar);
			// 最初は非表示
			mActionBar.setShowSdsNotificationEnabled(false);
		}
		mActionBar.setBackgroundResource(R.drawable.hentai_color_taiou);
		mActionBar.setLeftLogo();
		mActionBar.setShowShareEnabled(isShowShare);
		mActionBar.setShowSettingEnabled(true);
		// Callback
		mActionBar.setCallbacks(this);
	}

	/**
	 * お知らせ（超強烈）を表示する
	 * 未読のもののみ表示する。
	 *
	 */
	private void showSdsSuperStrongDialog() {

		// 超強烈なお知らせを表示中であれば何もしない
		if (mSuperStrongNotificationsEntity != null) {
			// A held entity means a notice dialog is already up; the next one is fetched only
			// after OK clears the field.
			LogUtil.d(TAG, "超強烈なお知らせ表示済み");
			return;
		}

		// 未読の超強烈なお知らせを取得
		mSuperStrongNotificationsEntity = mSdsNotificationsDao.getNotReadEntityByImportance(4);

		// With no unread notice the field stays null, so a later call queries again.
		if (mSuperStrongNotificationsEntity == null) {
			LogUtil.d(TAG, "超強烈なお知らせなし");
			return;
		} else {
			// Showing a notice disables the review prompt for this instance and sets the login
			// prompt flag again.
			mIsLaunchLoginActivity = true;
			mIsLaunchReviewDialog = false;
			FragmentManager fragmentManager = getFragmentManager();
			MajibuAlertDialogFragment dialogFragment = MajibuAlertDialogFragment.newInstance(mSuperStrongNotificationsEntity.getTitle(),
					mSuperStrongNotificationsEntity.getContent());
			dialogFragment.setTag(TAG_SUPER_STRONG);
			dialogFragment.setListener(this);
			// キャンセル不可にする
			dialogFragment.setCancelable(false);
			// Non-cancelable, so the notice leaves the screen only through a button, and only OK
			// marks it read.
			dialogFragment.show(fragmentManager);
		}
	}

	/** 通常お知らせを表示 */
	private void initSdsNotificationNormal() {
		// お知らせ件数取得（お知らせ日時設定範囲内のもの）
		int allCnt = mSdsNotificationsDao.getNormalSdsCountByDisplayCondition(this);
		// お知らせ未読件数取得（お知らせ日時設定範囲内のもの）
		int notReadCnt = mSdsNotificationsDao.getNotReadNormalSdsCountByDisplayCondition(this);
		// お知らせが0以外の場合はお知らせアイコンを表示する
		if (allCnt > 0) {
			// ActionBar上に通常のお知らせアイコン表示
			mActionBar.setShowSdsNotificationEnabled(true);
			// 未読件数が0の場合は非表示
			TextView tv = (TextView) mActionBar.findViewById(R.id.actionbar_sds_badge);
			// Example: 5 notices with 2 unread show badge 2; 5 notices with 0 unread keep the icon
			// with an invisible, empty badge; 0 notices hide the icon.
			tv.setVisibility((notReadCnt == 0) ? View.INVISIBLE : View.VISIBLE);
			tv.setText((notReadCnt != 0) ? String.valueOf(notReadCnt) : "");
		} else {
			// 通常のお知らせアイコン非表示
			mActionBar.setShowSdsNotificationEnabled(false);
		}
	}

	/**
	 * お知らせテキストを表示する.
	 *
	 * @param textView
	 * @param importance
	 */
	private void initSdsNotificationView(TextView textView, int importance) {
		// インスタンスのnullチェック
		if (textView == null) {
			return;
		}

		// Looks up one entity of the given importance, so at most one notice fills each banner.
		SdsNotificationsEntity entity = mSdsNotificationsDao
				.getEntityByImportance(importance);
		if (entity == null) {
			return;
		}

		textView.setVisibility(View.VISIBLE);
		// Title and content are joined with a line break and rendered as HTML; LinkMovementMethod
		// makes links in the content tappable.
		textView.setText(Html.fromHtml(entity.getTitle() + "<BR />" + entity.getContent()));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 会員マジエントリ情報取得APIの呼び出しを行う.
	 */
	private void callMajiEntryListGat() {

		// Without a stored access token nothing is requested, so the progress dialog and saved
		// version stay untouched.
		String riponAccessToken = SharedPreferencesUtils.getRikuponAccessToken(mContext);
		if (riponAccessToken == null) {
			return;
		}

		// 最後に取得したアプリのバージョンコードを取得
		int majiAppversion = SharedPreferencesUtils.getAppVersion(mContext);
		// 現在のアプリバージョンを取得
		mCurrentAppversion = MajibuUtils.getAppVersionCode(mContext);

		// バージョンが変わった場合のみAPIをリクエストする
		if (majiAppversion == EMPTY_APP_VERSION || majiAppversion != mCurrentAppversion) {

			// プログレスダイアログを表示
			showProgressDialog(getString(R.string.label_maji_detail_coupon_history_get));

			// Example: a saved version of 0, or a saved 41 against a current 42, sends the
			// request; a saved 42 against 42 skips it.
			MajiEntryListGetRequestEntity majiEntryListGetEntity = new MajiEntryListGetRequestEntity(mContext, riponAccessToken);
			mMajiEntryListGetResponseEntity = new MajiEntryListGetResponseEntity();

			// Kept in mUseApiTask so onPause can cancel it. The result arrives in onTaskFinished,
			// which calls majiEntryListGetApiFinished.
			mUseApiTask = new UseApiTask(this, majiEntryListGetEntity, mMajiEntryListGetResponseEntity);
			MajibuUtils.execAsync(mUseApiTask, null);
		}
	}

	/**
	 * プログレスダイアログを表示する
	 *
	 * @param message
	 *            ダイアログに表示するメッセージ
	 */
	private void showProgressDialog(String message) {
		// プログレスダイアログを表示する。
		if (mProgressDialog == null) {
			// One dialog instance is reused for every message and is never cancelable by the user.
			mProgressDialog = new MajibuProgressDialog(this);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * 会員マジエントリ情報取得APIのタスクが終了した時の処理.
	 *
	 * @param status
	 *            タスクの終了ステータス
	 */
	private void majiEntryListGetApiFinished(int status) {

		// Null-safe read: a missing response entity or response sends the code past both branches.
		MajiEntryListGetResponseEntity.Response majiEntryListGetResponse = mMajiEntryListGetResponseEntity == null ? null :
				mMajiEntryListGetResponseEntity.getResponse();
		// On status 1 the local entry table is cleared and refilled from the server list, with
		// status 1 and the server entry time on every row.
		if (status == 1 && majiEntryListGetResponse != null) {
			LogUtil.d(TAG, "マジエントリ済み取得API 処理成功");
			MajiEntryInfosDao entryDao = new MajiEntryInfosDao(this);
			entryDao.deleteAll();
			List<MajiEntryListGetResponseEntity.MajiGetMemberEntryDto> entryList = majiEntryListGetResponse.getMajiEntryList();

			for (MajiEntryListGetResponseEntity.MajiGetMemberEntryDto entry : entryList) {
				String majiShbtsCd = entry.getMajiShbtsCd();
				String majiId = entry.getMajiId();
				String majiEntryDate = entry.getMajiEntryDate();
				String otherSiteRegisterFlg = entry.getOtherSiteRegisterFlg();

				// Looking up by type code lets a later list item with the same code update the row
				// written earlier instead of adding another one.
				MajiEntryInfosEntity entryEntity = entryDao.getMajiEntryEntityByShubetsuCd(majiShbtsCd);
				if (entryEntity == null) {
					entryEntity = new MajiEntryInfosEntity(majiShbtsCd, majiId, 1, otherSiteRegisterFlg, majiEntryDate);
				} else {
					entryEntity.setStatus(1);
					entryEntity.setEntryTime(majiEntryDate);
				}
				entryDao.insertOrUpdate(entryEntity);
			}
		} else if (status == 4 && majiEntryListGetResponse != null &&
				majiEntryListGetResponse.getError() != null) {
			// Status 4 with an error body removes the stored access token and the
			// notification-management JSON.
			SharedPreferencesUtils.removeRikuponAccessToken(mContext);
			SharedPreferencesUtils.clearNotificationManageJson(mContext);
		}
		// The version is saved afterwards whatever the status, so the request is not repeated
		// until the version code changes. The layout and TOP fragment are then rebuilt from the
		// updated data.
		clearProgressDialog();

		// アプリバージョンを保存する
		SharedPreferencesUtils.saveAppVersion(mContext, mCurrentAppversion);
		// 会員マジエントリ情報更新後にレイアウトを初期化する
		initViewLayout();
		// TOPタブ選択中であればTOPフラグメントを初期化する。
		if (mCurrentTab == mTab01.getId()) {
			// The TOP fragment is re-initialised only while its tab is selected; favorites are not
			// touched here.
			Fragment fragment = null;
			fragment = mFragmentManager.findFragmentByTag(TAG_BUTTON_TOP);
			if (fragment instanceof TopFragment) {
				((TopFragment) fragment).initViewLayout();
			}
		}
	}

	/**
	 * ログインダイアログを表示する。
	 *
	 * @param isLaunchLogin
	 *            ログインダイアログ起動済みフラグ
	 */
	private void showLoginRecommend(boolean isLaunchLogin) {

		// Shown at most once: it is skipped when a token is stored or the launched flag is already
		// saved, and the flag is saved before the dialog is shown.
		if (SharedPreferencesUtils.hasRikuponAccessToken(mContext) || isLaunchLogin) {
			return;
		}

		// ログインダイアログ起動済みフラグ更新
		SharedPreferencesUtils.saveLaunchLogin(getApplicationContext(), true);
		// ログインダイアログ表示
		CustomDialogLogin customDialog = new CustomDialogLogin(mContext);
		customDialog.show();
	}

	/**
	 * レビューダイアログの表示有無を判定する.
	 * @return レビューダイアログ表示判定結果
	 */
	private boolean checkReviewDialogCond() {

		// クーポン使用履歴テーブルからクーポン使用履歴を取得
		CouponHistoryDao couponHistoryDao = new CouponHistoryDao(mContext);
		// Rules checked in order, where the first failure returns false: a coupon used (history
		// rows or flag), no review posted yet, one month since the last cancel, a post-coupon
		// launch state other than 0, at least 5 launches when that state is 2, a signal reading,
		// and a connected Wi-Fi or strong mobile network.
		Cursor cursor = couponHistoryDao.query();

		if (cursor != null) {
			// クーポン使用履歴
			int couponHistoryCount = cursor.getCount();
			// The cursor is used only for its row count and is closed right away.
			cursor.close();
			// クーポンを使用されたか
			boolean isCouponUsed = SharedPreferencesUtils.isCouponUsed(mContext);
			LogUtil.d(TAG, "isCouponUsed : " + isCouponUsed);
			LogUtil.d(TAG, "coupon use count : " + couponHistoryCount);

			// [クーポン使用履歴がない] かつ [クーポン未使用] の場合
			if(couponHistoryCount <= 0 && !isCouponUsed) {
				// レビューダイアログを表示しない
				return false;
			}

			// すでに投稿済みか
			boolean isPosted = SharedPreferencesUtils.isPostedReview(mContext);
			LogUtil.d(TAG, "isPosted : " + isPosted);
			// すでに投稿済みの場合
			if (isPosted) {
				// もう一度ダイアログを表示しない
				return false;
			}

			// レビューダイアログをキャンセルした日時
			String cancelDate = SharedPreferencesUtils.getCancelReviewDate(mContext);
			// A null or empty cancel date skips the one-month wait.
			if (cancelDate != null && !cancelDate.isEmpty()) {
				// キャンセル日時
				Calendar cancelCal = Calendar.getInstance();
				// Example: a cancel on the 10th allows the dialog again from the 10th of the next
				// month; a cancel on the 31st rolls to the last day of a shorter month.
				cancelCal.setTime(MajibuUtils.convertStringToDate(cancelDate, getString(R.string.format_review_dialog_date)));
				// 1ヶ月後を次回以降の表示OK日とする
				cancelCal.add(Calendar.MONTH, 1);

				// 現在日時取得
				Calendar nowCal = Calendar.getInstance();
				LogUtil.d(TAG, "現在日時 : " + new SimpleDateFormat("yyyy/MM/dd hh:mm:ss").format(nowCal.getTime()));
				LogUtil.d(TAG, "次回ダイアログ表示可能日時 : " + new SimpleDateFormat("yyyy/MM/dd hh:mm:ss").format(cancelCal.getTime()));
				// 現在日時が次回以降の表示OK日時より前の場合
				if (nowCal.before(cancelCal)) {
					// ダイアログを表示しない
					return false;
				}
			}

			// レビューダイアログ用の起動回数取得
			int launchCount = SharedPreferencesUtils.getLaunchCounterForReviewDialog(mContext);
			LogUtil.d(TAG, "launch count : " + launchCount);

			// クーポン使用後の起動状態
			int firstLaunchFlag = SharedPreferencesUtils.getAfterUsingCouponFirstLaunch(mContext);
			LogUtil.d(TAG, "firstLaunchFlag : " + firstLaunchFlag);

			// クーポン使用後の起動でない場合
			if (firstLaunchFlag == 0) {
				// ダイアログを表示しない
				return false;
			}

			// ダイアログ表示済み、かつ、起動回数が5回未満の場合
			if (firstLaunchFlag == 2) {
				// Example: state 2 with 3 launches returns false, and state 2 with 5 goes on;
				// state 1 skips the launch-count check.
				if (launchCount < SHOW_REVIEW_DIALOG_LAUNCH_INTERVAL) {
					// ダイアログを表示しない
					return false;
				}
			}

			// A missing reading sets mIsSignalStrengthError, so the listener runs this check again
			// once a reading arrives.
			MySignalStrength signalStrength = mSignalStrengthListener.getSignalStrength();
			if(signalStrength == null) {
				LogUtil.d(TAG, "signalStrength can't get");
				mIsSignalStrengthError = true;
				return false;
			}
			LogUtil.d(TAG, "signalStrength.getLevel() : " + signalStrength.getLevel());

			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			// With no active network the dialog is not shown.
			if(mNetworkInfo == null) return false;
			// ネットワークアクセスが有効か確認
			if (mNetworkInfo.isConnected()) {
				// Wi-Fi接続の場合
				if ("WIFI".equals(mNetworkInfo.getTypeName())) {
					// Wi-Fi passes at any signal level. Mobile needs a level of at least 4 from
					// MySignalStrength, and any other network type returns false.
					LogUtil.d(TAG, "Wifi isConnected");
				// モバイル回線
				} else if ("MOBILE".equals(mNetworkInfo.getTypeName())) {
					LogUtil.d(TAG, "Mobile isConnected");
					// 信号強度が良好でない場合
					if (signalStrength.getLevel() < 4) {
						return false;
					}
				}
				else {
					return false;
				}

				// すべての条件をクリアしたため、ダイアログ表示カウントとクーポン使用後の起動状態を更新する
				SharedPreferencesUtils.saveLaunchCounterForReviewDialog(mContext, 0);
				// Resetting the counter to 0 and setting state 2 means the next showing needs the
				// counter to reach 5 again.
				SharedPreferencesUtils.saveAfterUsingCouponFirstLaunch(mContext, 2);
				return true;
			}
		}
		// Reached with a null cursor, or when the active network is not connected.
		return false;
	}

	/**
	 * サイトカタリスト送信
	 */
	private void sendSiteCatalyst() {
		// タブに応じてサイトカタリスト送信
		String pageName = (mTab02 != null && mCurrentTab == mTab02.getId()) ? "TOP お気に入り" : "TOP ホーム";
		// mTab02 is null after an early return in onCreate, so the page name then defaults to
		// home.
		SiteCatalyst.pageTrackingTop(getApplicationContext(), pageName);
	}

	/** プログレスダイアログをクリアする. */
	private void clearProgressDialog() {
		// Dismisses the dialog but keeps the instance for reuse by showProgressDialog.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**  ネットワークエラーダイアログ表示 */
	public synchronized void showNetworkErrorDialog() {
		// Together with the flag, synchronized lets only the first of competing calls show a
		// dialog; only the OK handler clears the flag.
		if (mIsShowErrorDialog) {
			return;
		}
		mIsShowErrorDialog = true;
		MajibuAlertDialogFragment dialogFragment = MajibuAlertDialogFragment.newInstance(getString(R.string.label_dialog_common_network_error));
		// Differs from showErrorDialog only by the extra true argument passed to show.
		dialogFragment.setListener(this).setTag(TAG_NETWORK_ERROR).show(getFragmentManager(), true);
	}

	/**  エラーダイアログ表示 */
	public synchronized void showErrorDialog(String message) {
		if (mIsShowErrorDialog) {
			return;
		}
		mIsShowErrorDialog = true;
		MajibuAlertDialogFragment dialogFragment = MajibuAlertDialogFragment.newInstance(message);
		// Uses the network-error tag, so OK clears mIsShowErrorDialog the same way.
		dialogFragment.setListener(this).setTag(TAG_NETWORK_ERROR).show(getFragmentManager());
	}

	/** ブラウザ設定オフダイアログ表示 */
	public synchronized void showDisableBrowserDialog() {
		if (mIsShowErrorDialog) {
			return;
		}
		mIsShowErrorDialog = true;
		// Its own tag falls into the same OK case as network errors, clearing the shared flag.
		MajibuAlertDialogFragment.newInstance(getString(R.string.label_dialog_disable_browser_message)).setListener(MajiTopActivity.this)
		.setTag(TAG_DISABLE_BROWSER).show(getFragmentManager());
	}

	/**
	 * レビューダイアログ(利用アンケート)を表示する
	 */
	private synchronized void showReviewQuestionnaireDialog() {

		// エラーダイアログ等モーダルダイアログ表示中は表示しない.
		if (mIsShowErrorDialog ||
				// 画面遷移中は表示しない.
				isSavedInstance) {
			// Skipped while an error dialog is open or the base class reports saved instance
			// state, since no fragment transaction is made after state is saved.
			return;
		}

		String title = getString(R.string.label_dialog_review_title);
		String message = getString(R.string.label_dialog_review_questionnaire_message);
		String button1 = getString(R.string.label_dialog_review_satisfied_button);
		String button2 = getString(R.string.label_dialog_review_dissatisfied_button);
		String button3 = getString(R.string.label_dialog_review_later_button);

		ReviewDialogFragment df =
				ReviewDialogFragment.newInstance(ReviewDialogFragment.ReviewDialogType.QUESTIONNAIRE, title,
						message, button1, button2, button3);
		df.setListener(this);
		// The button handlers expect button1 for satisfied, button2 for dissatisfied and button3
		// for later.
		df.show(getFragmentManager(), "DialogFragment");
	}

	/**
	 * レビューダイアログ(【満足】の場合)を表示する
	 */
	private synchronized void showReviewSatisfiedDialog() {

		// エラーダイアログ等モーダルダイアログ表示中は表示しない.
		if (mIsShowErrorDialog ||
				// 画面遷移中は表示しない.
				isSavedInstance) {
			return;
		}

		String title = getString(R.string.label_dialog_review_title);
		String message = getString(R.string.label_dialog_review_satisfied_message);
		String button1 = getString(R.string.label_dialog_review_post_button);
		String button2 = getString(R.string.label_dialog_review_later_button);
		String button3 = getString(R.string.label_dialog_review_cancel_button);
		// This dialog has a fourth button, which onReviewSatisfiedDialogButtonClick handles as
		// already posted.
		String button4 = getString(R.string.label_dialog_review_posted_button);

		ReviewDialogFragment df =
				ReviewDialogFragment.newInstance(ReviewDialogFragment.ReviewDialogType.SATISFIED, title,
						message, button1, button2, button3, button4);
		df.setListener(this);
		df.show(getFragmentManager(), "DialogFragment");
	}

	/**
	 * レビューダイアログ(【不満】の場合(生の声)の場合)を表示する
	 */
	private synchronized void showReviewDissatisfiedDialog() {

		// エラーダイアログ等モーダルダイアログ表示中は表示しない.
		if (mIsShowErrorDialog ||
				// 画面遷移中は表示しない.
				isSavedInstance) {
			return;
		}

		String title = getString(R.string.label_dialog_review_title);
		String message = getString(R.string.label_dialog_review_dissatisfied_message);
		String button1 = getString(R.string.label_dialog_review_post_button);
		String button2 = getString(R.string.label_dialog_review_later_button);
		String button3 = getString(R.string.label_dialog_review_cancel_button);

		ReviewDialogFragment df =
				ReviewDialogFragment.newInstance(ReviewDialogFragment.ReviewDialogType.DISSATISFIED, title,
						message, button1, button2, button3);
		df.setListener(this);
		df.show(getFragmentManager(), "DialogFragment");
	}

	@Override
	public void onTaskFinished(int status, int requestCode) {
		// Dispatches by request code; the inline comments tie 10 to the entry list, 17 to user
		// info, 18 to the display id and 22 to the SMS check. Only the entry-list branch shows an
		// error dialog on failure.
		if (requestCode == 10) {
			// 会員マジエントリ情報取得結果
			majiEntryListGetApiFinished(status);
			// Runs after majiEntryListGetApiFinished has already saved the version and rebuilt the
			// layout.
			if (status != 1) {
				showNetworkErrorDialog();
			}
		} else if (requestCode == 17) {
			// ユーザー情報更新結果
			LogUtil.d(TAG, "UserInfo update");
			if (status == 1) {
				try {
					LogUtil.d(TAG, "UserInfo update success");
					// Needs a stored user record. Any exception, including one from a missing
					// record, is only logged, and the TOP fragment is then not refreshed.
					ComMemInfoNonPasswdGetResponseEntity.Response comMemInfoNonPasswdGetResponse = mComMemInfoNonPasswdGetResponseEntity.getResponse();
					UserInfoDao dao = new UserInfoDao(this.getApplicationContext());
					UserInfoEntity userInfoEntity = dao.getUserInfoEntity();
					userInfoEntity.setNameSei(comMemInfoNonPasswdGetResponse.getNmSei());
					userInfoEntity.setNameMei(comMemInfoNonPasswdGetResponse.getNmMei());
					userInfoEntity.setBirthday(comMemInfoNonPasswdGetResponse.getBirthday());
					userInfoEntity.setNickname(comMemInfoNonPasswdGetResponse.getNickname());
					userInfoEntity.setSex(comMemInfoNonPasswdGetResponse.getSex());
					userInfoEntity.setEmail(comMemInfoNonPasswdGetResponse.getEmail());
					dao.insertOrUpdate(userInfoEntity);
					// Refreshes the TOP fragment from the new member info, then sets a flag so the
					// favorites screen refreshes too.
					Fragment fragment = mFragmentManager.findFragmentByTag(TAG_BUTTON_TOP);
					if (fragment instanceof TopFragment) {
						((TopFragment) fragment).updateViewLayoutByMemberInfoGetTaskFinished();
					}
					// お気に入り画面の表示更新フラグを立てる
					SharedPreferencesUtils.saveFavoriteFragmentRefreshFlag(this, true);
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage(), e);
				}
			} else {
				LogUtil.d(TAG, "UserInfo update failed : status = " + status);
			}
		} else if (requestCode == 18) {
			// 表出ID情報取得
			if (status == 1) {
				try {
					// Only the display id changes; exceptions here are logged and the stored
					// record keeps its old value.
					MajiDisplayIdGetResponseEntity.Response majiDisplayIdGetResponse = mMajiDisplayIdGetResponseEntity.getResponse();
					UserInfoDao dao = new UserInfoDao(this.getApplicationContext());
					UserInfoEntity userInfoEntity = dao.getUserInfoEntity();
					userInfoEntity.setDisplayId(majiDisplayIdGetResponse.getDispId());
					dao.insertOrUpdate(userInfoEntity);
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage(), e);
				}
			}
		} else if (requestCode == 22) {
			// SMS認証情報取得結果
			clearProgressDialog();
			if (status == 1) {
				LogUtil.d(TAG, "onTaskFinished SMS認証情報取得処理に成功");
				String smsFlg = mMajiSmsCheckResponseEntity.getResponse().getSmsAuthFlg();
				// Any flag value other than 1 opens the SMS start screen, marked as the first
				// check after login.
				if ("1".equals(smsFlg)) {
					LogUtil.d(TAG, "onTaskFinished SMS認証済");
				} else {
					Intent intent = new Intent(getApplicationContext(), SmsStartActivity.class);
					// ログイン後１回目のSMS認証フラグをオンにする
					intent.putExtra("sms_is_after_login", true);
					startActivity(intent);
				}
			}
		}
	}

	/** お気に入り非同期完了コールバックメソッド */
	@Override
	public void onFinishFavoriteAccess(int status, String errorCode) {

		// 非同期処理がエラーの場合
		if (status == 4) {

			// token有効期限切れ
			if ("api_expired_token".equals(errorCode) || "invalid_token".equals(errorCode)
					|| "expired_token".equals(errorCode)) {

				// tokenをリセット
				SharedPreferencesUtils.removeRikuponAccessToken(mContext);
				SharedPreferencesUtils.clearNotificationManageJson(mContext);

				// Expired or invalid token errors clear the stored token and show a non-cancelable
				// dialog whose OK rebuilds the TOP fragment and the favorites view. Other status-4
				// errors show the network dialog, while statuses 2 and 3 show a plain message that
				// leaves mIsShowErrorDialog unchanged.
				MajibuAlertDialogFragment adf = MajibuAlertDialogFragment
						.newInstance(
								getString(R.string.label_dialog_expire_access_token))
						.setListener(
								new MajibuAlertDialogFragment.OnDialogButtonClickListener() {

									// OKボタンタップ処理
									@Override
									public void onPositiveButtonClick(String tag) {
										Fragment fragment = mFragmentManager.findFragmentByTag(TAG_BUTTON_TOP);
										if (fragment instanceof TopFragment) {
											((TopFragment) fragment).initViewLayout();
										}
										// お気に入り表示更新
										checkFavoriteFragment();
									}

									@Override
									public void onNegativeButtonClick(
											String tag) {
									}
								});
				// キャンセル不可にする
				adf.setCancelable(false);
				// Shown through mFragmentManager with a null tag, so onPositiveButtonClick of this
				// activity is not involved; the inline listener handles OK.
				adf.show(mFragmentManager, null, true);
			}
			// その他のエラー場合
			else {
				// Goes through the shared flag, so nothing appears if an error dialog is already
				// up.
				showNetworkErrorDialog();
			}
		} else if (status == 2
				|| status == 3) {
			// 通信エラー
			MajibuUtils.showMessageFragmentDialog(getFragmentManager(),
					getString(R.string.label_dialog_common_network_error));
		}
	}

	/**
	 * お気に入りに登録されているかをチェックし、登録されていればお気に入りボタンImageをon、そうでなければoffにする
	 *
	 * @param rlFavorite
	 *            お気に入りBtn含めたレイアウト
	 * @param shubetsuCd
	 *            種別コード
	 * @param placeId
	 *            店舗ID
	 */
	public void checkFavoriteButton(RelativeLayout rlFavorite, String shubetsuCd, String placeId) {
		// The shared FavoriteUtil gets the target button, type code and place id before the check;
		// failures come back through onFinishFavoriteAccess.
		mFavoriteUtil.setmFavoriteButton(rlFavorite);
		mFavoriteUtil.setmShubetsuCd(shubetsuCd);
		mFavoriteUtil.setmPlaceId(placeId);
		mFavoriteUtil.checkFavoriteButton(this);
	}

	/*
	 * お知らせ表示処理
	 */
	@Override
	public void onNotifySetViews() {
		// 通常お知らせ
		initSdsNotificationNormal();
		// 強烈なお知らせ
		initSdsNotificationView(mSdsStrongView, 3);
		// 弱めのお知らせ
		initSdsNotificationView(mSdsWeakView, 1);
		// 超強烈なお知らせ表示処理
		if (!mIsExistVersionUp) {
			// バージョンアップ通知が表示されるタイミングの場合は、表示しない。
			LogUtil.d(TAG, "バージョンアップ通知があるときは、お知らせ(超強烈)ダイアログを表示しない");
			// Repeats the notice steps of onResume without the lazy view lookup, so a banner whose
			// view is still null stays empty.
			showSdsSuperStrongDialog();
		}
	}

	/*
	 * アプリバージョンアップ処理
	 */
	@Override
	public void onNotifySetVersionUp(List<NotificationUtil.AppVersionInfo> appVersionList) {
		// バージョンアップ通知有無フラグ更新
		mIsExistVersionUp = true;
	}

	/**
	 * 保持されているActivityをすべてクリアする.
	 */
	public static void clearArrayListActivity() {

		// Empties the list without finishing anything; onPause calls this only when the activity
		// is finishing.
		if (sArrayListActivity != null) {
			sArrayListActivity.clear();
		}
	}

	/**
	 * 受け取ったActivityを保持する.
	 *
	 * @param activity 保持するActivity
	 */
	public static void addActivity(Activity activity) {
		// The static list keeps each added activity until clearArrayListActivity empties it.
		sArrayListActivity.add(activity);
	}

	/**
	 * 保持されているActivityをすべてfinishする.
	 */
	public static void finishArrayListActivity() {

		// Finishes every held activity but leaves them in the list; clearArrayListActivity removes
		// them.
		for (Activity activity : sArrayListActivity) {
			activity.finish();
		}
	}

	/**
	 * Captures one MySignalStrength reading. If an earlier review check failed for lack of a
	 * reading, it runs the check again and may show the questionnaire.
	 */
	class MySignalStrengthListener extends PhoneStateListener {
		private MySignalStrength mSignalStrength;

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			LogUtil.d(TAG, "MySignalStrengthListener onSignalStrengthsChanged.");
			try{
				// The five values are read by position from the space-separated text of
				// SignalStrength.toString(), so the result depends on that text's token order. Any
				// parse failure, or fewer than thirteen tokens, lands in the catch, which takes the
				// level that the device works out itself (Android 10 and later write the text in
				// another form).
				String[] strength = signalStrength.toString().split(" ");
				int gsmSignalStrength = Integer.parseInt(strength[8]);
				int gsmBitErrorRate = Integer.parseInt(strength[9]);
				int cdmaDbm = Integer.parseInt(strength[10]);
				int cdmaEcio = Integer.parseInt(strength[11]);
				int evdoDbm = Integer.parseInt(strength[12]);

				mSignalStrength = new MySignalStrength();
				// Gets both the platform object and the five parsed values.
				mSignalStrength.copyFrom(signalStrength, gsmSignalStrength, gsmBitErrorRate, cdmaDbm, cdmaEcio, evdoDbm);
			} catch (Exception e) {
				LogUtil.e(TAG, e.getMessage(), e);
				// Reset first, so on versions before API 23 (M) the reading stays null after a
				// parse failure.
				mSignalStrength = null;
				// From API 23 (M) on, the fallback copies only the platform-computed level.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					mSignalStrength = new MySignalStrength();
					mSignalStrength.copyLevelFrom(signalStrength);
				}
			} finally {
				// 一度取得したら監視を終了する
				mTelephonyManager.listen(mSignalStrengthListener, PhoneStateListener.LISTEN_NONE);
			}

			// This retry skips the first-resume, login and review-flag checks of onResume;
			// showReviewQuestionnaireDialog still refuses while an error dialog is open or state
			// is saved.
			if(mIsSignalStrengthError && checkReviewDialogCond()) {
				// Cleared only after the check passes, so a failed check keeps the retry pending
				// for another callback.
				mIsSignalStrengthError = false;
				showReviewQuestionnaireDialog();
			}
		}
		/**
		 * Returns null until a callback has stored a reading, or after a failed parse on versions
		 * before API 23 (M).
		 */
		private MySignalStrength getSignalStrength() {
			return mSignalStrength;
		}
	}
}
