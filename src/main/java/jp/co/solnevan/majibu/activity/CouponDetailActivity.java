/*
 * Shows the details of one coupon, received through the launching intent along with its
 * exception-date calendar, and drives the use of that coupon. onCreate reads the coupon and the
 * current type code and place id from the application state, picks a theme color, and builds the
 * screen in setLayout from locally stored place and usage-limit records. Tapping the coupon button
 * opens a modal for a result. That result either calls the use API directly or first shows a
 * confirmation dialog whose OK button does the same. MajiCpnUseTask reports back through
 * onFinishCouponUseTask, which on success starts the coupon history API; onTaskFinished then
 * stores the history and opens the completion screen. One progress dialog spans this whole chain
 * and is dismissed on each path that ends it.
 */
package jp.co.solnevan.majibu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.modal.CouponUseModalActivity;
import jp.co.solnevan.majibu.activity.modal.SmsCompleteModalActivity;
import jp.co.solnevan.majibu.activity.modal.SwipeUpCouponUseModalActivity;
import jp.co.solnevan.majibu.adapter.CalendarViewAdapter;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.dao.CouponLimitDao;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.entity.CouponLimitEntity;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponHistoryGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponHistoryGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnCalendarGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnGetResponseEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.task.MajiCpnUseTask;
import jp.co.solnevan.majibu.task.UseApiTask;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuCouponUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.StringUtil;

/**
 * The activity is its own listener for view clicks, alert dialog buttons, the coupon use task, the
 * generic API task and the action bar, so every callback below arrives on the UI instance that
 * holds the fields.
 */
public class CouponDetailActivity extends AbstractFragmentActivity implements View.OnClickListener, MajibuAlertDialogFragment.OnDialogButtonClickListener,
		MajiCpnUseTask.OnFinishCouponUseTaskListener, UseApiTask.UseApiTaskCallback, ActionBar.Callbacks {

	private static final String TAG = "CouponDetailActivity";

	/** クーポン確認のダイアログ. */
	private static final String TAG_COUPON_CONFIRM = "tag_coupon_confirm";

	/** アクセストークンの期限切れのダイアログ. */
	private static final String TAG_EXPIRE_TOKEN = "tag_expire_token";

	/** プログレスダイアログ. */
	private MajibuProgressDialog mProgressDialog;

	/** 施設詳細データ. */
	private PlaceDetailEntity mPlaceDetailEntity;

	/** クーポンデータ. */
	private MajiCpnGetResponseEntity.Coupon mCouponEntity;

	/** カレンダーリスト. */
	private ArrayList<MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo> mCalendarList;

	/** 取得中まじぶプレイスのプレイスID. */
	private String mPlaceId;

	/** 取得中まじぶ種別コード. */
	private String mShubetsuCd;

	/** クーポンが、メインのクーポンかサブのクーポンか判定. */
	private boolean mIsMainCoupon;
	
	/** テーマカラー.*/
	private int mThemeColor;

	/** クーポン利用履歴. */
	private MajiCouponHistoryGetResponseEntity mMajiCouponHistoryGetResponseEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_detail);

		Intent intent = getIntent();
		// These two extra keys are the same ones forwarded to CouponCompleteActivity in
		// onTaskFinished.
		mCouponEntity = (MajiCpnGetResponseEntity.Coupon) intent.getSerializableExtra("majibu_coupon_data");
		mCalendarList = (ArrayList<MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo>) intent
				.getSerializableExtra("majibu_coupon_calendar_data");
		// Both values come from application-wide state; onPositiveButtonClick writes the place id
		// back before it navigates to the place detail screen.
		mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();
		mPlaceId = MajibuApplication.getMajiState().getPlaceId();
		mIsMainCoupon = (1 == Integer.parseInt(mCouponEntity.getCouponShbtsFlg())) ? true : false;
		
		
		MajibuConstants.MajiShubetsu shubetu = MajibuConstants.MajiShubetsu.getMajiShubetsu(CouponDetailActivity.this, mShubetsuCd);

		// Sub coupons of the four snow types use the campaign color stored for the type code,
		// given as hex digits without a leading '#'. For example, a stored FF8800 is parsed as
		// #FF8800. All other cases use the type's main color pattern.
		if(!mIsMainCoupon && (shubetu == MajibuConstants.MajiShubetsu.YUKI19 || shubetu == MajibuConstants.MajiShubetsu.YUKI20 || shubetu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA || shubetu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24)){
			mThemeColor = Color.parseColor("#" + new MajiInfosDao(CouponDetailActivity.this).getMajiInfosEntityByShubetsuCd(mShubetsuCd).getCampaignColor());
		}else{
			mThemeColor = MajibuConstants.MajiColorPattern.colorPatternOf(CouponDetailActivity.this, mShubetsuCd).getMainColor(CouponDetailActivity.this);
		}

		// Must run after the codes and the theme color are set, because setLayout reads all of
		// them.
		setLayout();

		ActionBar actionbar = (ActionBar)findViewById(R.id.actionbar);
    	actionbar.setShowBackEnabled(true);
    	actionbar.setCallbacks(this);

		// アクションバーの設定
		setActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on each resume, so the status bar shows this coupon's color again after
		// another screen has been on top.
		MajibuUtils.setStatusBarColor(this, mThemeColor);

		// サイトカタリストタグ
		SiteCatalyst.pageTrackingCoupon(mCouponEntity.getCouponId(), mCouponEntity.getCouponShbtsFlg());
	}

	@Override
	public void onPause() {
		super.onPause();
		SiteCatalyst.pageTrackStatePause();
		// The dialog is dismissed only when the activity is finishing, so a plain pause leaves any
		// in-flight use or history call with its indicator still showing.
		if (isFinishing()) {
			clearProgressDialog();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean fromSmsRegistration = false;

		if (intent != null) {
			fromSmsRegistration = intent.getBooleanExtra("from_sms_register", false);
			LogUtil.d(TAG, "SMS認証から起動: " + fromSmsRegistration);
		}

		// SMS認証時の処理
		if (fromSmsRegistration) {
			boolean isSmsComplete = intent.getBooleanExtra("is_sms_complete", false);
			if (isSmsComplete) {
				Intent smsIntent = new Intent(this, SmsCompleteModalActivity.class);
				smsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(smsIntent);
			}
			// 前画面設定をクリア
			SharedPreferencesUtils.removeCalledActivity(this);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The coupon button is the only view registered with this listener; it is set in
		// setLayout.
		case R.id.activity_coupon_coupon_button:
			MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);

			Intent intent = null;
			// The four snow types plus golf get the swipe-style modal, and all others get the
			// button-style modal. This set differs from the one used for the theme color, which
			// leaves golf out.
			if (MajibuConstants.MajiShubetsu.YUKI19 == majiShubetsu || MajibuConstants.MajiShubetsu.YUKI20 == majiShubetsu || MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA == majiShubetsu
               || 		MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24 == majiShubetsu ||  MajibuConstants.MajiShubetsu.GOLF == majiShubetsu) {
				// スワイプ型
				intent = new Intent(this, SwipeUpCouponUseModalActivity.class);
			} else {
				// ボタン型
				intent = new Intent(this, CouponUseModalActivity.class);
			}

			// Request code 1 is the only one matched in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "onActivityResult requestCode : " + requestCode);
		LogUtil.d(TAG, "onActivityResult resultCode : " + resultCode);

		switch (requestCode) {

		// Result 2 uses the coupon at once, and result 3 asks for confirmation first. Any other
		// result code, such as the modal being closed, does nothing.
		case 1:

			if (resultCode == 2) { // クーポンを使う
				callMajiCpnUse(); // クーポン利用APIをコールする
			} else if (resultCode == 3) { // 確認ダイアログを表示
				showConfirmDialog();
			}
			break;
		}
	}

	@Override
	public void onActionButtonClick(View actionbar) {
		switch (actionbar.getId()) {
        case R.id.actionbar_back:
        	CouponDetailActivity.this.finish();
            break;
        case R.id.actionbar_share:
        	// The share text fills the type-specific template with the facility name of the loaded
        	// place.
        	MajibuUtils.showShareMenu(this, String.format(MajibuUtils.getMajiStrings(mShubetsuCd, "sns_place_tw"), mPlaceDetailEntity.getShisetsuName()));
            break;
        case R.id.actionbar_introduction:
        	MajibuUtils.showHowToModal(this);
            break;
        }
	}

	@Override
	public void onPositiveButtonClick(String tag) {
		// The confirmation OK leads to the same use call as result 2. The expired-token OK records
		// this screen as the caller and reopens the place detail screen on top of a cleared stack.
		if (TAG_COUPON_CONFIRM.equals(tag)) {
			callMajiCpnUse();
		} else if (TAG_EXPIRE_TOKEN.equals(tag)) {
			// 前画面設定する
			SharedPreferencesUtils.saveCalledActivity(this, ".activity.CouponDetailActivity");
			// まじぶプレイス詳細画面へ遷移
			Intent intent = new Intent(getApplicationContext(), PlaceDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Writes the place id back into shared state so the place detail screen loads the same
			// place this coupon belongs to.
			MajibuApplication.getMajiState().setPlaceId(mPlaceId);
			intent.putExtra("from_entry", false);
			startActivity(intent);
		}
	}

	@Override
	public void onFinishCouponUseTask(int code) {
		// Code 1 is a successful use. The progress dialog stays up through the history call and is
		// dismissed in onTaskFinished, or here when no access token is stored.
		if (code == 1) {
			// クーポン利用後処理
			String majiAccessToken = SharedPreferencesUtils.getRikuponAccessToken(this);
			// With no stored token, the history call cannot be made, so the chain ends here with
			// an error message instead of the completion screen.
			if (majiAccessToken == null) {
				clearProgressDialog();
				MajibuUtils.showMessageFragmentDialog(getFragmentManager(), getString(R.string.label_dialog_maji_entry_api_illegal_error));
				return;
			}

			// クーポン利用をローカル通知に設定
			if (mCouponEntity.getCouponShbtsFlg() != null && 1 ==Integer.parseInt(mCouponEntity.getCouponShbtsFlg())){
				MajibuUtils.registerShareQueLocalNotification(this, mShubetsuCd, mPlaceId);
			}

			// adjustのクーポンタップイベント
			Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"));

			// クーポン利用履歴API実行
			MajiCouponHistoryGetRequestEntity majiCouponHistoryGetRequestEntity = new MajiCouponHistoryGetRequestEntity(this, majiAccessToken, mShubetsuCd);
			// The response object must be assigned to the field before the task starts, so that
			// onTaskFinished reads the instance the task fills.
			mMajiCouponHistoryGetResponseEntity = new MajiCouponHistoryGetResponseEntity();
			MajibuUtils.execAsync(new UseApiTask(this, majiCouponHistoryGetRequestEntity, mMajiCouponHistoryGetResponseEntity), null);

		} else if (code == 101) {
			clearProgressDialog();
		} else if (code == 103) {
			clearProgressDialog();
			MajibuAlertDialogFragment fragment = MajibuAlertDialogFragment.newInstance(getString(R.string.label_dialog_expire_access_token))
					.setTag(TAG_EXPIRE_TOKEN).setListener(this);
			fragment.setCancelable(false);
			fragment.show(getFragmentManager(), null, true);
		} else if (code == 107) {
			clearProgressDialog();
			Intent intent = new Intent(this, SmsStartActivity.class);
			intent.putExtra("sms_is_coupon_failed", true);
			startActivity(intent);
		} else {
			clearProgressDialog();
		}

	}

	@Override
	public void onTaskFinished(int status, int apiType) {

		// Only apiType 7 is handled, and status is not checked. Any other apiType leaves the screen
		// as it is.
		if (apiType == MajibuConstants.API_TYPE_COUPON_HISTORY_GET) {

			// Ends the progress indicator that callMajiCpnUse started before the use task ran.
			clearProgressDialog();

			// クーポン履歴更新
			MajibuCouponUtil.updateCouponHistory(this, mShubetsuCd, mMajiCouponHistoryGetResponseEntity);

			// クーポン利用をローカル通知に設定
			if (mCouponEntity.getCouponShbtsFlg() != null && 1 ==Integer.parseInt(mCouponEntity.getCouponShbtsFlg())) {
				MajibuUtils.registerLocalNotification(this, mShubetsuCd);
			}

			// The same coupon and calendar are forwarded under the keys this screen received them
			// with. This activity is not finished, so it stays below the completion screen.
			Intent intent = new Intent(this, CouponCompleteActivity.class);
			intent.putExtra("majibu_coupon_data", mCouponEntity);
			intent.putExtra("majibu_coupon_calendar_data", mCalendarList);
			startActivity(intent);
		}

	}

	/**
	 * アクションバーの設定
	 */
	private void setActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setBgColor(mThemeColor);
		actionBar.setLogo(MajibuConstants.MajiLogoPattern.majiOf(this, mShubetsuCd).getIconDrawableId());
		actionBar.setBackButton(R.drawable.icon_hd_back);
		actionBar.setShareButton(R.drawable.icon_hd_share);
		actionBar.setShowBackEnabled(true);
		//使い方紹介
		ImagePathDao pathDao = new ImagePathDao(this);
		// The introduction button appears only when at least one image path is stored for this
		// type code with display id 0.
		List<ImagePathEntity> path = pathDao.getImagePathListByShubetsuCdAndDisplayId(mShubetsuCd, 0);
		if(path != null && !path.isEmpty()){
			actionBar.setShowIntroductionButton(true);
		}else{
			actionBar.setShowIntroductionButton(false);
		}
        actionBar.setShowShareEnabled(true);
        actionBar.setCallbacks(this);
	}

	/**
	 * レイアウトの設定
	 */
	private void setLayout() {

		// データの取得
		PlaceDetailDao placeDetailDao = new PlaceDetailDao(this);
		mPlaceDetailEntity = placeDetailDao.getPlaceDetailEntityByPlaceId(mShubetsuCd, mPlaceId);
		MajibuConstants.MajiShubetsu majimajiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		// A missing use-type flag is treated as 0 and then passed to the term-limit and
		// count-limit checks.
		int useShbtsFlg = mCouponEntity.getUseShbtsFlg() == null ? 0 : Integer.parseInt(mCouponEntity.getUseShbtsFlg());
		CouponLimitDao couponLimitDao = new CouponLimitDao(this);
		// The limit record is chosen by type code and by the place's entry pattern. Its refresh
		// code drives the remaining-count section further down.
		CouponLimitEntity couponLimitEntity = couponLimitDao.getCouponLimitEntityByShubetsuCdAndEntryPattern(mShubetsuCd, mPlaceDetailEntity.getEntryPattern());
		MajibuConstants.MajiCouponDisplayType couponDisplayType = MajibuConstants.MajiCouponDisplayType.majiOf(this, mShubetsuCd);

		LinearLayout caution = (LinearLayout) findViewById(R.id.coupon_detail_caution_layout);	// 注意バー
		LinearLayout cautionNew = (LinearLayout) findViewById(R.id.coupon_detail_caution_new_layout);	// 注意バー
		// Marine, golf and the hot-spring type swap the old caution bar for the new one with a
		// type-specific image; every other type keeps the old bar.
		if(majimajiShubetsu == MajibuConstants.MajiShubetsu.MARINE){
			caution.setVisibility(View.GONE);
			cautionNew.setVisibility(View.VISIBLE);
			ImageView view = (ImageView)findViewById(R.id.coupon_detail_caution_new_image);
			view.setImageResource(R.drawable.img_alert_umi);
		}else if(majimajiShubetsu == MajibuConstants.MajiShubetsu.GOLF){
			caution.setVisibility(View.GONE);
			cautionNew.setVisibility(View.VISIBLE);
			ImageView view = (ImageView)findViewById(R.id.coupon_detail_caution_new_image);
			view.setImageResource(R.drawable.img_alert_majyo);
		}else if(majimajiShubetsu == MajibuConstants.MajiShubetsu.OYU_ALL){
			caution.setVisibility(View.GONE);
			cautionNew.setVisibility(View.VISIBLE);
			ImageView view = (ImageView)findViewById(R.id.coupon_detail_caution_new_image);
			view.setImageResource(R.drawable.img_alert_oyu);
		}else{
			caution.setVisibility(View.VISIBLE);
			cautionNew.setVisibility(View.GONE);
		}

		ImageView cautionImage = (ImageView) findViewById(R.id.coupon_detail_caution_image);
		cautionImage.setImageResource(couponDisplayType.getCouponDetailCautionImageId()); // 注意喚起の文言

		LinearLayout contentsLayout = (LinearLayout) findViewById(R.id.coupon_detail_contents_layout);
		// The layout's background must be a shape drawable for this cast to succeed; its fill is
		// then set to the theme color.
		GradientDrawable bg = (GradientDrawable) contentsLayout.getBackground();
		bg.setColor(mThemeColor);

		TextView clientName = (TextView) findViewById(R.id.coupon_detail_client_name); // 店舗名
		clientName.setText(mPlaceDetailEntity.getShisetsuName());

		ImageView couponTitleImage = (ImageView) findViewById(R.id.coupon_detail_coupon_title_image); // クーポン欄の「クーポン」の画像
		TextView couponName = (TextView) findViewById(R.id.coupon_detail_coupon_name); // クーポン名
		TextView couponNameTextOnly = (TextView) findViewById(R.id.coupon_detail_coupon_title_new_ui);	// ネオユートピア用　クーポン名　テキストのみ
		TextView cautionTextOnly = (TextView) findViewById(R.id.coupon_detail_caution_text_new_ui);	// ネオユートピア用　注意書き　テキストのみ

		// The same three types show the text-only name and caution views and hide both the header
		// image and the regular name view. Other types show the coupon name over the type's header
		// image.
		if(majimajiShubetsu == MajibuConstants.MajiShubetsu.MARINE || majimajiShubetsu == MajibuConstants.MajiShubetsu.GOLF || majimajiShubetsu == MajibuConstants.MajiShubetsu.OYU_ALL){
			// ネオユートピア用　クーポン名　テキストのみ
			couponName.setVisibility(View.GONE);

			couponNameTextOnly.setVisibility(View.VISIBLE);
			couponNameTextOnly.setBackgroundColor(mThemeColor);
			cautionTextOnly.setVisibility(View.VISIBLE);
			cautionTextOnly.setBackgroundColor(mThemeColor);
			// クーポン名　背景画像
			couponTitleImage.setVisibility(View.GONE);
		}else{
			// ネオユートピア用　クーポン名　テキストのみ
			couponName.setVisibility(View.VISIBLE);
			couponName.setText(mCouponEntity.getCouponNm());
			couponName.setBackgroundColor(mThemeColor);

			couponNameTextOnly.setVisibility(View.GONE);
			cautionTextOnly.setVisibility(View.GONE);

			// クーポン名　背景画像
			couponTitleImage.setImageResource(couponDisplayType.getCouponDetailHeaderImageId());
			couponTitleImage.setBackgroundColor(mThemeColor);
			couponTitleImage.setVisibility(View.VISIBLE);
		}


		TextView couponDescription = (TextView) findViewById(R.id.coupon_detail_coupon_description); // クーポン説明
		TextView couponDescriptionLbl = (TextView) findViewById(R.id.coupon_detail_coupon_description_label); // クーポン説明ラベル
		MajibuUtils.setVisibilityLabelAndContentsText(couponDescriptionLbl, couponDescription, mCouponEntity.getCouponExplain());

		TextView showCondition = (TextView) findViewById(R.id.activity_coupon_show_condition_content); // クーポン提示条件
		TextView showConditionLabel = (TextView) findViewById(R.id.activity_coupon_show_condition_label); // クーポン提示条件ラベル
		MajibuUtils.setVisibilityLabelAndContentsText(showConditionLabel, showCondition, mCouponEntity.getSuggest());

		TextView useCondition = (TextView) findViewById(R.id.activity_coupon_use_condition_content); // クーポン利用条件
		TextView useConditionLabel = (TextView) findViewById(R.id.activity_coupon_use_condition_label); // クーポン利用条件ラベル
		MajibuUtils.setVisibilityLabelAndContentsText(useConditionLabel, useCondition, mCouponEntity.getUseCond());

		TextView expiryDate = (TextView) findViewById(R.id.activity_coupon_expiry_date_content); // クーポン有効期限
		// An expiry date appears only for term-limited coupons with an end date. Its first 10
		// characters have '-' replaced by '/' and are prefixed with a full-width tilde, so a
		// yyyy-MM-dd... value shows as ～yyyy/MM/dd. The value needs at least 10 characters.
		if (MajibuCouponUtil.isTermLimitCoupon(useShbtsFlg) && !MajibuUtils.isEmptyString(mCouponEntity.getValidTermEndDate())) {
			expiryDate.setText("\uff5e" + mCouponEntity.getValidTermEndDate().substring(0, 10).replace("-", "/"));
		} else {
			((TextView) findViewById(R.id.activity_coupon_expiry_date_label)).setVisibility(View.GONE); // クーポン有効期限ラベル
			expiryDate.setVisibility(View.GONE);
		}

		TextView exceptDateExplain = (TextView) findViewById(R.id.activity_coupon_except_date_explain); // 特定の日利用不可説明
		TextView exceptDateLabel = (TextView) findViewById(R.id.activity_coupon_except_date_label); // 特定の日利用不可説明ラベル
		GridView exceptDateView = (GridView) findViewById(R.id.activity_coupon_except_date_calendar); // 特定の日利用不可カレンダー
		
		// For the snow types, main coupons take the exception text from the place detail record
		// and sub coupons take it from the coupon's etc1. The calendar grid is added only for main
		// coupons when the type's calendar_enable string is "1".
		if(majimajiShubetsu == MajibuConstants.MajiShubetsu.YUKI19||majimajiShubetsu == MajibuConstants.MajiShubetsu.YUKI20||majimajiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA
			||majimajiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24){
			//サブクーポンならばクーポンAPIからのの利用不可日程を取得する
			String calender;
			if(mIsMainCoupon){
				calender = mPlaceDetailEntity.getExceptDate();
			}else {
				//クーポンAPI
				calender = mCouponEntity.getEtc1();
			}
			
			// The section is shown only when the text is non-empty and a calendar list was passed.
			// A missing list hides it even when the text exists.
			if (!MajibuUtils.isEmptyString(calender) && mCalendarList != null){
				exceptDateExplain.setText(calender);
				exceptDateExplain.setVisibility(View.VISIBLE);
				exceptDateLabel.setVisibility(View.VISIBLE);
				//メインクーポンの場合のみカレンダーを表示する
				if (mIsMainCoupon && "1".equals(MajibuUtils.getMajiStrings(mShubetsuCd, "calendar_enable"))) {
					CalendarViewAdapter adapter = new CalendarViewAdapter(this, mCalendarList);
					exceptDateView.setAdapter(adapter);
					exceptDateView.setVisibility(View.VISIBLE);
				} else {
					exceptDateView.setVisibility(View.GONE);
				}
			} else {
				exceptDateLabel.setVisibility(View.GONE);
				exceptDateExplain.setVisibility(View.GONE);
			}
		}else{
			// All other types always take the text from the place detail record and show the grid
			// whenever calendar_enable is "1", for main and sub coupons alike.
			if (!MajibuUtils.isEmptyString(mPlaceDetailEntity.getExceptDate()) && mCalendarList != null) {				
				exceptDateExplain.setText(mPlaceDetailEntity.getExceptDate());
				exceptDateExplain.setVisibility(View.VISIBLE);
				exceptDateLabel.setVisibility(View.VISIBLE);
				if ("1".equals(MajibuUtils.getMajiStrings(mShubetsuCd, "calendar_enable"))) {
					CalendarViewAdapter adapter = new CalendarViewAdapter(this, mCalendarList);
					exceptDateView.setAdapter(adapter);
					exceptDateView.setVisibility(View.VISIBLE);
				} else {
					exceptDateView.setVisibility(View.GONE);
				}
			} else {
				exceptDateLabel.setVisibility(View.GONE);
				exceptDateExplain.setVisibility(View.GONE);
			}
		}

		// 注意文言
		TextView caution2 = (TextView) findViewById(R.id.activity_coupon_caution);
		caution2.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "cpn_detail_caution"));

		LinearLayout remainingLayout = (LinearLayout) findViewById(R.id.activity_coupon_use_status_remaining_layout); // 利用回数・更新日レイアウト
		TextView reaminingText = (TextView) findViewById(R.id.activity_coupon_remaining_count); // クーポン残り回数
		TextView onText = (TextView) findViewById(R.id.activity_coupon_refresh_on_label); // 更新日
		TextView explainText = (TextView) findViewById(R.id.activity_coupon_refresh_explain_text); // 不定期更新文言
		// A refresh code of 0 counts uses per entry. The remaining value is the limit minus the
		// main-coupon uses recorded for this type and entry pattern; for example, a limit of 3
		// with 1 use shows 2. The refresh-date label and the irregular-refresh text are hidden.
		if (couponLimitEntity.getRefreshCd() == 0) {
			// イベント・入場毎
			TextView entranceText = (TextView) findViewById(R.id.activity_coupon_remaining_left_text); // クーポン使用回数－使用回数ラベル
			entranceText.setText(String.format(getString(R.string.use_remaining_label_left_text), couponLimitEntity.getEntryPatternName()));

			int count = MajibuCouponUtil.getMainCouponUseCountByShubetsuCdAndEntryPattern(this, mShubetsuCd, mPlaceDetailEntity.getEntryPattern()); // 利用回数カウント
			int remaining = couponLimitEntity.getCountLimit() - count;
			reaminingText.setText(String.valueOf(remaining));

			onText.setVisibility(View.GONE);
			remainingLayout.setVisibility(View.VISIBLE);
			explainText.setVisibility(View.GONE);

		} else if (MajibuCouponUtil.isCountLimitCoupon(useShbtsFlg)) {
			// 回数制限クーポン
			reaminingText.setText(getCouponRemainingCount(mCouponEntity));

			if (mIsMainCoupon) {
				if (couponLimitEntity.getRefreshCd() == 1 || couponLimitEntity.getRefreshCd() == 2) {
					// 毎日・毎月
					onText.setVisibility(View.VISIBLE);
				} else {
					// 使い切り
					onText.setVisibility(View.GONE);
				}
			} else {
				onText.setVisibility(View.GONE);
			}

			remainingLayout.setVisibility(View.VISIBLE);
			explainText.setVisibility(View.GONE);

		} else {
			// Without a count limit, no count is shown. The explanation text is shown only for a
			// main coupon whose refresh code is 1 or 2.
			if (mIsMainCoupon) {
				if (couponLimitEntity.getRefreshCd() == 1 || couponLimitEntity.getRefreshCd() == 2) {
					// 毎日・毎月
					explainText.setVisibility(View.VISIBLE);
					remainingLayout.setVisibility(View.GONE);
				} else {
					// 使い切り
					explainText.setVisibility(View.GONE);
					remainingLayout.setVisibility(View.GONE);
				}
			} else {
				explainText.setVisibility(View.GONE);
				remainingLayout.setVisibility(View.GONE);
			}
		}

		RelativeLayout couponButton = (RelativeLayout) findViewById(R.id.activity_coupon_coupon_button);
		couponButton.setOnClickListener(CouponDetailActivity.this);
		((TextView) couponButton.findViewById(R.id.action_button_blue_text)).setText(MajibuUtils.getMajiStrings(mShubetsuCd, "cpn_detail_btn"));


		final RelativeLayout footerArea = (RelativeLayout)findViewById(R.id.activity_coupon_footer_area);
		final Space footerSpaceArea = (Space)findViewById(R.id.activity_coupon_detail_footer_space_view);
		// Runs after the footer has been laid out, so its height is known. The spacer's minimum
		// height is set to the footer height plus padding, and the listener removes itself so this
		// happens only once.
		footerArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				float dot_padding = CouponDetailActivity.this.getResources().getDimension(R.dimen.coupon_complete_footer_dot_line_padding_bottom);
				// The padding dimension is converted from pixels to whole dp, truncating any
				// fraction, and then back to pixels. For example, 10.5 dp at density 2 gives 21
				// px, which becomes 10 dp and then 20 px.
				int dotPaddingInt = (int)(dot_padding / CouponDetailActivity.this.getResources().getDisplayMetrics().density);
				int dotPadding = MajibuUtils.convertDpToPx(CouponDetailActivity.this.getApplicationContext(), dotPaddingInt);

				int footerHeight = footerArea.getHeight() + dotPadding;
				footerSpaceArea.setMinimumHeight(footerHeight);
				footerArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	/**
	 * クーポン確認のダイアログ表示
	 */
	private void showConfirmDialog() {
		// Main and sub coupons get different messages, while the OK and cancel labels come from
		// the same type-specific strings. The tag routes OK to onPositiveButtonClick, and cancel
		// reaches the empty onNegativeButtonClick.
		MajibuAlertDialogFragment.newInstance(null,
            mIsMainCoupon ? MajibuUtils
            .getMajiStrings(mShubetsuCd, "dialog_cpn_caution_message") : MajibuUtils.getMajiStrings(mShubetsuCd, "dialog_subcpn_caution_message"),
            MajibuUtils.getMajiStrings(mShubetsuCd, "dialog_cpn_caution_ok"),
            MajibuUtils.getMajiStrings(mShubetsuCd, "dialog_cpn_caution_cancel")).setListener(this)
            .setTag(TAG_COUPON_CONFIRM).show(getFragmentManager(), true);
	}

	/**
	 * クーポン利用APIをコールする
	 */
	private void callMajiCpnUse() {
		// The task reports back to this activity through onFinishCouponUseTask, whose branches are
		// where the indicator shown below gets dismissed.
		MajiCpnUseTask task = new MajiCpnUseTask(this, CouponDetailActivity.this, mPlaceDetailEntity, mCouponEntity);
		MajibuUtils.execAsync(task, null);
		showProgressDialog(CouponDetailActivity.this.getString(R.string.favorite_dialog_message));
	}

	/**
	 * プログレスダイアログを表示
	 *
	 * @param message 表示するメッセージ
	 */
	private void showProgressDialog(String message) {
		// A single dialog instance is reused across calls. Setting it non-cancelable keeps the
		// user from dismissing it while a call is still running.
		if (mProgressDialog == null) {
			mProgressDialog = new MajibuProgressDialog(CouponDetailActivity.this);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * プログレスダイアログをクリア
	 */
	private void clearProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden, so every result
		// branch can call it without tracking state.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * クーポンの使用残り回数
	 */
	private String getCouponRemainingCount(MajiCpnGetResponseEntity.Coupon couponEntity) {
		// The remaining value is the use limit minus the used count, with missing values treated
		// as 0. A main marine coupon whose place has a non-empty other2 counts uses through the
		// shared terminal helper keyed by other2; all other coupons use their own use count. For
		// example, a limit of 5 with 2 uses returns "3".
		String useCntLmtStr = couponEntity.getUseCntLmt();
		int useCntLmt = useCntLmtStr == null ? 0 : Integer.parseInt(useCntLmtStr);
		int couponShbtsFlg = couponEntity.getCouponShbtsFlg() == null ? 0 : Integer.parseInt(couponEntity.getCouponShbtsFlg());
		int count = 0;
		String couponUseCntStr = couponEntity.getCouponUseCnt();
		MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		//マリンの共通ターミナルクーポン
		if (majiShubetsu == MajibuConstants.MajiShubetsu.MARINE && 1 == couponShbtsFlg && StringUtil.isNotEmpty(mPlaceDetailEntity.getOther2())) {
			count = MajibuCouponUtil.getCommonMarineCouponUseCount(this, mShubetsuCd, mPlaceDetailEntity.getOther2());
		}else{
			count = couponUseCntStr != null ? Integer.parseInt(couponUseCntStr) : 0;
		}
		int remainingCount = useCntLmt - count;
		return String.valueOf(remainingCount);
	}

    /**
     * Neither dialog tag triggers any action on the negative button.
     */
    @Override
    public void onNegativeButtonClick(String tag) {

    }
}
