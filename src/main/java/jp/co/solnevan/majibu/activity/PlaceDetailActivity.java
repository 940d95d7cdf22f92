/*
 * Shows one facility's detail screen. init takes the shubetsu code and place id either from a
 * deep-link URI (ACTION_VIEW) or from MajibuApplication's shared state, loads the facility and the
 * currently open maji from local DAOs, then builds the header, photo gallery, tab bar and the tab
 * fragments that share one container. The tabs are three ImageViews whose tags equal the fragment
 * tags; changeTab and selectFragment hide every fragment and show the one for the current tab.
 * Coupons arrive through a chain of async calls: callMajiCpnGet, onFinishCouponGetTask,
 * callMajiCpnCalendarGet, onTaskFinished, an optional yuki limit check, and finally setCoupon,
 * which hands the arrays kept in fields to the coupon fragment and refreshes the footer through
 * setInfoLayout. onResume decides from flags and a stored called-activity marker whether to
 * refresh, and onPause cancels whatever task in the chain is still pending.
 */
package jp.co.solnevan.majibu.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.modal.SmsCompleteModalActivity;
import jp.co.solnevan.majibu.adapter.PhotoGalleryPagerAdapter;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.entity.MajiInfosEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponHistoryGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponHistoryGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponYukiLimitCheckGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponYukiLimitCheckGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnCalendarGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnCalendarGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiHotelAdvanceResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiHotelFreewordResponseEntity;
import jp.co.solnevan.majibu.fragment.CouponFragment;
import jp.co.solnevan.majibu.fragment.PlaceInfoFragment;
import jp.co.solnevan.majibu.fragment.YadoFragment;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.task.GetServerCurrentDateTask;
import jp.co.solnevan.majibu.task.MajiCpnGetTask;
import jp.co.solnevan.majibu.task.UseApiTask;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.ui.RoundClipFrameLayout;
import jp.co.solnevan.majibu.util.FavoriteUtil;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuCouponUtil;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.PlaceIconUtil;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;
import jp.co.solnevan.majibu.util.WrapTextView;

import calvizo.core.util.StringUtil;

/**
 * 施設詳細画面
 */
public class PlaceDetailActivity
	extends AbstractFragmentActivity
	implements
	ActionBar.Callbacks,
	View.OnClickListener,
	ViewPager.OnPageChangeListener,
	UseApiTask.UseApiTaskCallback,
	MajiCpnGetTask.OnFinishCouponGetTaskListener,
	FavoriteUtil.OnFavoriteAccessListener {
	
	/**
	 * アドバンス施設検索完了時のリスナー.
	 */
	public interface OnCompleteAdvanceHotelSearchListener {
		/**
		 * アドバンス施設検索のAPIコールが成功した時の処理.
		 * 
		 * @param response
		 *            アドバンス施設検索結果
		 */
		public void onCompleteAdvanceHotelSearch(MajiHotelAdvanceResponseEntity.Response response);
	}
	
	/**
	 * 周辺施設検索完了時のリスナー.
	 */
	public interface OnCompleteAroundHotelSearchListener {
		/**
		 * 周辺施設検索のAPIコールが成功した時の処理.
		 * 
		 * @param response
		 *            周辺施設検索結果
		 */
		public void onCompleteAroundHotelSearch(MajiHotelAdvanceResponseEntity.Response response);
	}
	
	/**
	 * フリーワード施設検索完了時のリスナー.
	 */
	public interface OnCompleteFreewordHotelSearchListener {
		/**
		 * フリーワード施設検索のAPIコールが成功した時の処理.
		 * 
		 * @param response
		 *            フリーワード施設検索結果
		 */
		public void onCompleteFreewordHotelSearch(MajiHotelFreewordResponseEntity.Response response);
	}
	
	// ログ用TAG
	private static final String TAG = "PlaceDetailActivity";
	/** タブのTAG */
	public static final String TAG_BUTTON_COUPON = "TAG_BUTTON_COUPON";
	/**
	 * These tag strings serve both as view tags on the tab ImageViews and as FragmentManager tags
	 * for the three fragments. onClick and changeTab read the view tag, and selectFragment looks
	 * up the fragment by that same string, so each pair must stay identical.
	 */
	public static final String TAG_BUTTON_DETAIL = "TAG_BUTTON_DETAIL";
	public static final String TAG_BUTTON_YADO = "TAG_BUTTON_YADO";
	/** タブのインデックス */
	private static final int TAB_INDEX_PLACE_INFO = 1;
	private static final int TAB_INDEX_OPTION_COUPON = 2;
	private static final int TAB_INDEX_YADO = 3;
	/** 画像タップで使用させるTAG */
	private static final String TAG_NEXT_IMAGE = "tag_next_image";
	/**
	 * Set as view tags on the gallery arrows. onClick reaches the arrow branches only after every
	 * id-based branch has failed to match, and then compares these tags.
	 */
	private static final String TAG_PREV_IMAGE = "tag_prev_image";
	/** インジケータ初期表示位置 */
	private static final int INDICATOR_START_POSITION = 3000;
	/** インジケータ初期選択時のポジション */
	private static final int INDICATOR_FIRST_POSITION = 0;
	/** インジケータの位置調整(ラスト) */
	private static final int LAST_POSITION_ADJUSTER = 0 - 1;
	/** インジケータの位置調整(戻る時) */
	private static final int PREV_ADJUSTER = 0 - 1;
	/** インジケータの位置調整(進む時) */
	private static final int NEXT_ADJUSTER = 1;
	/** 写真ギャラリーのアダプター */
	private PhotoGalleryPagerAdapter mPagerAdapter;
	/** 写真のViewPager */
	private ViewPager mViewPager;
	/** 写真のインジケータ */
	private ImageView[] mIndicatorImages;
	/** 写真のインジケータ ラストポジション */
	private int mIndecatorLastPosition;
	/** ギャラリー写真の枚数 */
	private int mPhotoGalleryNum;
	
	/** コンテキスト */
	private Context mContext;
	/** フラグメントマネージャー */
	private FragmentManager mFragmentManager;
	/** 施設詳細DAO */
	private PlaceDetailDao mPlaceDetailDao;
	/** マジエントリ情報DAO */
	private MajiEntryInfosDao mMajiEntryDao;
	/** 施設詳細情報 */
	private PlaceDetailEntity mPlaceDetailEntity;
	/** タブ ON画像リソースID */
	private int[] mTabOnImages;
	/** タブ OFF画像リソースID */
	private int[] mTabOffImages;
	/** タブのTag */
	private String[] mTabTags;
	/** テーマカラー */
	private int mThemeColor;
	
	/** タブ */
	private ImageView mTab0;
	/**
	 * changeTab treats a null mTab1 as "tabs not built yet" and returns early. This happens, for
	 * example, when onResume runs after init has returned before createTab.
	 */
	private ImageView mTab1;
	private ImageView mTab2;
	
	/** スキーム起動フラグ */
	private boolean mIsFromSchemeAction;
	
	/** カレントタブ */
	private int mCurrentTab;
	
	/** エントリ 現在の状態 */
	private RelativeLayout mEntryStatusLayout;
	/** エントリ 現在の状態(テキスト) */
	private TextView mStatusMessage;
	/** 矢印 */
	private ImageView mArrowImage;
	
	// 左へ
	private ImageView mPrevImageView;
	// 右へ
	private ImageView mNextImageView;
	
	/**
	 * Together these identify the facility. They come from the deep-link query or from the shared
	 * MajiState, and they are the keys for every DAO lookup and API request in this class.
	 */
	private String mShubetsuCd;
	private String mPlaceId;
	/**
	 * Holds the maji open on the current date, looked up in init. When it is null on a scheme
	 * launch, backPrevActivity goes to MajiTopActivity instead of MajiDetailActivity.
	 */
	private MajiInfosEntity mMajiInfosEntity;
	
	/** クーポンフラグメント */
	private CouponFragment mCouponFragment;
	
	/** ブラックリストユーザーフラグ */
	private boolean mIsBlackListUser;
	
	/** クーポン取得結果のステータス */
	private int mUseCpnTokenStatus;
	
	/** クーポン情報(配列) */
	private MajiCpnGetResponseEntity.Coupon[] mCouponListArray;
	
	/** 施設情報フラグメント */
	private PlaceInfoFragment mPlaceInfoFragment;
	
	/** 宿フラグメント */
	private YadoFragment mYadoFragment;
	
	/** お気に入りのユーティリティクラス */
	private FavoriteUtil mFavoriteUtil;
	
	/**
	 * A new dialog is created on every callMajiCpnGet and passed into the coupon task. The
	 * previous dialog is dismissed first, and onPause dismisses any dialog that is still showing.
	 */
	private MajibuProgressDialog mProgressDialog;
	
	/** メインクーポン */
	private MajiCpnGetResponseEntity.Coupon mMainCouponEntity;
	
	/** クーポン取得処理 */
	private MajiCpnGetTask mMajiCpnGetTask;
	/**
	 * Kept in a field so that onPause can cancel it. It runs before the coupon fetch only when the
	 * screen is opened from the top favorite tab.
	 */
	private UseApiTask mMajiCpnHistoryGetTask;
	
	/** カレンダー情報取得処理 */
	private UseApiTask mCalenderGetTask;
	
	/** 雪上限チェック処理 */
	private UseApiTask mYukiLimitGetTask;
	
	/** クーポンカレンダー */
	private MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[] mCalendarArray;
	
	/** サブクーポンカレンダー */
	private MajiCpnCalendarGetResponseEntity.MajiSubCpnCalendarInfo[] mSubCalendarArray;
	
	/** 雪上限チェックの取得結果 */
	private String mYukiLimitState;
	
	/** クーポン取得 */
	private MajiCpnGetResponseEntity mMajiCpnGetResponseEntity;
	
	/** クーポンカレンダー取得 */
	private MajiCpnCalendarGetResponseEntity mMajiCpnCalendarGetResponseEntity;
	
	/** クーポン履歴取得 */
	private MajiCouponHistoryGetResponseEntity mMajiCouponHistoryGetResponseEntity;
	
	/** 雪上限チェック取得 */
	private MajiCouponYukiLimitCheckGetResponseEntity mMajiCouponYukiLimitCheckGetResponseEntity;
	
	/** エントリーから遷移する時true */
	private boolean mIsFromEntry;
	
	/**
	 * Set when the how-to modal is shown after a successful entry. The next refreshing onResume
	 * then fetches coupons once and clears the flag.
	 */
	private boolean mIsFromHowToModalAfterEntry = false;
	
	/**
	 * init sets this to false, so the onResume that directly follows init skips the refresh
	 * branch. The end of every onResume sets it back to true.
	 */
	private boolean mNeedRefreshOnResumeFlag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");
		setContentView(R.layout.activity_place_detail);
		// 再生成時は復元されたフラグメントを外し、initで作り直す
		if (savedInstanceState != null) {
			// mFragmentManager must be set before removeTabFragments runs, because init only
			// assigns it later. Removing the restored fragments here lets createFragment add fresh
			// ones under the same tags without duplicating them.
			mFragmentManager = getFragmentManager();
			removeTabFragments();
		}
		// Read before init because init calls setInfoLayout, which uses mIsFromEntry to decide
		// whether to show the entry-success dialog.
		mIsFromEntry = getIntent().getBooleanExtra("from_entry", false);
		init(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.d(TAG, "onNewIntent");
		LogUtil.d(TAG, "onNewIntent intent.getAction() : " + intent.getAction());
		
		mIsFromEntry = intent.getBooleanExtra("from_entry", false);
		// A new deep link rebuilds the whole screen: the layout is re-inflated, the old tab
		// fragments are removed, and init runs again with the new URI.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			//マジページ表示処理
			setContentView(R.layout.activity_place_detail);
			// mFragmentManager is null only when init has never set it, and in that case there are
			// no tab fragments to remove.
			if (mFragmentManager != null) {
				removeTabFragments();
			}
			init(intent);
		} else {
			//SMS認証画面からの起動
			boolean fromSmsCheck = intent.getBooleanExtra(
				"from_sms_register",
				false);
			LogUtil.d(TAG, "SMS認証から起動: " + fromSmsCheck);
			
			//SMS認証遷移時で、SMS認証に成功していたらSMS完了画面を表示
			if (fromSmsCheck) {
				// The SMS-complete modal is started only when both extras are true. The
				// called-activity marker is cleared in either case, so the next onResume does not
				// act on a stale value.
				boolean isSmsComplete = intent.getBooleanExtra(
					"is_sms_complete",
					false);
				if (isSmsComplete) {
					startActivity(new Intent(this, SmsCompleteModalActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				
				SharedPreferencesUtils.removeCalledActivity(mContext);
			}
		}
	}

	/**
	 * 3つのタブのフラグメントを外す
	 */
	private void removeTabFragments() {
		// All three removals go into one transaction. executePendingTransactions then completes it
		// synchronously, so a following init can add new fragments under the same tags. The fields
		// are nulled so that createFragment and replaceCouponFragment build new instances.
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		if (mFragmentManager.findFragmentByTag(TAG_BUTTON_DETAIL) != null) {
			// 既にフラグメントが存在した場合
			ft.remove(mFragmentManager.findFragmentByTag(TAG_BUTTON_DETAIL));
			mPlaceInfoFragment = null;
		}
		if (mFragmentManager.findFragmentByTag(TAG_BUTTON_COUPON) != null) {
			// 既にフラグメントが存在した場合
			ft.remove(mFragmentManager.findFragmentByTag(TAG_BUTTON_COUPON));
			mCouponFragment = null;
		}
		if (mFragmentManager.findFragmentByTag(TAG_BUTTON_YADO) != null) {
			// 既にフラグメントが存在した場合
			ft.remove(mFragmentManager.findFragmentByTag(TAG_BUTTON_YADO));
			mYadoFragment = null;
		}
		ft.commit();
		mFragmentManager.executePendingTransactions();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG, "onResume");
		
		// Page tracking and the server date request run on every resume, including the first one
		// after init.
		SiteCatalyst.pageTrackingPlaceDetail(mPlaceId);
		
		MajibuUtils.execAsync(new GetServerCurrentDateTask(PlaceDetailActivity.this), null);
		// Re-applies the tab highlight and fragment visibility. It returns immediately when the
		// tabs have not been built.
		changeTab(mCurrentTab);
		
		if (mNeedRefreshOnResumeFlag) {
			//最初の表示では更新しない
			String calledAcitivity = SharedPreferencesUtils
				.getCalledActivity(mContext);
			LogUtil.d(TAG, "onResume calledActivity : " + calledAcitivity);
			LogUtil.d(TAG, "onResume mIsFromEntry : " + mIsFromEntry);
			LogUtil.d(TAG, "onResume mIsFromHowToModalAfterEntry : " + mIsFromHowToModalAfterEntry);
			LogUtil.d(TAG, "onResume mUseCpnTokenStatus : " + mUseCpnTokenStatus);
			// The branches are checked in order and only the first match runs. An entry flag takes
			// priority over the post-entry modal flag, which takes priority over the stored
			// called-activity name.
			if (mIsFromEntry == true) {
				//エントリー直後は表示のみ更新
				setInfoLayout();
			} else if (mIsFromHowToModalAfterEntry == true) {
				//エントリ後ダイアログから呼ばれた場合
				//クーポンの更新
				callMajiCpnGet();
				//作業後にフラグをfalseに戻しておく
				mIsFromHowToModalAfterEntry = false;
			} else if (".activity.CouponCompleteActivity".equals(calledAcitivity)) {
				//クーポン利用完了画面を経由してきた場合
				//クーポン取得処理
				callMajiCpnGet();
			} else if (".activity.CouponDetailActivity".equals(calledAcitivity)) {
				//クーポン詳細画面を経由してきた場合
				setInfoLayout();
				// Without an access token, the coupon data is cleared and the coupon fragment
				// redrawn empty. The return also skips removeCalledActivity below, so the
				// called-activity marker is still set on the next resume.
				if (SharedPreferencesUtils.hasRikuponAccessToken(mContext) == false) {
					//クーポン情報を初期化
					mCouponListArray = null;
					mMainCouponEntity = null;
					replaceCouponFragment();
					return;
				}
			} else if (mUseCpnTokenStatus == 103) {
				initViewLayout();
				setInfoLayout();
				mUseCpnTokenStatus = 0;
			}
			
			// Clearing the marker here keeps a later resume from repeating the same refresh.
			SharedPreferencesUtils.removeCalledActivity(mContext);
		}
		mNeedRefreshOnResumeFlag = true;
	}
	
	/**
	 * Cancels only tasks that are RUNNING or PENDING; null entries and finished tasks are skipped.
	 * If at least one task was cancelled, the coupon chain can no longer finish, so the coupon
	 * fragment is redrawn with no coupons instead of keeping partial data.
	 */
	private void cancelTask(AsyncTask<?, ?, ?>[] tasks) {
		LogUtil.d(TAG, "cancelTask");
		boolean isTaskCanceld = false;
		for (AsyncTask<?, ?, ?> task : tasks) {
			if (task != null) {
				LogUtil.d(TAG, "cancelTask task name : " + task.getClass().getName());
				LogUtil.d(TAG, "cancelTask task status : " + task.getStatus());
				if ((task.getStatus() == AsyncTask.Status.RUNNING)
					|| (task.getStatus() == AsyncTask.Status.PENDING)) {
					task.cancel(true);
					isTaskCanceld = true;
				}
			}
		}
		// キャンセルされたときのみ画面をクーポン情報なしにする
		if (isTaskCanceld) {
			mCouponListArray = null;
			mMainCouponEntity = null;
			replaceCouponFragment();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LogUtil.d(TAG, "onPause");
		// All four tasks of the coupon chain are passed, so a pause at any step stops the chain. A
		// later refreshing onResume or a new init starts it again.
		cancelTask(new AsyncTask[] {
			mCalenderGetTask,
			mMajiCpnGetTask,
			mYukiLimitGetTask,
			mMajiCpnHistoryGetTask
		});
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		
		if (mFavoriteUtil != null) {
			mFavoriteUtil.taskCancel();
		}
		
		SiteCatalyst.pageTrackStatePause();
		
		// Persists the shared MajiState on every pause, so that the shubetsu code and place id set
		// in init survive.
		MajibuUtils.saveMajiStateEntity(mContext);
	}
	
	@Override
	public void onFinishCouponGetTask(int res, MajiCpnGetResponseEntity result) {
		LogUtil.d(TAG, "onFinishCouponGetTask");
		if (res == 1) {
			//クーポンカレンダー情報取得処理
			mMajiCpnGetResponseEntity = result;
			mIsBlackListUser = false;
			callMajiCpnCalendarGet();
			
		} else if (res == 102) {
			//未エントリ
			mIsBlackListUser = false;
			changeStatusToNotEntry();
		} else if (res == 104) {
			mIsBlackListUser = false;
			mMainCouponEntity = null;
			replaceCouponFragment();
		} else if (res == 103) {
			mIsBlackListUser = false;
			mCouponListArray = null;
			mMainCouponEntity = null;
			replaceCouponFragment();
		} else if (res == 105) {
			//ブラックリストユーザー
			//フラグメントでは表示・非表示の制御を行う
			mIsBlackListUser = true;
			mCouponListArray = null;
			mMainCouponEntity = null;
			replaceCouponFragment();
			setInfoLayout();
		}
	}
	
	@Override
	public void onActionButtonClick(View v) {
		int id = v.getId();
		if (id == R.id.actionbar_back) {
			// 戻るボタンタップ
			//前の画面へ戻る
			backPrevActivity();
		} else if (id == R.id.actionbar_share) {
			// The share text is built by formatting a per-shubetsu string resource with the
			// facility name.
			MajibuUtils.showShareMenu(PlaceDetailActivity.this, String.format(MajibuUtils.getMajiStrings(mShubetsuCd,
				"sns_place_tw"), mPlaceDetailEntity.getShisetsuName()));
		} else if (id == R.id.actionbar_introduction) {
			//使い方モーダル表示
			MajibuUtils.showHowToModal(this);
		}
	}
	
	/**
	 * isSavedInstance is tested first, so clicks do nothing while it is true. mCurrentTab holds a
	 * tab view id, so tapping the selected tab returns early, while views with other ids fall
	 * through to the branches below.
	 */
	@Override
	// 各種クリック時の処理
	public void onClick(View view) {
		//２重押し防止
		if (isSavedInstance == true)
			return;
		
		int id = view.getId();
		String tag_state = (String) view.getTag();
		if (mCurrentTab == id) {
			LogUtil.d(TAG, "選択中のタブを再度押下しても何もしない");
			return;
		}
		
		// Each of the three tab branches logs the tap, pops the back stack, records the tapped
		// view id as current and calls changeTab, which shows the fragment whose tag equals the
		// view tag.
		if ((view.getTag() != null) && view.getTag().equals(TAG_BUTTON_DETAIL)) {
			SiteCatalyst.actionTrackingPlaceDetailTabTap("施設詳細_施設詳細", mShubetsuCd, mPlaceId);
			popBackFragment(); // 1つ前の状態に戻す
			mCurrentTab = id;
			changeTab(id);
		}
		
		else if ((view.getTag() != null) && view.getTag().equals(TAG_BUTTON_COUPON)) {
			SiteCatalyst.actionTrackingPlaceDetailTabTap("施設詳細_クーポン一覧", mShubetsuCd, mPlaceId);
			popBackFragment(); // 1つ前の状態に戻す
			mCurrentTab = id;
			changeTab(id);
		}
		
		else if ((view.getTag() != null) && view.getTag().equals(TAG_BUTTON_YADO)) {
			SiteCatalyst.actionTrackingPlaceDetailTabTap("施設詳細_宿", mShubetsuCd, mPlaceId);
			popBackFragment(); // 1つ前の状態に戻す
			mCurrentTab = id;
			changeTab(id);
		}
		else
			if ((id == R.id.common_entry_footer_entry_button)
				|| (id == R.id.activity_place_detail_entry_status)) {
			// Both the footer entry button and the entry-status row open the entry flow.
			MajibuUtils.showMajiEntry(this);
		}
		// ゲレンデマップへのリンク
		else if (id == R.id.activity_place_detail_gelande_map_link) {
			Intent intent = new Intent(this, WebViewActivity.class);
			// The gelande map link is registered only when setInfoLayout found clientSiteUrl3
			// non-empty, so the URL passed here is that same value.
			intent.putExtra("webview_url", mPlaceDetailEntity.getClientSiteUrl3());
			startActivity(intent);
		}
		//お気に入り
		else if (id == R.id.activity_place_detail_favorite_button) {
			mFavoriteUtil.checkFavoriteButton(PlaceDetailActivity.this);
		} else if (tag_state.equals(TAG_PREV_IMAGE)) {
			//左へ移動
			int position = mViewPager.getCurrentItem() + PREV_ADJUSTER;
			mViewPager.setCurrentItem(position, true);
		} else if (tag_state.equals(TAG_NEXT_IMAGE)) {
			//右へ移動
			int position = mViewPager.getCurrentItem() + NEXT_ADJUSTER;
			mViewPager.setCurrentItem(position, true);
		}
	}
	
	// ****************************************
	// ViewPagerListener
	// ****************************************
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	@Override
	public void onPageSelected(int position) {
		// Updates the dot for this page. The previous arrow is hidden only at position
		// INDICATOR_FIRST_POSITION (0), and the next arrow only at mIndecatorLastPosition, which
		// addViewIndicator computes as the adapter count minus one.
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
	
	// ****************************************
	// onKeyDown
	// ****************************************
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 戻るキーの処理
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is routed to backPrevActivity, so a scheme launch returns into the app
				// instead of just closing. Returning false without calling super keeps
				// super.onKeyDown from handling back.
				backPrevActivity();
				return false;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * フラグメントの表示・非表示を行う
	 * 
	 * @param selectFragmentTag
	 *            表示させるフラグメントのタグ
	 */
	private void selectFragment(String selectFragmentTag) {
		// 一度すべてのフラグメントを非表示にする
		hideFragment(mFragmentManager);
		// hideFragment commits and executes its own transaction first, then this one shows the
		// requested fragment. If no fragment with that tag is added, nothing is shown and all tabs
		// stay hidden.
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		Fragment fragment = mFragmentManager.findFragmentByTag(selectFragmentTag);
		if (fragment != null && fragment.isAdded()) {
			// 既存のFragmentが存在した場合、表示する
			if (selectFragmentTag.equals(TAG_BUTTON_YADO)) {
				// Fragmentの表示更新チェック
				if (mYadoFragment == null) {
					mYadoFragment = YadoFragment.newInstance(mPlaceDetailEntity, mShubetsuCd);
				}
				mYadoFragment.checkAndGetHotelList();
			}
			ft.show(fragment);
			ft.commit();
			mFragmentManager.executePendingTransactions();
		}
	}
	
	/**
	 * クーポンフラグメントが無ければ生成し、有ればクーポン情報を更新する
	 */
	private void replaceCouponFragment() {
		// Callers must update mCouponListArray, the calendar arrays, mYukiLimitState and the
		// blacklist flag before calling. The first call passes those fields to newInstance, and
		// later calls pass the same fields to refreshCouponFragment.
		LogUtil.d(TAG, "replaceCouponFragment");
		if (mCouponFragment == null) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			mCouponFragment = CouponFragment.newInstance(mCouponListArray,
				isEntried(),
				mIsBlackListUser,
				mThemeColor,
				mPlaceId,
				mCalendarArray,
				mSubCalendarArray,
				mYukiLimitState);
			// The new fragment is added under TAG_BUTTON_COUPON, so hideFragment and
			// selectFragment can find it by the tab tag.
			ft.add(R.id.place_detail_container,
				mCouponFragment,
				TAG_BUTTON_COUPON);
			ft.commit();
			mFragmentManager.executePendingTransactions();
		} else {
			mCouponFragment.refreshCouponFragment(mCouponListArray,
				isEntried(),
				mIsBlackListUser,
				mThemeColor,
				mPlaceId,
				mCalendarArray,
				mSubCalendarArray,
				mYukiLimitState);
		}
		// A freshly added fragment is visible whatever tab is current. changeTab hides all
		// fragments again and shows only the current tab's fragment.
		changeTab(mCurrentTab);
	}
	
	/**
	 * すべてのフラグメントを一度非表示にする
	 * 
	 * @param fragmentManager
	 */
	private void hideFragment(FragmentManager fragmentManager) {
		// Fragments are hidden only when found and added. The transaction is executed at once, so
		// the show that follows in selectFragment acts on an already-hidden set.
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		Fragment getCouponFragment = fragmentManager.findFragmentByTag(TAG_BUTTON_COUPON);
		Fragment getDetailFragment = fragmentManager.findFragmentByTag(TAG_BUTTON_DETAIL);
		Fragment getYadoFragment = fragmentManager.findFragmentByTag(TAG_BUTTON_YADO);
		// 既存のFragmentが存在した場合、非表示にする
		if (getCouponFragment != null && getCouponFragment.isAdded()) {
			ft.hide(getCouponFragment);
		}
		if (getDetailFragment != null && getDetailFragment.isAdded()) {
			ft.hide(getDetailFragment);
		}
		if (getYadoFragment != null && getYadoFragment.isAdded()) {
			ft.hide(getYadoFragment);
		}
		ft.commit();
		mFragmentManager.executePendingTransactions();
	}
	
	/**
	 * フラグメントをバックスタックから取り除く<br>
	 */
	private void popBackFragment() {
		mFragmentManager.popBackStack();
	}
	
	/**
	 * ActionBarの設定を行う
	 */
	private void setActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		// ActionBarの背景色をセット
		actionBar.setBgColor(mThemeColor);
		// ActionBarのロゴをセット
		actionBar.setLogo(MajibuConstants.MajiLogoPattern.majiOf(this, mShubetsuCd).getIconDrawableId());
		// 戻るボタンのリソース
		actionBar.setBackButton(R.drawable.icon_hd_back);
		// 右上のシェアボタン
		actionBar.setShareButton(R.drawable.icon_hd_share);
		
		actionBar.setShowBackEnabled(true);
		//紹介ボタン用の画像パス取得
		ImagePathDao mImagePathDao = new ImagePathDao(this);

		List<ImagePathEntity> imageList = mImagePathDao.getImagePathListByShubetsuCdAndDisplayId(
			mShubetsuCd, 0);
		if (imageList == null || imageList.isEmpty()) {
			actionBar.setShowIntroductionButton(false);
		} else {
			actionBar.setShowIntroductionButton(true);
		}
		
		//右上のシェアボタン
		actionBar.setShowShareEnabled(true);
		actionBar.setCallbacks(PlaceDetailActivity.this);
	}
	
	/**
	 * 初期化メソッド
	 * 
	 * @param intent
	 */
	private void init(Intent intent) {
		// Runs from onCreate and from onNewIntent for deep links, and assigns the context,
		// FragmentManager and both DAOs on every run.
		LogUtil.d(TAG, "init");
		mContext = this;
		mFragmentManager = getFragmentManager();
		mPlaceDetailDao = new PlaceDetailDao(mContext);
		
		mMajiEntryDao = new MajiEntryInfosDao(mContext);
		
		int defaultTabNo;
		
		// インテントがない場合はIllegalStateException
		if (intent == null) {
			// A null intent throws, so no default code or place is ever assumed.
			throw new IllegalStateException();
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// After an app version change, the deep link is not handled. The shubetsu code in
			// shared state is cleared and the splash screen starts with CLEAR_TOP before this
			// activity finishes.
			if (MajibuUtils.isAppVersionUp(mContext)) {
				// アプリバージョンアップしていればスプラッシュに戻る
				LogUtil.d(TAG, "init isAppVersionUp start SplashActivity");
				MajibuApplication.getMajiState().setShubetsuCd(null);
				startActivity(new Intent(mContext, SplashActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				if (!isFinishing()) {
					finish();
				}
				return;
			}
			// Coupon state and mViewPager are reset so that the new facility starts with no
			// coupons and setPlaceNameLayout builds its photo gallery again.
			mMainCouponEntity = null;
			mCouponListArray = null;
			mViewPager = null;
			// uri から パラメータの取得
			mIsFromSchemeAction = true;
			// The deep link carries the shubetsu code in shbt, the place id in client, a tracking
			// value in vos and an optional tab number in tab. The code and id are also written to
			// MajiState so other screens see the same facility.
			mShubetsuCd = intent.getData().getQueryParameter("shbt");
			mPlaceId = intent.getData().getQueryParameter("client");
			String vos = intent.getData().getQueryParameter("vos");
			SiteCatalyst.actionTrackingStartApp(getApplicationContext(),
				SiteCatalyst.LaunchType.IMPLICIT_INTENT,
				vos);
			
			MajibuApplication.getMajiState().setShubetsuCd(mShubetsuCd);
			MajibuApplication.getMajiState().setPlaceId(mPlaceId);
			
			MajibuConstants.TabPattern tabPattern = MajibuConstants.TabPattern.tabPatternOf(this, mShubetsuCd);
			String tabNumber = intent.getData().getQueryParameter("tab");
			// The tab number is parsed and falls back to the pattern default when it is too large
			// or not numeric. For example, with three tabs, "1" stays 1, "3" and "5" become the
			// default because 3 <= 3 and 3 <= 5, and "x" throws NumberFormatException and uses the
			// default.
			if (!MajibuUtils.isEmptyString(tabNumber)) {
				try {
					defaultTabNo = Integer.parseInt(tabNumber);
					defaultTabNo = (tabPattern.getTabOffImagesArray().length <= defaultTabNo) ? tabPattern
						.getDefaultTabNo() : defaultTabNo;
				} catch (NumberFormatException e) {
					LogUtil.e(TAG, e.getMessage(), e);
					defaultTabNo = tabPattern.getDefaultTabNo();
				}
			} else {
				defaultTabNo = tabPattern.getDefaultTabNo();
			}
		} else {
			// 通常起動
			mIsFromSchemeAction = false;
			// A normal launch reads the facility from shared state and always starts on the
			// pattern's default tab.
			mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();
			mPlaceId = MajibuApplication.getMajiState().getPlaceId();
			
			//種別コードが空またはコモンの場合は保存済みの種別コードを使う
			if (StringUtil.isEmpty(mShubetsuCd)|| mShubetsuCd.equals(getString(R.string.shubetsucd_common))) {
				mShubetsuCd = SharedPreferencesUtils.getShubetuCode(getApplicationContext());
			}
			
			MajibuConstants.TabPattern tabPattern = MajibuConstants.TabPattern.tabPatternOf(this, mShubetsuCd);
			defaultTabNo = tabPattern.getDefaultTabNo();
		}
		
		// Sends an Adjust event with the place id as the productID callback parameter on every
		// init that gets past the version check.
		AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
		adjustEvent.addCallbackParameter("productID", mPlaceId);
		Adjust.trackEvent(adjustEvent);
		
		// Shubetsu codes whose tab pattern uses the new UI hand off to NewUiPlaceDetailActivity
		// with from_entry forced to false, and this activity finishes before any layout is built.
		if (MajibuConstants.TabPattern.tabPatternOf(this, mShubetsuCd).isUseNewUiMajiDetail()) {
			//新UIの施設詳細画面の場合
			Intent change_intent = new Intent(this, NewUiPlaceDetailActivity.class);
			MajibuApplication.getMajiState().setPlaceId(mPlaceId);
			change_intent.putExtra("from_entry", false);
			startActivity(change_intent);
			finish();
			return;
		} else {
			// 施設IDをもとにDBから取得
			mPlaceDetailEntity = mPlaceDetailDao.getPlaceDetailEntityByPlaceId(mShubetsuCd,
				mPlaceId);
			//開催中マジの取得
			String currentDate = MajibuUtils.getCurrentDateString(this);
			MajiInfosDao dao = new MajiInfosDao(this);
			mMajiInfosEntity = dao
				.getOpenMajiInfosEntityByShubetsuCd(mShubetsuCd, currentDate);
			// Both the facility row and an open maji for today are required. Without either, the
			// activity leaves through backPrevActivity and returns before mNeedRefreshOnResumeFlag
			// is reset.
			if ((mPlaceDetailEntity == null) || (mMajiInfosEntity == null)) {
				// 施設情報または開催中マジが取得できない場合は前画面へ戻る
				backPrevActivity();
				return;
			}
			
			// 施設の閲覧履歴を端末に保持する
			MajibuUtils.saveMajiPlaceHistory(this, mShubetsuCd, mPlaceId);
			
			// When opened from the top favorite tab, the coupon history is synced first and
			// coupons are fetched after it.
			boolean isFromTopFavoriteTab = intent.getBooleanExtra("from_top_favorite_tab",
				false);
			
			//テーマカラー取得
			mThemeColor = MajibuConstants.MajiColorPattern.colorPatternOf(this, mShubetsuCd).getMainColor(this);
			// The order matters: initViewLayout creates mFavoriteUtil and finds the status views
			// that setInfoLayout uses, and createTab fills mTabTags, which createFragment reads.
			initViewLayout();
			setActionBar();
			setPlaceNameLayout();
			createTab(defaultTabNo);
			createFragment();
			
			//表示系設定
			setInfoLayout();

			if (isFromTopFavoriteTab) {
				//クーポン履歴を取得してからクーポンを取得
				callMajiCpnHistoryGet();
			} else {
				// クーポン取得処理
				callMajiCpnGet();
			}
		}
		// Marks the next onResume as the first after init, so it shows the screen without starting
		// a second coupon fetch.
		mNeedRefreshOnResumeFlag = false;
	}
	
	/**
	 * タブに対応するフラグメントを生成する
	 */
	private void createFragment() {
		// Only fragments whose tag appears in this pattern's tag array are created. The null
		// checks keep existing instances from being added twice. Each add is executed at once, so
		// later lookups by tag find it. The coupon fragment starts with whatever coupon fields are
		// current, which are null after a fresh init, and is refreshed when setCoupon finishes.
		List<String> tags = Arrays.asList(mTabTags);
		// クーポンフラグメント
		if (mCouponFragment == null && tags.contains(TAG_BUTTON_COUPON)) {
			FragmentTransaction ftCoupon = mFragmentManager.beginTransaction();
			mCouponFragment = CouponFragment.newInstance(mCouponListArray,
				isEntried(),
				mIsBlackListUser,
				mThemeColor,
				mPlaceId,
				mCalendarArray,
				mSubCalendarArray,
				mYukiLimitState);
			ftCoupon.add(R.id.place_detail_container,
				mCouponFragment,
				TAG_BUTTON_COUPON);
			ftCoupon.commit();
			mFragmentManager.executePendingTransactions();
		}
		
		// 施設詳細フラグメント
		if (mPlaceInfoFragment == null && tags.contains(TAG_BUTTON_DETAIL)) {
			FragmentTransaction ftDetail = mFragmentManager.beginTransaction();
			mPlaceInfoFragment = PlaceInfoFragment
				.newInstance(mPlaceDetailEntity);
			ftDetail.add(R.id.place_detail_container,
				mPlaceInfoFragment,
				TAG_BUTTON_DETAIL);
			ftDetail.commit();
			mFragmentManager.executePendingTransactions();
		}
		
		// 宿フラグメント
		if (mYadoFragment == null && tags.contains(TAG_BUTTON_YADO)) {
			FragmentTransaction ftYado = mFragmentManager.beginTransaction();
			
			mYadoFragment = YadoFragment.newInstance(mPlaceDetailEntity, mShubetsuCd);
			ftYado.add(R.id.place_detail_container, mYadoFragment, TAG_BUTTON_YADO);
			ftYado.commit();
			mFragmentManager.executePendingTransactions();
		}
	}
	
	/**
	 * Activityのレイアウト生成メソッド
	 */
	private void initViewLayout() {
		// The facility row is reloaded from the DB, so this method also picks up changes when
		// onResume calls it for status 103.
		mPlaceDetailEntity = mPlaceDetailDao.getPlaceDetailEntityByPlaceId(mShubetsuCd, mPlaceId);
		mEntryStatusLayout = (RelativeLayout) findViewById(R.id.activity_place_detail_entry_status);
		mStatusMessage = (TextView) findViewById(R.id.activity_place_detail_status_message);
		mArrowImage = (ImageView) findViewById(R.id.activity_place_detail_status_arrow);
		MajibuUtils.setEntryStatus(mContext,
			mEntryStatusLayout,
			mStatusMessage,
			mArrowImage,
			this, mShubetsuCd);
		
		//お気に入りボタンのセットアップ
		RelativeLayout favoriteButton = (RelativeLayout) findViewById(R.id.activity_place_detail_favorite_button);
		favoriteButton.setOnClickListener(this);
		
		//白アイコンを表示させる
		View white_favorite_image = favoriteButton
			.findViewById(R.id.action_button_white_icon);
		white_favorite_image.setVisibility(View.VISIBLE);
		
		// A new FavoriteUtil is created on each call, bound to the button, the shubetsu code and
		// the place id. Its results come back through onFinishFavoriteAccess.
		mFavoriteUtil = new FavoriteUtil(this, favoriteButton, mShubetsuCd, mPlaceId);
		mFavoriteUtil.setListener(this);
		
		//お気に入りボタンの画像切り替え
		mFavoriteUtil.changeImageFavoriteButton();
		
		// 注意書きレイアウト
		RelativeLayout warningView = (RelativeLayout) findViewById(R.id.activity_place_detail_warning_message);
		
		//注意書きテキスト
		MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		String warningMessage = MajibuUtils.getMajiStrings(mShubetsuCd, "place_attention_text");


		//温泉の注意書きテキスト
		if (MajibuConstants.MajiShubetsu.OYU_ALL == majiShubetsu) {
			String condition9 = mPlaceDetailEntity.getShisetsuCondition9();
			if ("3".equals(condition9) || "4".equals(condition9)) {
				// 条件9が3か4の場合のみ表示
				TextView warningMessageText = (TextView) warningView.findViewById(R.id.warning_message_text_view);
				warningMessageText.setText(getString(R.string.label_oyu_caution_icon_text));
				warningView.setVisibility(View.VISIBLE);

			} else {
				warningView.setVisibility(View.GONE);
			}
		} else if (MajibuConstants.MajiShubetsu.GOLF_PLUS == majiShubetsu) {
			//other10が1の場合のみ注意文を表示する
			if (!"1".equals(mPlaceDetailEntity.getOther10()) || MajibuUtils.isEmptyString(warningMessage)) {
				warningView.setVisibility(View.GONE);
			} else {
				TextView warningMessageText = (TextView) warningView.findViewById(R.id.warning_message_text_view);
				warningMessageText.setText(warningMessage);
				warningView.setVisibility(View.VISIBLE);
			}
		} else {
			if (MajibuUtils.isEmptyString(warningMessage)) {
				warningView.setVisibility(View.GONE);
			} else {
				
				TextView warningMessageText = (TextView) warningView.findViewById(R.id.warning_message_text_view);
				warningMessageText.setText(warningMessage);
				
				warningView.setVisibility(View.VISIBLE);
			}
			
		}
		
		//マジタイプ別表示
		if (majiShubetsu == MajibuConstants.MajiShubetsu.GOLF) {
			setGolfIconImages();
		} else if (majiShubetsu == MajibuConstants.MajiShubetsu.GOLF_PLUS) {
			setGolfPlusIconImages();
		} else if (majiShubetsu == MajibuConstants.MajiShubetsu.OYU_ALL) {
			setOyIconImages();
		} else if ((majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19)
			|| (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20)
			|| (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA)
			|| (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24)) {
			setYukiIconImage();
		} else if (majiShubetsu == MajibuConstants.MajiShubetsu.MARINE) {
			setMarineIconImages();
		}
	}
	
	/**
	 * マジテンプレート表示切替 マリン
	 */
	private void setMarineIconImages() {
		// ヘッダー部
		TextView placeHeader = (TextView) findViewById(R.id.activity_place_detail_marine_header);
		// The marine header uses the theme color as its background and other1 as its text.
		placeHeader.setBackgroundColor(mThemeColor);
		placeHeader.setText(mPlaceDetailEntity.getOther1());
		placeHeader.setVisibility(View.VISIBLE);
		
		// レイアウト切り替え
		RelativeLayout net_reserve_button = (RelativeLayout) findViewById(R.id.activity_place_detail_marine_net_reserve_button);
		RelativeLayout phone_button = (RelativeLayout) findViewById(R.id.activity_place_detail_marine_phone_button);
		String isReserve = mPlaceDetailEntity.getShisetsuCondition7();
		// Condition 7 chooses the reserve button: "1" shows the net button, which opens other9,
		// and "2" shows the phone button, which uses the tel field. In those two cases, if the URL
		// or number is empty, the visibility of neither button is changed here. Any other value
		// hides both.
		if ("1".equals(isReserve)) {
			// ネット
			if (!MajibuUtils.isEmptyString(mPlaceDetailEntity.getOther9())) {
				net_reserve_button.setVisibility(View.VISIBLE);
				phone_button.setVisibility(View.GONE);
				// 文言をネット予約用に切替
				TextView jalan_text = (TextView) net_reserve_button.findViewById(R.id.action_button_jalan_text);
				jalan_text.setText(getString(R.string.labal_marine_net_reserve));
				jalan_text.setVisibility(View.VISIBLE);
				net_reserve_button.setClickable(true);
				net_reserve_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// If no app can open the link, ActivityNotFoundException is caught and
							// a disabled-link dialog is shown.
							MajibuUtils.launchBrowserNotFlag(PlaceDetailActivity.this, mPlaceDetailEntity.getOther9());
						} catch (ActivityNotFoundException e) {
							MajibuUtils.showDisableLinkDialog(mContext, mFragmentManager);
						}
					}
				});
			}
		} else if ("2".equals(isReserve)) {
			// 電話
			if (!MajibuUtils.isEmptyString(mPlaceDetailEntity.getTel())) {
				net_reserve_button.setVisibility(View.GONE);
				phone_button.setVisibility(View.VISIBLE);
				
				TextView phone_text = (TextView) phone_button.findViewById(R.id.action_button_green_text);
				phone_text.setText(getString(R.string.labal_marine_phone_reserve));
				phone_button.setClickable(true);
				phone_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 // A tel: URI is passed to the same launcher as the net link, so the phone
						 // case also ends in the disabled-link dialog when no activity matches.
						 String tel = "tel:" + mPlaceDetailEntity.getTel();
						try {
						 MajibuUtils.launchBrowserNotFlag(PlaceDetailActivity.this, tel);
						} catch (ActivityNotFoundException e) {
							MajibuUtils.showDisableLinkDialog(mContext, mFragmentManager);
						}
					}
				});
			}
		} else {
			net_reserve_button.setVisibility(View.GONE);
			phone_button.setVisibility(View.GONE);
		}
		
	}
	
	private void setGolfIconImages() {
		LinearLayout golfIconHeaderView = (LinearLayout) findViewById(R.id.activity_place_detail_golf_header);
		golfIconHeaderView.setVisibility(View.VISIBLE);
		TextView areaCode = (TextView) findViewById(R.id.activity_place_detail_golf_header_area);
		areaCode.setText(mPlaceDetailEntity.getAreaCode());
		TextView golfIconHeaderTextView = (TextView) findViewById(R.id.activity_place_detail_golf_header_text);
		// With entry pattern "1", the header text comes from condition 4: "1" gives the
		// beginner-OK label, "0" the beginner-NG label, and any other value hides the text. Other
		// entry patterns show other1.
		if (mPlaceDetailEntity.getEntryPattern().equals("1")) {
			if ("1".equals(mPlaceDetailEntity.getShisetsuCondition4())) {
				golfIconHeaderTextView.setText(getString(R.string.label_place_list_golf_only_beginner_ok));
			} else if ("0".equals(mPlaceDetailEntity.getShisetsuCondition4())) {
				golfIconHeaderTextView.setText(getString(R.string.label_place_list_golf_only_beginner_ng));
			} else {
				golfIconHeaderTextView.setVisibility(View.GONE);
			}
		} else {
			golfIconHeaderTextView.setText(mPlaceDetailEntity.getOther1());
		}
		// ゴルフアイコン画像設定
		PlaceIconUtil.setGolfIconImages(this,
			findViewById(R.id.place_detail_parent_layout),
			PlaceIconUtil.convertPlaceDetailEntityToPlaceListEntity(mPlaceDetailEntity));
	}
	
	private void setGolfPlusIconImages() {
		RelativeLayout golfPlusIconHeaderView = (RelativeLayout) findViewById(R.id.activity_place_detail_golf_plus_header);
		golfPlusIconHeaderView.setVisibility(View.VISIBLE);
		//エリアコード
		TextView areaCode = (TextView) findViewById(R.id.activity_place_detail_golf_plus_header_area);
		areaCode.setText(mPlaceDetailEntity.getAreaCode());
		// ヘッダーテキスト
		TextView headerText = (TextView) findViewById(R.id.activity_place_detail_golf_plus_header_text);
		
		// Uses the same rule as setGolfIconImages: entry pattern "1" selects the beginner label
		// from condition 4, and any other pattern shows other1.
		if (mPlaceDetailEntity.getEntryPattern().equals("1")) {
			if ("1".equals(mPlaceDetailEntity.getShisetsuCondition4())) {
				headerText.setText(getString(R.string.label_place_list_golf_only_beginner_ok));
			} else if ("0".equals(mPlaceDetailEntity.getShisetsuCondition4())) {
				headerText.setText(getString(R.string.label_place_list_golf_only_beginner_ng));
			} else {
				headerText.setVisibility(View.GONE);
			}
		} else {
			headerText.setText(mPlaceDetailEntity.getOther1());
		}
		
		ImageView other10_image = (ImageView) findViewById(R.id.activity_place_detail_golf_plus_header_twenty_one);
		ImageView other11_image = (ImageView) findViewById(R.id.activity_place_detail_golf_plus_header_twenty_two);
		
		String other10 = mPlaceDetailEntity.getOther10();
		// other10 chooses the two label icons: "1" disables icon 21 and enables icon 22, "2"
		// enables both, and any other value disables both.
		if ("1".equals(other10)) {
			other10_image.setImageResource(R.drawable.icon_rabel_21_disable);
			other11_image.setImageResource(R.drawable.icon_rabel_22);
		} else if ("2".equals(other10)) {
			other10_image.setImageResource(R.drawable.icon_rabel_21);
			other11_image.setImageResource(R.drawable.icon_rabel_22);
		} else {
			other10_image.setImageResource(R.drawable.icon_rabel_21_disable);
			other11_image.setImageResource(R.drawable.icon_rabel_22_disable);
		}
		PlaceIconUtil.setGolfIconImages(this,
			findViewById(R.id.place_detail_parent_layout),
			PlaceIconUtil.convertPlaceDetailEntityToPlaceListEntity(mPlaceDetailEntity));
	}
	
	private void setOyIconImages() {
		//温泉・スパ
		RelativeLayout placeIconHeaderView = (RelativeLayout) findViewById(R.id.activity_place_detail_oyu_header);
		placeIconHeaderView.setVisibility(View.VISIBLE);
		//条件のbackgroundcolorを変えるための指定
		RoundClipFrameLayout placeIconImageView = (RoundClipFrameLayout) findViewById(R.id.activity_place_detail_oyu_use_condition_layout);
		//条件のテキストの色をいじるために指定
		TextView placeIconTextView = (TextView) findViewById(R.id.activity_place_detail_oyu_use_condition_text);
		// 使用条件アイコン設定
		if (MajibuUtils.isEmptyString(mPlaceDetailEntity.getShisetsuCondition9())) {
			//アイコンの領域ごと消す
			placeIconHeaderView.setVisibility(View.GONE);
		} else {
			switch (mPlaceDetailEntity.getShisetsuCondition9()) {
				case "1":
					placeIconImageView.setBackgroundColor(ContextCompat.getColor(this, R.color.oyu_icon_no_limit_color));
					placeIconTextView.setTextColor(ContextCompat.getColor(this, R.color.oyu_icon_no_limit_color));
					placeIconTextView.setText("限定なし");
					
					break;
				case "3":
					placeIconImageView.setBackgroundColor(ContextCompat.getColor(this, R.color.oyu_icon_gender_limit_color));
					placeIconTextView.setTextColor(ContextCompat.getColor(this, R.color.oyu_icon_gender_limit_color));
					placeIconTextView.setText("女性限定");
					
					break;
				case "4":
					placeIconImageView.setBackgroundColor(ContextCompat.getColor(this, R.color.oyu_icon_gender_limit_color));
					placeIconTextView.setTextColor(ContextCompat.getColor(this, R.color.oyu_icon_gender_limit_color));
					placeIconTextView.setText("女性限定・曜日限定");
					
					break;
				case "2":
					placeIconImageView.setBackgroundColor(ContextCompat.getColor(this, R.color.oyu_icon_day_limit_color));
					placeIconTextView.setTextColor(ContextCompat.getColor(this, R.color.oyu_icon_day_limit_color));
					placeIconTextView.setText("曜日限定");
					
					break;
				default:
					placeIconHeaderView.setVisibility(View.GONE);
					
					break;
			}
		}
		
		// 温泉アイコン画像設定
		PlaceIconUtil.setOyuIconImages(this,
			findViewById(R.id.place_detail_parent_layout),
			PlaceIconUtil.convertPlaceDetailEntityToPlaceListEntity(mPlaceDetailEntity));
	}
	
	/**
	 * 雪マジのヘッダー、リンク、アイコン画像を設定する。
	 */
	private void setYukiIconImage() {
		// The ticket-type text is other6, and its background color comes from the
		// YukiCouponPattern chosen by other9.
		MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		TextView ticketTypeTextView = (TextView) findViewById(R.id.activity_place_detail_header_ticket_type);
		String ticketType = mPlaceDetailEntity.getOther6();
		ticketTypeTextView.setText(ticketType);
		ticketTypeTextView.setVisibility(View.VISIBLE);
		
		MajibuConstants.YukiCouponPattern couponPattern = MajibuConstants.YukiCouponPattern.couponPatternOf(mPlaceDetailEntity.getOther9());
		
		ticketTypeTextView.setBackgroundColor(couponPattern.getBackgroundColor());
		RelativeLayout yukiLinkLayout = (RelativeLayout) findViewById(R.id.yuki_place_detail_link_layout);
		//リンク文言とURLがある場合のみリンク表示
		if (MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24 == majiShubetsu
			&& !MajibuUtils.isEmptyString(mPlaceDetailEntity.getOther10())
			&& !MajibuUtils.isEmptyString(mPlaceDetailEntity.getClientSiteUrl())) {
			TextView yukiLinkTextView = (TextView) findViewById(R.id.yuki_place_detail_link);
			yukiLinkLayout.setVisibility(View.VISIBLE);
			MajibuUtils.setUnderLine(yukiLinkTextView, mPlaceDetailEntity.getOther10());
			yukiLinkTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MajibuUtils.launchBrowserNotFlag(PlaceDetailActivity.this,  mPlaceDetailEntity.getClientSiteUrl());
				}
			});
		} else {
			yukiLinkLayout.setVisibility(View.GONE);
		}
		// 雪アイコン画像設定
		PlaceIconUtil.setYukiIconImages(this,
			findViewById(R.id.place_detail_parent_layout),
			mThemeColor,
			PlaceIconUtil.convertPlaceDetailEntityToPlaceListEntity(mPlaceDetailEntity));
	}
	
	/**
	 * 施設名・キャッチフレーズ・写真をセットする
	 */
	private void setPlaceNameLayout() {
		// 施設名のセット
		((TextView) findViewById(R.id.activity_place_detail_name_text)).setText(mPlaceDetailEntity.getShisetsuName());
		// 施設サブ情報のセット
		((WrapTextView) findViewById(R.id.activity_place_detail_additional_text)).setText(mPlaceDetailEntity.getCatchPhrase());
		// mViewPager stays null until setPagerAdapter assigns it, which happens only when there
		// are at least two photos. init resets it only for deep links.
		if (mViewPager == null) {// ViewPager未生成の場合のみ生成
			setPhotoGalleryPager();
		}
	}
	
	/**
	 * 写真ギャラリーPagerをセットしたり、単一写真をセットしたりする。
	 * 
	 */
	private void setPhotoGalleryPager() {
		mPrevImageView = (ImageView) findViewById(R.id.photo_gallery_prev_image);
		mPrevImageView.setOnClickListener(this);
		mPrevImageView.setTag(TAG_PREV_IMAGE);
		mNextImageView = (ImageView) findViewById(R.id.photo_gallery_next_image);
		mNextImageView.setOnClickListener(this);
		mNextImageView.setTag(TAG_NEXT_IMAGE);
		
		// ギャラリー表示用リスト作成
		List<String> photos = new LinkedList<String>();
		// 画像ディレクトリパス
		String dir = mShubetsuCd + "/" + getString(R.string.path_place_image_dir);
		List<String> imageLists = new ArrayList<String>();
		imageLists.add(mPlaceDetailEntity.getImagePath1());
		imageLists.add(mPlaceDetailEntity.getImagePath2());
		imageLists.add(mPlaceDetailEntity.getImagePath3());
		// リストの作成
		for (String list : imageLists) {
			// Up to three image paths are checked, and a photo is kept only when
			// MajibuImageUtil.getFileName gives a non-empty result. For example, two usable paths
			// and one empty path give mPhotoGalleryNum 2 and a pager.
			String fileName = MajibuImageUtil.getFileName(list);
			// 画像パスからファイル名のみをリストへ
			if (!TextUtils.isEmpty(fileName)) {
				photos.add(fileName);
			}
		}
		
		ImageView logoImage = (ImageView) findViewById(R.id.activity_place_detail_logo_imageview);
		ViewGroup logoLayout = (ViewGroup) findViewById(R.id.activity_place_detail_logo_layout);
		mPhotoGalleryNum = photos.size();
		// With 0 photos the logo area is hidden. With 1 photo it is loaded into the logo view at
		// width 720 and a height from getImageHeightByDefaultDisplayHeight. With 2 or more, the
		// logo area is hidden and the pager shows them.
		switch (mPhotoGalleryNum) {
			case 0:
				logoImage.setVisibility(View.GONE); // logoImage
				logoLayout.setVisibility(View.GONE); // logoImage
				break;
			case 1:
				// 写真配置サイズ
				int defaultHeight = MajibuImageUtil.getImageHeightByDefaultDisplayHeight(getResources()
					.getDimensionPixelSize(R.dimen.size_width_place_detail_image),
					getResources().getDimensionPixelSize(R.dimen.size_height_place_detail_image));
				MajibuImageUtil.majibuImageLoad(this,
					photos.get(0),
					dir,
					logoImage,
					true,
					720,
					defaultHeight);
				logoImage.setVisibility(View.VISIBLE); // logoImage
				logoLayout.setVisibility(View.VISIBLE); // logoImage
				break;
			default:
				logoImage.setVisibility(View.GONE); // logoImage
				logoLayout.setVisibility(View.GONE); // logoImage
				setPagerAdapter(dir, photos);
				break;
		}
	}
	
	/**
	 * Pagerに必要なアダプタを生成し、ページ切り替えを登録する。
	 * 
	 */
	private void setPagerAdapter(String dir, List<String> imagePaths) {
		RelativeLayout viewPagerContainer =
			(RelativeLayout) findViewById(R.id.photo_gallery_view_pager_layout);
		viewPagerContainer.setVisibility(View.VISIBLE);
		// The adapter gets one entry per kept photo, in the same order as imagePaths.
		mPagerAdapter = new PhotoGalleryPagerAdapter(this, dir);
		for (int i = 0; i < mPhotoGalleryNum; i++) {
			mPagerAdapter.add(imagePaths.get(i));
		}
		mViewPager = (ViewPager) findViewById(R.id.photo_gallery_view_pager);
		mViewPager.setAdapter(mPagerAdapter);
		// Existing page listeners are cleared before this activity registers, so building the
		// gallery again does not register it twice.
		mViewPager.clearOnPageChangeListeners();
		mViewPager.addOnPageChangeListener(this);
		// 初期表示位置へ移動
		mViewPager.setCurrentItem(INDICATOR_START_POSITION, true);
		// インジケータセット
		addViewIndicator();
	}
	
	/**
	 * ViewIndecatorを生成する
	 */
	private void addViewIndicator() {
		LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.photo_gallery_indicator_layout);
		// One inflated indicator image is added per photo.
		mIndicatorImages = new ImageView[mPhotoGalleryNum];
		
		for (int i = 0; i < mIndicatorImages.length; i++) {
			mIndicatorImages[i] = (ImageView) getLayoutInflater().inflate(R.layout.photo_gallery_indicator_image_layout, null);
			indicatorLayout.addView(mIndicatorImages[i]);
		}
		// The last position is taken from the adapter's count, and onPageSelected compares the
		// current page with it to hide the next arrow.
		mIndecatorLastPosition = mPagerAdapter.getCount() + LAST_POSITION_ADJUSTER;
		// onPageSelected is called by hand so the indicator and arrows are correct before any
		// swipe. With 3 photos, 3000 % 3 = 0 selects the first dot.
		onPageSelected(INDICATOR_START_POSITION);
	}
	
	/**
	 * インジケータの選択状態を変更する。
	 * 
	 * @param position
	 *            選択中ページ
	 */
	private void changeIndicator(int position) {
		// Maps a pager position to a dot with the remainder by the photo count. With 3 photos,
		// page 3004 gives 3004 % 3 = 1 and enables the second dot, and every other dot is
		// disabled.
		int indicatorSelectedPosition = position % mPhotoGalleryNum;
		if (mIndicatorImages != null) {
			unSelectedIndicator(mIndicatorImages);
			selectedIndicator(mIndicatorImages[indicatorSelectedPosition]);
		}
	}
	
	/**
	 * インジケータのSelected状態にする。
	 * 
	 * @param image
	 *            選択中のインジケータ 画像
	 */
	private void selectedIndicator(ImageView image) {
		image.setEnabled(true);
	}
	
	/**
	 * インジケータのUnSelected状態にする。
	 * 
	 * @param images
	 *            インジケータ 画像たち
	 */
	private void unSelectedIndicator(ImageView[] images) {
		for (ImageView i : images) {
			i.setEnabled(false);
		}
	}
	
	/**
	 * 施設のエントリ状態をセットする
	 * 
	 */
	private void setInfoLayout() {
		LogUtil.d(TAG, "setInfoLayout");
		// If an entry row exists but no access token is stored, the DB row is set to not entered.
		// isEntried re-reads the DB, so the footer below shows the not-entered state.
		MajiEntryInfosEntity majiEntryEntity = mMajiEntryDao
			.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
		
		boolean hasRikuponAccessToken = SharedPreferencesUtils.hasRikuponAccessToken(mContext);
		
		if (majiEntryEntity != null) {
			if (!hasRikuponAccessToken) {
				//対象マジエントリ情報を取得できて、かつアクセストークンが空の場合
				LogUtil.d(TAG, "setInfoLayout アクセストークンが空なので未エントリ状態に更新" );
				mMajiEntryDao
				.updateNoEntryMajiEntryInfosEntity(majiEntryEntity);
				majiEntryEntity.setStatus(0);
			}
		}
		
		// ゲレンデマップのリンクは特定のマジでのみ表示する
		TextView gelandeMapLinkView = (TextView) findViewById(R.id.activity_place_detail_gelande_map_link);
		RelativeLayout entryFotterView = (RelativeLayout) findViewById(R.id.common_entry_footer_layout); //未エントリ時
		LinearLayout entriedFooterView = (LinearLayout) findViewById(R.id.common_entry_footer_already_entry_layout); //常にGONE
		
		TextView alreadyEntryView = (TextView) findViewById(R.id.common_entry_footer_already_entry_label);
		
		MajibuUtils.setEntryStatus(mContext,
			mEntryStatusLayout,
			mStatusMessage,
			mArrowImage,
			this, mShubetsuCd);
		
		ShowLayoutByMajiType layoutByMajiType = ShowLayoutByMajiType.majiTypeOf(this, mShubetsuCd);
		// The gelande map link is shown only for types whose ShowLayoutByMajiType flag is true
		// (the four YUKI types) and when clientSiteUrl3 is non-null and non-empty. Otherwise its
		// click listener is removed too.
		if (layoutByMajiType.isShowGelandeButton() && (mPlaceDetailEntity.getClientSiteUrl3() != null)
			&& !mPlaceDetailEntity.getClientSiteUrl3().isEmpty()) {
			gelandeMapLinkView.setVisibility(View.VISIBLE);
			gelandeMapLinkView.setOnClickListener(this); // onClick()で処理
		} else {
			gelandeMapLinkView.setVisibility(View.GONE);
			gelandeMapLinkView.setOnClickListener(null);
		}
		
		alreadyEntryView.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry"));
		
		RelativeLayout entryButton = (RelativeLayout) findViewById(R.id.common_entry_footer_entry_button);
		TextView entryButtonTextView = (TextView) entryButton.findViewById(R.id.action_button_blue_text);
		entryButtonTextView.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry_btn"));
		
		//フッターの表示有無に応じてコンテナ下部のpaddingを切り替える
		FrameLayout placeDetailContainer = (FrameLayout) findViewById(R.id.place_detail_container);
		// Each padding is read in pixels, divided by density to get dp, truncated by the int cast,
		// then passed to convertDpToPx. For example, 75 px at density 2.0 gives 37 dp.
		int bottomPadding = MajibuUtils.convertDpToPx(this,
			(int) (getResources().getDimension(R.dimen.place_detail_scroll_layout_padding) / getResources()
				.getDisplayMetrics().density));
		int bottomPaddingForGoneFooter = MajibuUtils.convertDpToPx(this,
			(int) (getResources().getDimension(R.dimen.place_detail_scroll_layout_padding_for_gone_footer) / getResources()
				.getDisplayMetrics().density));
		
		// Not entered shows the entry footer and button and uses the larger padding. Entered hides
		// the footer, the button and the already-entered footer, removes the button's listener and
		// uses the padding for a gone footer.
		if (!isEntried()) {
			//未エントリ
			LogUtil.d(TAG, "setInfoLayout 未エントリ");
			entryFotterView.setVisibility(View.VISIBLE);
			entryButton.setVisibility(View.VISIBLE);
			entryButton.setOnClickListener(this);
			placeDetailContainer.setPadding(0, 0, 0, bottomPadding);
			
			entriedFooterView.setVisibility(View.GONE);
		} else {
			//エントリ済み
			LogUtil.d(TAG, "setInfoLayout エントリ済");
			entryFotterView.setVisibility(View.GONE);
			entriedFooterView.setVisibility(View.GONE);
			entryButton.setVisibility(View.GONE);
			entryButton.setOnClickListener(null);
			placeDetailContainer.setPadding(0, 0, 0, bottomPaddingForGoneFooter);
		}
		
		// Shown at most once per from_entry launch, because mIsFromEntry is cleared before the
		// dialog appears. Either button leads to showWebViewDialogAfterEntry.
		if (isEntried() && mIsFromEntry) {
			mIsFromEntry = false;
			LogUtil.d(TAG, "setInfoLayout マジエントリ成功ダイアログ表示");
			MajibuUtils.showMessageMajiEntrySuccess(mFragmentManager,
				getString(R.string.label_dialog_maji_entry_api_success),
				new MajibuAlertDialogFragment.OnDialogButtonClickListener() {
					
					@Override
					public void onPositiveButtonClick(String tag) {
						showWebViewDialogAfterEntry();
						
					}
					
					@Override
					public void onNegativeButtonClick(String tag) {
						showWebViewDialogAfterEntry();
						
					}
				});
		}	
		// お気に入りボタンの画像切り替え
		mFavoriteUtil.changeImageFavoriteButton();
	}
	
	/**
	 * タブパターンに応じてタブのボタンとリソースIDを設定する
	 * 
	 * @param defaultTabNo
	 *            初期選択タブ番号
	 */
	private void createTab(int defaultTabNo) {
		LogUtil.d(TAG, "createTab defaultTabNo : " + defaultTabNo);
		MajibuConstants.TabPattern tabPattern = MajibuConstants.TabPattern.tabPatternOf(this, mShubetsuCd);
		MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		// GOLF and GOLF_PLUS facilities with entry pattern "0" use the GOLF_PRACTICE tab pattern
		// instead of the shubetsu default, and events, tags and images all follow that override.
		if (((majiShubetsu == MajibuConstants.MajiShubetsu.GOLF) || (majiShubetsu == MajibuConstants.MajiShubetsu.GOLF_PLUS))
			&& mPlaceDetailEntity.getEntryPattern().equals("0")) {
			tabPattern = MajibuConstants.TabPattern.GOLF_PRACTICE;
		}
		// 対象のタブ設定
		mTab0 = (ImageView) findViewById(R.id.activity_place_detail_option_button0);
		mTab1 = (ImageView) findViewById(R.id.activity_place_detail_option_button1);
		mTab2 = (ImageView) findViewById(R.id.activity_place_detail_option_button2);
		LinearLayout parentLayout = (LinearLayout) findViewById(R.id.activity_place_detail_tab_parent_layout);
		parentLayout.setBackgroundColor(mThemeColor);
		
		setEvent(tabPattern);
		// TagName セット
		mTabTags = tabPattern.getTabTagArray();
		setTag();
		
		// タブのIDを取得
		switch (defaultTabNo) {
			case 0:
				mCurrentTab = mTab0.getId();
				break;
			case 1:
				mCurrentTab = mTab1.getId();
				break;
			case 2:
				mCurrentTab = mTab2.getId();
				break;
			default:
				mCurrentTab = mTab0.getId();
				break;
		}
		// The tag of the initial tab picks the analytics event, using the same labels that onClick
		// sends for taps.
		String tag = mTabTags[defaultTabNo];
		if (TAG_BUTTON_DETAIL.equals(tag)) {
			SiteCatalyst.actionTrackingPlaceDetailTabTap("施設詳細_施設詳細", mShubetsuCd, mPlaceId);
		} else if (TAG_BUTTON_COUPON.equals(tag)) {
			SiteCatalyst.actionTrackingPlaceDetailTabTap("施設詳細_クーポン一覧", mShubetsuCd, mPlaceId);
		} else if (TAG_BUTTON_YADO.equals(tag)) {
			SiteCatalyst.actionTrackingPlaceDetailTabTap("施設詳細_宿", mShubetsuCd, mPlaceId);
		}
		
		// TabON・OFF セット
		mTabOnImages = tabPattern.getTabOnImagesArray();
		mTabOffImages = tabPattern.getTabOffImagesArray();
	}
	
	/**
	 * タブにイベントリスナーをセットする
	 * 
	 * @param tabPattern
	 *            TabPatternクラス
	 */
	private void setEvent(MajibuConstants.TabPattern tabPattern) {
		// The number of off-images gives the tab count. With 1 tab only tab0 gets a listener and
		// the other two are hidden. With 2 tabs, tab2 is hidden. With 3, all three get listeners.
		// Any other count hides all three.
		int tabCount = tabPattern.getTabOffImagesArray().length;
		switch (tabCount) {
			case 1:
				mTab0.setOnClickListener(this);
				mTab1.setVisibility(View.GONE);
				mTab2.setVisibility(View.GONE);
				break;
			case 2:
				mTab0.setOnClickListener(this);
				mTab1.setOnClickListener(this);
				mTab2.setVisibility(View.GONE);
				break;
			case 3:
				mTab0.setOnClickListener(this);
				mTab1.setOnClickListener(this);
				mTab2.setOnClickListener(this);
				break;
			default:
				mTab0.setVisibility(View.GONE);
				mTab1.setVisibility(View.GONE);
				mTab2.setVisibility(View.GONE);
				break;
		}
	}
	
	/**
	 * タブにタグ名をセットする
	 */
	private void setTag() {
		// Tags are set only for positions that exist in mTabTags, so hidden tabs may keep no tag.
		mTab0.setTag(mTabTags[0]);
		if (mTabTags.length > 1) {
			mTab1.setTag(mTabTags[1]);
		}
		if (mTabTags.length > 2) {
			mTab2.setTag(mTabTags[2]);
		}
	}
	
	/**
	 * 選択されたタブの背景を変え、対応するフラグメントを表示する
	 * 
	 * @param currentTab
	 *            表示させたいタブのID
	 */
	private void changeTab(int currentTab) {
		if (mTab1 == null) {
			return;
		}
		// 一度すべてOFFにする
		tabInvisible(mTabOffImages);
		String tag;
		if (currentTab == mTab1.getId()) {
			mTab1.setBackgroundResource(mTabOnImages[1]);
			tag = (String) mTab1.getTag();
		} else if (currentTab == mTab2.getId()) {
			mTab2.setBackgroundResource(mTabOnImages[2]);
			tag = (String) mTab2.getTag();
		} else {
			mTab0.setBackgroundResource(mTabOnImages[0]);
			tag = (String) mTab0.getTag();
		}
		
		selectFragment(tag);
	}
	
	/**
	 * タブの背景をOFF画像にする
	 * 
	 * @param offRes
	 *            OFF画像リソースID
	 */
	private void tabInvisible(int[] offRes) {
		// Only arrays of length 2 or 3 are applied. With a single tab, changeTab sets tab0's on
		// image directly.
		if (offRes.length == 3) {
			mTab0.setBackgroundResource(offRes[0]);
			mTab1.setBackgroundResource(offRes[1]);
			mTab2.setBackgroundResource(offRes[2]);
		} else if (offRes.length == 2) {
			mTab0.setBackgroundResource(offRes[0]);
			mTab1.setBackgroundResource(offRes[1]);
		}
	}
	
	/**
	 * エントリ状況の判定を行う
	 * 
	 * @return エントリ状況
	 */
	private boolean isEntried() {
		// Reads the DB on every call, so it reflects updates made by setInfoLayout or
		// changeStatusToNotEntry. Only an existing row with status 1 counts as entered.
		MajiEntryInfosEntity entry = mMajiEntryDao
			.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
		
		if ((entry != null)
			&& (entry.getStatus() == 1)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * エントリ状態を未エントリに変更し、表示を更新する
	 * 
	 */
	private void changeStatusToNotEntry() {
		// The DB is updated first, then the coupon data is cleared and the fragment and footer are
		// redrawn, so both read the not-entered state.
		MajiEntryInfosEntity entry = mMajiEntryDao
			.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
		mMajiEntryDao.updateNoEntryMajiEntryInfosEntity(entry);
		//フラグメントリロード
		mCouponListArray = null;
		mMainCouponEntity = null;
		replaceCouponFragment();
		setInfoLayout();
	}
	
	/**
	 * スキーム起動の場合はマジ画面（開催マジが無ければマジトップ）へ遷移し、<br>
	 * それ以外は前の画面へ戻る
	 */
	private void backPrevActivity() {
		LogUtil.d(TAG, "前画面に戻る");
		
		// A deep-link launch never just finishes. With no open maji, it clears the shared shubetsu
		// code and place id and opens MajiTopActivity. Otherwise it opens MajiDetailActivity for
		// this shubetsu with NEW_TASK and CLEAR_TOP. finish is skipped when the activity is
		// already finishing.
		if (mIsFromSchemeAction) {
			if ((mMajiInfosEntity == null)) {
				//開催マジがない場合
				MajibuApplication.getMajiState().setShubetsuCd(null);
				MajibuApplication.getMajiState().setPlaceId(null);
				startActivity(new Intent(mContext, MajiTopActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				if (!isFinishing()) {
					finish();
				}
			} else {
				MajibuApplication.getMajiState().setShubetsuCd(mShubetsuCd);
				
				// マジ詳細画面へ遷移させる
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(mContext, MajiDetailActivity.class);
				startActivity(intent);
				if (!isFinishing()) {
					finish();
				}
			}
		} else {
			if (!isFinishing()) {
				finish();
			}
		}
	}
	
	/**
	 * 有効なクーポンを保持し、クーポンフラグメントと表示を更新する
	 * 
	 * @param couponResult
	 *            クーポン一覧
	 */
	private void setCoupon(MajiCpnGetResponseEntity couponResult) {
		LogUtil.d(TAG, "setCoupon");
		// Builds a fresh list on each call, so mCouponListArray only ever holds the coupons of the
		// latest response.
		List<MajiCpnGetResponseEntity.Coupon> couponList = new LinkedList<MajiCpnGetResponseEntity.Coupon>();
		
		if (couponResult != null
			&& couponResult.getResponse() != null) {
			List<MajiCpnGetResponseEntity.Coupon> coupons =
				((MajiCpnGetResponseEntity.Response) couponResult.getResponse())
					.getMajiCpnList();
			
			if ((coupons != null) && !coupons.isEmpty()) {
				for (MajiCpnGetResponseEntity.Coupon coupon : coupons) {
					// Coupons rated -3 or -2 by isValidTermCoupon are dropped. Among the rest, the
					// last one whose type flag parses to 1 becomes mMainCouponEntity.
					int res = MajibuCouponUtil.isValidTermCoupon(this, coupon);
					//判定結果が-3、-2のクーポンはリストに入れない
					if ((res == -3) || (res == -2)) {
						continue;
					}
					//種別フラグが1のクーポンをメインクーポンとする
					if ((coupon.getCouponShbtsFlg() != null) && (Integer.parseInt(coupon.getCouponShbtsFlg()) == 1)) {
						mMainCouponEntity = coupon;
					}
					couponList.add(coupon);
				}
				mCouponListArray = couponList.toArray(new MajiCpnGetResponseEntity.Coupon[0]);
				// The fragment is refreshed only when it already exists. Otherwise createFragment
				// or a later replaceCouponFragment will pick up the array.
				if (mCouponFragment != null) {
					replaceCouponFragment();
				}
			} else {
				// An empty or null list is checked for token errors. Any of the three token error
				// strings removes the stored access token and the notification JSON, so the
				// setInfoLayout call below then shows the not-entered footer.
				String errorMsg = couponResult.getResponse().getError();
				if ("api_expired_token".equals(errorMsg)
					|| "invalid_token".equals(errorMsg)
					|| "expired_token".equals(errorMsg)) {
					LogUtil.e(TAG, "アクセストークン不正エラー");
					SharedPreferencesUtils.removeRikuponAccessToken(mContext);
					SharedPreferencesUtils.clearNotificationManageJson(this);
				}
			}
		}
		setInfoLayout();
	}
	
	/**
	 * 各種APIより結果が返ってきたときのcallback
	 */
	@Override
	public void onTaskFinished(int resultCode, int apiType) {
		// apiType routes each result. A successful calendar call leads to
		// callYukiLimitCheckOrSetCoupon. A successful history call updates the history and the
		// footer. A successful limit check stores the state and calls setCoupon.
		LogUtil.d(TAG, "onTaskFinished() apiType : " + apiType);
		LogUtil.d(TAG, "onTaskFinished() status : + " + resultCode);
		// A failed calendar call goes on without calendar data, and a failed snow-limit call
		// without the limit state, so the fetched coupons are still shown.
		if ((apiType == MajibuConstants.API_TYPE_MAJI_COUPON_CALENDAR_GET)
			&& (resultCode == 1)) {
			LogUtil.d(TAG, "onTaskFinished クーポンカレンダー取得処理に成功");
			
			//カレンダーデータの成型処理
			List<MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo> data =
				((MajiCpnCalendarGetResponseEntity.Response) mMajiCpnCalendarGetResponseEntity.getResponse())
					.getMajiCpnCalendarInfo();
			// Copies the calendar list into the array that the coupon fragment takes. A list of 4
			// entries gives an array of length 4 with the same order.
			mCalendarArray = new MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[data.toArray().length];
			for (int i = 0; i < data.toArray().length; i++) {
				mCalendarArray[i] = (MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo) data.toArray()[i];
			}
			//サブカレンダーデータの成型処理
			List<MajiCpnCalendarGetResponseEntity.MajiSubCpnCalendarInfo> subData =
				((MajiCpnCalendarGetResponseEntity.Response) mMajiCpnCalendarGetResponseEntity.getResponse())
					.getSubMajiCpnCalendarInfo();
			mSubCalendarArray = new MajiCpnCalendarGetResponseEntity.MajiSubCpnCalendarInfo[subData.toArray().length];
			for (int i = 0; i < subData.toArray().length; i++) {
				mSubCalendarArray[i] = (MajiCpnCalendarGetResponseEntity.MajiSubCpnCalendarInfo) subData.toArray()[i];
			}
			
			callYukiLimitCheckOrSetCoupon();
			
		} else if ((apiType == MajibuConstants.API_TYPE_COUPON_HISTORY_GET)
			&& (resultCode == 1)) {
			LogUtil.d(TAG, "onTaskFinished クーポン履歴取得処理に成功");
			
			//クーポン利用履歴をアップデート
			MajibuCouponUtil.updateCouponHistory(mContext, mShubetsuCd, mMajiCouponHistoryGetResponseEntity);
			
			setInfoLayout();
			
		} else if ((apiType == MajibuConstants.API_TYPE_MAJI_COUPON_YUKI_LIMIT_CHECK)
			&& (resultCode == 1)) {
			LogUtil.d(TAG, "onTaskFinished 雪上限チェック取得処理に成功");
			//雪上限チェック 結果を取得
			mYukiLimitState = mMajiCouponYukiLimitCheckGetResponseEntity.getResponse().getState();
			setCoupon(mMajiCpnGetResponseEntity);
		} else if (apiType == MajibuConstants.API_TYPE_MAJI_COUPON_CALENDAR_GET) {
			callYukiLimitCheckOrSetCoupon();
		} else if (apiType == MajibuConstants.API_TYPE_MAJI_COUPON_YUKI_LIMIT_CHECK) {
			setCoupon(mMajiCpnGetResponseEntity);
		}
	}

	/**
	 * カレンダー取得後の処理
	 */
	private void callYukiLimitCheckOrSetCoupon() {
		// Only the four YUKI shubetsu types go through the limit check. Every other type goes
		// straight to setCoupon with the stored coupon response.
		MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		if ((majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19)
			|| (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20)
			|| (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA)
			|| (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24)) {
			callYukiLimitCheckGet();
		} else {
			setCoupon(mMajiCpnGetResponseEntity);
		}
	}
	
	/**
	 * FavoriteUtilから受け取る結果を実装
	 */
	
	@Override
	public void onFinishFavoriteAccess(int resultStatus, String error) {
		// 2 and 3 show a network-error dialog. 4 acts only on the three token error strings: it
		// removes the token and the notification JSON, then shows a non-cancelable dialog. Other
		// errors under 4 and any other status are ignored.
		switch (resultStatus) {
			case 2:
			case 3:
				MajibuUtils.showMessageFragmentDialog(mFragmentManager,
					getString(R.string.label_dialog_common_network_error));
				break;
			case 4:
				if ("api_expired_token".equals(error) || "invalid_token".equals(error) || "expired_token".equals(error)) {
					SharedPreferencesUtils.removeRikuponAccessToken(mContext);
					SharedPreferencesUtils.clearNotificationManageJson(this);
					MajibuAlertDialogFragment fragment = MajibuAlertDialogFragment
						.newInstance(getString(R.string.label_dialog_expire_access_token));
					MajibuAlertDialogFragment.OnDialogButtonClickListener listener = new MajibuAlertDialogFragment.OnDialogButtonClickListener() {
						
						@Override
						public void onPositiveButtonClick(String tag) {
							//アクセストークンの期限切れなら「非エントリーの表示」に切り替える
							changeStatusToNotEntry();
						}
						
						@Override
						public void onNegativeButtonClick(String tag) {
						}
					};
					fragment.setListener(listener);
					fragment.setCancelable(false);
					fragment.show(mFragmentManager, null, true);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * クーポンを取得する
	 */
	private void callMajiCpnGet() {
		// Starts the coupon chain, and the task reports back to onFinishCouponGetTask.
		if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = new MajibuProgressDialog(this);
		
		mMajiCpnGetTask = new MajiCpnGetTask(this, mShubetsuCd, mPlaceId, mProgressDialog, this);
		MajibuUtils.execAsync(mMajiCpnGetTask, null);
	}
	
	/**
	 * クーポンカレンダーを取得
	 * 
	 */
	private void callMajiCpnCalendarGet() {
		LogUtil.d(TAG, "callMajiCpnCalendarGet()");
		
		// Requests the calendar from MajibuUtils' week start date to its week end date with
		// argument 1.
		MajiCpnCalendarGetRequestEntity request =
			new MajiCpnCalendarGetRequestEntity(this, mPlaceId,
				mShubetsuCd,
				MajibuUtils.getWeekStartDate(this),
				MajibuUtils.getWeekEndDate(this, 1));
		
		// A new response entity is handed to the task, which fills it. onTaskFinished reads it
		// back from this field, so the field must not be replaced while the task runs.
		mMajiCpnCalendarGetResponseEntity = new MajiCpnCalendarGetResponseEntity();
		
		mCalenderGetTask = new UseApiTask(PlaceDetailActivity.this,
			request,
			mMajiCpnCalendarGetResponseEntity);
		MajibuUtils.execAsync(mCalenderGetTask, null);
	}
	
	/**
	 * 雪上限をチェック（アクセストークン、場所IDを送信する）<br>
	 */
	private void callYukiLimitCheckGet() {
		LogUtil.d(TAG, "callYukiLimitCheckGet()");
		// Sends the stored access token and the place id. The result comes back to onTaskFinished
		// as API_TYPE_MAJI_COUPON_YUKI_LIMIT_CHECK.
		String accessToken = SharedPreferencesUtils.getRikuponAccessToken(mContext);
		MajiCouponYukiLimitCheckGetRequestEntity request = new MajiCouponYukiLimitCheckGetRequestEntity(this,
			accessToken,
			mPlaceId);
		
		mMajiCouponYukiLimitCheckGetResponseEntity = new MajiCouponYukiLimitCheckGetResponseEntity();
		
		mYukiLimitGetTask = new UseApiTask(PlaceDetailActivity.this, request, mMajiCouponYukiLimitCheckGetResponseEntity);
		MajibuUtils.execAsync(mYukiLimitGetTask, null);
	}
	
	/**
	 * クーポン利用履歴を取得してからクーポンを取得する<br>
	 * アクセストークンと種別コードを送信する.
	 * 
	 */
	private void callMajiCpnHistoryGet() {
		String accessToken = SharedPreferencesUtils.getRikuponAccessToken(mContext);
		MajiCouponHistoryGetRequestEntity request = new MajiCouponHistoryGetRequestEntity(mContext,
			accessToken,
			mShubetsuCd);
		
		mMajiCouponHistoryGetResponseEntity = new MajiCouponHistoryGetResponseEntity();
		
		// This task reports to its own callback rather than to the activity's onTaskFinished. It
		// updates the stored history only on result 1.
		mMajiCpnHistoryGetTask = new UseApiTask(new UseApiTask.UseApiTaskCallback() {
			
			@Override
			public void onTaskFinished(int resCd, int apiType) {
				if (resCd == 1) {
					//クーポン利用履歴をアップデート
					MajibuCouponUtil.updateCouponHistory(mContext, mShubetsuCd, mMajiCouponHistoryGetResponseEntity);
				}
				//成功・失敗にかかわらずクーポンを取得しにいく
				callMajiCpnGet();
			}
			
		}, request, mMajiCouponHistoryGetResponseEntity);
		MajibuUtils.execAsync(mMajiCpnHistoryGetTask, null);
	}
	
	/**
	 * エントリ成功ダイアログを閉じた後の処理
	 * 使い方モーダルを表示した場合はフラグを立て、表示しなかった場合はクーポンを取得する
	 */
	private void showWebViewDialogAfterEntry() {
		// Builds the same four-type YUKI test that callYukiLimitCheckOrSetCoupon uses and passes
		// it to the how-to modal.
		MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		boolean isYukiMaji =
			(majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19)
				|| (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20)
				|| (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA)
				|| (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24);
		//使い方モーダルの表示
		if (MajibuUtils.showHowToModalAfterEntry(this, mShubetsuCd, isYukiMaji)) {
			mIsFromHowToModalAfterEntry = true;
		} else {
			callMajiCpnGet();
		}
	}
	
	/**
	 * マジタイプ別の表示設定
	 * 
	 */
	private enum ShowLayoutByMajiType {
		/**
		 * Maps each shubetsu type to whether setInfoLayout may show the gelande map link. Only the
		 * four YUKI entries have it set to true.
		 */
		OYU(MajibuConstants.MajiShubetsu.OYU_ALL, false),
		OYU_OITA(MajibuConstants.MajiShubetsu.OYU_OITA, false),
		YUKI_19(MajibuConstants.MajiShubetsu.YUKI19, true),
		YUKI_20(MajibuConstants.MajiShubetsu.YUKI20, true),
		YUKI_FUKUSHIMA(MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA, true),
		YUKI_FUKUSHIMA_23_24(MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24, true),
		GOLF(MajibuConstants.MajiShubetsu.GOLF, false),
		GOLF_PLUS(MajibuConstants.MajiShubetsu.GOLF_PLUS, false),
		MARINE(MajibuConstants.MajiShubetsu.MARINE, false),
		OTHER(MajibuConstants.MajiShubetsu.OTHER, false);
		
		private boolean isShowGelandeButton;
		private MajibuConstants.MajiShubetsu majiShubetsu;
		
		private ShowLayoutByMajiType(MajibuConstants.MajiShubetsu majiShubetsu, boolean isShowGelandeButton) {
			this.majiShubetsu = majiShubetsu;
			this.isShowGelandeButton = isShowGelandeButton;
		}
		
		/**
		 * Searches in declaration order for the entry whose shubetsu type matches, and returns
		 * OTHER when none does.
		 */
		public static ShowLayoutByMajiType majiTypeOf(Context context, String shubetsuCd) {
			MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(context, shubetsuCd);
			for (ShowLayoutByMajiType type : values()) {
				if (type.getMajiShubetsu() == majiShubetsu) {
					return type;
				}
			}
			return OTHER;
		}
		
		public boolean isShowGelandeButton() {
			return isShowGelandeButton;
		}
		
		public MajibuConstants.MajiShubetsu getMajiShubetsu() {
			return majiShubetsu;
		}
	}
}
