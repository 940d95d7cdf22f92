/*
 * Shows the detail screen for one maji, chosen by a shubetsu code taken from the intent extra, an
 * ACTION_VIEW link's query or the application-wide maji state. init checks the code against the
 * maji open today, then sets up the action bar, the tab buttons and the photo gallery, starts the
 * coupon history API call and shows the starting tab fragment. Every UseApiTask started here
 * reports back through onTaskFinished, which saves results and then refreshes the entry footer
 * (initViewLayout) and the tab fragments. onResume re-reads the entry row and refreshes the same
 * views; onPause cancels the running history task and the slideshow Timer. mShubetsuCd is read by
 * almost every method, so init must set it before anything else runs.
 */
package jp.co.solnevan.majibu.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.modal.SmsCompleteModalActivity;
import jp.co.solnevan.majibu.adapter.PhotoGalleryPagerAdapter;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.UserInfoDao;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.entity.MajiInfosEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceCategoryListEntity;
import jp.co.solnevan.majibu.ds.entity.UserInfoEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponHistoryGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponHistoryGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiDisplayIdGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiDisplayIdGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiSmsCheckRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiSmsCheckResponseEntity;
import jp.co.solnevan.majibu.fragment.MajiDetailChildFragment;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.task.GetServerCurrentDateTask;
import jp.co.solnevan.majibu.task.UseApiTask;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.util.HowToModalControl;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuCouponUtil;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.StringUtil;
import calvizo.sds.util.NotificationUtil;

/**
 * マジ詳細画面
 *
 */
public class MajiDetailActivity extends AbstractFragmentActivity implements ActionBar.Callbacks,
		View.OnClickListener, ViewPager.OnPageChangeListener, UseApiTask.UseApiTaskCallback,
		AbstractFragmentActivity.OnNotifyIsSetViewsListener {

	/** ロガー */
	private static final String TAG = "MajiDetailActivity";

	/** 写真切替 ﾌｧｰｽﾄﾎﾟｼﾞｼｮﾝの定数 */
	private static final int INDICATOR_FIRST_POSITION = 0;

	/** 写真切替用　ViewPager 初期化位置の定数 */
	private static final int INDICATOR_START_POSITION = 3000;

	/** 写真切替用　処理位置調整用 スキップポジションの定数 */
	private static final int NEXT_ADJUSTER = 1;

	/** 写真切替用　処理位置調整用 スキップポジションの定数 */
	private static final int PREV_ADJUSTER = -1;

	/** 写真切替用　処理位置調整用 スキップポジションの定数 */
	private static final int LAST_POSITION_ADJUSTER = -1;

	/* 指定時間経過後、自動でイベントを発行 */
	Timer timer;

	/** スライド処理間隔(msec)の定数 */
	private static final int AUTO_SLIDE_INTERVAL_TIME = 2500;

	/** マジエントリ画面(初回のみ) 画面反応までの間隔(msec)の定数 */
	private static final long SHOW_MAJI_ENTRY_DELAY_TIME = 500;

	/** ギャラリー画像数 */
	private int mPhotoGalleryNum;

	/** 写真切替 最終位置を指す変数 */
	private int mIndecatorLastPosition;

	/** 戻るボタン用キーワード */
	private static final String TAG_PREV_IMAGE = "tag_prev_image";

	/** 次へボタン用キーワード */
	private static final String TAG_NEXT_IMAGE = "tag_next_image";

	/** PhotoGalleryPagerAdapter */
	private PhotoGalleryPagerAdapter mPagerAdapter;

	/** ViewPager */
	private ViewPager mViewPager;

	/** インジケータ用ImageViewの配列 */
	private ImageView[] mIndicatorImages;

	/** スライドビュー用カウンタ */
	private int mSlideImageCurrentPosition;

	/** 前の画像指定画像を表示するボタン */
	private ImageView mPrevImageView;

	/** 次の画像指定画像を表示するボタン */
	private ImageView mNextImageView;

	/** 現在選択中タブID */
	private int mCurrentTab;

	/** Fragment操作用Manager */
	private FragmentManager mFragmentManager;

	/** TAB【地図画像】OFF状態画像 */
	private int[] mTabImageOff;

	/** TAB【地図画像】ON状態画像 */
	private int[] mTabImageOn;

	/** タブ0のフラグメント用タグ */
	private static final String TAG_NO_0 = "tag_no_0";

	/** タブ1のフラグメント用タグ */
	private static final String TAG_NO_1 = "tag_no_1";

	/** タブ2のフラグメント用タグ */
	private static final String TAG_NO_2 = "tag_no_2";

	/** TAB fragment No 0 */
	private static final int TAB_INDEX_0 = 0;

	/** TAB fragment No 1 */
	private static final int TAB_INDEX_1 = 1;

	/** TAB fragment No 2 */
	private static final int TAB_INDEX_2 = 2;

	/** マージレコード定義 */
	private MajiInfosEntity mMajiInfosEntity;

	/** マージレコード定義 */
	private MajiInfosDao mMajiInfosDao;

	/** マジエントリ定義 */
	private MajiEntryInfosEntity mMajiEntryInfosEntity;

	/** マジエントリ定義 */
	private MajiEntryInfosDao mMajiEntryInfosDao;

	/** マジクーポン履歴取得サービスEntity */
	private MajiCouponHistoryGetResponseEntity mMajiCouponHistoryGetResponseEntity;

	/** マジ表出ID取得サービスEntity */
	private MajiDisplayIdGetResponseEntity mMajiDisplayIdGetResponseEntity;

	/** SMS認証情報取得サービスEntity */
	private MajiSmsCheckResponseEntity mMajiSmsCheckResponseEntity;

	/** マジブーコンテキスト */
	private Context mContext;

	/** マジブーActivity */
	private Activity mActivity;

	/** マジコンテンツViewへの遷移Intent */
	private Intent mIntent;

	/** マジ種別コード */
	private String mShubetsuCd;

	/** 履歴取得時プログレスダイアログ */
	private MajibuProgressDialog mGetHistoryProgressDialog;

	/** マジクーポン履歴取得サービス Task */
	private UseApiTask mCouponHistoryGetTask;

	/** マジテーマカラー */
	private int mThemeColor;

	/** カテゴリ情報 */
	private SparseArray<PlaceCategoryListEntity[]> mCategoryList;

	/** マジTOP画面から起動されたことを示す */
	private boolean mIsFromTopActivity;

	/** 自動マジエントリを実行済かどうか */
	private boolean mIsShownMajiEntry;

	/** マージエントリ画面からの遷移かどうか */
	private boolean mIsFromEntry;

	/** エントリ完了ダイアログを表示中かどうか */
	private boolean mIsShowEntryCompleteDialog;

	/** 遊コースキャンペーン経由 自動エントリから起動されたことを示す */
	private boolean mIsFromOyuCampaignOpenEntry;

	/** SDSで必要なバージョンアップがある場合、自動エントリ処理をしない */
	private boolean mIsSDSVersionUp;

	/** 種別コード保存用キー */
	private static final String KEY_SAVE_INSTANCE_STATE = "KEY_SAVE_INSTANCE_STATE";

	/**
	 * Only the shubetsu code is saved; init rebuilds every other field from the intent, the DAOs
	 * and the layout when the activity is created again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.i(TAG, "one SaveInstanceState");
		// Written before super so it lands in the bundle the framework keeps;
		// onRestoreInstanceState reads it back under the same key.
		outState.putString(KEY_SAVE_INSTANCE_STATE, mShubetsuCd);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The framework calls this after onStart, so init has already run with the intent extra or
		// the application state; the saved code only fills mShubetsuCd for later calls such as
		// onResume and does not re-run init.
		super.onRestoreInstanceState(savedInstanceState);
		// 種別コードが失われている場合のみ復元する
		if (StringUtil.isEmpty(mShubetsuCd)) {
			mShubetsuCd = savedInstanceState.getString(KEY_SAVE_INSTANCE_STATE);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreate");

		// init reads every extra from mIntent rather than from getIntent(), so mIntent has to be
		// set before init runs; onNewIntent calls the same init.
		super.onCreate(savedInstanceState);

		//キーボードとの位置関係
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mIntent = getIntent();

		init();
	}

	/**
	 * The new intent replaces mIntent, so onResume and any re-run of init read the new extras.
	 * init, which replaces the whole layout, runs again only for a remote or local push, a
	 * register-and-entry return or an ACTION_VIEW link; any other new intent keeps the current
	 * screen.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.d(TAG, "onNewIntent");
		super.onNewIntent(intent);

		mIntent = intent;

		// リモートｐｕｓｈから起動したかチェック
		boolean isRemote = intent.getBooleanExtra("from_pusna", false);
		// ローカルpushから起動したかチェック
		boolean isLocal = mIntent.getBooleanExtra("from_local_push", false);

		boolean isFromRegisterAndEntry = intent.getBooleanExtra("from_register_and_entry", false);

		String action = mIntent.getAction();

		// Read before init so that initViewLayout can open the entry modal automatically even when
		// this intent does not lead to a re-run of init; onResume calls initViewLayout afterwards.
		mIsFromOyuCampaignOpenEntry = intent.getBooleanExtra("oyu_campaign_open_entry", false);

		// Push launches are tracked as app starts: tracking is set up first, then the start event
		// is sent with its launch type. If both push extras are set, only the remote launch is
		// recorded.
		if (isRemote) { //リモートｐｕｓｈから起動された場合
			//SiteCatalyst計測設定初期化
			SiteCatalyst.init(getApplication());

			//起動ログとリモートpush経由での起動計測タグ送信
			SiteCatalyst.actionTrackingStartApp(this.getApplicationContext(),
											SiteCatalyst.LaunchType.REMOTE_PUSH, null);
		} else if (isLocal) { //ローカルpushから起動された場合
			//SiteCatalyst計測設定初期化
			SiteCatalyst.init(getApplication());

			//起動ログとローカルpush経由での起動計測タグ送信
			SiteCatalyst.actionTrackingStartApp(this.getApplicationContext(),
											SiteCatalyst.LaunchType.LOCAL_PUSH, null);
		}

		// init calls setContentView and removeAllFragments, so running it here discards the
		// current tab fragments and gallery and builds them again for the code in the new intent.
		if ( isRemote || isLocal || isFromRegisterAndEntry || Intent.ACTION_VIEW.equals(action)) {
			init();
		}

		// SMS認証画面からの起動時の処理
		final boolean isFromSmsRegister = intent.getBooleanExtra("from_sms_register", false);
		LogUtil.d(TAG, "SMS認証から起動: " + isFromSmsRegister);

		// On return from SMS registration the completion modal opens only when is_sms_complete is
		// true. The calling-activity marker is removed in both cases, so the next onResume does
		// not take this return for a return from the entry screen.
		if (isFromSmsRegister) {
			final boolean isSmsComplete = intent.getBooleanExtra("is_sms_complete", false);
			if (isSmsComplete) {
				startActivity(new Intent(this, SmsCompleteModalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			SharedPreferencesUtils.removeCalledActivity(mContext);
		}

	}

	/**
	 * One callback serves every UseApiTask this activity starts: apiType says which request
	 * finished and result 1 means success. Each branch reads the response entity field that was
	 * created just before its task started, so those fields must stay in place while a task runs.
	 */
	@Override
	public void onTaskFinished(int result, int apiType) {
		if (apiType == MajibuConstants.API_TYPE_COUPON_HISTORY_GET) {
			LogUtil.d(TAG, "onTaskFinished API_TYPE_COUPON_HISTORY_GET");
			if (result == 1) {
				LogUtil.d(TAG, "マジクーポン履歴取得API 処理成功");

				// The history is saved for this code before initViewLayout and the fragment
				// refresh below, so those calls run with the new history already stored.
				MajibuCouponUtil.updateCouponHistory(mContext, mShubetsuCd, mMajiCouponHistoryGetResponseEntity);

				// 初期化処理
				initViewLayout();

				// マジ面フラグメント更新
				if (mTab0Fragment != null) {
					// Each refresh is guarded because getFragment creates a tab fragment only when
					// that tab is first selected; tabs never opened stay null.
					mTab0Fragment.updateChangeVisibilityByCouponHistory();
				}
				if (mTab1Fragment != null) {
					mTab1Fragment.updateChangeVisibilityByCouponHistory();
				}
				if (mTab2Fragment != null) {
					mTab2Fragment.updateChangeVisibilityByCouponHistory();
				}

				// how toダイアログの表示制御
				if(mMajiEntryInfosEntity != null
						&& mMajiEntryInfosEntity.getStatus() == 1
						&& mIsFromEntry == false
						&& mIsShowEntryCompleteDialog == false
						) {
					// The counter may be null when nothing has been stored for this code; case 3
					// treats null as not shown yet, and case 4 treats it as having reached the
					// interval.
					HowToModalControl counter = SharedPreferencesUtils.getWebViewDialogCounterJson(getApplicationContext(), mShubetsuCd);

					// YUKI系案件かどうか
					final MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
					// The four YUKI types are folded into one flag for the how-to modal;
					// showWebViewDialog repeats the same four-way test, so a new YUKI type has to
					// be added in both places.
					final boolean isYuki = (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19
											|| majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20
											|| majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA
											|| majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24);

					// introDisplayType picks the display policy: 1 shows every time, 3 shows once
					// per stored flag, 4 shows every interval; any other value shows nothing.
					switch(mMajiInfosEntity.getIntroDisplayType()) {
					case 1: // 毎回表示
						MajibuUtils.showHowToModal(MajiDetailActivity.this, isYuki);
						break;
					case 3: // 初回のみ表示
						// 未表示の場合だけ表示
						if(counter == null || counter.isNotShownAfterSplash()) {
							// 表示済みフラグを表示済みに
							SharedPreferencesUtils.saveNotShownAfterSplashFlag(getApplicationContext(),
									mShubetsuCd,
									false);
							MajibuUtils.showHowToModal(MajiDetailActivity.this, isYuki);
						}
						break;
					case 4: // 回数制 指定間隔ごとに再表示
						// Worked example with introDisplayInterval 3: a stored counter of 0 is
						// raised to 1, a counter of 1 is raised to 2, and a counter of 2 fails 2 <
						// 2, so the modal shows and the counter is cleared; a null counter shows
						// the modal straight away.
						if(counter != null
								&& counter.getCounter() < mMajiInfosEntity.getIntroDisplayInterval() - 1) {
							SharedPreferencesUtils.incrementWebViewDialogCounter(getApplicationContext(), mShubetsuCd);
						} else {
							MajibuUtils.showHowToModal(MajiDetailActivity.this, isYuki);
							SharedPreferencesUtils.clearWebViewDialogCounter(getApplicationContext(), mShubetsuCd);
						}
						break;
					default:
						break;
					}
				}

			} else {
				// On failure the error code is taken from the response body and trimmed; a missing
				// response or error field becomes "server_error", which checkAccessToken only
				// logs.
				String error = null;
				final MajiCouponHistoryGetResponseEntity.Response response = mMajiCouponHistoryGetResponseEntity.getResponse();
				if(response != null && response.getError() != null) {
					error = response.getError().trim();
				} else {
					error = "server_error";
				} // end if

				// トークン期限切れチェック
				checkAccessToken(error);

			} // end if

			// Closes the dialog opened by callMajiCouponHistoryGet on both the success and the
			// failure path.
			clearGetHistoryProgressDialog();

		} else if (apiType == MajibuConstants.API_TYPE_MAJI_DISPLAY_ID_GET) {
			LogUtil.d(TAG, "onTaskFinished API_TYPE_MAJI_DISPLAY_ID_GET");

			// No dialog belongs to this request. On success the display ID is copied into the
			// stored user info; any exception, such as one from a null user row or response, is
			// only logged and the screen goes on without the ID.
			if (result == 1) {
				try {

					MajiDisplayIdGetResponseEntity.Response response = mMajiDisplayIdGetResponseEntity.getResponse();

					UserInfoDao userInfoDao = new UserInfoDao(getApplicationContext());
					UserInfoEntity userInfest = userInfoDao.getUserInfoEntity();

					userInfest.setDisplayId(response.getDispId());
					userInfoDao.insertOrUpdate(userInfest);
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage(), e);
				}
			}

		} else if (apiType == MajibuConstants.API_TYPE_MAJI_SMS_CHECK) {
			// Closes the loading dialog opened by the entry-complete dialog's positive button. An
			// smsAuthFlg of "1" means verified and leads to the post-entry how-to; any other value
			// opens SMS registration. A failed check also shows the how-to.
			clearGetHistoryProgressDialog();

			if (result == 1) {
				LogUtil.d(TAG, "onTaskFinished SMS認証情報取得処理に成功");

				final String smsAuthFlg = mMajiSmsCheckResponseEntity.getResponse().getSmsAuthFlg();
				if ("1".equals(smsAuthFlg)) {
					// 認証済
					LogUtil.d(TAG, "onTaskFinished SMS認証済");

					showWebViewDialog();

				} else {
					// 未認証
					LogUtil.d(TAG, "onTaskFinished SMS未認証");

					// SMS認証画面表示
					final Intent smsStartIntent = new Intent(getApplicationContext(), SmsStartActivity.class);
					smsStartIntent.putExtra("sms_is_after_login_on_maji", true);
					startActivity(smsStartIntent);
				}
			} else {
				showWebViewDialog();
			}
		}
	}

	/**
	 * Sent by the base class when a version update is needed. Nothing in this class sets the flag
	 * back to false, so the automatic entry modal stays off for the rest of this instance's life.
	 */
	@Override
	public void onNotifySetVersionUp(List<NotificationUtil.AppVersionInfo> versionUpList) {
		mIsSDSVersionUp = true;
	}

	/**
	 * Runs after init on the first start and on every return to the screen. It fetches the server
	 * date, clears the place and area selection in the shared maji state and re-reads the entry
	 * row, because the entry may have changed on another screen, before rebuilding the footer and
	 * fragment visibility.
	 */
	@Override
	protected void onResume() {
		LogUtil.d(TAG, "onResume");
		super.onResume();
		MajibuUtils.execAsync(new GetServerCurrentDateTask(this), null);
		MajibuApplication.getMajiState().setPlaceId(null);
		MajibuApplication.getMajiState().setAreaId(null);

		final String activity = SharedPreferencesUtils.getCalledActivity(mContext);
		LogUtil.d(TAG, "onResume calledActivity : " + activity);
		mMajiEntryInfosEntity = mMajiEntryInfosDao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
		// Only logged; register-and-entry returns take effect through the calling-activity marker
		// below and through init in onNewIntent.
		boolean c = mIntent.getBooleanExtra("from_register_and_entry", false);
		LogUtil.d(TAG, "onResume fromRegisterAndEntry : " + c);
		// エントリ処理時、会員登録完了画面からの復帰に対応
		if (".activity.MajiEntryActivity".equals(activity)
				&& mMajiEntryInfosEntity != null
				) {
			// Tells initViewLayout to show the entry-complete message; initViewLayout sets the
			// flag back to false, so the message shows once per return.
			mIsFromEntry    = true;
			LogUtil.d(TAG, "エントリ成功から起動");

			// The display ID is fetched only when there is an access token, a stored user row and
			// no display ID yet; onTaskFinished writes the result.
			String rikuponAccessToken = SharedPreferencesUtils.getRikuponAccessToken(this);
			final UserInfoEntity userInfo = new UserInfoDao(getApplicationContext()).getUserInfoEntity();

			// 表出IDが未取得の場合は取得する
			if (MajibuUtils.isEmptyString(rikuponAccessToken) == false
					&& userInfo != null
					&& MajibuUtils.isEmptyString(userInfo.getDisplayId())) {

				// マジ表出ID取得API実行
				LogUtil.d(TAG, "表出ID取得");
				final MajiDisplayIdGetRequestEntity entity = new MajiDisplayIdGetRequestEntity(this, rikuponAccessToken);

				mMajiDisplayIdGetResponseEntity = new MajiDisplayIdGetResponseEntity();
				MajibuUtils.execAsync(
						new UseApiTask(this,
								entity,
								mMajiDisplayIdGetResponseEntity),
						null);

			}

			// エントリ完了時の表示更新
			if (mTab0Fragment != null) {
				mTab0Fragment.refreshFromEntryComplete();
			}
			if (mTab1Fragment != null) {
				mTab1Fragment.refreshFromEntryComplete();
			}
			if (mTab2Fragment != null) {
				mTab2Fragment.refreshFromEntryComplete();
			}
		}

		// Runs on every resume, so a token removed on another screen resets the entry state here
		// even when no history call is made.
		initViewLayout();

		// ログイン状態に応じて表示変更
		if (mTab0Fragment != null) {
			mTab0Fragment.updateChangeVisibilityByLoginStatus();
		}
		if (mTab1Fragment != null) {
			mTab1Fragment.updateChangeVisibilityByLoginStatus();
		}
		if (mTab2Fragment != null) {
			mTab2Fragment.updateChangeVisibilityByLoginStatus();
		}

		// Removed so that a later resume that does not come from the entry screen is not taken for
		// an entry completion.
		SharedPreferencesUtils.removeCalledActivity(mContext);

		// 一時停止中に止めたスライドショーを再開
		if (timer == null && mPhotoGalleryNum >= 2 && mViewPager != null) {
			pageSwitcher(AUTO_SLIDE_INTERVAL_TIME);
		}
	}


	/**
	 * The shared maji state is saved before super. The history task is then cancelled and its
	 * dialog closed; the dialog reference is dropped so the next showGetHistoryProgressDialog
	 * makes a new one.
	 */
	@Override
	public void onPause() {

		//Activity停止時にマジブーApplicationのステータス情報を永続化
		MajibuUtils.saveMajiStateEntity(mContext);

		super.onPause();

		// 実行中タスクの取消とダイアログ非表示化
		if (mCouponHistoryGetTask != null) {
			mCouponHistoryGetTask.cancel(true);
		} // end if
		clearGetHistoryProgressDialog();
		mGetHistoryProgressDialog = null;

		// スライドショー停止（onResumeで再開）
		if (timer != null) {
			// A cancelled java.util.Timer cannot be scheduled again, so it is set to null and
			// onResume makes a new one through pageSwitcher.
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onActionButtonClick(View view) {

		// Back goes to the maji top screen, the same as the back key; share uses the
		// "sns_detail_tw" text for this code; the introduction button shows the how-to with the
		// one-argument call.
		final int id = view.getId();
		if (id == R.id.actionbar_back) {
			backMajiTop();
		} else if (id == R.id.actionbar_share) {
			MajibuUtils.showShareMenu(this, MajibuUtils.getMajiStrings(mShubetsuCd, "sns_detail_tw"));
		} else if (id == R.id.actionbar_introduction) {
			MajibuUtils.showHowToModal(this);
		}
	}

	@Override
	public void onClick(View view) {

		// A single listener serves the tab buttons, the entry button and status area, and the
		// gallery arrows. Tabs and entry views are told apart by view id, the arrows by the tags
		// set in setPhotoGalleryPager.
		final int id = view.getId();
		final String tag = (String) view.getTag();

		// mCurrentTab holds a tab button's view id, so this early return only ever matches the tab
		// already selected.
		if (mCurrentTab == id) {
			//現在選択中のタブを再度押下しても何もしない
			LogUtil.d(TAG, "選択中のタブを再度押下しても何もしない");
			return;
		}

		if (id == R.id.activity_maji_detail_tab_button_0) {
			mCurrentTab = id;
			selectFragment(TAG_NO_0);
		} else if (id == R.id.activity_maji_detail_tab_button_1) {
			mCurrentTab = id;
			selectFragment(TAG_NO_1);
		} else if (id == R.id.activity_maji_detail_tab_button_2) {
			mCurrentTab = id;
			selectFragment(TAG_NO_2);
		} else if (id == R.id.common_entry_footer_entry_button
				|| id == R.id.activity_maji_detail_entry_status) {
			MajibuUtils.showMajiEntry(this);
		} else if (tag.equals(TAG_PREV_IMAGE)) {
			// Moves one page back with animation. Example with 3 images: from page 3000, the pager
			// goes to 2999, whose dot is 2999 % 3 = 2. onPageSelected then updates
			// mSlideImageCurrentPosition, so the slideshow goes on from the new page.
			int position = mViewPager.getCurrentItem();
			position = position - NEXT_ADJUSTER;
			mViewPager.setCurrentItem(position, true);
		} else if (tag.equals(TAG_NEXT_IMAGE)) {
			// Moves one page forward; from 3000 with 3 images it goes to 3001, dot 1.
			int position = mViewPager.getCurrentItem();
			position = position + NEXT_ADJUSTER;
			mViewPager.setCurrentItem(position, true);
		} // end if

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 戻るキータップ処理（トップメニューへ）
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.d(TAG, "Clicked BackKey");

			backMajiTop();

			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		//none
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//none
	}

	/**
	 * Called by the ViewPager and once by addViewIndicator with the start position. The position
	 * is kept for RemindTask, the dot becomes position % image count, and the prev and next arrows
	 * hide only at adapter page 0 and at mIndecatorLastPosition.
	 */
	@Override
	public void onPageSelected(int position) {
		LogUtil.d(TAG, "onPageSelected position : " + position);
		mSlideImageCurrentPosition = position;

		changeIndicator(position);

		if (position == INDICATOR_FIRST_POSITION) {
			mPrevImageView.setVisibility(View.GONE);
		} else {
			mPrevImageView.setVisibility(View.VISIBLE);
		}

		if (position == mIndecatorLastPosition) {
			mNextImageView.setVisibility(View.GONE);
		} else {
			mNextImageView.setVisibility(View.VISIBLE);
		}


	}

	/**
	 * Runs on the Timer thread and posts its work to the UI thread, because the ViewPager may only
	 * be changed there. Each tick moves one page past mSlideImageCurrentPosition, which
	 * onPageSelected keeps current, so a manual swipe moves where the next automatic step starts.
	 */
	class RemindTask extends TimerTask {
		  @Override
		public void run() {
		    runOnUiThread(new Runnable() {
		      @Override
			public void run() {
		        LogUtil.d(TAG, "RemindTask Run");
		        // The slideshow stops once the page reaches 6000, twice the start position of
		        // 3000. Starting at 3000 and advancing one page per 2500 ms tick, that takes 3000
		        // ticks, about 7500 s. The timer is also cancelled when the screen pauses.
		        int count = INDICATOR_START_POSITION * 2;
		        LogUtil.d(TAG, "RemindTask mSlideImageCurrentPosition before: " + mSlideImageCurrentPosition);
		        if (mSlideImageCurrentPosition >= count) {
		            // After this cancel the timer field stays non-null, so onResume does not
		            // restart it until onPause clears the field; any restart then cancels again on
		            // its first tick, because the position stays at or above 6000.
		            if (timer != null) {
		              timer.cancel(); // Timerをストップ
		            }
		          } else {
		            // The one-argument setCurrentItem animates once the pager has been laid out,
		            // and it fires onPageSelected, which updates the counter for the next tick.
		            mViewPager.setCurrentItem(mSlideImageCurrentPosition + 1);
		          }
		      }
		    });
		  }
		}

	/** 初期化処理 */
	private void init() {
		// init is called from onCreate and from onNewIntent. It replaces the whole content view,
		// so every view reference, fragment and gallery is built again from scratch.
		this.setContentView(R.layout.activity_maji_detail_body);
		super.setNeedSdsDbUpdate(true);

		mContext = getApplicationContext();
		mActivity = MajiDetailActivity.this;

		// The code is chosen in this order: the intent extra, then the application state; an
		// ACTION_VIEW link then overrides both with its "shbt" query parameter. An explicit code
		// is written back to the application state, so a recreated activity without the extra
		// still finds it.
		final String shbtCd = mIntent.getStringExtra("maji_shubetsu_cd");
		if (MajibuUtils.isEmptyString(shbtCd)) {
			// Applicationで保持している種別コードを使う
			mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();
		} else {
			mShubetsuCd = shbtCd;
			// mShubetsuCdを復元用に確保
			MajibuApplication.getMajiState().setShubetsuCd(shbtCd);
		}

		mFragmentManager = getFragmentManager();

		// URLスキーム対応
		if (Intent.ACTION_VIEW.equals(mIntent.getAction())) {
			// The "vos" query parameter is only passed on to launch tracking for this link launch.
			String shubetsuCdTmp = mIntent.getData().getQueryParameter("shbt");
			// mShubetsuCdを復元用に確保
			MajibuApplication.getMajiState().setShubetsuCd(shubetsuCdTmp);
			mShubetsuCd = shubetsuCdTmp;
			String vosName = mIntent.getData().getQueryParameter("vos");

			//SiteCatalyst計測設定 アプリ起動、Implicitインテント経由での遷移時ログ送信
			SiteCatalyst.actionTrackingStartApp(this.getApplicationContext(),
					SiteCatalyst.LaunchType.IMPLICIT_INTENT, vosName);

			// アプリバージョンアップ対応
			if (MajibuUtils.isAppVersionUp(mContext)) {
				// バージョンアップしている場合、スプラッシュからスタートする
				MajibuApplication.getMajiState().setShubetsuCd(null);
				// After an app update a link restarts from the splash screen with the stored code
				// cleared. init returns before any DAO or view setup, so this finishing instance
				// never builds the detail screen.
				startActivity(new Intent(mContext, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				if(!isFinishing()) {
					finish();
				}
				return;
			} // end if

			// Without a network a link goes back to the top screen instead of loading the detail.
			if (MajibuUtils.isNetworkAvailable(mContext) == false) {
				backMajiTop();
				return;
			}
		}

		// onResume and initViewLayout use these DAOs; they are set only once init has passed the
		// link checks above.
		mMajiEntryInfosDao = new MajiEntryInfosDao(mContext);
		mMajiInfosDao = new MajiInfosDao(mContext);

		if (mIntent == null) {
			LogUtil.d(TAG, "onCreate() Intent is null. 不正遷移エラー");
			throw new IllegalStateException();
		}

		// 不正遷移チェック
		MajiInfosEntity majiInfosEntity = mMajiInfosDao.getOpenMajiInfosEntityByShubetsuCd(mShubetsuCd, MajibuUtils.getCurrentDateString(this));
		// Only a maji that is open on today's date passes; a code that is unknown, not open or
		// empty sends the user back to the top screen.
		if (majiInfosEntity == null) {
			backMajiTop();
			return;
		}

		final MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		// Codes that start with the shubetsucd_common string close the screen with no redirect.
		// For other codes the stored last launch time of the manner modal is removed when
		// checkMannerModalLaunch says so.
		if( mShubetsuCd.startsWith(mContext.getString(R.string.shubetsucd_common)) ) {
			finish();
			return;
		} else if (MajibuUtils.checkMannerModalLaunch(mContext, majiShubetsu)) {
			SharedPreferencesUtils.removeMannerLastLaunchAt(this, majiShubetsu);
		}

		// マジTOP画面から起動されたことを示すフラグ
		mIsFromTopActivity = mIntent.getBooleanExtra("from_top", false);
		// from_top together with mIsShownMajiEntry lets initViewLayout open the entry modal
		// automatically, but only on the first layout after a launch from the top screen.
		LogUtil.d(TAG, "TOPから起動: " + mIsFromTopActivity);

		// マージエントリ画面からの遷移かどうかのフラグ
		mIsFromEntry = mIntent.getBooleanExtra("from_entry", false);

		// 遊コースキャンペーン経由 自動エントリから起動されたことを示すフラグ
		mIsFromOyuCampaignOpenEntry = mIntent.getBooleanExtra("oyu_campaign_open_entry", false);

		// エントリ処理時、会員登録完了画面からの復帰に対応
		mMajiEntryInfosEntity = mMajiEntryInfosDao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
		final String activity = SharedPreferencesUtils.getCalledActivity(mContext);
		// The calling-activity marker left by the entry flow also counts as a return from entry,
		// even when the intent has no from_entry extra, as long as an entry row exists.
		if (".activity.MajiEntryActivity".equals(activity)
				&& mMajiEntryInfosEntity != null) {
			mIsFromEntry = true;
		}
		LogUtil.d(TAG, "エントリ成功から起動: " + mIsFromEntry);

		//初期化
		initialization();

		// The order matters: initialization loads the entities and builds the tabs before the
		// history call. Without a token callMajiCouponHistoryGet runs initViewLayout at once; with
		// one, initViewLayout runs when the API answers.
		callMajiCouponHistoryGet();

		// 既存のフラグメントをすべて削除
		this.removeAllFragments();

		// エントリからの復帰時にはタブ0を開く
		if (mIsFromEntry == true) {
			// Fragments left from an earlier init or a restored state have just been removed, so
			// the tab shown here is always a new instance carrying the current code, categories
			// and theme color. After an entry, tab 0 is forced.
			mCurrentTab = R.id.activity_maji_detail_tab_button_0;
			this.selectFragment(TAG_NO_0);
		} else {
			// マジ種別ごとのデフォルトタブを表示する
			final MajiDetailTabType majiDetailTabType = MajiDetailTabType.majiTypeOf(this, mShubetsuCd);
			// The tab type's default index picks the tab, and an unknown index falls back to tab
			// 0; every MajiDetailTabType entry uses TAB_INDEX_0, so tab 0 opens in every case.
			switch (majiDetailTabType.getDefaultTabIndex()) {
			case TAB_INDEX_0:
				mCurrentTab = R.id.activity_maji_detail_tab_button_0;
				this.selectFragment(TAG_NO_0);
				break;
			case TAB_INDEX_1:
				mCurrentTab = R.id.activity_maji_detail_tab_button_1;
				this.selectFragment(TAG_NO_1);
				break;
			case TAB_INDEX_2:
				mCurrentTab = R.id.activity_maji_detail_tab_button_2;
				this.selectFragment(TAG_NO_2);
				break;
			default:
				mCurrentTab = R.id.activity_maji_detail_tab_button_0;
				this.selectFragment(TAG_NO_0);
				break;
			}
		}

	}


	/** マジブーTabFragment本体 */
	private MajiDetailChildFragment mTab0Fragment;

	/** マジブーTabFragment本体 */
	private MajiDetailChildFragment mTab1Fragment;

	/** マジブーTabFragment本体 */
	private MajiDetailChildFragment mTab2Fragment;

	/**
	 * Creates the fragment for a tag on first use with its tab index, that tab's categories and
	 * the theme color, and keeps it in the matching field; an unknown tag returns null.
	 * mCategoryList holds only the tabs isVisibleTab filled, so get returns null for the others.
	 */
	private Fragment getFragment(String tagNo) {
		Fragment f = null;
		switch (tagNo) {
		case TAG_NO_0:
			if ( mTab0Fragment == null ) {
				mTab0Fragment = MajiDetailChildFragment.newInstance(mShubetsuCd, 0, mCategoryList.get(TAB_INDEX_0), mThemeColor);
			}
			f = mTab0Fragment;
			break;
		case TAG_NO_1:
			if ( mTab1Fragment == null ) {
				mTab1Fragment = MajiDetailChildFragment.newInstance(mShubetsuCd, 1, mCategoryList.get(TAB_INDEX_1), mThemeColor);
			}
			f = mTab1Fragment;
			break;
		case TAG_NO_2:
			if ( mTab2Fragment == null ) {
				mTab2Fragment = MajiDetailChildFragment.newInstance(mShubetsuCd, 2, mCategoryList.get(TAB_INDEX_2), mThemeColor);
			}
			f = mTab2Fragment;
			break;
		default:
			break;
		} // end switch
		return f;
	}

	/**
	 * 指定タグのフラグメントを表示し、他のフラグメントは非表示にする。
	 * @param tagNo フラグメントのタグ
	 */
	private void selectFragment(String tagNo) {
		LogUtil.d(TAG, "test : selectFragment : " + tagNo);
		// Tab images are set from mCurrentTab, so callers must set mCurrentTab before they call
		// this. Every added fragment is hidden, then the requested one is shown or added.
		changeTabButtonOnOffImage(mCurrentTab);

		final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

		// 追加済みのフラグメントはすべて非表示にする
		if (mTab0Fragment != null && mTab0Fragment.isAdded()) {
			fragmentTransaction.hide(mTab0Fragment);
		}
		if (mTab1Fragment != null && mTab1Fragment.isAdded()) {
			fragmentTransaction.hide(mTab1Fragment);
		}
		if (mTab2Fragment != null && mTab2Fragment.isAdded()) {
			fragmentTransaction.hide(mTab2Fragment);
		}

		// Looked up by tag rather than by field, so after removeAllFragments has cleared the
		// fields the tab is not found and is built again through getFragment.
		final Fragment fs = mFragmentManager.findFragmentByTag(tagNo);
		if (fs != null && fs.isAdded()) {
			// 追加済みなら表示する
			fragmentTransaction.show(fs);
		} else {
			// 未追加なら追加し、スクロール位置を先頭に戻す
			fragmentTransaction.add(R.id.maji_detail_fragment_container, getFragment(tagNo), tagNo);

			final ScrollView sv = (ScrollView) findViewById(R.id.maji_detail_scroll_view);
			// The scroll view goes back to the top only when a fragment is newly added; switching
			// back to a tab already added keeps the scroll position.
			sv.smoothScrollTo(0, 0);
		}
		fragmentTransaction.commit();
		// Running the transaction at once makes the change visible to the next findFragmentByTag,
		// as when checkAccessToken calls removeAllFragments and then selectFragment.
		mFragmentManager.executePendingTransactions();
	}

	/**
	 * すべてのマジface(Fragment)を消す
	 */
	private void removeAllFragments() {

		// すべてのマジface削る
		final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		// Fragments are found by tag rather than by the fields, so ones restored by the framework,
		// which the fields never pointed to, are removed as well.
		Fragment fTab0 = mFragmentManager.findFragmentByTag(TAG_NO_0);
		if (fTab0 != null && fTab0.isAdded()) {
			fragmentTransaction.remove(fTab0);
		}
		Fragment fTab1 = mFragmentManager.findFragmentByTag(TAG_NO_1);
		if (fTab1 != null && fTab1.isAdded()) {
			fragmentTransaction.remove(fTab1);
		}
		Fragment fTab2 = mFragmentManager.findFragmentByTag(TAG_NO_2);
		if (fTab2 != null && fTab2.isAdded()) {
			fragmentTransaction.remove(fTab2);
		}
		// インスタンスも削る
		mTab0Fragment = mTab1Fragment = mTab2Fragment = null;

		fragmentTransaction.commit();
		mFragmentManager.executePendingTransactions();
	}

	/**
	 * 現在表示中のフラグメントのタグを返す
	 * @return 現在のタブのタグ。該当なしの場合null
	 */
	private String getCurrentTabString() {
		// Maps the selected tab button's view id back to its fragment tag; before any tab is
		// selected the result is null.
		String res = null;
		switch (mCurrentTab) {
		case R.id.activity_maji_detail_tab_button_0:
			res = TAG_NO_0;
			break;
		case R.id.activity_maji_detail_tab_button_1:
			res = TAG_NO_1;
			break;
		case R.id.activity_maji_detail_tab_button_2:
			res = TAG_NO_2;
			break;
		default:
			break;
		} // end switch
		return res;
	}

	/**
	 * 初期化処理
	 */
	private void initialization() {

		// Loads the entry and maji rows for the code and sets the action bar's color, logo and
		// buttons, then builds the tabs. The maji row here is read without the date filter that
		// init used.
		mMajiEntryInfosEntity = mMajiEntryInfosDao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
		mMajiInfosEntity = mMajiInfosDao.getMajiInfosEntityByShubetsuCd(mShubetsuCd);

		mThemeColor = MajibuConstants.MajiColorPattern.colorPatternOf(this, mShubetsuCd).getMainColor(this);

		ActionBar mActionBar = (ActionBar) findViewById(R.id.actionbar);

		// テーマ色を背景色に設定
		mActionBar.setBgColor( mThemeColor );

		// ロゴ変更
		mActionBar.setLogo(MajibuConstants.MajiLogoPattern.majiOf(this, mShubetsuCd).getIconDrawableId());

		mActionBar.setBackButton(R.drawable.icon_hd_back);
		mActionBar.setShareButton(R.drawable.icon_hd_share);
		mActionBar.setShowBackEnabled(true);

		// 紹介画像がある場合のみ紹介ボタンを表示する
		final ImagePathDao imagePathDao = new ImagePathDao(this);
		// The introduction button shows only when image paths exist for this code with display ID
		// 0; a null or empty list hides it.
		final List<ImagePathEntity> imagePathEntityList = imagePathDao.getImagePathListByShubetsuCdAndDisplayId(mShubetsuCd, 0);
		if (imagePathEntityList == null || imagePathEntityList.isEmpty()) {
			// 空の場合は表示しない
			mActionBar.setShowIntroductionButton(false);
		} else {
			mActionBar.setShowIntroductionButton(true);
		}

		mActionBar.setShowShareEnabled(true);

		mActionBar.setCallbacks(this);

		// initTab fills mCategoryList and the tab buttons, which selectFragment and getFragment
		// read next in init, so it must run before any tab is selected.
		initTab();
	}

	/**
	 * 動的変化する部分の処理 onResume or 初期化処理
	 */
	private void initViewLayout() {
		// Called from callMajiCouponHistoryGet, a successful history call, onResume and the
		// token-expiry dialog, so it must give the same result when run again. The entry row's
		// status (1 means entered) and the token decide what the footer shows.
		LogUtil.d(TAG, "initViewLayout");

		// マージエントリ情報からエントリ状態を判定
		final RelativeLayout entryButtonLayout = (RelativeLayout) findViewById(R.id.activity_maji_detail_entry_status);

		final TextView statusText = (TextView)findViewById(R.id.activity_maji_detail_status_message);
		final ImageView arrow = (ImageView) findViewById(R.id.activity_maji_detail_status_arrow);

		final boolean b = SharedPreferencesUtils.hasRikuponAccessToken(mContext);
		LogUtil.d(TAG, "エントリ状態初期化 アクセストークン有無: " + b);
		// エントリ状態を「未エントリ」に更新(アクセストークンを保持していない場合)
		if (mMajiEntryInfosEntity != null && b == false) {
			mMajiEntryInfosDao.updateNoEntryMajiEntryInfosEntity(mMajiEntryInfosEntity);
			mMajiEntryInfosEntity.setStatus(0);
		} // end if

		final UserInfoEntity userInfo = new UserInfoDao(this).getUserInfoEntity();
		// A token with no stored user row leads to a logout.
		if(b == true && userInfo == null) {
			// アクセストークンがあるのに会員情報がない
			MajibuUtils.logout(this);
		}

		// 状態更新
		MajibuUtils.setEntryStatus(mContext, entryButtonLayout, statusText, arrow, this, mShubetsuCd);

		// エントリボタンの表示可否設定(未エントリ時表示)
		final RelativeLayout entryButtonFooter = (RelativeLayout) findViewById(R.id.common_entry_footer_layout);
		final LinearLayout entryButtonFooterCompleteLayout = (LinearLayout) findViewById(R.id.common_entry_footer_already_entry_layout);
		final TextView entryButtonFooterCompleteLabel = (TextView) findViewById(R.id.common_entry_footer_already_entry_label);

		// フッター文言の取得
		final String taxInclude = MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry");
		entryButtonFooterCompleteLabel.setText(taxInclude);

		final LinearLayout scrollLayout = (LinearLayout) findViewById(R.id.maji_detail_scroll_view_body_layout);

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 画面密度に応じて文字サイズを調整
		if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH) {
				entryButtonFooterCompleteLabel.setTextSize(15);
		} else if (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				entryButtonFooterCompleteLabel.setTextSize(13);
		}

		final RelativeLayout actionButtonBlueLayout = (RelativeLayout) findViewById(R.id.common_entry_footer_entry_button);
		final TextView actionButtonBlueText = (TextView) actionButtonBlueLayout.findViewById(R.id.action_button_blue_text);

		// エントリボタン文言の取得
		final String taxIncludeButton = MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry_btn");
		actionButtonBlueText.setText(taxIncludeButton);

		// エントリ完了
		if (mMajiEntryInfosEntity != null &&
			mMajiEntryInfosEntity.getStatus() == 1
			) {
			LogUtil.d(TAG, "エントリ済み");
			entryButtonFooter.setVisibility(View.GONE);
			entryButtonFooterCompleteLayout.setVisibility(View.GONE);
			actionButtonBlueLayout.setOnClickListener( null );
			actionButtonBlueLayout.setVisibility( View.GONE );

			// エントリ完了時はフッター分のパディングを解除
			scrollLayout.setPadding(0, 0, 0, 0);


			// エントリ完了メッセージ表示
			if(mIsFromEntry) {
				final String message = getString(R.string.label_dialog_maji_entry_api_success);
				MajibuUtils.showMessageMajiEntrySuccess(mFragmentManager,
																message,
																new MajibuAlertDialogFragment.
																	OnDialogButtonClickListener() {

							@Override
							public void onPositiveButtonClick(String value) {

								// SMS認証情報取得API実行
								final String token = SharedPreferencesUtils.getRikuponAccessToken(mContext);
								final MajiSmsCheckRequestEntity entity = new MajiSmsCheckRequestEntity(mContext, token);

								mMajiSmsCheckResponseEntity = new MajiSmsCheckResponseEntity();
								MajibuUtils.execAsync(
										new UseApiTask((MajiDetailActivity) mActivity,
												entity,
												mMajiSmsCheckResponseEntity),
										null);
								showGetHistoryProgressDialog(mContext.getString(R.string.label_dialog_now_loading));

								mIsShowEntryCompleteDialog = false;
							}

							@Override
							public void onNegativeButtonClick(String value) {
							}
				});
				// Set after the dialog is requested and cleared only by the positive button; while
				// it is true, onTaskFinished skips the how-to.
				mIsShowEntryCompleteDialog = true;
			}

			// Cleared so that later calls, such as the next onResume, do not show the message
			// again.
			mIsFromEntry = false;

		} else {
			// 未エントリ
			LogUtil.d(TAG, "未エントリ");
			entryButtonFooter.setVisibility(View.VISIBLE);

			actionButtonBlueLayout.setOnClickListener( MajiDetailActivity.this );

			actionButtonBlueLayout.setVisibility( View.VISIBLE );
			// The padding dimension is turned into whole dp and then back into pixels. Example: 90
			// px at density 2.0 gives 45 dp and then 90 px; at density 1.5 it gives 60 dp. A
			// fractional dp is cut off by the int cast.
			scrollLayout.setPadding(0, 0, 0, MajibuUtils.convertDpToPx(this,
					(int) (this.getResources().getDimension(R.dimen.maji_detail_scroll_layout_padding)
							/
						getResources().getDisplayMetrics().density)));

			entryButtonFooterCompleteLayout.setVisibility(View.GONE);

			// TOPから起動(初回のみ)または遊コースキャンペーン経由の場合、SDSバージョンアップが無ければ自動でエントリ画面を表示
			if(((mIsFromTopActivity && mIsShownMajiEntry == false) || mIsFromOyuCampaignOpenEntry == true) && mIsSDSVersionUp == false) {
				showAutoMajiEntry();

				mIsFromOyuCampaignOpenEntry = false;
			} // end if
		}

	}

	/**
	 * 各マジ画面表示用webViewダイアログ（how to）表示処理
	 */
	private void showWebViewDialog() {
		// Shows the post-entry how-to; onTaskFinished calls it after the SMS check, whether or not
		// that check succeeded.
		final MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		final boolean isYuki = (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19
								|| majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20
								|| majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA
								|| majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24);
		MajibuUtils.showHowToModalAfterEntry(this, mShubetsuCd, isYuki);
	}

	/**
	 * Set in initTab; changeTabButtonOnOffImage returns early while mTab0Button is still null.
	 */
	private ImageView mTab0Button;
	private ImageView mTab1Button;
	private ImageView mTab2Button;

	/**
	 * 「タブ」関連の初期化処理
	 */
	private void initTab() {
		// マジタブ
		final LinearLayout tabParentLayout = (LinearLayout) findViewById(R.id.activity_maji_detail_tab_parent_layout);
		// The tab type supplies the on and off images, and the length of these arrays decides how
		// many tab buttons isVisibleTab shows.
		final MajiDetailTabType majiDetailTabType = MajiDetailTabType.majiTypeOf(getApplicationContext(), mShubetsuCd);
		this.mTabImageOn = majiDetailTabType.getOnTabImages();
		this.mTabImageOff = majiDetailTabType.getOffTabImages();

		this.mTab0Button = (ImageView) findViewById(R.id.activity_maji_detail_tab_button_0);
		this.mTab1Button = (ImageView) findViewById(R.id.activity_maji_detail_tab_button_1);
		this.mTab2Button = (ImageView) findViewById(R.id.activity_maji_detail_tab_button_2);

		// Must come after the three button fields are set, because isVisibleTab changes their
		// visibility and listeners.
		this.isVisibleTab();

		// 写真スライドショー対応
		this.mPhotoGalleryNum = MajibuUtils.stringToInt(MajibuUtils.getMajiStrings(mShubetsuCd, "detail_logo_num"), 0);

		final ImageView majiLogoImageView = (ImageView) findViewById(R.id.activity_maji_detail_logo_imageview);
		final RelativeLayout photoGalleryPagerLayout = (RelativeLayout) findViewById(R.id.activity_maji_detail_logo_pager_layout);

		// Two or more images build the swipeable gallery; otherwise one banner shows. A missing or
		// non-numeric "detail_logo_num" becomes 0 through the default of stringToInt, which gives
		// the single banner.
		if (this.mPhotoGalleryNum >= 2) {
				majiLogoImageView.setVisibility(View.GONE);
				photoGalleryPagerLayout.setVisibility(View.VISIBLE);

				//ギャラリー画像設定
				setPhotoGalleryPager();

				// スライドショー処理
				pageSwitcher(AUTO_SLIDE_INTERVAL_TIME);
		} else {
				majiLogoImageView.setVisibility(View.VISIBLE);
				photoGalleryPagerLayout.setVisibility(View.GONE);

				// 通常のマージ画像表示処理
				final String path = MajibuUtils.getMajiStrings(mShubetsuCd, "detail_logo_path");
				// The banner path is split into a directory key and a file name; the image is
				// loaded at banner size only when the file name is not empty.
				final String key = MajibuImageUtil.getDirName(path);
				final String fileName = MajibuImageUtil.getFileName(path);
				if (!TextUtils.isEmpty(fileName)) {
					final int width = getResources().getDimensionPixelSize(R.dimen.size_width_maji_detail_banner);
					final int height = getResources().getDimensionPixelSize(R.dimen.size_height_maji_detail_banner);
					MajibuImageUtil.majibuImageLoad(mActivity, fileName, key, majiLogoImageView, true, width, height);
				}
		}

		// 10 dp and 5 dp turned into pixels. Golf types get 5 dp on the inner sides where the two
		// tab buttons meet; other types put 5 dp of bottom padding on the tab row.
		int padding = MajibuUtils.convertDpToPx(this, 10.0F);
		int margin = MajibuUtils.convertDpToPx(this, 5.0F);

		if (majiDetailTabType == MajiDetailTabType.GOLF
			|| majiDetailTabType == MajiDetailTabType.GOLF_PLUS
			) {
			// ゴルフ系のみタブボタンのパディングを調整
			this.mTab0Button.setPadding(padding, padding, margin, padding);
			this.mTab1Button.setPadding(margin, padding, padding, padding);
		} else {
			tabParentLayout.setPadding(0, 0, 0, margin);
		}

	}

	/**
	 * カテゴリ情報があれば表示
	 */
	private void isVisibleTab() {

		// Fills mCategoryList and sets tab visibility: tab 0's categories are always loaded, all
		// buttons start hidden, two or more tab images show tabs 0 and 1 with click listeners, and
		// three or more add tab 2. Example: GOLF has 2 images, so tabs 0 and 1 show; types with no
		// images show no tab button at all.
		PlaceCategoryListEntity[] data = MajibuUtils.getPlaceCategoryListEntities(this.getApplicationContext(),
				this.mShubetsuCd, TAB_INDEX_0);
		mCategoryList = new SparseArray<PlaceCategoryListEntity[]>();
		mCategoryList.put(TAB_INDEX_0, data);

		this.mTab0Button.setVisibility(View.GONE);
		this.mTab1Button.setVisibility(View.GONE);
		this.mTab2Button.setVisibility(View.GONE);

		// タブ画像数からタブ数を決定
		// タブ2件以上のカテゴリ
		if (MajiDetailTabType.majiTypeOf(this, mShubetsuCd).getTabImageLength() >= 2) {
				data = MajibuUtils.getPlaceCategoryListEntities(this.getApplicationContext(),
						this.mShubetsuCd, TAB_INDEX_1);
				mCategoryList.put(TAB_INDEX_1, data);

				this.mTab0Button.setVisibility(View.VISIBLE);
				this.mTab0Button.setOnClickListener(this);
				this.mTab1Button.setVisibility(View.VISIBLE);
				this.mTab1Button.setOnClickListener(this);

		}

		// タブ３件のカテゴリ
		if (MajiDetailTabType.majiTypeOf(this, mShubetsuCd).getTabImageLength() >= 3) {
				data = MajibuUtils.getPlaceCategoryListEntities(this.getApplicationContext(),
						this.mShubetsuCd, TAB_INDEX_2);
				mCategoryList.put(TAB_INDEX_2, data);
				this.mTab2Button.setVisibility(View.VISIBLE);
				this.mTab2Button.setOnClickListener(this);

		}
	}

	/**
	 * タブ 画像On/Off切替
	 *
	 * @param selectedTabId 選択したタブID
	 */
	private void changeTabButtonOnOffImage(int selectedTabId) {

		// Returns before initTab has run and for types with no tab images (every type except GOLF
		// and GOLF_PLUS), so the empty image arrays are never indexed.
		if (mTab0Button == null) {
			return;
		}

		if (MajiDetailTabType.majiTypeOf(this, mShubetsuCd).getTabImageLength() == 0) {
			return;
		}

		// Every tab is set to its off image first, by the array length (2 or 3), and then the
		// selected tab gets its on image.
		mTab0Button.setImageResource(mTabImageOff[TAB_INDEX_0]);

		// タブ数に応じてOFF画像を設定
		if (mTabImageOff.length == 2) {
			mTab1Button.setImageResource(mTabImageOff[TAB_INDEX_1]);
		} else if (mTabImageOff.length == 3) {
			mTab1Button.setImageResource(mTabImageOff[TAB_INDEX_1]);
			mTab2Button.setImageResource(mTabImageOff[TAB_INDEX_2]);
		}

		if (selectedTabId == R.id.activity_maji_detail_tab_button_0) {
			mTab0Button.setImageResource(mTabImageOn[TAB_INDEX_0]);
		} else if (mCurrentTab == R.id.activity_maji_detail_tab_button_1) {
			mTab1Button.setImageResource(mTabImageOn[TAB_INDEX_1]);
		} else if (mCurrentTab == R.id.activity_maji_detail_tab_button_2) {
			mTab2Button.setImageResource(mTabImageOn[TAB_INDEX_2]);
		}
	}

	/**
	 * マジ初回エントリモーダルを表示する
	 */
	private void showAutoMajiEntry() {

		LogUtil.d(TAG, "ボタンを非活性化");

		// The flag is set before the delay, so initViewLayout calls within the next 500 ms do not
		// start a second thread. The thread sleeps 500 ms and then opens the entry screen; if
		// interrupted it restores the interrupt flag and still opens it.
		mIsShownMajiEntry = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(SHOW_MAJI_ENTRY_DELAY_TIME);
					LogUtil.d(TAG, "waited: " + SHOW_MAJI_ENTRY_DELAY_TIME + " ms");
				} catch (InterruptedException e) {
					LogUtil.e(TAG, "InterruptedException SHOW_MAJI_ENTRY_DELAY_TIME", e);
					Thread.currentThread().interrupt();
				} // end try

			    MajibuUtils.showMajiEntry(mActivity);
			}
		}).start();

	}

	/**
	 * マジTOP画面に戻る(ActionBar戻るタップ・端末バック両対応)
	 */
	private void backMajiTop() {
		LogUtil.d(TAG, "マジTOP画面に戻る");

		// The stored code is cleared so a later detail launch without an extra does not reuse it.
		// CLEAR_TOP brings back the top screen, and the isFinishing check keeps finish from being
		// called twice when init has already finished.
		MajibuApplication.getMajiState().setShubetsuCd(null);
		startActivity(new Intent(mContext, MajiTopActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		if(!isFinishing()) {
			finish();
		}
	}

	// ■＜マジクーポン履歴＞

	/**
	 * マジクーポン履歴取得サービスコール
	 */
	public void callMajiCouponHistoryGet() {

		// トークン有無判定
		if (SharedPreferencesUtils.hasRikuponAccessToken(mContext)) {
			// With a token, a loading dialog opens and the history task starts; a new response
			// entity is kept in a field for onTaskFinished to read. Without a token initViewLayout
			// runs at once.
			showGetHistoryProgressDialog(getString(R.string.label_maji_detail_coupon_history_get));

			final String token = SharedPreferencesUtils.getRikuponAccessToken(mContext);
			final MajiCouponHistoryGetRequestEntity entity = new MajiCouponHistoryGetRequestEntity(mContext, token, mShubetsuCd);

			mMajiCouponHistoryGetResponseEntity = new MajiCouponHistoryGetResponseEntity();
			mCouponHistoryGetTask = new UseApiTask(this, entity,mMajiCouponHistoryGetResponseEntity);
			MajibuUtils.execAsync(mCouponHistoryGetTask, null);

		} else {
			initViewLayout();
		}
	}

	/**
	 * トークンの有効期限チェック処理(アクセストークン期限切れの場合は、アクセストークンを破棄してダイアログを表示する)
	 *
	 * @param resultCode エラーコード
	 */
	public void checkAccessToken(String resultCode) {

		// Three error codes count as an expired token. The token and the stored notification JSON
		// are removed, and a dialog that cannot be cancelled opens; its OK button rebuilds the
		// footer and the current tab's fragment so they show the logged-out state.
		if ("api_expired_token".equals(resultCode) || "invalid_token".equals(resultCode) || "expired_token".equals(resultCode)) {
			//トークンの期限切れの場合
			SharedPreferencesUtils.removeRikuponAccessToken(mContext);

			SharedPreferencesUtils.clearNotificationManageJson(mContext);

			MajibuAlertDialogFragment alertDialogFragment = MajibuAlertDialogFragment
					.newInstance(
							getString(R.string.label_dialog_expire_access_token))
					.setListener(
							new MajibuAlertDialogFragment.OnDialogButtonClickListener() {

								@Override
								public void onPositiveButtonClick(String tag) {
									initViewLayout();
									// ログイン状態に応じて表示を更新する
									removeAllFragments();
									selectFragment(getCurrentTabString());
								}

								@Override
								public void onNegativeButtonClick(String tag) {
								}
							});
			alertDialogFragment.setCancelable(false);
			alertDialogFragment.show(mFragmentManager, null, true);

		} else {
			//トークンの期限切れ以外のエラーが発生した場合
			LogUtil.d(TAG,
					"クーポン履歴取得API APIエラー");
		} // end if
	}


	/**
	 * プログレスダイアログ表示処理
	 *
	 * @param msg メッセージ文言
	 */
	public void showGetHistoryProgressDialog(final String msg) {

		// The dialog is created on first use and then reused; onPause sets it to null. The history
		// request and the SMS check share it.
		if (mGetHistoryProgressDialog == null) {
			mGetHistoryProgressDialog = new MajibuProgressDialog(this);
		}
		mGetHistoryProgressDialog.setMessage(msg);
		mGetHistoryProgressDialog.setCancelable(false);
		mGetHistoryProgressDialog.show();
	}

	/**
	 * プログレスダイアログ非表示処理
	 */
	public void clearGetHistoryProgressDialog() {

		// The isShowing check makes this call do nothing when no dialog is open.
		if (mGetHistoryProgressDialog != null && mGetHistoryProgressDialog.isShowing()) {
			mGetHistoryProgressDialog.dismiss();
		}
	}

	/**
	 * 写真スライドショー用画面設定処理
	 */
	private void setPhotoGalleryPager() {

		// 前へ ボタン設定
		this.mPrevImageView = (ImageView) findViewById(R.id.photo_gallery_prev_image);
		// The arrows are told apart by tag in onClick, and their visibility at the edges is set in
		// onPageSelected.
		mPrevImageView.setOnClickListener(this);
		mPrevImageView.setTag(TAG_PREV_IMAGE);

		// 次へ ボタン設定
		this.mNextImageView = (ImageView) findViewById(R.id.photo_gallery_next_image);
		mNextImageView.setOnClickListener(this);
		mNextImageView.setTag(TAG_NEXT_IMAGE);

		List<String> resList = new LinkedList<String>();
		List<String> logoFileNames = new ArrayList<String>();

		for (int i = 0; i < mPhotoGalleryNum; ) {
			// The pre-increment numbers file names from 1: with 3 images the names are
			// maji_detail_logo_1.jpg, _2.jpg and _3.jpg.
			logoFileNames.add("maji_detail_logo_" + ++i  + ".jpg");
		}

		for (String res : logoFileNames) {
			String fileName = MajibuImageUtil.getFileName(res);
			// Only names with a non-empty file name part are kept for the adapter.
			if (!TextUtils.isEmpty(fileName)) {
				resList.add(fileName);
			}
		}

		setPagerAdapter(this.mShubetsuCd, resList);
	}

	/**
	 * 写真スライドショー用ページアダプタ設定処理
	 *
	 * @param majiShubtsuCd マジ種別コード
	 * @param resList リソースリスト
	 */
	private void setPagerAdapter(String majiShubtsuCd, List<String> resList) {

		final RelativeLayout pagerLayout = (RelativeLayout) findViewById(R.id.activity_maji_detail_logo_pager_layout);
		pagerLayout.setVisibility(View.VISIBLE);

		//ギャラリー画像設定
		mPagerAdapter = new PhotoGalleryPagerAdapter(this, majiShubtsuCd);
		// Adds the first mPhotoGalleryNum file names to the adapter, in order.
		for (int i = 0; i < mPhotoGalleryNum; i++) {
			mPagerAdapter.add(resList.get(i));
		}

		// ViewPager生成
		mViewPager = (ViewPager) findViewById(R.id.photo_gallery_view_pager);
		mViewPager.setAdapter(mPagerAdapter);

		// Old listeners are cleared first, so building the gallery again in a re-run of init
		// registers this activity only once.
		mViewPager.clearOnPageChangeListeners();
		mViewPager.addOnPageChangeListener(this);
		// The pager starts at page 3000 so that it can move in both directions; with 4 images the
		// start dot is 3000 % 4 = 0.
		mViewPager.setCurrentItem(INDICATOR_START_POSITION, true);

		// インジケータ追加設定
		addViewIndicator();

	}

	/**
	 * インジケータViewの複数追加
	 */
	private void addViewIndicator() {

		final LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.photo_gallery_indicator_layout);

		mIndicatorImages = new ImageView[mPhotoGalleryNum];
		for (int i = 0; i < mIndicatorImages.length; i++) {
			mIndicatorImages[i] = (ImageView) getLayoutInflater().inflate(R.layout.photo_gallery_indicator_image_layout, null);
			indicatorLayout.addView(mIndicatorImages[i]);
		}
		// The last adapter page hides the next arrow in onPageSelected. The call after this line
		// sets the start dot and the arrows, because setCurrentItem ran before the dots existed.
		this.mIndecatorLastPosition = mPagerAdapter.getCount() - NEXT_ADJUSTER;

		// 開始位置の表示メソッドを呼ぶ
		onPageSelected(INDICATOR_START_POSITION);

	}

	/**
	 * スライドショー同期のため、indicatorを同期させつつ変化させる。
	 * @param position ページ位置
	 */
	private void changeIndicator(int position) {

		// Pager positions map onto the dots by remainder: with 3 images, 3001 gives dot 1, 3002
		// gives dot 2 and 3003 gives dot 0.
		position = position % mPhotoGalleryNum;
		if (mIndicatorImages != null) {
			unSelectedIndicator(mIndicatorImages);
			selectedIndicator(mIndicatorImages[position]);
		}
	}

	/**
	 * 指定View要素を活性化させる
	 * @param view 対象View
	 */
	private void selectedIndicator(ImageView view) {
		// Enabled marks the current dot; it is the only selection state set on the dots here.
		view.setEnabled(true);
	}

	/**
	 * 引数viewの配列についているViewをすべて非活性化させる
	 * @param views 対象Viewの配列
	 */
	private void unSelectedIndicator(ImageView[] views) {
		// Every dot is disabled before the current one is enabled, so only one dot is enabled at a
		// time.
		for (ImageView view : views) {
			view.setEnabled(false);
		}
	}

	/**
	 * スライドショー処理用メソッド
	 */
	public void pageSwitcher(int seconds) {

		LogUtil.d(TAG, "pageswitcher");
		// The argument is in milliseconds. Any earlier timer is cancelled so only one runs; the
		// first tick comes at once and then one every interval, so the gallery moves forward one
		// page as soon as the slideshow starts.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.scheduleAtFixedRate(new RemindTask(), 0, seconds); // 1sec = 1000

	}
	@Override
	public void onNotifySetViews() {
		//none
	}

	/**
	 * マジ詳細画面のタブ種別
	 */
	private enum MajiDetailTabType {
		/**
		 * Each entry pairs a MajiShubetsu with a default tab and its on and off tab images. Only
		 * GOLF and GOLF_PLUS have images, two each, which gives them two tabs; the others have
		 * empty arrays and show no tab buttons.
		 */
		OYU(MajibuConstants.MajiShubetsu.OYU_ALL, TAB_INDEX_0, new int[]{}, new int[]{}),
		OYU_OITA(MajibuConstants.MajiShubetsu.OYU_OITA, TAB_INDEX_0, new int[]{}, new int[]{}),
		YUKI_19(MajibuConstants.MajiShubetsu.YUKI19, TAB_INDEX_0, new int[]{}, new int[]{}),
		YUKI_20(MajibuConstants.MajiShubetsu.YUKI20, TAB_INDEX_0, new int[]{}, new int[]{}),
		YUKI_FUKUSHIMA(MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA, TAB_INDEX_0, new int[]{}, new int[]{}),
		YUKI_FUKUSHIMA_23_24(MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24, TAB_INDEX_0, new int[]{}, new int[]{}),
		GOLF(
			MajibuConstants.MajiShubetsu.GOLF,
			TAB_INDEX_0,
			new int[]{R.drawable.tab_green_search_practice_area_selected, R.drawable.tab_green_search_golf_course_selected},
			new int[]{R.drawable.tab_green_search_practice_area,          R.drawable.tab_green_search_golf_course}
		),
		GOLF_PLUS(
			MajibuConstants.MajiShubetsu.GOLF_PLUS,
			TAB_INDEX_0,
			new int[]{R.drawable.tab_green_search_practice_area_selected, R.drawable.tab_green_search_golf_course_selected},
			new int[]{R.drawable.tab_green_search_practice_area,          R.drawable.tab_green_search_golf_course}
		),
		J_MAJI(MajibuConstants.MajiShubetsu.J_LEAGUE, TAB_INDEX_0, new int[]{}, new int[]{}),
		MARINE(MajibuConstants.MajiShubetsu.MARINE, TAB_INDEX_0, new int[]{}, new int[]{}),
		OTHER(MajibuConstants.MajiShubetsu.OTHER, TAB_INDEX_0, new int[]{}, new int[]{}),
		;

		/**
		 * The key that majiTypeOf matches against.
		 */
		private MajibuConstants.MajiShubetsu majiShubetsu;

		/** 最初に開かれるタブインデックス */
		private int defaultTabIndex;

		/** タブON時画像 */
		private int[] onTabImages;

		/** タブOFF時画像 */
		private int[] offTabImages;

		/**
		 * The image arrays are stored as given, and the getters return those same arrays.
		 */
		private MajiDetailTabType(final MajibuConstants.MajiShubetsu majiShubetsu
				, final int defaultTabIndex
				, final int[] onTabImages
				, final int[] offTabImages
				) {
			this.majiShubetsu = majiShubetsu;
			this.defaultTabIndex = defaultTabIndex;
			this.onTabImages = onTabImages;
			this.offTabImages = offTabImages;
		}

		/**
		 * @param context コンテキスト
		 * @param shubetsuCd マジ種別コード
		 * @return 該当するタブ種別。該当なしの場合OTHER
		 */
		public static MajiDetailTabType majiTypeOf(final Context context, final String shubetsuCd) {
			// Returns the first entry whose MajiShubetsu equals the type resolved from the code;
			// when none matches, it returns OTHER, which also matches the OTHER type.
			MajiDetailTabType result = OTHER;
			final MajibuConstants.MajiShubetsu majiType = MajibuConstants.MajiShubetsu.getMajiShubetsu(context, shubetsuCd);
			for (MajiDetailTabType majiDetailTabType : MajiDetailTabType.values()) {
				if (majiDetailTabType.getMajiShubetsu() == majiType) {
					result = majiDetailTabType;
					break;
				}
			}
			return result;
		}

		/* getter */

		/**
		 * @return The majiShubetsu
		 */
		public MajibuConstants.MajiShubetsu getMajiShubetsu() {
			return majiShubetsu;
		}

		/**
		 * @return The defaultTabIndex
		 */
		public int getDefaultTabIndex() {
			return defaultTabIndex;
		}

		/**
		 * @return The onTabImages
		 */
		public int[] getOnTabImages() {
			return onTabImages;
		}

		/**
		 * @return The offTabImages
		 */
		public int[] getOffTabImages() {
			return offTabImages;
		}

		/**
		 * @return The onTabImages or offTabImages
		 */
		public int getTabImageLength() {
			// The longer of the two arrays; for GOLF both have 2, and for every other entry the
			// result is 0.
			int result = this.onTabImages.length;
			if (result < this.offTabImages.length) {
				result = this.offTabImages.length;
			}
			return result;
		}
	}
}
