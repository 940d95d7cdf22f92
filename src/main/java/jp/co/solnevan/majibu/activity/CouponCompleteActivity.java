/*
 * Shows the screen that confirms a coupon has been used: the coupon name, the facility, the
 * member's name, ID and birthday, a used-coupon image, a blinking use date and a total use count.
 * onCreate reads the coupon from the intent and the kind code and place ID from the shared app
 * state, then picks a theme color. setActionBar and setCouponLayout both read that color, so it
 * must be set before they run. Every way out (the back key, the action-bar back button and the
 * close button) opens a confirm modal. Only the modal's close result moves on to the coupon list
 * or the facility detail screen and finishes this activity.
 */
package jp.co.solnevan.majibu.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.modal.CouponCompleteConfirmModalActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.ds.dao.CouponHistoryDao;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.dao.UserInfoDao;
import jp.co.solnevan.majibu.ds.entity.CouponHistoryEntity;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.UserInfoEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnCalendarGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnGetResponseEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.StringUtil;

/**
 * クーポン使用完了画面
 */
public class CouponCompleteActivity extends AbstractFragmentActivity implements MajibuAlertDialogFragment.OnDialogButtonClickListener, ActionBar.Callbacks, View.OnClickListener{

	/**
	 * Log tag used by onActivityResult.
	 */
	private static final String TAG = "CouponCompleteActivity";

	/** クーポンエンティティ */
	private MajiCpnGetResponseEntity.Coupon mCouponEntity;
	/** カレンダーリスト */
	private ArrayList<MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo> mCalendarList;
	/** 施設名 */
	private String mShisetsuName;

	/** Majibu種別コード */
	private String mShubetsuCd;
	/** 施設ID */
	private String mPlaceId;
	/** テーマカラー */
	private int mThemeColor;
	/** 使用日付点滅アニメーション */
	private ObjectAnimator mColorAnim;

	/** ダイアログタグ:閲覧終了確認 */
	private static final String TAG_CLOSE_CONFIRM = "tag_close_confirm";

	/** リクエストコード:閉じる確認モーダル */
	private static final int REQUEST_CODE_CLOSE_CONFIRM = 3;
	/** 閉じる確認モーダルの結果コード:閉じる */
	private static final int RESULT_CODE_CLOSE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent onCreate runs before the layout is set, and the views found later depend on
		// that layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_complete);

		// The coupon extra must be present: parseInt on its kind flag below would fail on a null
		// entity or a non-numeric flag.
		Intent _intent = getIntent();
		/** クーポンエンティティ */
		mCouponEntity = (MajiCpnGetResponseEntity.Coupon) _intent.getSerializableExtra("majibu_coupon_data");
		/** カレンダーリスト */
		mCalendarList =  (ArrayList<MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo>)_intent.getSerializableExtra("majibu_coupon_calendar_data");
		/** Majibu種別コード */
		mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();
		/** 施設ID */
		mPlaceId = MajibuApplication.getMajiState().getPlaceId();

		// クーポン種別フラグ
		int couponShbtsFlgInt = Integer.parseInt(mCouponEntity.getCouponShbtsFlg());
		// 施設クーポンの場合
		boolean isPlaceCoupon = (1 == couponShbtsFlgInt);

		// 月次クーポンの場合
        // メイン画面背景色取得
		MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		// Only a non-facility coupon (flag other than 1) of one of the four yuki kinds takes its
		// color from the stored campaign color. That color is a hex string without '#', so a
		// stored value such as "FF8800" becomes "#FF8800" for parseColor. Every other case uses
		// the kind's fixed main color pattern.
		if (!isPlaceCoupon
				&& (MajibuConstants.MajiShubetsu.YUKI19 == majiShubetsu
				|| MajibuConstants.MajiShubetsu.YUKI20 == majiShubetsu
				|| MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA == majiShubetsu
					|| MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24 == majiShubetsu)) {
			MajiInfosDao dao = new MajiInfosDao(this);
            // テーマカラー設定
            mThemeColor = Color.parseColor("#" + dao.getMajiInfosEntityByShubetsuCd(mShubetsuCd).getCampaignColor());
        } else {
			// テーマカラー設定
			mThemeColor = MajibuConstants.MajiColorPattern.colorPatternOf(this, mShubetsuCd).getMainColor(this);
		}

		// Both calls below read mThemeColor, so they must stay after the color is chosen.
		setActionBar();
		setCouponLayout();

	}

	@Override
	protected void onResume(){
		super.onResume();
		// The status bar is recolored on each resume, because another screen may have changed it
		// while this one was paused.
		MajibuUtils.setStatusBarColor(this, mThemeColor);
		// Tracking falls back to "no_data" and "sub" when the coupon or its fields are missing or
		// empty. Otherwise it sends the real ID and the raw kind flag string.
		String couponId = "no_data";
		String couponType = "sub";
		if (mCouponEntity != null) {
			if (!StringUtil.isEmpty(mCouponEntity.getCouponId())) {
				couponId = mCouponEntity.getCouponId();
			}
			if (!StringUtil.isEmpty(mCouponEntity.getCouponShbtsFlg())) {
				couponType = mCouponEntity.getCouponShbtsFlg();
			}
		}
		// クーポン会員証使用完了トラッキング
		SiteCatalyst.pageTrackingCouponComplete(getApplicationContext(), couponId, couponType);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// クーポン会員証使用完了解除
		SiteCatalyst.pageTrackStatePause();
	}

	@Override
	protected void onDestroy() {
		// The blink animation repeats forever, so it is cancelled here to stop it driving the date
		// TextView after the activity is gone.
		if (mColorAnim != null) {
			mColorAnim.cancel();
			mColorAnim = null;
		}
		super.onDestroy();
	}

	@Override
	public void onActionButtonClick(View v) {
		int id = v.getId();
		// Each action-bar button maps to one action: back opens the close confirm modal, share
		// builds a post text from the facility name, and introduction opens the how-to modal.
		if (id == R.id.actionbar_back) {
			showCloseConfirmDialog();
		} else if (id == R.id.actionbar_share) {
			// SNS共有メニュー表示
			String entryUrl = String.format(MajibuUtils.getMajiStrings(mShubetsuCd, "sns_place_tw"), mShisetsuName);
			MajibuUtils.showShareMenu(this, entryUrl);
		} else if (id == R.id.actionbar_introduction) {
			MajibuUtils.showHowToModal(this);
		}

	}

	@Override
	public void onPositiveButtonClick(String tag) {
		// Only the close-confirm tag leads back. Any other tag, and every negative click, does
		// nothing.
		if (TAG_CLOSE_CONFIRM.equals(tag)) {
			backToPlaceDetail();
		}
	}

	@Override
	public void onNegativeButtonClick(String tag) {
		// 何もしない
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches the parent handler. Returning false after opening the confirm
		// modal keeps the default back action from finishing the activity.
		switch (keyCode) {
		// Backボタンのキャンセル
		case KeyEvent.KEYCODE_BACK:
			// 閲覧終了ダイアログ表示
			showCloseConfirmDialog();
			// キーイベントを隠蔽
			return false;

		default:
			break;
		}

		// All other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		// 閉じるボタン
		if (v.getId() == R.id.activity_coupon_complete_close_button) {
			// The close button takes the same confirm path as the back key, so the screen cannot
			// be left without confirming.
			showCloseConfirmDialog();
		}
	}


	/**
	 * アクションバーの設定を行う
	 */
	private void setActionBar () {
		// アクションバー取得
		ActionBar _actionBar = (ActionBar) findViewById(R.id.actionbar);
		// アクションバーのレイアウト設定
		_actionBar.setBgColor(mThemeColor);
		// The logo comes from the kind code's logo pattern, so it matches the theme color chosen
		// in onCreate.
		_actionBar.setLogo(MajibuConstants.MajiLogoPattern.majiOf(this, mShubetsuCd).getIconDrawableId());
		_actionBar.setBackButton(R.drawable.icon_hd_back);
		_actionBar.setShareButton(R.drawable.icon_hd_share);
		// 戻るボタンを表示
		_actionBar.setShowBackEnabled(true);
		// ハウツーの表示判定をセット
		ImagePathDao imagePathDao = new ImagePathDao(this);
		// The introduction button is shown only when at least one how-to image is stored for this
		// kind with display ID 0. A null or empty list hides it.
		List<ImagePathEntity> entityList = imagePathDao.getImagePathListByShubetsuCdAndDisplayId(mShubetsuCd, 0);
		if(entityList == null || entityList.isEmpty()){
			_actionBar.setShowIntroductionButton(false);
		}else{
			_actionBar.setShowIntroductionButton(true);
		} 
		_actionBar.setShowShareEnabled(true);
		// アクションバーのリスナーを設定
		_actionBar.setCallbacks(this);

	}

	/**
	 * クーポンレイアウトを設定する
	 */
	private void setCouponLayout() {
		/** ユーザ情報 */
		UserInfoEntity userInfoEntity = new UserInfoDao(this).getUserInfoEntity();
		/** 施設詳細を取得 */
		PlaceDetailEntity placeDetailEntity = new PlaceDetailDao(CouponCompleteActivity.this).getPlaceDetailEntityByPlaceId(mShubetsuCd, mPlaceId);

		/** メインコンテンツレイアウト */
		LinearLayout _CouponCompleteContentsLayout = (LinearLayout) findViewById(R.id.activity_coupon_complete_contents_layout);
		// The layout background is assumed to be a GradientDrawable, so the cast fails if the
		// layout's background resource changes type. Setting its fill color keeps the shape and
		// changes only the color.
		GradientDrawable _bgDrawable = (GradientDrawable) _CouponCompleteContentsLayout.getBackground();
		_bgDrawable.setColor(Color.WHITE);

		/** クーポン名 */
		TextView _couponName = (TextView) findViewById(R.id.activity_coupon_complete_coupon_name);
		// This name is set again at the end of the method, where yuki and oyu kinds get a
		// use-count suffix.
		_couponName.setText(mCouponEntity.getCouponNm());
		_couponName.setTextColor(mThemeColor);

		/** 施設名 */
		String _shisetsuName = placeDetailEntity.getShisetsuName();
		TextView _shisetsuNameView = (TextView) findViewById(R.id.activity_coupon_complete_client_name);
		_shisetsuNameView.setText(_shisetsuName);
		// The facility name is kept in a field for the share text built in onActionButtonClick.
		mShisetsuName = _shisetsuName;

		// テーマカラーにしたいテキストの背景色をテーマカラーに指定する
		TextView _userInfoHeaderView = (TextView) findViewById(R.id.activity_coupon_complete_user_info_header);
		_userInfoHeaderView.setBackgroundColor(mThemeColor);

		// タイトルを設定するのもろもろTextViewの背景色
		TextView userInfoIdLabel = (TextView) findViewById(R.id.activity_coupon_complete_user_maji_id_label);
		userInfoIdLabel.setBackgroundColor(mThemeColor);
		TextView userInfoBirthLabel = (TextView) findViewById(R.id.activity_coupon_complete_user_birthday_label);
		userInfoBirthLabel.setBackgroundColor(mThemeColor);

		/** 氏名 */
		TextView _userNameView = (TextView) findViewById(R.id.activity_coupon_complete_user_name);
		// The member name is built from the last name and first name through a format string
		// resource.
		_userNameView.setText(getString(R.string.label_main_coupon_member_name,
				userInfoEntity.getNameSei(),
				userInfoEntity.getNameMei()));

		/** Majiid */
		TextView _userMajiidView = (TextView) findViewById(R.id.activity_coupon_complete_user_maji_id);
		_userMajiidView.setText(userInfoEntity.getDisplayId());


		/** 生年月日 */
		String _userBirthday = userInfoEntity.getBirthday();
		TextView _userBirthdayView = (TextView) findViewById(R.id.activity_coupon_complete_user_birthday);
		// The birthday needs at least 10 characters; the date part is kept and its dashes become
		// slashes. A value in the form yyyy-MM-dd HH:mm:ss becomes yyyy/MM/dd.
		_userBirthday = _userBirthday.substring(0,10);
		_userBirthday = _userBirthday.replace("-", "/");
		_userBirthdayView.setText(_userBirthday);

		/** ゆきマナーラベル */
		TextView _yukiMannerLabel = (TextView) findViewById(R.id.activity_coupon_complete_yuki_manner_label);
		/** ゆきマナーイメージ */
		ImageView _yukiMannerImage = (ImageView) findViewById(R.id.activity_coupon_complete_yuki_manner_image);
		/** ゆきマナーコンテンツ */
		TextView _yukiMannerContent = (TextView) findViewById(R.id.activity_coupon_complete_yuki_manner_content);

		MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);

		// ゆきマナーを表示するなら全部表示、ゆきマナー以外は全部非表示
		if(majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19 || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20){
			_yukiMannerLabel.setVisibility(View.VISIBLE);
			_yukiMannerImage.setVisibility(View.VISIBLE);
			_yukiMannerContent.setVisibility(View.VISIBLE);
		}else{
			_yukiMannerLabel.setVisibility(View.GONE);
			_yukiMannerImage.setVisibility(View.GONE);
			_yukiMannerContent.setVisibility(View.GONE);
		}

		/** マナーラベルレイアウト */
		LinearLayout _mannerLabelLayout = (LinearLayout) findViewById(R.id.activity_coupon_complete_manner_layout);
		/** マナーイメージ */
		ImageView _mannerImage = (ImageView) findViewById(R.id.activity_coupon_complete_manner_image);
		/** マナーテロップ */
		TextView _mannerTelopView = (TextView) findViewById(R.id.activity_coupon_complete_manner_label);

		// マリンの場合
		if (MajibuConstants.MajiShubetsu.MARINE == majiShubetsu){
			_mannerLabelLayout.setVisibility(View.VISIBLE);
			_mannerImage.setImageResource(R.drawable.img_marine_manner);
			_mannerTelopView.setText(R.string.coupon_marine_manner_label);

		// ゴルフの場合
		} else if (MajibuConstants.MajiShubetsu.GOLF == majiShubetsu) {
			_mannerLabelLayout.setVisibility(View.VISIBLE);
			_mannerImage.setImageResource(R.drawable.img_golf_coupon_manner);
			_mannerTelopView.setText(R.string.coupon_golf_manner_label);

		// おゆの場合
		} else if (MajibuConstants.MajiShubetsu.OYU_ALL == majiShubetsu) {
			_mannerLabelLayout.setVisibility(View.VISIBLE);
			_mannerImage.setImageResource(R.drawable.img_manner_oyu);
			_mannerTelopView.setText(R.string.coupon_oyu_manner_label);

		} else {
			_mannerLabelLayout.setVisibility(View.GONE);
		}


		/** 使用後シールイメージ */
		ImageView _usedCouponImage = (ImageView) findViewById(R.id.activity_coupon_complete_used_coupon_image);
		// The coupon image is looked up under a folder named by the kind code followed by the
		// coupon image directory string.
		String couponImagePath = mShubetsuCd +"/" + getString(R.string.path_coupon_image_dir);
		MajibuImageUtil.widthAdjustImageLoad(this, MajibuImageUtil.getImagePath(this, mCouponEntity.getImagePath(), couponImagePath), _usedCouponImage);
		ScrollView theScrollView = (ScrollView) findViewById(R.id.activity_coupon_complete_scroll_area);
		theScrollView.setBackgroundColor(mThemeColor);
		_couponName.setTextColor(mThemeColor);
		_userInfoHeaderView.setBackgroundColor(mThemeColor);

		// フッター領域の高さに合わせて下部余白を確保する
		final Space footerPaddingView = (Space) findViewById(R.id.activity_coupon_complete_footer_space_view);
		final RelativeLayout footerArea = (RelativeLayout) findViewById(R.id.activity_coupon_complete_footer_area);
		ViewTreeObserver observer = footerArea.getViewTreeObserver();
		// The footer's height is known only after layout, so the spacer is sized in a one-time
		// global layout callback.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		        float density = getResources().getDisplayMetrics().density;
		        // The padding dimension in pixels is divided by density and truncated to an int,
		        // then converted back to pixels. For example, at density 2.0 a 30px value gives
		        // 15, which becomes 30px again. The spacer's minimum height is the footer height
		        // plus this padding, so the scroll content can clear the footer.
		        int paddingBottom = (int)(getResources().getDimension(R.dimen.coupon_complete_footer_dot_line_padding_bottom) / density);
				paddingBottom = MajibuUtils.convertDpToPx(getApplicationContext(), paddingBottom);

				footerPaddingView.setMinimumHeight(footerArea.getHeight() + paddingBottom);
		        // The listener removes itself after the first pass, so later layouts do not resize
		        // the spacer again.
		        footerArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    }
		});

		// クーポン履歴DAO初期化
	    CouponHistoryDao historyDao = new CouponHistoryDao(this);
		/** クーポン最新履歴 */
		CouponHistoryEntity[] historyEntities = historyDao.getAllCouponHistoryEntitiesByShubetsuCd(mShubetsuCd);

		// 使用日付
		String usedDate = null;
		// クーポン最新履歴がnull出ないなら
		if (historyEntities != null && historyEntities[0].getLastUseDate() != null && !historyEntities[0].getLastUseDate().isEmpty()) {
			// 最後に使用した直近の日付を設定する
			usedDate = historyEntities[0].getLastUseDate();
		// historyがnullの場合に使用日付を設定する
		} else {
			// 使用時刻を取得
			usedDate = MajibuUtils.getCurrentDate();
		}
		TextView tvUsedCouponDate = (TextView) findViewById(R.id.activity_coupon_complete_used_coupon_date);
		// The last three characters are dropped before dashes become slashes. If the value ends in
		// ":ss" seconds, the text shown stops at minutes.
		usedDate = usedDate.substring(0,usedDate.length() - 3);
		usedDate = usedDate.replace("-", "/");
		tvUsedCouponDate.setText(usedDate);
		// The text color swings between red and light gray over 700 ms and then reverses, without
		// end. ArgbEvaluator blends each color channel separately; a plain int interpolation would
		// not give the in-between colors.
		ObjectAnimator colorAnim = ObjectAnimator.ofInt(tvUsedCouponDate, "textColor", 
				new int[]{ContextCompat.getColor(this, R.color.text_red), ContextCompat.getColor(this, R.color.background_ultra_light_gray)});
		colorAnim.setDuration(700);
		colorAnim.setEvaluator(new ArgbEvaluator());
		colorAnim.setRepeatCount(ValueAnimator.INFINITE);
		colorAnim.setRepeatMode(ValueAnimator.REVERSE);
		colorAnim.start();
		// The animator is kept so onDestroy can cancel it.
		mColorAnim = colorAnim;
		LinearLayout useCountContainer = (LinearLayout) findViewById(R.id.activity_coupon_complete_coupon_use_count_layout);
		TextView tvUseCount = (TextView) findViewById(R.id.activity_coupon_complete_coupon_use_count);
		
		// クローズボタン
		RelativeLayout closeButton = (RelativeLayout) findViewById(R.id.activity_coupon_complete_close_button);
		// This activity is the close button's click listener, and onClick handles it.
		closeButton.setOnClickListener(this);
		TextView closeButtonText = (TextView) closeButton.findViewById(R.id.action_button_white_text);
		closeButtonText.setText(getString(R.string.close));
		// テキスト設定を上書き
		CouponHistoryDao couponHistoryDao = new CouponHistoryDao(this);
		// The use count is summed from every history row for this coupon ID. For example, rows
		// with counts 2 and 3 show 5. With no rows (null) the count defaults to 1, which covers
		// the use just made, while an empty array gives 0.
		CouponHistoryEntity[] couponHistoryEntities = couponHistoryDao.getCouponHistoryEntitiesByCouponId(mShubetsuCd, mCouponEntity.getCouponId());
		int totalUseCount = 1;
		if (couponHistoryEntities != null) {
			totalUseCount = 0;
			for (CouponHistoryEntity couponHistoryEntity: couponHistoryEntities) {
				totalUseCount += couponHistoryEntity.getUseCount();
			}
		}
		// 利用回数テキストの表示
		useCountContainer.setVisibility(View.VISIBLE);
		tvUseCount.setText(String.format(getString(R.string.coupon_complete_use_count_label_format), String.valueOf(totalUseCount)));

		// ゆき/おゆクーポンの場合
		if (mShubetsuCd.startsWith(getString(R.string.shubetsucd_prefix_oyu_common))
		|| mShubetsuCd.startsWith(getString(R.string.shubetsucd_prefix_yuki_common))) {
			_couponName.setText(mCouponEntity.getCouponNm() + String.format(getString(R.string.coupon_complete_use_count_format), String.valueOf(totalUseCount)));
		// それ以外
		} else {
			_couponName.setText(mCouponEntity.getCouponNm());
		}
	}
	
	/**
	 * 閉じるボタン確認ダイアログ表示
	 */
	private void showCloseConfirmDialog() {
		// The confirm modal gets the coupon kind flag as an int, so this again requires a numeric
		// flag. Its answer comes back in onActivityResult under request code 3.
		Intent _intent = new Intent(this, CouponCompleteConfirmModalActivity.class);
		_intent.putExtra("coupon_type",
				Integer.parseInt(mCouponEntity.getCouponShbtsFlg()));
		startActivityForResult(_intent, REQUEST_CODE_CLOSE_CONFIRM);
	}

	/**
	 * 施設詳細画面へ戻る
	 */
	private void backToPlaceDetail() {
		// 呼び出し元を保持
		SharedPreferencesUtils.saveCalledActivity(this,
				".activity.CouponCompleteActivity");

		// The calling screen is saved before leaving, so the next screen can tell it was reached
		// from here.
		Intent _intent;

		// 種別によって戻り先を判定
		MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
		// The yuki and golf kinds return to the coupon list. Every other kind returns to the
		// facility detail screen.
		if (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19
				|| majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20
				|| majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA
				|| majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24
				|| majiShubetsu == MajibuConstants.MajiShubetsu.GOLF || majiShubetsu == MajibuConstants.MajiShubetsu.GOLF_PLUS) {
			// クーポン一覧
			_intent = new Intent(getApplicationContext(), CouponListActivity.class);
			// CLEAR_TOP removes the screens stacked above an existing instance of the target, so
			// the coupon flow is not left behind it.
			_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			// その他 → 施設詳細
			_intent = new Intent(getApplicationContext(), PlaceDetailActivity.class);
			_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The place ID is written back to the shared state, because the detail screen reads it
			// from there rather than from the intent.
			MajibuApplication.getMajiState().setPlaceId(mPlaceId);
			//Intentに条件設定がフラグを追加
			_intent.putExtra("from_entry", false);
		}

		startActivity(_intent);

		// finish() closes this screen after the next one starts, so back cannot return to the
		// completed coupon.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "onActivityResult requestCode : " + requestCode);
		LogUtil.d(TAG, "onActivityResult resultCode : " + resultCode);

		// Only the close result (2) from the confirm modal leaves the screen. Cancel or any other
		// result keeps the user here.
		if (requestCode == REQUEST_CODE_CLOSE_CONFIRM
				&& resultCode == RESULT_CODE_CLOSE) {
			// 施設詳細画面へ戻る
			backToPlaceDetail();
		}
	}

}
