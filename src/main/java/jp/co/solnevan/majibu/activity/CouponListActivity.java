/*
 * Shows the coupon list for one place, with an entry footer, and keeps a CouponFragment in step
 * with several server calls. init reads the type code and place id, builds the action bar,
 * attaches the fragment at once and starts loading. With an access token, the history call runs
 * first, and its callback then starts the coupon fetch. A successful coupon fetch stores the
 * response and starts the calendar call. The calendar result leads either to the limit check or
 * straight to setCoupon, which filters coupons and refreshes the fragment. onResume reads which
 * screen was last left, saved in SharedPreferences, to decide whether to refetch, clear the list
 * or show the entry-success dialog.
 */
package jp.co.solnevan.majibu.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.modal.SmsCompleteModalActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponHistoryGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponHistoryGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponYukiLimitCheckGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponYukiLimitCheckGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnCalendarGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnCalendarGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnGetResponseEntity;
import jp.co.solnevan.majibu.fragment.CouponFragment;
import jp.co.solnevan.majibu.task.GetServerCurrentDateTask;
import jp.co.solnevan.majibu.task.MajiCpnGetTask;
import jp.co.solnevan.majibu.task.UseApiTask;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuCouponUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.StringUtil;

/**
 * クーポン一覧画面 Fragment の管理を行う。
 */
public class CouponListActivity extends AbstractFragmentActivity implements ActionBar.Callbacks, View.OnClickListener,
		UseApiTask.UseApiTaskCallback, MajiCpnGetTask.OnFinishCouponGetTaskListener {

	private static final String TAG = "CouponListActivity";

	private Context mContext;

	private FragmentManager mFragmentManager;

	/**
	 * Tag the CouponFragment is added under; init looks it up first so a fragment the
	 * FragmentManager already holds is reused rather than added a second time.
	 */
	public static final String TAG_BUTTON_COUPON = "TAG_BUTTON_COUPON";
	/**
	 * Once non-null, replaceCouponFragment refreshes this instance instead of adding a new one.
	 */
	private CouponFragment mCouponFragment;

	private String mShubetsuCd;
	private String mPlaceId;

	private PlaceDetailDao mPlaceDetailDao;
	private PlaceDetailEntity mPlaceDetailEntity;
	private MajiEntryInfosDao mMajiEntryDao;

	/**
	 * マジエントリ画面からの遷移かどうか
	 *   true : マジエントリ画面からの遷移、マジエントリ成功のダイアログを表示
	 *   false: マジエントリ画面以外からの遷移
	 */
	private boolean mIsFromEntry;
	/**
	 * Set false in onCreate and true at the end of every onResume, so only the onResume that
	 * directly follows creation skips the refresh block.
	 */
	private boolean mNeedRefreshOnResumeFlag; // true: 他画面から戻るフラグ。trueのとき、onResume処理を実行する

	/**
	 * Coupon response held from onFinishCouponGetTask status 1 until the calendar call and any
	 * limit check finish; setCoupon renders from it.
	 */
	private MajiCpnGetResponseEntity mMajiCpnGetResponseEntity;
	private MajiCpnGetTask mMajiCpnGetTask;
	/**
	 * Filtered coupons handed to the fragment; the error statuses and token loss set it to null
	 * before replaceCouponFragment runs.
	 */
	private MajiCpnGetResponseEntity.Coupon[] mCouponListArray;
	
	private MajiCpnCalendarGetResponseEntity mMajiCpnCalendarGetResponseEntity;
	private UseApiTask mCalenderGetTask;
	/**
	 * This and mSubCalendarArray are filled only by a successful calendar call; after a failed one
	 * they keep their previous values, which are null before the first success.
	 */
	private MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[] mCalendarArray;
	private MajiCpnCalendarGetResponseEntity.MajiSubCpnCalendarInfo[] mSubCalendarArray;
	
	/**
	 * True only after coupon-get status 105; every other handled status resets it.
	 */
	private boolean mIsBlackListUser;

	private int mThemeColor; // アクションバーとクーポン一覧のテーマカラー
	
	private MajibuProgressDialog mProgressDialog;

	private MajiCouponHistoryGetResponseEntity mMajiCpnHistoryGetResponseEntity;
	private UseApiTask mMajiCpnHistoryGetTask;
	
	private MajiCouponYukiLimitCheckGetResponseEntity mMajiCouponYukiLimitCheckGetResponseEntity;
	private UseApiTask mYukiLimitGetTask;
	/**
	 * Set only by a successful limit check and passed to the fragment on each add or refresh.
	 */
	private String mYukiLimitState;
	
	/**
	 * エントリ後の使い方モーダルから戻ってきた場合のチェック用
	 */
	private boolean mIsFromHowToModalAfterEntry = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);

		// init must run before the flag is cleared, because it sets mContext, which onResume and
		// onPause read.
		init(getIntent());

		mNeedRefreshOnResumeFlag = false;
	}

	/**
	 * Server time is synced on every resume. The refresh block reacts to the caller marker that
	 * other screens save in SharedPreferences; this screen saves its own marker in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG, "onResume");

		// サーバ時間を同期
		MajibuUtils.execAsync(new GetServerCurrentDateTask(CouponListActivity.this), null);

		// 初回起動時は実行しない。他画面からこの画面に戻った場合のみ実行する
		if (mNeedRefreshOnResumeFlag) {

			// 遷移元の画面を取得
			String calledActivity = SharedPreferencesUtils.getCalledActivity(mContext);

			// マジエントリ画面からの遷移の場合
			if (".activity.MajiEntryActivity".equals(calledActivity)) {
				// Cleared again only in setInfoLayout, once the entry is confirmed and the success
				// dialog is shown.
				mIsFromEntry = true;
			}

			LogUtil.d(TAG, "onResume calledActivity : " + calledActivity);
			LogUtil.d(TAG, "onResume mIsFromEntry : " + mIsFromEntry);
			LogUtil.d(TAG, "onResume mIsFromHowToModalAfterEntry : " + mIsFromHowToModalAfterEntry);

			// The entry case is checked first, so it takes priority over the how-to flag and the
			// other caller markers.
			if (mIsFromEntry) {
				// Re-renders the footer; if the entry is confirmed, it also shows the success
				// dialog, whose buttons lead to showWebViewDialogAfterEntry.
				setInfoLayout();
			} else if(mIsFromHowToModalAfterEntry){
				// 使い方モーダルから戻った場合、クーポン一覧を再取得
				callMajiCpnGet();
				// Cleared so that later resumes do not refetch again.
				mIsFromHowToModalAfterEntry = false;
			} else if (".activity.CouponCompleteActivity".equals(calledActivity)) {
				// クーポン利用完了後、最新のクーポンリストを表示
				callMajiCpnGet();
			} else if (".activity.CouponDetailActivity".equals(calledActivity)) {
				// アクセストークンが無い場合はクーポン一覧を空にして再表示する
				if(!SharedPreferencesUtils.hasRikuponAccessToken(mContext)){
					mCouponListArray = null;
					replaceCouponFragment();
					// Returning skips removeCalledActivity, so the CouponDetailActivity marker
					// stays saved and later resumes take this branch again until another screen
					// overwrites it. The flag is already true here.
					return;
				}
			}
			
			// Removing the marker stops the same caller from being handled again on the next
			// resume.
			SharedPreferencesUtils.removeCalledActivity(mContext);
		}

		mNeedRefreshOnResumeFlag = true;
	}

	/**
	 * When the activity is finishing and a token exists, it records itself as the caller so the
	 * screen returned to can react.
	 */
	@Override
	public void onPause() {
		// MajibuStateEntityをSharedPreferencesに保存する
		MajibuUtils.saveMajiStateEntity(mContext);
		// Activity終了時、アクセストークンがある場合は遷移元としてこの画面をSharedPreferencesに保持する
		if(isFinishing() && SharedPreferencesUtils.hasRikuponAccessToken(mContext)){
			SharedPreferencesUtils.saveCalledActivity(mContext, ".activity.CouponListActivity");
		}

		super.onPause();
	}

	/**
	 * Only intents carrying from_sms_register are handled; the caller marker is removed whether or
	 * not SMS verification completed. init does not run again, so the type code and place stay
	 * unchanged.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// SMS認証から起動時、認証終了後に遷移すべき画面にIntent
		boolean isFromSmsRegister = false;
		if (intent != null) {
			isFromSmsRegister = intent.getBooleanExtra("from_sms_register", false);
			LogUtil.d(TAG, "SMS認証から起動: " + isFromSmsRegister);
		}

		if (isFromSmsRegister) {
			// The intent cannot be null here, because isFromSmsRegister is true only when the
			// intent was read.
			boolean isSmsComplete = intent.getBooleanExtra("is_sms_complete", false);
			if (isSmsComplete) {
				// SMS認証完了画面にIntent
				Intent smsCompleteIntent = new Intent(this, SmsCompleteModalActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(smsCompleteIntent);
			}
			SharedPreferencesUtils.removeCalledActivity(mContext);
		}
	}

	@Override
	public void onActionButtonClick(View view) {
		// Back finishes the activity unless it is already finishing; share fills the type-specific
		// template with the facility name from the place detail.
		int id = view.getId();
		if (id == R.id.actionbar_back) {
			// 戻るボタン
			if(!isFinishing()){
				finish();
			}
		} else if (id == R.id.actionbar_share) {
			String snsString = MajibuUtils.getMajiStrings(mShubetsuCd, "sns_place_tw");
			MajibuUtils.showShareMenu(this, String.format(snsString, mPlaceDetailEntity.getShisetsuName()));
		} else if (id == R.id.actionbar_introduction) {
			// 使い方モーダルを表示
			MajibuUtils.showHowToModal(this);
		}
	}

	@Override
	public void onClick(View v) {
		// This listener is attached to the entry button only while the place is not entered;
		// setInfoLayout removes it otherwise.
		if (v.getId() == R.id.common_entry_footer_entry_button) {
			// エントリボタンを押下時、マジエントリ画面に遷移
			MajibuUtils.showMajiEntry(this);
		}
	}

	/**
	 * Order matters: context and DAOs come first, then the type code, which the theme color,
	 * action bar, fragment and footer all depend on. A null intent throws IllegalStateException.
	 */
	private void init(Intent intent) {
		LogUtil.d(TAG, "init");

		mContext = this;
		mFragmentManager = getFragmentManager();
		mPlaceDetailDao = new PlaceDetailDao(mContext);
		mMajiEntryDao = new MajiEntryInfosDao(mContext);

		if (intent == null) {
			throw new IllegalStateException();
		}
		mIsFromEntry = intent.getBooleanExtra("from_entry", false);

		mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();
		mPlaceId = MajibuApplication.getMajiState().getPlaceId();

		// An empty type code, or the common one, is replaced by the code saved in
		// SharedPreferences.
		if(StringUtil.isEmpty(mShubetsuCd) || mShubetsuCd.equals(getString(R.string.shubetsucd_common))){
			mShubetsuCd = SharedPreferencesUtils.getShubetuCode(getApplicationContext());
		}

		// place_idを使用して、place_detailテーブルからエンティティを取得
		mPlaceDetailEntity = mPlaceDetailDao.getPlaceDetailEntityByPlaceId(mShubetsuCd, mPlaceId);
		mThemeColor = MajibuConstants.MajiColorPattern.colorPatternOf(this, mShubetsuCd).getMainColor(this);

		setActionBar();

		mCouponFragment = (CouponFragment) mFragmentManager.findFragmentByTag(TAG_BUTTON_COUPON);
		if (mCouponFragment == null) {
			// Adds it synchronously, so mCouponFragment is attached before setInfoLayout and
			// before any API callback calls refreshCouponFragment on it. At this point every list and
			// calendar array is still null.
			replaceCouponFragment();
		}
		
		setInfoLayout();
		
		// Both branches end in callMajiCpnGet; the history callback calls it whatever the history
		// status was.
		if(SharedPreferencesUtils.hasRikuponAccessToken(mContext)){
			// アクセストークンがあるときは履歴取得APIを呼び出して、クーポンの履歴を取得する
			callMajiCpnHistoryGet();
		}
		else{
			// アクセストークンがないときは、通常のクーポン一覧取得APIを呼び出す
			callMajiCpnGet();
		}
		
		// Records this type code and place in the place history.
		MajibuUtils.saveMajiPlaceHistory(this,mShubetsuCd, mPlaceId);

	}

	/**
	 * Treats four YUKI types as snow types. If the how-to modal is shown, the flag makes onResume
	 * refetch coupons on return; otherwise coupons are fetched at once.
	 */
	private void showWebViewDialogAfterEntry() {
		final MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		boolean isYukiShubetsu = majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19
				|| majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20
				|| majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA
				|| majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24;
		if (MajibuUtils.showHowToModalAfterEntry(CouponListActivity.this, mShubetsuCd,isYukiShubetsu)){
			mIsFromHowToModalAfterEntry = true;
		} else { // モーダルを表示しない場合は、そのままクーポン一覧を取得する
			callMajiCpnGet();
		}
	}
	
	/**
	 * アクションバーをセットする
	 */
	private void setActionBar() {
		ActionBar rtActionBar = (ActionBar) findViewById(R.id.actionbar);
		rtActionBar.setBgColor(mThemeColor);
		rtActionBar.setLogo(MajibuConstants.MajiLogoPattern.majiOf(this, mShubetsuCd).getIconDrawableId());
		rtActionBar.setBackButton(R.drawable.icon_hd_back);
		// アクションバーに共有ボタンのドロワブルをセット
		rtActionBar.setShareButton(R.drawable.icon_hd_share);
		rtActionBar.setShowBackEnabled(true);

		// DBから紹介画像の一覧を取得する。displayId = 0を使う
		final ImagePathDao imagePathDao = new ImagePathDao(this);
		// The introduction button shows only when image paths exist for this type code with
		// display id 0; a null or empty list hides it.
		final List<ImagePathEntity> imagePathList = imagePathDao.getImagePathListByShubetsuCdAndDisplayId(
				mShubetsuCd, 0);

		// DBから取得した情報に従い、インフォメーションボタンを表示又は非表示にする
		if (imagePathList != null && !imagePathList.isEmpty()) {
			rtActionBar.setShowIntroductionButton(true);
			
		} else {
			rtActionBar.setShowIntroductionButton(false);
		}
		rtActionBar.setShowShareEnabled(true);
		rtActionBar.setCallbacks(this);
	}

	/**
	 * クーポン一覧Fragmentを追加、または更新する
	 */
	private void replaceCouponFragment() {
		
		LogUtil.d(TAG, "replaceCouponFragment");
		
		// The first call adds the fragment and runs executePendingTransactions so it is attached
		// synchronously. Later calls push the current field values into the existing fragment.
		if (mCouponFragment == null) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			mCouponFragment = CouponFragment.newInstance(mCouponListArray,
					isEntried(), mIsBlackListUser, mThemeColor, mPlaceId,
					mCalendarArray, mSubCalendarArray, mYukiLimitState);
			ft.add(R.id.coupon_list_container, mCouponFragment, TAG_BUTTON_COUPON);
			ft.commit();
			mFragmentManager.executePendingTransactions();
		} else {
			mCouponFragment.refreshCouponFragment(mCouponListArray,
					isEntried(), mIsBlackListUser, mThemeColor, mPlaceId,
					mCalendarArray, mSubCalendarArray, mYukiLimitState);
		}
	}
	
	/**
	 * マジクーポンカレンダー API を呼び出し
	 */
	private void callMajiCpnCalendarGet() 
	{
		LogUtil.d(TAG, "callMajiCpnCalendarGet()");
		
		// Requests the calendar from the week start date to the week end date; a fresh response
		// entity is made for each call, and the result arrives in onTaskFinished.
		MajiCpnCalendarGetRequestEntity requestEntity = new MajiCpnCalendarGetRequestEntity(this, mPlaceId, mShubetsuCd, MajibuUtils.getWeekStartDate(this), MajibuUtils.getWeekEndDate(this, 1));
		mMajiCpnCalendarGetResponseEntity = new MajiCpnCalendarGetResponseEntity();
		mCalenderGetTask = new UseApiTask(this, requestEntity, mMajiCpnCalendarGetResponseEntity);
		
		MajibuUtils.execAsync(mCalenderGetTask, null);
	}
	
	/**
	 * 雪上限チェックAPIを呼び出す
	 */
	private void callYukiLimitCheckGet(){
		LogUtil.d(TAG, "callYukiLimitCheckGet()");
		
		String accessToken = SharedPreferencesUtils.getRikuponAccessToken(mContext);
		// The token and place id form the request; the result arrives in onTaskFinished under the
		// limit-check api type.
		MajiCouponYukiLimitCheckGetRequestEntity requestEntity = new MajiCouponYukiLimitCheckGetRequestEntity(this,
				accessToken, mPlaceId);
		mMajiCouponYukiLimitCheckGetResponseEntity = new MajiCouponYukiLimitCheckGetResponseEntity();
		mYukiLimitGetTask = new UseApiTask(this,requestEntity, mMajiCouponYukiLimitCheckGetResponseEntity);
		MajibuUtils.execAsync(mYukiLimitGetTask, null);
	}
	
	
	/**
	 * クーポン履歴取得APIを呼び出す 
	 */
	private void callMajiCpnHistoryGet() {
		
		String accessToken = SharedPreferencesUtils.getRikuponAccessToken(mContext);
		MajiCouponHistoryGetRequestEntity requestEntity = new MajiCouponHistoryGetRequestEntity(mContext, accessToken, mShubetsuCd);
		mMajiCpnHistoryGetResponseEntity = new MajiCouponHistoryGetResponseEntity();
		// An anonymous callback handles this result, so the history branch of onTaskFinished is
		// not reached from here. Status 1 updates the stored history; any status then fetches
		// coupons, so a failed history call still shows the list.
		mMajiCpnHistoryGetTask = new UseApiTask(new UseApiTask.UseApiTaskCallback() {
			@Override
			public void onTaskFinished(int status, int apiType) { done(status, apiType); }
			private void done(int status, int apiType)     {
				if (status == 1) {
					// クーポン履歴を更新
					MajibuCouponUtil.updateCouponHistory(mContext, mShubetsuCd, mMajiCpnHistoryGetResponseEntity);
				}
				// クーポン一覧取得APIの呼び出し
				callMajiCpnGet();
			}
		}, requestEntity, mMajiCpnHistoryGetResponseEntity);
		
		MajibuUtils.execAsync(mMajiCpnHistoryGetTask, null);
		
	}
	
	/**
	 * クーポン一覧取得APIを呼び出す
	 */
	private void callMajiCpnGet() {
		
		// Any dialog still showing is dismissed before a new one is handed to the task; the result
		// arrives in onFinishCouponGetTask.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = new MajibuProgressDialog(this);
		
		mMajiCpnGetTask = new MajiCpnGetTask(this, mShubetsuCd, mPlaceId, mProgressDialog, this);
		MajibuUtils.execAsync(mMajiCpnGetTask, null);		
	}
	
	/**
	 * Queries the DB on each call, so it reflects updates made by setInfoLayout and
	 * changeStatusToNotEntry.
	 */
	private boolean isEntried() {
		MajiEntryInfosEntity entity = mMajiEntryDao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
		// ステータス 1 : エントリ済み
		return entity != null && entity.getStatus() == 1;
	}
	
	@Override
	public void onTaskFinished(int status, int apiType) {
		
		LogUtil.d(TAG, "onTaskFinished() apiType : " + apiType);
		LogUtil.d(TAG, "onTaskFinished() status : + " + status);

		// These three apiType/status pairs are handled. A non-1 status for the calendar or limit
		// check still renders the fetched coupons; any other case is ignored.
		if(apiType == MajibuConstants.API_TYPE_MAJI_COUPON_CALENDAR_GET && status == 1){
			LogUtil.d(TAG, "onTaskFinished クーポンカレンダー取得処理に成功");
			
			// クーポンカレンダー
			MajiCpnCalendarGetResponseEntity.Response calenderResponse = (MajiCpnCalendarGetResponseEntity.Response) mMajiCpnCalendarGetResponseEntity.getResponse();
			// Copies the calendar lists into typed arrays; an empty list gives a zero-length array
			// rather than null.
			Object[] calenderArray = calenderResponse.getMajiCpnCalendarInfo().toArray();
			mCalendarArray = new MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[calenderArray.length];
			for(int i=0; i< calenderArray.length; i++){
				mCalendarArray[i] = (MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo)calenderArray[i];
			}
			// サブクーポンカレンダー
			calenderResponse = (MajiCpnCalendarGetResponseEntity.Response) mMajiCpnCalendarGetResponseEntity.getResponse();
			calenderArray = calenderResponse.getSubMajiCpnCalendarInfo().toArray();
			mSubCalendarArray = new MajiCpnCalendarGetResponseEntity.MajiSubCpnCalendarInfo[calenderArray.length];
			for(int i=0; i< calenderArray.length; i++){
				mSubCalendarArray[i] = (MajiCpnCalendarGetResponseEntity.MajiSubCpnCalendarInfo)calenderArray[i];
			}
			
			callYukiLimitCheckOrSetCoupon();
			
		}
		else if(apiType == MajibuConstants.API_TYPE_COUPON_HISTORY_GET && status == 1){
			LogUtil.d(TAG, "onTaskFinished クーポン履歴取得処理に成功");
			// クーポン履歴を更新
			MajibuCouponUtil.updateCouponHistory(mContext, mShubetsuCd, mMajiCpnHistoryGetResponseEntity);
		}
		else if(apiType == MajibuConstants.API_TYPE_MAJI_COUPON_YUKI_LIMIT_CHECK && status == 1){
			LogUtil.d(TAG,"onTaskFinished 雪上限チェック取得処理に成功");
			
			// 雪上限状態を取得
			mYukiLimitState = mMajiCouponYukiLimitCheckGetResponseEntity.getResponse().getState();
			setCoupon(mMajiCpnGetResponseEntity);
			
		}
		else if(apiType == MajibuConstants.API_TYPE_MAJI_COUPON_CALENDAR_GET){
			// カレンダー取得失敗時もカレンダー無しで続ける
			callYukiLimitCheckOrSetCoupon();
		}
		else if(apiType == MajibuConstants.API_TYPE_MAJI_COUPON_YUKI_LIMIT_CHECK){
			setCoupon(mMajiCpnGetResponseEntity);
		}
	}
	
	/**
	 * カレンダー取得後の処理
	 */
	private void callYukiLimitCheckOrSetCoupon(){
		// Only with a token and one of the four YUKI types is the limit check called; its result,
		// success or not, ends in setCoupon.
		final MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		// アクセストークンがあり雪の種別の場合、雪上限チェックAPIをコール
		if(SharedPreferencesUtils.hasRikuponAccessToken(mContext) 
				&& (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19 || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20 || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24)){
			callYukiLimitCheckGet();
		}
		// 他はクーポン一覧をセット
		else{
			// The coupon response stored in onFinishCouponGetTask is rendered here, after the
			// limit check, or when the calendar call or limit check fails.
			setCoupon(mMajiCpnGetResponseEntity);
		}
	}
	
	/**
	 * Drops coupons whose term check returns -2 or -3 and keeps every other result. For example,
	 * results 0, -2 and -3 leave a one-element array. The fragment is refreshed only when the
	 * response list is non-empty, even if every coupon is filtered out. A null entity or response
	 * does nothing.
	 */
	private void setCoupon(MajiCpnGetResponseEntity responseEntity) {
		
		LogUtil.d(TAG, "setCoupon");
		
		final List<MajiCpnGetResponseEntity.Coupon> majiCpnList = new LinkedList<MajiCpnGetResponseEntity.Coupon>();
		if (responseEntity != null && responseEntity.getResponse() != null) {

			List<MajiCpnGetResponseEntity.Coupon> coupons = ((MajiCpnGetResponseEntity.Response) responseEntity.getResponse())
					.getMajiCpnList();
			// A null or empty list is treated as an error response; the fragment is not refreshed.
			if (coupons != null && !coupons.isEmpty()) {

				for (MajiCpnGetResponseEntity.Coupon coupon : coupons) {

					// 配信期間が超えていないか チェックする
					int result = MajibuCouponUtil.isValidTermCoupon(this, coupon);

					switch (result) {
					case -2: // 配信開始日よりも前の場合
					case -3: // 配信終了日よりも後の場合
						continue;
					default:
						break;
					}

					majiCpnList.add(coupon);
				}
				mCouponListArray = majiCpnList
						.toArray(new MajiCpnGetResponseEntity.Coupon[0]);

				if (mCouponFragment != null) {
					replaceCouponFragment();
				}
			}
			else{
				// エラーがある場合は、アクセストークン不正のエラーかをチェック

				String errorCode = responseEntity.getResponse().getError();
				// Any of the three token error codes clears the access token and the notification
				// JSON; nothing is re-rendered here.
				if ("api_expired_token".equals(errorCode)
						|| "invalid_token".equals(errorCode)
						|| "expired_token".equals(errorCode)){
					
					// アクセストークンをクリア 
					LogUtil.e(TAG, "アクセストークン不正エラー");
					SharedPreferencesUtils.removeRikuponAccessToken(mContext);
					SharedPreferencesUtils.clearNotificationManageJson(this);
				}
				
			}
		}
	}
	
	/**
	 * Passes the stored entry record to updateNoEntryMajiEntryInfosEntity, then clears the list
	 * and refreshes the fragment.
	 */
	private void changeStatusToNotEntry() {
		
		MajiEntryInfosEntity majiEntryInfosEntity = mMajiEntryDao
		.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
		
		mMajiEntryDao.updateNoEntryMajiEntryInfosEntity(majiEntryInfosEntity);
		
		mCouponListArray = null;
		replaceCouponFragment();
	}

	/**
	 * クーポン一覧取得タスク完了後のコールバック
	 */
	@Override
	public void onFinishCouponGetTask(int statuscode, MajiCpnGetResponseEntity responseEntity) {
		
		LogUtil.d(TAG, "onFinishCouponGetTask");
		
		// Status 1 does not render yet. It stores the response and starts the calendar call, and
		// setCoupon runs from onTaskFinished once the calendar (and, for YUKI types with a token,
		// the limit check) finishes.
		if(statuscode == 1){
			mMajiCpnGetResponseEntity = responseEntity;
			mIsBlackListUser = false;

			callMajiCpnCalendarGet();
		}
		else if(statuscode == 102){
			mIsBlackListUser = false;
			changeStatusToNotEntry();
		}
		else if(statuscode == 104){
			mIsBlackListUser = false;
			replaceCouponFragment();
		}
		else if(statuscode == 103){
			mIsBlackListUser = false;
			mCouponListArray = null;
			replaceCouponFragment();
		}
		else if(statuscode == 105){
			mIsBlackListUser = true;
			mCouponListArray = null;
			replaceCouponFragment();
		}
		
	}
	
	private void setInfoLayout() {

		LogUtil.d(TAG, "setInfoLayout");

		final MajiEntryInfosEntity majiEntryInfosEntity = mMajiEntryDao
				.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
		
		boolean hasRikuponAccessToken = SharedPreferencesUtils.hasRikuponAccessToken(mContext);

		// エントリ情報がありアクセストークンが存在しないときは未エントリ状態に更新
		if (majiEntryInfosEntity != null && !hasRikuponAccessToken) {
			LogUtil.d(TAG, "setInfoLayout アクセストークンが空なので未エントリ状態に更新");
			mMajiEntryDao.updateNoEntryMajiEntryInfosEntity(majiEntryInfosEntity);
			majiEntryInfosEntity
					.setStatus(0);
		}

		RelativeLayout entryFooterLayout = (RelativeLayout) findViewById(R.id.common_entry_footer_layout);
		LinearLayout entryFooterAlreadyEntryLayout = (LinearLayout) findViewById(R.id.common_entry_footer_already_entry_layout);
		TextView entryFooterAlreadyEntryText = (TextView) findViewById(R.id.common_entry_footer_already_entry_label);
		String entryFooterText = MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry");
		entryFooterAlreadyEntryText.setText(entryFooterText);
		RelativeLayout entryFooterEntryButton = (RelativeLayout) findViewById(R.id.common_entry_footer_entry_button);
		TextView buttonTextView = (TextView)entryFooterEntryButton.findViewById(R.id.action_button_blue_text);
		String btnText = MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry_btn");
		buttonTextView.setText(btnText);
		FrameLayout couponListContainer = (FrameLayout) findViewById(R.id.coupon_list_container);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts the pixel dimension to dp by dividing by density and truncating, then back to
		// pixels. For example, 45px at density 2.0 gives 22dp.
		int paddingDp = (int) (getResources().getDimension(
				R.dimen.place_detail_scroll_layout_padding) / metrics.density);
		paddingDp = MajibuUtils.convertDpToPx(this, paddingDp);
		int forGoneFooterPaddingDp = (int) (getResources().getDimension(R.dimen.place_detail_scroll_layout_padding_for_gone_footer)
				/ metrics.density);
		forGoneFooterPaddingDp = MajibuUtils.convertDpToPx(this, forGoneFooterPaddingDp);

		if (!isEntried()) {
			// マジエントリ未エントリの店舗のとき
			LogUtil.d(TAG, "setInfoLayout 未エントリ");
			entryFooterLayout.setVisibility(View.VISIBLE);
			entryFooterEntryButton.setVisibility(View.VISIBLE);
			entryFooterEntryButton.setOnClickListener(this);
			couponListContainer.setPadding(0, 0, 0, paddingDp);
			entryFooterAlreadyEntryLayout.setVisibility(View.GONE);
		} else {
			// マジエントリ済みの店舗のとき
			LogUtil.d(TAG, "setInfoLayout エントリ済");
			entryFooterLayout.setVisibility(View.GONE);
			entryFooterAlreadyEntryLayout.setVisibility(View.GONE);
			entryFooterEntryButton.setVisibility(View.GONE);
			entryFooterEntryButton.setOnClickListener(null);
			couponListContainer.setPadding(0, 0, 0, forGoneFooterPaddingDp);
		}

		// マジエントリ済みダイアログを表示 マジエントリ画面からのとき
		if (isEntried() && mIsFromEntry) {
			mIsFromEntry = false;
			LogUtil.d(TAG, "setInfoLayout マジエントリ成功ダイアログ表示");
			MajibuUtils
					.showMessageMajiEntrySuccess(
							mFragmentManager,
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
	}

}
