/*
 * Shows the detail screen for one place of a maji campaign and builds its layout from the local
 * database. init reads the shubetsu code and place id from either a VIEW intent's URI query or the
 * app-wide maji state, loads the place detail and today's open maji, and returns to the previous
 * screen if either is missing. It then fills the action bar, the type-specific header and icons,
 * the photo gallery, the info fragment, the buttons and, through setInfoLayout, the entry footer.
 * For golf types it starts MajiCpnGetTask, and onFinishCouponGetTask stores mMainCouponEntity and
 * mIsBlackListUser before re-running setInfoLayout, which reads them in setReservationLayout to
 * decide whether the golf reservation buttons appear. onResume redraws the entry state on
 * returning from other screens, but skips the first resume after init by way of
 * mNeedRefreshOnResumeFlag.
 */
package jp.co.solnevan.majibu.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.R;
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
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnGetResponseEntity.Coupon;
import jp.co.solnevan.majibu.fragment.NewUiPlaceInfoFragment;
import jp.co.solnevan.majibu.task.GetServerCurrentDateTask;
import jp.co.solnevan.majibu.task.MajiCpnGetTask;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.ui.RoundClipFrameLayout;
import jp.co.solnevan.majibu.util.FavoriteUtil;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuConstants.JLeagueCategoryPattern;
import jp.co.solnevan.majibu.util.MajibuConstants.MajiLogoPattern;
import jp.co.solnevan.majibu.util.MajibuConstants.MajiShubetsu;
import jp.co.solnevan.majibu.util.MajibuConstants.YukiCouponPattern;
import jp.co.solnevan.majibu.util.MajibuCouponUtil;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.PlaceIconUtil;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;
import jp.co.solnevan.majibu.util.WrapTextView;

import calvizo.core.util.StringUtil;

public class NewUiPlaceDetailActivity extends AbstractFragmentActivity implements ActionBar.Callbacks,
		View.OnClickListener, OnPageChangeListener, FavoriteUtil.OnFavoriteAccessListener, MajiCpnGetTask.OnFinishCouponGetTaskListener {

	private static final String TAG = "NewUiPlaceDetailActivity";
	/** 幅のある写真表示の最初のインデックス */
	private static final int INDICATOR_FIRST_POSITION = 0;
	/** 幅のある写真表示の開始インデックス */
	private static final int INDICATOR_START_POSITION = 3000;
	/**
	 * Added to the pager's current item when the previous arrow is tapped; NEXT_ADJUSTER does the
	 * same for the next arrow.
	 */
	private static final int PREV_ADJUSTER            = -1;
	private static final int NEXT_ADJUSTER            = 1;
	/**
	 * Subtracted from the adapter's page count to get the index of the last page; e.g. a count of
	 * 3 gives a last position of 2.
	 */
	private static final int LAST_POSITION_ADJUSTER   = -1;
	/**
	 * The gallery arrows are recognised in onClick by these view tags, not by id, because the
	 * arrow branches are checked after all the id comparisons.
	 */
	private static final String TAG_NEXT_IMAGE = "tag_next_image";
	private static final String TAG_PREV_IMAGE = "tag_prev_image";
	/**
	 * Fragment tag given to the place info fragment when init puts it into place_detail_container.
	 */
	public static final String TAG_BUTTON_DETAIL = "TAG_BUTTON_DETAIL";

	private PlaceDetailDao mPlaceDetailDao;
	private MajiEntryInfosDao mMajiEntryDao;
	private Context mContext;
	/**
	 * Main color of the MajiColorPattern for the current shubetsu code, set in init before the
	 * action bar, marine header and yuki icons read it.
	 */
	private int mThemeColor;
	private String mShubetsuCd;
	private String mPlaceId;
	private PlaceDetailEntity mPlaceDetailEntity;
	/** 本日開催マジ情報 */
	private MajiInfosEntity mMajiInfosEntity;
	private FavoriteUtil mFavoriteUtil;
	private MajibuProgressDialog mProgressDialog;
	/**
	 * init sets this to false so the onResume that follows init does no second refresh; onResume
	 * then sets it to true, so every later resume re-checks the entry state.
	 */
	private boolean mNeedRefreshOnResumeFlag;
	/** photo view page */
	private ViewPager mViewPager;
	private PhotoGalleryPagerAdapter mPagerAdapter;
	/**
	 * Number of non-empty image file names among the place's three image paths, so it ranges from
	 * 0 to 3; it picks the gallery mode and is the modulus in changeIndicator.
	 */
	private int                mPhotoGalleryNum;
	private ImageView          mPrevImageView;
	private ImageView          mNextImageView;
	private ImageView[]        mIndicatorImages;
	/**
	 * Index of the last pager page, one less than the adapter's count, at which onPageSelected
	 * hides the next arrow.
	 */
	private int                mIndecatorLastPosition;
	/**
	 * True when the screen was opened by an ACTION_VIEW intent; backPrevActivity then starts
	 * another screen instead of only finishing.
	 */
	private boolean            mIsFromSchemeAction;
	/** エントリー画面からの遷移か */
	private boolean mIsFromEntry;
	/** マジタイプ */
	private MajiShubetsu mMajiShubetsu;
	/**
	 * Set when the how-to modal was shown after a successful entry, so the next onResume runs the
	 * deferred coupon fetch or redraw once and clears it.
	 */
	private boolean mIsFromHowToModalAfterEntry = false;
	private MajiCpnGetTask mMajiCpnGetTask;
	/**
	 * Becomes true only when the coupon task returns 105; every other handled result sets it back
	 * to false, and while it is true the golf reservation section stays hidden.
	 */
	private boolean mIsBlackListUser;
	/**
	 * Main coupon chosen from the latest coupon fetch; while it is null, or fails
	 * checkMainCpnDate, setReservationLayout hides the golf reservation section.
	 */
	private Coupon mMainCouponEntity;
	private FragmentManager mFragmentManager;

	/** マジタイプごとのゲレンデマップボタン表示設定 */
	private enum ShowLayoutByMajiType {
		/**
		 * Each constant pairs a MajiShubetsu with whether the gelande map link may be shown; only
		 * the four yuki types set it to true.
		 */
		OYU(MajiShubetsu.OYU_ALL,false),
		OYU_OITA(MajiShubetsu.OYU_OITA,false),
		YUKI_19(MajiShubetsu.YUKI19, true),
		YUKI_20(MajiShubetsu.YUKI20, true),
		YUKI_FUKUSHIMA(MajiShubetsu.YUKI_FUKUSHIMA, true),
		YUKI_FUKUSHIMA_23_24(MajiShubetsu.YUKI_FUKUSHIMA_23_24, true),
		GOLF(MajiShubetsu.GOLF,false),
		GOLF_PLUS(MajiShubetsu.GOLF_PLUS,false),
		MARINE(MajiShubetsu.MARINE,false),
		J_LEAGUE(MajiShubetsu.J_LEAGUE,false),
		OTHER(MajiShubetsu.OTHER,false);

		/** マジタイプ */
		private MajiShubetsu majiShubetsu;
		/** ゲレンデマップボタンを表示するか */
		private boolean isShowGelandeButton;

		/**
		 * Enum constructor storing the shubetsu and the gelande button flag.
		 */
		private ShowLayoutByMajiType(MajiShubetsu majiShubetsu,boolean isShowGelandeButton){
			this.majiShubetsu = majiShubetsu;
			this.isShowGelandeButton = isShowGelandeButton;
		}

		/**
		 * Converts the code to a MajiShubetsu, then scans the constants in declaration order for
		 * the one with the same shubetsu; a code that matches none returns OTHER, which hides the
		 * gelande link.
		 */
		public static ShowLayoutByMajiType majiTypeOf(Context context, String majiShubetsuCd){
			MajiShubetsu majiType = MajiShubetsu.getMajiShubetsu(context, majiShubetsuCd);

			for(ShowLayoutByMajiType type : ShowLayoutByMajiType.values()){
				if(type.getMajiShubetsu() == majiType){
					return type;
				}
			}

			return OTHER;
		}

		public MajiShubetsu getMajiShubetsu() {
			return majiShubetsu;
		}

		public boolean isShowGelandeButton() {
			return isShowGelandeButton;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before init, because init looks up its views with findViewById.
		super.onCreate(savedInstanceState);

		LogUtil.d(TAG, "onCreate");

		setContentView(R.layout.activity_newui_place_detail);
		// Read before init so that setInfoLayout, reached from init, can show the entry success
		// dialog on the first render after coming back from the entry screen.
		mIsFromEntry = this.getIntent().getBooleanExtra("from_entry", false);
		init(this.getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.d(TAG, "onNewIntent");
		 LogUtil.d(TAG, "onNewIntent intent.getAction() : " + intent.getAction());
		// The from_entry flag is refreshed for every new intent, but the layout is rebuilt only
		// for ACTION_VIEW; other intents leave the current screen for the following onResume to
		// refresh.
		mIsFromEntry = intent.getBooleanExtra("from_entry", false);
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// Replacing the content view throws away the old views, so init must look up every
			// view again; init also resets mViewPager so the gallery is built anew.
			setContentView(R.layout.activity_newui_place_detail);
			init(intent);
		}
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

		// Asks the server for the current date on every resume, including the first one after
		// init.
		MajibuUtils.execAsync(new GetServerCurrentDateTask(this), null);

		// Refresh branch: after entry, after the how-to modal that follows an entry, or after
		// coming back from the coupon detail, coupon list or hotel list screens.
		if (mNeedRefreshOnResumeFlag) {
			String calledActivity = SharedPreferencesUtils.getCalledActivity(mContext);
			 LogUtil.d(TAG, "onResume calledActivity : " + calledActivity);
			 LogUtil.d(TAG, "onResume mIsFromEntry : " + mIsFromEntry);
			if (mIsFromEntry) {
				setInfoLayout();
			}else if (mIsFromHowToModalAfterEntry) {
				// Golf types get a fresh coupon fetch, whose callback ends with setInfoLayout;
				// other types only redraw.
				if (MajiShubetsu.GOLF == mMajiShubetsu || MajiShubetsu.GOLF_PLUS == mMajiShubetsu) {
					callMajiCpnGet();
				} else {
					setInfoLayout();
				}
				// Cleared here so the deferred step runs on one resume only.
				mIsFromHowToModalAfterEntry = false;
			} else if (".activity.CouponDetailActivity".equals(calledActivity) || ".activity.CouponListActivity".equals(calledActivity) || ".activity.HotelListActivity".equals(calledActivity)) {
				setInfoLayout();
			}
			// Removed after each refresh check so an old value cannot cause a redraw on a later
			// resume.
			SharedPreferencesUtils.removeCalledActivity(mContext);
		}
		// From here on every resume runs the refresh check above.
		mNeedRefreshOnResumeFlag = true;
	}

	@Override
	public void onPause() {
		super.onPause();

		LogUtil.d(TAG, "onPause");

		// Cancelling the coupon task here also clears mMainCouponEntity when the task was still
		// pending or running, so no half-fetched coupon state remains.
		cancelTask(new AsyncTask<?, ?, ?>[] {
			mMajiCpnGetTask,
		});

		// The progress dialog is dismissed so it is not left showing while the activity is paused.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();

		// Stops any favorite request that FavoriteUtil has in progress.
		if (mFavoriteUtil != null) mFavoriteUtil.taskCancel();
		if (mFavoriteUtil != null) mFavoriteUtil.taskCancel();

		// マジ状態を保存
		MajibuUtils.saveMajiStateEntity(mContext);
	}

	@Override
	public void onActionButtonClick(View v) {
		// Handles the action bar buttons, which reach this method through setActionBar's
		// setCallbacks(this).
		int id = v.getId();
		if (id == R.id.actionbar_back) {
			backPrevActivity();
		} else if (id == R.id.actionbar_share) {
			// Fills the share text template for the shubetsu with the place name;
			// mPlaceDetailEntity is non-null here, since init leaves the screen when it cannot
			// load it.
			MajibuUtils.showShareMenu(this, String.format(MajibuUtils.getMajiStrings(mShubetsuCd, "sns_place_tw"), mPlaceDetailEntity.getShisetsuName()));
		} else if (id == R.id.actionbar_introduction) {
			MajibuUtils.showHowToModal(this);
		}
	}

	/**
	 * ボタンクリック処理
	 */
	@Override
	public void onClick(View v) {

		// Clicks are ignored once the base class has flagged the instance state as saved.
		if (isSavedInstance) {return;}
		// ボタンのIDとタグを取得
		int id = v.getId();
		// Only the gallery arrows are given a String tag; for other views the tag may be null,
		// which only fails the tag comparisons further down.
		String tag = (String) v.getTag();

		// The footer entry button and the entry status layout both open the entry screen.
		if (id == R.id.common_entry_footer_entry_button || id == R.id.activity_place_detail_entry_status)
		{
			MajibuUtils.showMajiEntry(this); // エントリー画面へ
		}
		else if (id == R.id.coupon_list_button || id == R.id.coupon_list_top_button)
		{
			Intent couponListIntent;
			// J-League places open the match list filtered by club, with an empty date and without
			// limiting it to reservable matches; every other type opens the coupon list.
			if (mMajiShubetsu == MajiShubetsu.J_LEAGUE) {
				// Jマジの場合は試合一覧を表示
				couponListIntent = new Intent(this, ReserveListActivity.class);
				// 検索条件を設定
				couponListIntent.putExtra("j_maji_search_date", "");
				couponListIntent.putExtra("j_maji_search_club", mPlaceDetailEntity.getPlaceId());
				couponListIntent.putExtra("j_maji_search_reservable", false);
			} else {
				// クーポン一覧を表示する
				couponListIntent = new Intent(this, CouponListActivity.class);
				}
			// The place id is put into the app-wide maji state because the next screen reads it
			// from there and not from the intent.
			MajibuApplication.getMajiState().setPlaceId(mPlaceDetailEntity.getPlaceId());
			// from_entry is false so the coupon list does not act as if it had been reached from
			// the entry screen.
			couponListIntent.putExtra("from_entry", false);
			startActivity(couponListIntent);
		}
		else if (id == R.id.hotel_list_button)
		{
			Intent hotelListIntent = new Intent(this, HotelListActivity.class);
			// The hotel list, like the coupon list, reads the place id from the app-wide state.
			MajibuApplication.getMajiState().setPlaceId(mPlaceDetailEntity.getPlaceId());
			startActivity(hotelListIntent);
		} else if (id == R.id.activity_place_detail_gelande_map_link) {
			Intent webViewIntent = new Intent(this, WebViewActivity.class);
			// Opens ClientSiteUrl3 in the in-app web view; setInfoLayout attaches this listener
			// only when that URL is non-empty and the type shows the gelande map link.
			webViewIntent.putExtra("webview_url", mPlaceDetailEntity.getClientSiteUrl3());
			startActivity(webViewIntent);
		}else if (id == R.id.activity_place_detail_favorite_button)
		{
			// お気に入り登録・解除
			mFavoriteUtil.checkFavoriteButton(this);
		}
		else if (TAG_PREV_IMAGE.equals(tag))
		{
			// Moves one page back from the current item with a smooth scroll; onPageSelected then
			// updates the dots and arrows.
			int position = mViewPager.getCurrentItem() + PREV_ADJUSTER;
			mViewPager.setCurrentItem(position, true);
		}
		else if (TAG_NEXT_IMAGE.equals(tag))
		{
			// Moves one page forward from the current item with a smooth scroll.
			int position = mViewPager.getCurrentItem() + NEXT_ADJUSTER;
			mViewPager.setCurrentItem(position, true);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Runs both for user swipes and once directly from addViewIndicator to set the starting state.
	 */
	@Override
	public void onPageSelected(int position) {
		// インジケータの変更
		changeIndicator(position);

		// 前へのボタンの表示制御
		if (position == 0)
		{
			// Hides the previous arrow on page 0, since there is no page before it.
			mPrevImageView.setVisibility(View.GONE);
		}
		else
		{
			mPrevImageView.setVisibility(View.VISIBLE);
		}

		// 次へのボタンの表示制御
		if (position == mIndecatorLastPosition)
		{
			// Hides the next arrow on the last page index computed in addViewIndicator.
			mNextImageView.setVisibility(View.GONE);
		}
		else
		{
			mNextImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 戻るキー押下時の処理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key runs the same routine as the action bar back button.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back処理
			backPrevActivity();
			// Returning false after backPrevActivity means the default back handling of the
			// superclass is not run for this key.
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/***
	 * アクションバーを初期化する
	 */
	private void setActionBar(){
		// Styles the action bar from the theme color and the logo pattern of the current shubetsu
		// code.
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		//アクションバー背景色
		actionBar.setBgColor(mThemeColor);
		//ロゴ
		MajiLogoPattern pattern = MajiLogoPattern.majiOf(this, mShubetsuCd);
		// The logo drawable is chosen by MajiLogoPattern from the shubetsu code.
		actionBar.setLogo(pattern.getIconDrawableId());
		//戻るボタン
		actionBar.setBackButton(R.drawable.icon_hd_back);
		//SNSボタン
		actionBar.setShareButton(R.drawable.icon_hd_share);
		//戻るボタンを使用する
		actionBar.setShowBackEnabled(true);
		//施設紹介
		ImagePathDao imagePathDao = new ImagePathDao(this);
		// The introduction button appears only when image paths are stored for this shubetsu with
		// display id 0; a null or empty list hides it.
		List<ImagePathEntity> list = imagePathDao.getImagePathListByShubetsuCdAndDisplayId(mShubetsuCd,0);
		if(list != null && !list.isEmpty()){
	    	actionBar.setShowIntroductionButton(true);
	    }else{
	    	actionBar.setShowIntroductionButton(false);
	    }
		//SNSボタンを使用する
		actionBar.setShowShareEnabled(true);
		// Routes action bar button taps to onActionButtonClick.
		actionBar.setCallbacks(this);
	}

	/**
	 * 初期化処理
	 */
	private void init(Intent intent) {
		 // Runs from onCreate and from onNewIntent for ACTION_VIEW; it sets every field that the
		 // other methods read.
		 LogUtil.d(TAG, "init");

		// The DAOs and later helpers use this activity as their context.
		mContext = this;
		mPlaceDetailDao = new PlaceDetailDao(mContext);
		mMajiEntryDao = new MajiEntryInfosDao(mContext);

		// A null intent stops init with an IllegalStateException.
		if (intent == null) {
			throw new IllegalStateException();
		}
		// 呼び出し元でパラメータ設定
		if (Intent.ACTION_VIEW.equals(intent.getAction()))
		{
			// Androidアプリケーションのバージョンアップがある場合、Splash画面へ遷移
			if (MajibuUtils.isAppVersionUp(mContext))
			{
				// After an app version update the screen clears the shubetsu code, opens the
				// splash screen and returns before any place state is read.
				LogUtil.d(TAG, "init isAppVersionUp start SplashActivity");
				MajibuApplication.getMajiState().setShubetsuCd(null); // マジ種別コードのクリア
				startActivity(new Intent(mContext, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				if(!isFinishing()) finish(); // この画面終了
				return;
			}

			// Resetting the pager makes setPlaceNameLayout build the gallery again for the new
			// place, and clearing the main coupon stops the previous place's coupon from enabling
			// golf reservation buttons.
			mViewPager = null;
			mMainCouponEntity = null;
			// URLスキームからの起動
			mIsFromSchemeAction = true;
			// The shubetsu code and place id come from the shbt and client query parameters of the
			// intent's data URI.
			mShubetsuCd = intent.getData().getQueryParameter("shbt");
			mPlaceId = intent.getData().getQueryParameter("client");
			// Applicationにマジ状態セット
			MajibuApplication.getMajiState().setShubetsuCd(mShubetsuCd);
			MajibuApplication.getMajiState().setPlaceId(mPlaceId);
		}
		else
		{
			// 本アプリ内遷移による起動
			mIsFromSchemeAction = false;
			// For launches from inside the app the shubetsu code and place id come from the
			// app-wide state.
			mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();
			mPlaceId = MajibuApplication.getMajiState().getPlaceId();
			// 種別コードが取得できない場合は保存済みの種別コードを使用する
			if (StringUtil.isEmpty(mShubetsuCd) || mShubetsuCd.equals(getString(R.string.shubetsucd_common))) {
				// Falls back to the code saved in shared preferences when the state's code is
				// empty or equals the common shubetsu code.
				mShubetsuCd = SharedPreferencesUtils.getShubetuCode(this.getApplicationContext());
			}
		}


		// Sends an analytics event with the place id as its productID callback parameter on every
		// init.
		AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
		adjustEvent.addCallbackParameter("productID", mPlaceId);
		Adjust.trackEvent(adjustEvent);

		// 場所IDを元にDBから施設の詳細情報を取得する
		mPlaceDetailEntity = mPlaceDetailDao.getPlaceDetailEntityByPlaceId(mShubetsuCd, mPlaceId);
		// 当日開催マジがあるか取得
		String todayDateStr = MajibuUtils.getCurrentDateString(this);
		// Looks up the maji of this shubetsu that is open on today's date string.
		mMajiInfosEntity = new MajiInfosDao(this).getOpenMajiInfosEntityByShubetsuCd(mShubetsuCd, todayDateStr);

		// Missing place data or no open maji ends init here; for a scheme launch with no open
		// maji, backPrevActivity goes to the top screen and clears the state.
		if ((mPlaceDetailEntity == null) || (mMajiInfosEntity == null))
		{
			// 施設情報または開催中マジ情報が取得できない場合は前画面に戻る
			backPrevActivity();
			return;
		}else {
			// マジ履歴をセット
			MajibuUtils.saveMajiPlaceHistory(this, mShubetsuCd, mPlaceId);
		}

		// カラー情報の取得
		MajibuConstants.MajiColorPattern colorPattern = MajibuConstants.MajiColorPattern.colorPatternOf(NewUiPlaceDetailActivity.this, mShubetsuCd);
		// Set before initViewLayout and setActionBar, both of which read the theme color.
		mThemeColor = colorPattern.getMainColor(this);
		//マジタイプ取得
		mMajiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		// initViewLayout reloads the place detail from the DAO and sets up the favorite button,
		// warning message and type-specific header.
		initViewLayout();

		// アクションバー設定
		setActionBar();

		// 施設名表示
		setPlaceNameLayout();

		// 施設情報フラグメントをセットする
		mFragmentManager = getFragmentManager();
		// The place info fragment replaces whatever the container held, created from the loaded
		// place detail.
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(R.id.place_detail_container, NewUiPlaceInfoFragment.newInstance(mPlaceDetailEntity), TAG_BUTTON_DETAIL);
		ft.commit();
		// Executes the fragment replace now instead of on a later main-loop pass, so the place info
		// fragment is attached before the rest of init runs.
		mFragmentManager.executePendingTransactions();

		// 詳細ラベル
		TextView button1ChangeText = (TextView)findViewById(R.id.place_detail_black_label_text);
		// J-League places label the detail section as club details, all others as facility
		// details.
		if(mMajiShubetsu == MajiShubetsu.J_LEAGUE) {
			button1ChangeText.setText("クラブ詳細");
		} else {
			button1ChangeText.setText("施設詳細");
		}

		// 上部のクーポン一覧ボタン
		final RelativeLayout couponListTopButton = (RelativeLayout) findViewById(R.id.coupon_list_top_button);
		ImageView couponListTopButtonIcon = (ImageView) couponListTopButton.findViewById(R.id.action_button_blue_icon);
		TextView couponListTopButtonText = (TextView) couponListTopButton.findViewById(R.id.action_button_blue_text);
		// Top button: J-League shows the match reservation text, golf with entry pattern "1" hides
		// the button, and every other case shows the coupon issuance text.
		if (mMajiShubetsu ==  MajiShubetsu.J_LEAGUE) {
			couponListTopButtonText.setText("試合を予約する");
			couponListTopButtonIcon.setVisibility(View.VISIBLE);
			couponListTopButton.setVisibility(View.VISIBLE);
			couponListTopButton.setOnClickListener(this);
		} else if(mMajiShubetsu == MajiShubetsu.GOLF && "1".equals(mPlaceDetailEntity.getEntryPattern())) {
			couponListTopButton.setVisibility(View.GONE);
		} else {
			couponListTopButtonText.setText("クーポンを発行する");
			couponListTopButtonIcon.setVisibility(View.VISIBLE);
			couponListTopButton.setVisibility(View.VISIBLE);
			couponListTopButton.setOnClickListener(this);
		}

		// クーポン一覧ボタン
		RelativeLayout linkLayout = (RelativeLayout) findViewById(R.id.coupon_list_button);
		TextView linkTextView = (TextView) linkLayout.findViewById(R.id.action_button_blue_text);
		// Lower coupon button text: match reservation for J-League, coupon issuance for golf with
		// entry pattern "0", plain coupon otherwise.
		if (mMajiShubetsu == MajiShubetsu.J_LEAGUE) {
			linkTextView.setText("試合予約");
		} else if(mMajiShubetsu == MajiShubetsu.GOLF && "0".equals(mPlaceDetailEntity.getEntryPattern())) {
			linkTextView.setText("クーポンを発行する");
		}else {
			linkTextView.setText("クーポン");
		}
		ImageView linkImageView = (ImageView) linkLayout.findViewById(R.id.action_button_blue_icon);
		linkImageView.setVisibility(View.VISIBLE);
		linkLayout.setOnClickListener(this);

		// お宿ボタン
		RelativeLayout hotelListButton = (RelativeLayout) this.findViewById(R.id.hotel_list_button);
		//ゴルフのパターン0だった場合'hotelListButton'を非表示にする
		if (mMajiShubetsu == MajiShubetsu.GOLF && "0".equals(mPlaceDetailEntity.getEntryPattern())) {
			// Golf places with entry pattern "0" get no hotel button.
			hotelListButton.setVisibility(View.GONE);
		}
		else {
			// The local linkTextView is reused for the hotel button's own text view.
			linkTextView = (TextView) hotelListButton.findViewById(R.id.action_button_blue_text);
			linkTextView.setText("宿泊予約");
			linkImageView = (ImageView) hotelListButton.findViewById(R.id.action_button_blue_icon);
			linkImageView.setImageResource(R.drawable.icon_btn_facility);
			linkImageView.setVisibility(View.VISIBLE);
			hotelListButton.setOnClickListener(this);
		}


		// フッターエントリーボタン処理
		setInfoLayout();

		// Golf and golf plus fetch their coupons; setInfoLayout has just run with no main coupon,
		// so the golf reservation section stays hidden until the task's callback redraws.
		if (MajiShubetsu.GOLF == mMajiShubetsu || MajiShubetsu.GOLF_PLUS == mMajiShubetsu) {
			callMajiCpnGet();
		}
		// Stops the onResume that follows init from refreshing a second time.
		mNeedRefreshOnResumeFlag = false;
	}

	/**
	 * Reloads the place detail, then wires the favorite button, the warning message and the
	 * type-specific header and icons.
	 */
	private void initViewLayout() {
		// 施設詳細DBから、詳細情報を取得
		mPlaceDetailEntity = mPlaceDetailDao.getPlaceDetailEntityByPlaceId(mShubetsuCd, mPlaceId);

		//お気に入り用初期化.
		RelativeLayout favoriteLayout = (RelativeLayout) this.findViewById(R.id.activity_place_detail_favorite_button);
		// Taps on the favorite layout reach onClick, which passes them to FavoriteUtil.
		favoriteLayout.setOnClickListener(this);
		// FavoriteUtil is bound to this layout, shubetsu and place; its request results come back
		// through onFinishFavoriteAccess.
		mFavoriteUtil = new FavoriteUtil(this, favoriteLayout, mShubetsuCd, mPlaceId);
		mFavoriteUtil.setListener(this);
		mFavoriteUtil.changeImageFavoriteButton();


		RelativeLayout warningMessageLayout = (RelativeLayout)findViewById(R.id.activity_place_detail_warning_message);
		final MajiShubetsu majiShubetsu = MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		// Type-specific attention text read from the maji strings with the key
		// place_attention_text.
		String placeAttentionText = MajibuUtils.getMajiStrings(mShubetsuCd, "place_attention_text");

		// 注意事項表示の制御
		if (MajiShubetsu.OYU_ALL == majiShubetsu) {
			// 利用条件が3または4の場合のみ表示する
			if("3".equals(mPlaceDetailEntity.getShisetsuCondition9()) ||
					"4".equals(mPlaceDetailEntity.getShisetsuCondition9())){

				((TextView) warningMessageLayout.findViewById(R.id.warning_message_text_view)).
					setText(getString(R.string.label_oyu_caution_icon_text));

				warningMessageLayout.setVisibility(View.VISIBLE);
			}else{
				warningMessageLayout.setVisibility(View.GONE);
			}
		}
		else if (MajiShubetsu.GOLF_PLUS == majiShubetsu) {
			// Golf plus shows the attention text only when Other10 is "1" and the text is
			// non-empty.
			if ("1".equals(mPlaceDetailEntity.getOther10()) && !MajibuUtils.isEmptyString(placeAttentionText)) {
				((TextView)warningMessageLayout.findViewById(R.id.warning_message_text_view))
				.setText(placeAttentionText);
				warningMessageLayout.setVisibility(View.VISIBLE);
			} else {
				warningMessageLayout.setVisibility(View.GONE);
			}
		} else {
			// Every type other than oyu and golf plus shows the attention text whenever it is
			// non-empty.
			if (MajibuUtils.isEmptyString(placeAttentionText)) {
				warningMessageLayout.setVisibility(View.GONE);
			} else {
				((TextView)warningMessageLayout.findViewById(R.id.warning_message_text_view))
				.setText(placeAttentionText);
				warningMessageLayout.setVisibility(View.VISIBLE);
			}
		}

		// 各マジアイコン表示の制御
		if (MajiShubetsu.GOLF == majiShubetsu) {
			// Exactly one header branch runs for golf, oyu, the four yuki types, marine or
			// J-League; other types get no header icons.
			setGolfIconImages();
		} else if (MajiShubetsu.OYU_ALL == majiShubetsu) {
			setOyIconImages();
		} else if (MajiShubetsu.YUKI19 == majiShubetsu || MajiShubetsu.YUKI20 == majiShubetsu || MajiShubetsu.YUKI_FUKUSHIMA == majiShubetsu
				|| MajiShubetsu.YUKI_FUKUSHIMA_23_24 == majiShubetsu) {
			setYukiIconImage();
		} else if (MajiShubetsu.MARINE == majiShubetsu) {
			setMarineIconImages();
		} else if (MajiShubetsu.J_LEAGUE == majiShubetsu) {
			setJMajiIconImages();
		}
	}

	/**
	 * Jマジアイコン表示状態にする
	 */
	private void setJMajiIconImages() {
		// Shows the J-League icon block and a division header whose text and color come from
		// ShisetsuCondition1.
		findViewById(R.id.icon_view_j_maji).setVisibility(View.VISIBLE);
		TextView jMajiHeaderView = (TextView) findViewById(R.id.activity_place_detail_header_league_division);
		// The league category pattern is chosen from ShisetsuCondition1.
		JLeagueCategoryPattern pattern = JLeagueCategoryPattern.categoryPatternOf(mPlaceDetailEntity.getShisetsuCondition1());
		jMajiHeaderView.setText(pattern.getLeagueNameStrId());
		jMajiHeaderView.setBackgroundColor(pattern.getBackgroundColor());
		jMajiHeaderView.setVisibility(View.VISIBLE);

		// クラブのエンブレム
		ImageView clubEmblemImageView = (ImageView) findViewById(R.id.activity_place_detail_name_image);
		// The club emblem file name comes from Other6; an empty name hides the emblem.
		String imageFileName = MajibuImageUtil.getFileName(mPlaceDetailEntity.getOther6());
		if (TextUtils.isEmpty(imageFileName)) {
			clubEmblemImageView.setVisibility(View.GONE);
		}else {
			// The emblem is loaded from the emblem directory under the shubetsu code, scaled to
			// the view's width.
			MajibuImageUtil.widthAdjustImageLoad(this, MajibuImageUtil.getImagePath(this, imageFileName, mShubetsuCd +"/" + getString(R.string.path_emblem_image_dir)), clubEmblemImageView);
			clubEmblemImageView.setVisibility(View.VISIBLE);
		}

		// 交通の利便性
		ImageView accessImage = (ImageView) findViewById(R.id.j_icon_access_star_image);
		// Access, stadium mood and food ratings come from ShisetsuCondition2 to ShisetsuCondition4
		// respectively.
		setStarIcon(accessImage, mPlaceDetailEntity.getShisetsuCondition2());
		// スタジアムの雰囲気
		ImageView viewImage = (ImageView) findViewById(R.id.j_icon_view_star_image);
		setStarIcon(viewImage, mPlaceDetailEntity.getShisetsuCondition3());
		// 周辺の飲食店・食べ歩き
		ImageView foodImage = (ImageView) findViewById(R.id.j_icon_food_star_image);
		setStarIcon(foodImage, mPlaceDetailEntity.getShisetsuCondition4());
	}

	/**
	 * 利便性・雰囲気のアイコンをrating=1~3をハンドリングして表示する。
	 * @param imageView
	 * @param rating
	 */
	private void setStarIcon(ImageView imageView, String rating) {
		// Maps "1" to "3" to star images; a null rating throws NullPointerException, since a
		// switch on a String dereferences it.
		switch (rating) {
		case "1":
			imageView.setImageResource(R.drawable.star_01);
			break;
		case "2":
			imageView.setImageResource(R.drawable.star_02);
			break;
		case "3":
			imageView.setImageResource(R.drawable.star_03);
			break;
		default:
			// Any other value hides the stars with INVISIBLE, which keeps their space in the
			// layout.
			imageView.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * マリンアイコン表示状態にする
	 */
	private void setMarineIconImages() {
		// The marine header uses the theme color as background and shows Other1.
		TextView marineHeaderText = (TextView) findViewById(R.id.activity_place_detail_marine_header);
		marineHeaderText.setBackgroundColor(mThemeColor);
		marineHeaderText.setText(mPlaceDetailEntity.getOther1());
		marineHeaderText.setVisibility(View.VISIBLE);

		// インターネット予約ボタン
		final RelativeLayout netReservation = (RelativeLayout)findViewById(R.id.activity_place_detail_marine_net_reserve_button);
		// 電話予約ボタン
		RelativeLayout telReservation = (RelativeLayout)findViewById(R.id.activity_place_detail_marine_phone_button);

		// インターネット予約ボタン表示制御
		if ("1".equals(mPlaceDetailEntity.getShisetsuCondition7())) {
			// Condition 7 "1" means internet reservation, which needs the Other9 URL; without it
			// neither button's visibility is changed here.
			if (!MajibuUtils.isEmptyString(mPlaceDetailEntity.getOther9())) {

				// インターネット予約ボタン表示状態にする
				netReservation.setVisibility(View.VISIBLE);
				telReservation.setVisibility(View.GONE);

				TextView text = (TextView) netReservation.findViewById(R.id.action_button_jalan_text);
				text.setText(getString(R.string.labal_marine_net_reserve));
				text.setVisibility(View.VISIBLE);

				// Made clickable before the listener opens Other9 in an external browser.
				netReservation.setClickable(true);
				netReservation.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 外部ブラウザで開く
						try {
							// When no activity can handle the URL, a dialog reports the link as
							// unusable instead of crashing.
							MajibuUtils.launchBrowserNotFlag(NewUiPlaceDetailActivity.this, mPlaceDetailEntity.getOther9());
						} catch (ActivityNotFoundException e) {
							MajibuUtils.showDisableLinkDialog(mContext, getFragmentManager());
						}
					}
				});
			}
		} else if ("2".equals(mPlaceDetailEntity.getShisetsuCondition7())) {
			// Condition 7 "2" means phone reservation and needs a phone number; otherwise the
			// buttons are left as they are.
			if (!MajibuUtils.isEmptyString(mPlaceDetailEntity.getTel())) {

				// 電話予約ボタン表示状態にする
				netReservation.setVisibility(View.GONE);
				telReservation.setVisibility(View.VISIBLE);

				// テキスト表示
				TextView text = (TextView) telReservation.findViewById(R.id.action_button_green_text);
				text.setText(getString(R.string.labal_marine_phone_reserve));

				telReservation.setClickable(true);
				telReservation.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tel: URI is handed to the same launcher as the web links, so a missing
						// dialer is caught the same way.
						String telUri = "tel:" + mPlaceDetailEntity.getTel();
						try {
							MajibuUtils.launchBrowserNotFlag(NewUiPlaceDetailActivity.this, telUri);
						} catch (ActivityNotFoundException e) {
							MajibuUtils.showDisableLinkDialog(mContext, getFragmentManager());
						}
					}
				});
			}
		} else {
			// 予約ボタン表示しない場合
			netReservation.setVisibility(View.GONE);
			// Any other condition 7 value hides both reservation buttons.
			telReservation.setVisibility(View.GONE);
		}
	}

	/**
	 * ゴルフマジアイコン表示状態にする
	 */
	private void setGolfIconImages() {
		((RoundClipFrameLayout)findViewById(R.id.activity_place_detail_golf_header)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.activity_place_detail_golf_header_area)).setText(mPlaceDetailEntity.getAreaCode());
		// Golf header: the area code and a text chosen by entry pattern.
		TextView golfHeaderText = (TextView)findViewById(R.id.activity_place_detail_golf_header_text);
		// With entry pattern "1", condition 4 "1" or "0" picks the beginner-ok or beginner-ng text
		// and any other value hides the text; other patterns show Other1.
		if (mPlaceDetailEntity.getEntryPattern().equals("1")) {
			if ("1".equals(mPlaceDetailEntity.getShisetsuCondition4())) {
				golfHeaderText.setText(getString(R.string.label_place_list_golf_only_beginner_ok));
			}
			else if ("0".equals(mPlaceDetailEntity.getShisetsuCondition4())) {
				golfHeaderText.setText(getString(R.string.label_place_list_golf_only_beginner_ng));
			} else {
				golfHeaderText.setVisibility(View.GONE);
			}
		}else {
			golfHeaderText.setText(mPlaceDetailEntity.getOther1());
		}
		// The place detail is converted to a list entity so the same icon helper as the place list
		// can be used.
		PlaceIconUtil.setGolfIconImages(this, findViewById(R.id.place_detail_parent_layout),
			PlaceIconUtil.convertPlaceDetailEntityToPlaceListEntity(mPlaceDetailEntity));
	}

	/**
	 * お風呂施設の場合のアイコンを設定する
	 */
	private void setOyIconImages() {
		// Oyu header whose use-condition badge is driven by ShisetsuCondition9.
		RelativeLayout oyuHeaderLayout = (RelativeLayout)findViewById(R.id.activity_place_detail_oyu_header);
		oyuHeaderLayout.setVisibility(View.VISIBLE);

		RoundClipFrameLayout oyuUseConditionLayout = (RoundClipFrameLayout)findViewById(R.id.activity_place_detail_oyu_use_condition_layout);
		TextView oyuUseConditionText = (TextView)findViewById(R.id.activity_place_detail_oyu_use_condition_text);
		// 利用条件
		if (MajibuUtils.isEmptyString(mPlaceDetailEntity.getShisetsuCondition9())) {
			// An empty use condition hides the whole oyu header.
			oyuHeaderLayout.setVisibility(View.GONE);
		} else {
			// "1" no limit, "2" weekday limit, "3" women only, "4" women only with weekday limit;
			// "3" and "4" share the gender color.
			switch(mPlaceDetailEntity.getShisetsuCondition9()) {
			case "1":
				oyuUseConditionLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.oyu_icon_no_limit_color));
				oyuUseConditionText.setTextColor(ContextCompat.getColor(this, R.color.oyu_icon_no_limit_color));
				oyuUseConditionText.setText("限定なし");
				break;
			case "2":
				oyuUseConditionLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.oyu_icon_day_limit_color));
				oyuUseConditionText.setTextColor(ContextCompat.getColor(this, R.color.oyu_icon_day_limit_color));
				oyuUseConditionText.setText("曜日限定");
				break;
			case "3":
				oyuUseConditionLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.oyu_icon_gender_limit_color));
				oyuUseConditionText.setTextColor(ContextCompat.getColor(this, R.color.oyu_icon_gender_limit_color));
				oyuUseConditionText.setText("女性限定");
				break;
			case "4":
				oyuUseConditionLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.oyu_icon_gender_limit_color));
				oyuUseConditionText.setTextColor(ContextCompat.getColor(this, R.color.oyu_icon_gender_limit_color));
				oyuUseConditionText.setText("女性限定・曜日限定");
				break;
			default:
				// An unknown condition value hides the header, as an empty one does.
				oyuHeaderLayout.setVisibility(View.GONE);
				break;
			}
		}

		// The remaining oyu icons are set by PlaceIconUtil from the converted entity.
		PlaceIconUtil.setOyuIconImages(this, findViewById(R.id.place_detail_parent_layout),
			PlaceIconUtil.convertPlaceDetailEntityToPlaceListEntity(mPlaceDetailEntity));
	}

	/**
	 * 雪まつりの場合のアイコン設定
	 */
	private void setYukiIconImage() {
		// Yuki header: ticket type, optional link, catch phrase and icons.
		findViewById(R.id.icon_view_yuki).setVisibility(View.VISIBLE);

		MajiShubetsu majiShubetsu = MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);

		// 入場券種別
		TextView ticketTypeView = (TextView) findViewById(R.id.activity_place_detail_header_ticket_type);
		// Ticket type text comes from Other6, while its background color comes from the
		// YukiCouponPattern for Other9.
		ticketTypeView.setText(mPlaceDetailEntity.getOther6());
		ticketTypeView.setVisibility(View.VISIBLE);
		YukiCouponPattern couponPattern = YukiCouponPattern.couponPatternOf(mPlaceDetailEntity.getOther9());
		ticketTypeView.setBackgroundColor(couponPattern.getBackgroundColor());

		// Link row shown under the ticket type.
		RelativeLayout yukiLinkLayout = (RelativeLayout) findViewById(R.id.yuki_place_detail_link_layout);

        // 福島23-24でリンク文言とURLがある場合のみリンクを表示する
        if (MajiShubetsu.YUKI_FUKUSHIMA_23_24 == majiShubetsu && !MajibuUtils.isEmptyString(mPlaceDetailEntity.getOther10()) &&
                !MajibuUtils.isEmptyString(mPlaceDetailEntity.getClientSiteUrl())) {

            // The link is shown only for YUKI_FUKUSHIMA_23_24 when both the link text in Other10
            // and the client site URL are non-empty.
            TextView yukiLinkTextView = (TextView) findViewById(R.id.yuki_place_detail_link);
            yukiLinkLayout.setVisibility(View.VISIBLE);

            // The link text is drawn underlined.
            MajibuUtils.setUnderLine(yukiLinkTextView, mPlaceDetailEntity.getOther10());

            yukiLinkTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the client site URL in an external browser.
                    MajibuUtils.launchBrowserNotFlag(NewUiPlaceDetailActivity.this, mPlaceDetailEntity.getClientSiteUrl());
                }
            });

        } else {
            // All other cases hide the link row.
            yukiLinkLayout.setVisibility(View.GONE);
        }

        // キャッチフレーズ
		WrapTextView catchPhraseView;
		if (MajiShubetsu.YUKI19 == majiShubetsu || MajiShubetsu.YUKI20 == majiShubetsu || MajiShubetsu.YUKI_FUKUSHIMA == majiShubetsu
				|| MajiShubetsu.YUKI_FUKUSHIMA_23_24 == majiShubetsu) {
			catchPhraseView = (WrapTextView) findViewById(R.id.activity_place_detail_yuki_catch_phrase);
		} else {
			catchPhraseView = (WrapTextView)findViewById(R.id.activity_place_detail_additional_text);
		}
		// The selected view shows the place's catch phrase.
		catchPhraseView.setText(mPlaceDetailEntity.getCatchPhrase());
		catchPhraseView.setVisibility(View.VISIBLE);

		// アイコン画像
		PlaceIconUtil.setYukiIconImages(this, findViewById(R.id.place_detail_parent_layout), mThemeColor,
				PlaceIconUtil.convertPlaceDetailEntityToPlaceListEntity(mPlaceDetailEntity));
	}

	/**
	 * 施設名表示状態にする
	 */
	private void setPlaceNameLayout() {
		// Shows the place name, then builds the gallery when needed.
		final TextView NameView = (TextView)findViewById(R.id.activity_place_detail_name_text);
		NameView.setText(mPlaceDetailEntity.getShisetsuName());

		// 画像表示
		if (mViewPager == null) {
			// Only when mViewPager is null, i.e. on the first init or after init reset it for a
			// VIEW intent.
			setPhotoGalleryPager();
		}
	}

	/**
	 * 写真ギャラリー用のImagePagerをセットする。
	 */
	private void setPhotoGalleryPager() {
		// The arrows get this activity as click listener and are told apart in onClick by their
		// tags.
		mPrevImageView = (ImageView) findViewById(R.id.photo_gallery_prev_image);
		mPrevImageView.setOnClickListener(this);
		mPrevImageView.setTag(TAG_PREV_IMAGE);
		mNextImageView = (ImageView) findViewById(R.id.photo_gallery_next_image);
		mNextImageView.setOnClickListener(this);
		mNextImageView.setTag(TAG_NEXT_IMAGE);


		// 画像を表示する
		// 画像ファイル名を格納
		List<String> fileNameList = new LinkedList<>();
		// 画像データの入ったディレクトリを設定
		String dirStr = mShubetsuCd +"/" + getString(R.string.path_place_image_dir);

		// Collects the three image paths; getFileName reduces each to a file name and empty
		// results are dropped, so 0 to 3 names remain.
		List<String> urlList = new ArrayList<String>();
		urlList.add(mPlaceDetailEntity.getImagePath1());
		urlList.add(mPlaceDetailEntity.getImagePath2());
		urlList.add(mPlaceDetailEntity.getImagePath3());

		for (String url : urlList)
		{
			String fileStr = MajibuImageUtil.getFileName(url);
			if (!TextUtils.isEmpty(fileStr)) {
				fileNameList.add(fileStr);
			}
		}

		ViewGroup logoLayout = (ViewGroup)findViewById(R.id.activity_place_detail_logo_layout);
		ImageView logoImageView = (ImageView)findViewById(R.id.activity_place_detail_logo_imageview);

		// No images hide the image area, one image loads into a single view, two or more use the
		// pager.
		mPhotoGalleryNum = fileNameList.size();
		if (mPhotoGalleryNum == 0)
		{
			// 画像がない場合
			logoImageView.setVisibility(View.GONE);
			// Both the image view and its layout are hidden when there is no image.
			logoLayout.setVisibility(View.GONE);
		}
		else if (mPhotoGalleryNum == 1)
		{
			// 画像が1枚の場合
			int defaultImageHeight = MajibuImageUtil.getImageHeightByDefaultDisplayHeight(
					getResources().getDimensionPixelSize(R.dimen.size_width_place_detail_image),
					getResources().getDimensionPixelSize(R.dimen.size_height_place_detail_image));
			// The single image is loaded at width 720 with a height computed from the place image
			// width and height dimensions.
			MajibuImageUtil.majibuImageLoad(this, fileNameList.get(0), dirStr, logoImageView, true, 720, defaultImageHeight);
			logoImageView.setVisibility(View.VISIBLE);
			logoLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			// 2枚以上の場合
			logoImageView.setVisibility(View.GONE);
			logoLayout.setVisibility(View.GONE);
			// With two or more images the single-image views are hidden and the pager is set up
			// instead.
			setPagerAdapter(dirStr, fileNameList);
		}
	}

	/**
	 * 幅のある写真ギャラリー用のImagePagerをセットする。
	 */
	private void setPagerAdapter(String dirStr, List<String> fileNameList) {
		// Shows the pager area and fills an adapter with the image file names from the place image
		// directory.
		RelativeLayout viewPagerLayout = (RelativeLayout)findViewById(R.id.photo_gallery_view_pager_layout);
		viewPagerLayout.setVisibility(View.VISIBLE);
		mPagerAdapter
			= new PhotoGalleryPagerAdapter(this,dirStr);

		for (int i = 0; i < mPhotoGalleryNum; i++)
		{
			// Adds the file names in order: image path 1, then 2, then 3, skipping empty ones.
			mPagerAdapter.add(fileNameList.get(i));
		}

		mViewPager = (ViewPager)findViewById(R.id.photo_gallery_view_pager);
		mViewPager.setAdapter(mPagerAdapter);
		// Removing old listeners first means a re-init does not call onPageSelected twice per
		// page.
		mViewPager.clearOnPageChangeListeners();
		mViewPager.addOnPageChangeListener(this);
		// The pager starts at position 3000; the dot shown is position modulo the image count,
		// e.g. 3000 % 3 = 0, so the first dot is selected.
		int startPostion = INDICATOR_START_POSITION;
		mViewPager.setCurrentItem(startPostion, true);
		// Dots are added after the current item is set, and addViewIndicator then applies the
		// starting state itself.
		addViewIndicator();
	}


	/**
	 * ViewPagerのindicatorを追加する<br>
	 * 例：〇-●-〇-〇
	 */
	private void addViewIndicator() {
		// Builds one dot per image in the indicator layout.
		LinearLayout indicatorLayout = (LinearLayout)findViewById(R.id.photo_gallery_indicator_layout);

		mIndicatorImages = new ImageView[mPhotoGalleryNum];
		for (int i = 0; i < mIndicatorImages.length; i++)
		{
			// Each dot is inflated from its own layout and added to the indicator row.
			mIndicatorImages[i]  = (ImageView)getLayoutInflater().inflate(R.layout.photo_gallery_indicator_image_layout, null);
			indicatorLayout.addView(mIndicatorImages[i]);
		}

		// The last index is based on the adapter's page count, not on the image count.
		mIndecatorLastPosition = mPagerAdapter.getCount() + LAST_POSITION_ADJUSTER;

		// 初期位置のインジケータを設定
		onPageSelected(INDICATOR_START_POSITION);
	}


	/**
	 * 指定された位置にインジケータを変更する
	 * 例：〇-●-〇-〇
	 *
	 * @param position
	 */
	private void changeIndicator(int position) {
		// Maps a pager position to a dot; e.g. position 3004 with 3 images gives dot 1. The
		// divisor is at least 2, since the pager exists only for two or more images.
		int dotePosition = position % mPhotoGalleryNum;
		// When no dots exist the indicator is left unchanged.
		if (mIndicatorImages != null) {
			// Every dot is disabled and then only the current one is enabled, so exactly one dot
			// is in the enabled state.
			unSelectedIndicator(mIndicatorImages);
			selectedIndicator(mIndicatorImages[dotePosition]);
		}
	}

	/**
	 * 選択状態にするインジケータ画像
	 *
	 * @param indicator
	 */
	private void selectedIndicator(ImageView indicator) {
		// The selected state is expressed through the view's enabled flag.
		indicator.setEnabled(true);
	}

	/**
	 * 選択されていない状態にするインジケータ画像
	 *
	 * @param indicators
	 */
	private void unSelectedIndicator(ImageView[] indicators) {
		for (ImageView indicator : indicators) {
			// Disables each dot in the array.
			indicator.setEnabled(false);
		}
	}

	/**
	 * 情報表示
	 */
	private void setInfoLayout() {
		// Redraws the entry-dependent parts: golf reservation, gelande link, entry status, footer
		// and favorite button.
		LogUtil.d(TAG, "setInfoLayout");

		// エントリー情報取得
		MajiEntryInfosEntity majiEntryEntity = mMajiEntryDao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);

		// エントリー状態とアクセストークンの同期がとれてない場合の補正
		boolean isLoginAuth = SharedPreferencesUtils.hasRikuponAccessToken(mContext);
		// An entry row without an access token is written back to the DB as not entered and given
		// status 0 here, so both the reservation check and isEntried, which reads the DB again,
		// treat the user as not entered.
		if (majiEntryEntity != null && !isLoginAuth) {
			LogUtil.d(TAG, "setInfoLayout アクセストークンが空なので未エントリ状態に更新");
			mMajiEntryDao.updateNoEntryMajiEntryInfosEntity(majiEntryEntity);
			majiEntryEntity.setStatus(0);
		}

		// リンクテキスト名取得
		TextView linkTextView = (TextView) findViewById(R.id.activity_place_detail_gelande_map_link);
		// フッターエントリー
		RelativeLayout commonEntryFooterLayout = (RelativeLayout) findViewById(R.id.common_entry_footer_layout);

		// The already-entered caption is hidden in both entry branches below.
		LinearLayout entryFooterCaptionNoEntryLayout = (LinearLayout) findViewById(R.id.common_entry_footer_already_entry_layout); // 既にエントリーしていますレイアウト
		TextView entryFooterLabel = (TextView) findViewById(R.id.common_entry_footer_already_entry_label); // 既にエントリーしていますラベル

		// ネット予約・電話予約ボタンの表示制御
		setReservationLayout(isLoginAuth, (majiEntryEntity != null && majiEntryEntity.getStatus() == 1));

		// リンクテキスト名表示
		if (ShowLayoutByMajiType.majiTypeOf(this, mShubetsuCd).isShowGelandeButton()
				&& mPlaceDetailEntity.getClientSiteUrl3() != null && !mPlaceDetailEntity.getClientSiteUrl3().isEmpty()) {
			// The gelande map link appears only for the yuki types with a non-empty
			// ClientSiteUrl3; otherwise its listener is also removed.
			linkTextView.setVisibility(View.VISIBLE);
			linkTextView.setOnClickListener(this);
		} else {
			linkTextView.setVisibility(View.GONE);
			linkTextView.setOnClickListener(null);
		}

		// エントリー状態用ステータス文言
		RelativeLayout entryStatusLayout
						= (RelativeLayout)findViewById(R.id.activity_place_detail_entry_status);
		// Text and arrow of the entry status row, which MajibuUtils fills for the current entry
		// state.
		TextView entryStatusText
						= (TextView)findViewById(R.id.activity_place_detail_status_message);
		ImageView entryStatusArrowImage
						= (ImageView)findViewById(R.id.activity_place_detail_status_arrow);

		//エントリー状態に応じたレイアウトを切り替える
		MajibuUtils.setEntryStatus(mContext, entryStatusLayout, entryStatusText, entryStatusArrowImage, this, mShubetsuCd);

		// 既にエントリーしていますラベル
		entryFooterLabel.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry"));

		// エントリーボタン
		RelativeLayout linkImageView = (RelativeLayout) findViewById(R.id.common_entry_footer_entry_button);
		// Entry button text comes from the maji strings with the key fotter_entry_btn.
		TextView entryButtonText = (TextView)linkImageView.findViewById(R.id.action_button_blue_text);
		entryButtonText.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry_btn"));

		// Each padding divides the pixel dimension by the density, truncates to whole dp and
		// converts back with convertDpToPx; e.g. 151 px at density 3.0 gives 50 dp.
		FrameLayout scrollLayout = (FrameLayout) findViewById(R.id.place_detail_container);
		// パディング計算
		int scrollPaddingFooterFromPlaceDetailContainer = MajibuUtils.convertDpToPx(this, (int)(this.getResources().getDimension(R.dimen.place_detail_scroll_layout_padding) / this.getResources().getDisplayMetrics().density));
		// エントリーフッターが消えた時のパディング
		int scrollPaddingFromPlaceDetailContainerGoneFooter = MajibuUtils.convertDpToPx(this, (int)(this.getResources().getDimension(R.dimen.place_detail_scroll_layout_padding_for_gone_footer) / this.getResources().getDisplayMetrics().density));

		// エントリー状態を判断する
		if (!this.isEntried())
		{
			// Not entered: the footer and its entry button are shown, and the scroll area gets
			// room for the footer.
			LogUtil.d(TAG, "setInfoLayout 未エントリ");
			commonEntryFooterLayout.setVisibility(View.VISIBLE);
			linkImageView.setVisibility(View.VISIBLE);
			linkImageView.setOnClickListener(this);
			// パディング設定 エントリー状態でpaddingを変える
			scrollLayout.setPadding(0, 0, 0, scrollPaddingFooterFromPlaceDetailContainer);

			// The already-entered caption stays hidden.
			entryFooterCaptionNoEntryLayout.setVisibility(View.GONE);	// 既にエントリー中の表示はない。
		}
		else
		{
			// Entered: footer and button are hidden and lose their listener, and the smaller
			// padding is used.
			LogUtil.d(TAG, "setInfoLayout エントリ済");
			commonEntryFooterLayout.setVisibility(View.GONE);
			entryFooterCaptionNoEntryLayout.setVisibility(View.GONE);
			linkImageView.setVisibility(View.GONE);
			linkImageView.setOnClickListener(null);
			// パディング設定
			scrollLayout.setPadding(0, 0, 0, scrollPaddingFromPlaceDetailContainerGoneFooter);
		}

		// エントリー画面から戻った直後のみ成功ダイアログを表示する
		if (this.isEntried() && mIsFromEntry) {
			// Cleared before the dialog so later setInfoLayout calls from onResume or the coupon
			// callback do not show it again.
			mIsFromEntry = false;
			LogUtil.d(TAG, "setInfoLayout マジエントリー成功ダイアログ表示");
			// マジエントリー成功ダイアログ表示
			MajibuUtils.showMessageMajiEntrySuccess(
				getFragmentManager(),
				getString(R.string.label_dialog_maji_entry_api_success),
				new MajibuAlertDialogFragment.OnDialogButtonClickListener(){

					@Override
					public void onPositiveButtonClick(String tag) {
						// Either button continues to the post-entry how-to modal or the coupon
						// fetch.
						showWebViewDialogAfterEntry();
					}
					@Override
					public void onNegativeButtonClick(String tag) {
						showWebViewDialogAfterEntry();
					}

				});
		}

		//お気に入りボタン表示.
		mFavoriteUtil.changeImageFavoriteButton();
	}

	/**
	 * エントリーの状態を判断する
	 *
	 * @return (true)エントリー済の場合 (false)エントリーしていない場合
	 */
	private boolean isEntried() {
		// Entered means a stored entry row with status 1; no row counts as not entered.
		MajiEntryInfosEntity majiEntryEntity = mMajiEntryDao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);

		return (majiEntryEntity != null && majiEntryEntity.getStatus() == 1);
	}

	/**
	 * エントリーフラグを未エントリーに変更する
	 */
	private void changeStatusToNotEntry() {
		// Marks this shubetsu's entry as not entered in the DB, then redraws so the footer and
		// reservation area follow.
		MajiEntryInfosEntity entryEntity = mMajiEntryDao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
		mMajiEntryDao.updateNoEntryMajiEntryInfosEntity(entryEntity);

		// 案内を再表示
		this.setInfoLayout();
	}

	/**
	 * 画面遷移を実行
	 */
	private void backPrevActivity() {
		// Leaves the screen in one of three ways depending on how it was opened and whether an
		// open maji was found.
		LogUtil.d(TAG, "前画面に戻る");

		// A scheme launch with no open maji clears the state and goes to the top screen; with an
		// open maji it opens the maji detail screen as the root of a new task.
		if (mIsFromSchemeAction) {
			// URLスキームからの起動
			if (mMajiInfosEntity == null) {

				// ［エラー処理］種別コードの開催中マジがDBに保存されていない場合、Topマジ一覧へ戻る
				// マジ種別コードのクリア
				MajibuApplication.getMajiState().setShubetsuCd(null);
				MajibuApplication.getMajiState().setPlaceId(null);
				startActivity(new Intent(mContext, MajiTopActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				if(!isFinishing()) finish(); // この画面終了
			}else{
				MajibuApplication.getMajiState().setShubetsuCd(mShubetsuCd);
				// マジ詳細画面起動
				Intent finish = new Intent(Intent.ACTION_MAIN);
				finish.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				finish.setClass(mContext, MajiDetailActivity.class);
				startActivity(finish); // マジ詳細画面
				if(!isFinishing()) finish(); // この画面終了
			}
		} else {
			// アプリ内遷移の場合
			if(!isFinishing()) finish(); // この画面終了
		}
	}

//***************************************************
//                FavoriteListener
//***************************************************
	@Override
	public void onFinishFavoriteAccess(int responceType, String errorMessage) {

		// Type 4 with a token error removes the access token and notification data and shows a
		// dialog that can only be closed with a button; types 2 and 3 show the network error
		// message.
		if(responceType == 4){
			if("api_expired_token".equals(errorMessage)
				|| "invalid_token".equals(errorMessage)
				|| "expired_token".equals(errorMessage)){
				// The token is removed before the dialog, so setInfoLayout sees the user as not
				// logged in even before a button is pressed.
				SharedPreferencesUtils.removeRikuponAccessToken(mContext);
				SharedPreferencesUtils.clearNotificationManageJson(this);
				MajibuAlertDialogFragment dialog = MajibuAlertDialogFragment.newInstance(getString(R.string.label_dialog_expire_access_token))
						.setListener(new MajibuAlertDialogFragment.OnDialogButtonClickListener(){
							@Override
							public void onPositiveButtonClick(String tag) {
								// エントリフラグ書き換え
								changeStatusToNotEntry();
							}

							@Override
							public void onNegativeButtonClick(String tag) {
								// 何もしない
							}

						});
				// Not cancelable, so the dialog can only be closed with one of its buttons.
				dialog.setCancelable(false);
				dialog.show(getFragmentManager(), null, true);
			}
		}else if(responceType == 2
				|| responceType == 3){

			// ネットワークエラーメッセージを表示
			MajibuUtils.showMessageFragmentDialog(getFragmentManager(), getString(R.string.label_dialog_common_network_error));
		}
	}

	/**
	 * エントリー後のウェブモーダルを表示する
	 */
	private void showWebViewDialogAfterEntry() {
		// 雪まつりかの判断
		MajiShubetsu majiShubetsu =  MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		// True for the four yuki shubetsu types.
		boolean isYuki = MajiShubetsu.YUKI19 == majiShubetsu || MajiShubetsu.YUKI20 == majiShubetsu || MajiShubetsu.YUKI_FUKUSHIMA == majiShubetsu
				|| MajiShubetsu.YUKI_FUKUSHIMA_23_24 == majiShubetsu;

		// When the how-to modal is shown, the coupon fetch or redraw is deferred to the next
		// onResume through the flag; otherwise coupons are fetched at once.
		if (MajibuUtils.showHowToModalAfterEntry(this, mShubetsuCd, isYuki)) {
			mIsFromHowToModalAfterEntry = true;
		} else {
			callMajiCpnGet();
		}
	}

	/***
	 * ネット予約・電話予約ボタンの表示制御
	 * @param isLoginAuth ログイン情報がtrue/false
	 * @param isEntryStatus trueのときエントリー, falseの時未エントリー
	 */
	private void setReservationLayout(boolean isLoginAuth, boolean isEntryStatus) {
		// Only golf and golf plus are handled; for other types the reservation views are not
		// touched.
		MajiShubetsu majiShubetsu = MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		if (MajiShubetsu.GOLF == majiShubetsu || MajiShubetsu.GOLF_PLUS == majiShubetsu) {
			// ゴルフネット予約
			LinearLayout reserveLinkLayout = (LinearLayout)findViewById(R.id.activity_place_detail_golf_reservation_layout);

			// Hidden unless entry pattern is "1", the user has a token, the entry status is 1 and
			// the user is not blacklisted.
			if (!mPlaceDetailEntity.getEntryPattern().equals("1")
					|| !isLoginAuth || !isEntryStatus || mIsBlackListUser) {
				reserveLinkLayout.setVisibility(View.GONE);
				return;
			}
			// A main coupon is also required, and checkMainCpnDate must accept it.
			if (mMainCouponEntity == null || !MajibuCouponUtil.checkMainCpnDate(this, mMainCouponEntity)) {
				reserveLinkLayout.setVisibility(View.GONE);
				return;
			}

			RelativeLayout netReservationButton = (RelativeLayout)findViewById(R.id.activity_place_detail_golf_net_reservation_button);
			RelativeLayout telReservationButton = (RelativeLayout)findViewById(R.id.activity_place_detail_golf_tel_reservation_button);
			RelativeLayout modalReservationButton = (RelativeLayout)findViewById(R.id.activity_place_detail_golf_no_reservation_button);

			// ShisetsuCondition1 picks the button: 1 net, 2 phone, 3 provisional phone, 4 no
			// reservation needed; a non-numeric value throws NumberFormatException.
			int reservationType = Integer.parseInt(mPlaceDetailEntity.getShisetsuCondition1());

			// Opens ClientSiteUrl3 in an external browser and reports an unusable link if no
			// activity can handle it.
			OnClickListener netReservationOnClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 外部ブラウザで開く
					try {
						MajibuUtils.launchBrowserNotFlag(NewUiPlaceDetailActivity.this, mPlaceDetailEntity.getClientSiteUrl3());
					} catch (ActivityNotFoundException e) {
						// Uses the fragment manager stored in init.
						MajibuUtils.showDisableLinkDialog(mContext, mFragmentManager);
					}
				}
			};

			// Dials the place phone number through a tel: URI.
			OnClickListener telReservationOnClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					String telUri = "tel:" + mPlaceDetailEntity.getTel();
					try {
						MajibuUtils.launchBrowserNotFlag(NewUiPlaceDetailActivity.this, telUri);
					} catch (ActivityNotFoundException e) {
						MajibuUtils.showDisableLinkDialog(mContext, mFragmentManager);
					}
				}
			};

			// Each case shows one button, removes the others' listeners, and then shows the whole
			// section.
			if (reservationType == 1) {
				// ネット予約
				netReservationButton.setVisibility(View.VISIBLE);
				netReservationButton.setOnClickListener(netReservationOnClickListener);

				telReservationButton.setVisibility(View.GONE);
				telReservationButton.setOnClickListener(null);

				modalReservationButton.setVisibility(View.GONE);
				modalReservationButton.setOnClickListener(null);
				
				// アクションボタンのバナーイメージ
				ImageView netReservationbutton = (ImageView) netReservationButton.findViewById(R.id.action_button_jalan_image);
				netReservationbutton.setVisibility(View.VISIBLE);
				// The net reservation button shows a banner image instead of its text.
				netReservationbutton.setImageResource(R.drawable.img_jln_golf_action);
				
				// アクションボタンのテキスト
				TextView netReservationTextview = (TextView)netReservationButton.findViewById(R.id.action_button_jalan_text);
				// The text view is hidden because the banner image carries the label.
				netReservationTextview.setVisibility(View.GONE);

				reserveLinkLayout.setVisibility(View.VISIBLE);
			} else if (reservationType == 2) {
				// 電話予約
				netReservationButton.setVisibility(View.GONE);
				netReservationButton.setOnClickListener(null);

				telReservationButton.setVisibility(View.VISIBLE);
				telReservationButton.setOnClickListener(telReservationOnClickListener);

				modalReservationButton.setVisibility(View.GONE);
				modalReservationButton.setOnClickListener(null);

				TextView telText = (TextView)telReservationButton.findViewById(R.id.action_button_green_text);
				// Phone reservation text comes from the maji strings for this shubetsu.
				telText.setText((MajibuUtils.getMajiStrings(mShubetsuCd, "place_tel_regist_btn")));

				reserveLinkLayout.setVisibility(View.VISIBLE);
			} else if (reservationType == 3) {
				// 電話で仮予約
				netReservationButton.setVisibility(View.GONE);
				netReservationButton.setOnClickListener(null);

				telReservationButton.setVisibility(View.VISIBLE);
				telReservationButton.setOnClickListener(telReservationOnClickListener);

				modalReservationButton.setVisibility(View.GONE);
				modalReservationButton.setOnClickListener(null);

				TextView telText = (TextView)telReservationButton.findViewById(R.id.action_button_green_text);
				// Provisional reservation shows its own text with a sub-text pointing to the
				// reservation notes.
				telText.setText("電話で仮予約をする");
				WrapTextView telSubText = (WrapTextView)telReservationButton.findViewById(R.id.action_button_green_sub_text);
				telSubText.setText("※予約確定については「予約について」の欄をご確認ください");
				telSubText.setVisibility(View.VISIBLE);

				reserveLinkLayout.setVisibility(View.VISIBLE);
			} else if (reservationType == 4) {
				// 事前予約不要
				netReservationButton.setVisibility(View.GONE);
				netReservationButton.setOnClickListener(null);

				telReservationButton.setVisibility(View.GONE);
				telReservationButton.setOnClickListener(null);

				modalReservationButton.setVisibility(View.VISIBLE);
				modalReservationButton.setOnClickListener(null);
				// setOnClickListener makes a view clickable even with a null listener, so
				// clickability is switched off afterwards to leave this notice inert.
				modalReservationButton.setClickable(false);

				TextView modalText = (TextView)modalReservationButton.findViewById(R.id.action_button_gray_text);
				modalText.setText("事前予約不要の施設です");

				reserveLinkLayout.setVisibility(View.VISIBLE);
			} else {
				// An unknown reservation type hides the section.
				reserveLinkLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Replaces any showing progress dialog with a new one handed to the task; the result comes
	 * back to onFinishCouponGetTask, and the task is kept so onPause can cancel it.
	 */
	private void callMajiCpnGet() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		mProgressDialog = new MajibuProgressDialog(this);
		mMajiCpnGetTask = new MajiCpnGetTask(this, mShubetsuCd, mPlaceId, mProgressDialog, this);
		MajibuUtils.execAsync(mMajiCpnGetTask, null);
	}

	/**
	 * Cancels every given task that is pending or running; null and finished tasks are skipped.
	 */
	private void cancelTask(AsyncTask<?, ?, ?>[] tasks) {
		LogUtil.d(TAG, "cancelTask");

		boolean haveClosed = false;
		for (AsyncTask<?, ?, ?> task : tasks) {
			if (task != null) {
				LogUtil.d(TAG, "cancelTask task name : " + task.getClass().getName());
				LogUtil.d(TAG, "cancelTask task status : " + task.getStatus());
				if (task.getStatus() == Status.RUNNING
						|| task.getStatus() == Status.PENDING) {
					task.cancel(true);
					haveClosed = true;
				}
			}
		}
		// Clears the main coupon only when at least one task was actually cancelled.
		if (haveClosed) {
			// ゴルフクーポンの値をクリア
			mMainCouponEntity = null;
		}
	}

	@Override
	public void onFinishCouponGetTask(int resType, MajiCpnGetResponseEntity responceEntity) {

		LogUtil.d(TAG, "onFinishCouponGetTask");

		// Result 1 picks the main coupon from the list; an empty or missing list reads the
		// response error instead.
		if (resType == 1) {
			// クーポン取得成功時の処理
			if (responceEntity != null && responceEntity.getResponse() != null) {
				List<Coupon> majiCpnList = responceEntity.getResponse().getMajiCpnList();

				// クーポンが取得できた場合
				if (majiCpnList != null && !majiCpnList.isEmpty()) {
					// メインクーポンの存在チェック
					Iterator<Coupon> iterator = majiCpnList.iterator();
					// Coupons rated -3 or -2 by isValidTermCoupon are skipped, as are coupons
					// without a kind flag.
					int checkValidTerm = -4;
					mMainCouponEntity = null;
					while (iterator.hasNext()) {
						Coupon couponEntity = iterator.next();
						// メインクーポン判定
						checkValidTerm = MajibuCouponUtil.isValidTermCoupon(this, couponEntity);
						if (checkValidTerm != -3 && checkValidTerm != -2 && couponEntity.getCouponShbtsFlg() != null) {
							// parseInt throws on a non-numeric flag. When several coupons qualify,
							// the last one in list order becomes the main coupon.
							// mMainCouponEntity is cleared before the loop, so it stays null if
							// none qualifies.
							if (1 == Integer.parseInt(couponEntity.getCouponShbtsFlg())) {
								mMainCouponEntity = couponEntity;
							}
						}
					}
				} else {
					// On an empty or null list mMainCouponEntity keeps its earlier value, and a
					// token error removes the access token and notification data.
					String errorCode = responceEntity.getResponse().getError();

					// トークンエラーの場合はトークンを削除する
					if ("api_expired_token".equals(errorCode)
							|| "invalid_token".equals(errorCode)
							|| "expired_token".equals(errorCode)) {
						LogUtil.e(TAG, "アクセストークン不正エラー");
						SharedPreferencesUtils.removeRikuponAccessToken(mContext);
						SharedPreferencesUtils.clearNotificationManageJson(this);
					}
				}
			}
			// A successful result lifts any earlier blacklist state.
			mIsBlackListUser = false;
		} else if(resType == 102) {
			// 未エントリーの場合
			mIsBlackListUser = false;
			// Result 102 means not entered: the DB row is reset and the screen redrawn.
			changeStatusToNotEntry();
		} else if(resType == 104){
			// Results 104 and 103 both clear the main coupon, which hides the golf reservation
			// section.
			mIsBlackListUser = false;
			mMainCouponEntity = null;
		} else if(resType == 103) {
			mIsBlackListUser = false;
			mMainCouponEntity = null;
		} else if(resType == 105) {
			//クーポンを非表示にする
			mIsBlackListUser = true;
			// Result 105 marks the user as blacklisted and clears the coupon, so the reservation
			// section stays hidden.
			mMainCouponEntity = null;
			setInfoLayout();
		}

		// Every result, including unlisted ones, ends with a redraw so the reservation section
		// matches the new coupon and blacklist state.
		setInfoLayout();
	}
}
