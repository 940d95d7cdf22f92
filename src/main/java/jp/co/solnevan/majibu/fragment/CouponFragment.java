/*
 * Builds the coupon tab for a single place, drawing one row per displayable coupon plus optional
 * header, cassette and caution-image rows into a LinearLayout, or a message when no coupons can be
 * shown. Every input travels through the fragment's arguments Bundle, written by newInstance or
 * refreshCouponFragment and read back by initOptionCouponView and its helpers.
 * getUsableCouponArray filters and orders the coupons and records the main coupon in mMainCoupon,
 * which createCouponLayout then passes to MajibuCouponUtil.checkCouponStatus, so the list must be
 * built before any row. Tapping an enabled row stores its coupon ID and starts the SMS check API.
 * onTaskFinished then opens the complete, detail or SMS start screen.
 */
package jp.co.solnevan.majibu.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.CouponCompleteActivity;
import jp.co.solnevan.majibu.activity.CouponDetailActivity;
import jp.co.solnevan.majibu.activity.SmsStartActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.dao.CouponLimitDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.entity.CouponLimitEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnCalendarGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiSmsCheckRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiSmsCheckResponseEntity;
import jp.co.solnevan.majibu.task.UseApiTask;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuCouponUtil;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.StringUtil;

/**
 * Serves as its own click listener for enabled coupon rows and as the callback for the SMS check
 * task started from onClick.
 */
public class CouponFragment extends Fragment implements View.OnClickListener, UseApiTask.UseApiTaskCallback {

    /**
     * ログ用タグ
     */
    private static final String TAG = "CouponFragment";

    /**
     * Argumentsからクーポン配列を取り出すためのキー
     */
    private static final String COUPON_ENTITIES_KEY = "coupon_entities";

    /**
     * Argumentsからエントリーフラグを取り出すためのキー
     */
    private static final String IS_ENTERED_KEY = "is_entered";

    /**
     * Argumentsからブラックリストフラグを取り出すためのキー
     */
    private static final String IS_BLACKLIST_KEY = "is_blacklist";

    /**
     * Argumentsからテーマカラーを取り出すためのキー
     */
    private static final String MAJI_THEME_COLOR_KEY = "MAJI_THEME_COLOR_KEY";

    /**
     * Argumentsから施設IDを取り出すためのキー
     */
    private static final String MAJI_PLACE_ID_KEY = "MAJI_PLACE_ID_KEY";

    /**
     * Argumentsからクーポンカレンダーを取り出すためのキー
     */
    private static final String MAJI_CPN_CALENDAR_KEY = "MAJI_CPN_CALENDAR_KEY";

    /**
     * Argumentsからサブクーポンのカレンダーを取り出すためのキー
     */
    private static final String MAJI_CPN_SUB_CALENDAR_KEY = "MAJI_CPN_SUB_CALENDAR_KEY";

    /**
     * Argumentsから湯季限状態を取り出すためのキー
     */
    private final static String YUKI_LIMIT_STATE_KEY = "YUKI_LIMIT_STATE_KEY";

    /**
     * Activity
     */
    private Activity mActivity;

    /**
     * 施設種別コード
     */
    private String mShubetsuCd;

    /**
     * 出力に使うデザイン
     */
    private MajibuConstants.MajiCouponDisplayType mCouponDisplayType;

    //メインクーポンを格納
    private MajiCpnGetResponseEntity.Coupon mMainCoupon;

    /**
     * プログレスダイアログ
     */
    private MajibuProgressDialog mProgressDialog;

    /**
     * SMS認証情報の有無を返すレスポンス
     */
    private MajiSmsCheckResponseEntity mMajiSmsCheckResponseEntity;

    /**
     * クーポンID
     */
    private String mSelectedCouponId;

    /**
     * 施設詳細エンティティ
     */
    private PlaceDetailEntity mPlace;

    /**
     * クーポン行に付けるタグの接頭辞
     */
    private static final String TAG_OPTION_COUPON = "tag_option_coupon";

    /**
     * Android recreates fragments through a public no-argument constructor, so all inputs go
     * through the arguments Bundle built in newInstance rather than constructor parameters.
     */
    public CouponFragment() {
    }

    /**
     * クーポン表示画面のFragmentを生成するファクトリーメソッドです
     * クーポンは施設IDと関連づいているため、施設IDをセットし、取得可能にする
     *
     * @param majiCoupons
     * @param isEntered
     * @param isBlacklist
     * @param themeColor
     * @param placeId
     * @param majiCpnCalendarInfo
     * @param majiSubCpnCalendarInfo
     * @param yukiLimitState
     * @return
     */
    public static CouponFragment newInstance(MajiCpnGetResponseEntity.Coupon[] majiCoupons, boolean isEntered, boolean isBlacklist, int themeColor, String placeId, MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[] majiCpnCalendarInfo, MajiCpnCalendarGetResponseEntity.MajiSubCpnCalendarInfo[] majiSubCpnCalendarInfo, String yukiLimitState) {
        // Every value is stored under the key constants above so that initOptionCouponView and the
        // getters can read it back from getArguments(), including after the framework recreates
        // the fragment.
        CouponFragment fragment = new CouponFragment();

        Bundle arguments = new Bundle();
        // The array is stored as Serializable and read back as Object[] in
        // getCouponArrayFromArguments, which copies and casts each element into a typed array.
        arguments.putSerializable(COUPON_ENTITIES_KEY, majiCoupons);
        arguments.putBoolean(IS_ENTERED_KEY, isEntered);
        arguments.putBoolean(IS_BLACKLIST_KEY, isBlacklist);
        arguments.putInt(MAJI_THEME_COLOR_KEY, themeColor);
        arguments.putString(MAJI_PLACE_ID_KEY, placeId);
        arguments.putSerializable(MAJI_CPN_CALENDAR_KEY, majiCpnCalendarInfo);
        arguments.putSerializable(MAJI_CPN_SUB_CALENDAR_KEY, majiSubCpnCalendarInfo);
        // A String is Serializable, so it is stored with putSerializable here and read back with
        // getString in createCouponLayout.
        arguments.putSerializable(YUKI_LIMIT_STATE_KEY, yukiLimitState);

        // Arguments are attached before the fragment is returned so they are available from the
        // first lifecycle callback onward.
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment implementation returns no view, so its result is ignored and the
        // inflated layout below is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        // The Activity is cached here; the row builders, DAOs, dialogs and click handlers all use
        // mActivity as their Context.
        mActivity = getActivity();
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return inflater.inflate(R.layout.fragment_place_detail_cupon, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The type code is read before the view is built because display type, message strings,
        // image paths and DAO queries all depend on mShubetsuCd.
        mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();
        initOptionCouponView();
    }

    /**
     * 受け取った情報をArgumentsに反映し、クーポン画面を再表示する
     *
     * @param majiCoupons
     * @param isEntered
     * @param isBlacklist
     * @param themeColor
     * @param placeId
     * @param majiCpnCalendarInfo
     */
    public void refreshCouponFragment(MajiCpnGetResponseEntity.Coupon[] majiCoupons, boolean isEntered, boolean isBlacklist, int themeColor, String placeId, MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[] majiCpnCalendarInfo, MajiCpnCalendarGetResponseEntity.MajiSubCpnCalendarInfo[] mMajiSubCpnCalenderGetResponseEntity, String yukiLimitState) {

        // The existing arguments Bundle is modified in place, so later reads by
        // initOptionCouponView, the calendar getters and onTaskFinished see the new coupons and
        // flags. The eighth parameter is stored under the sub-calendar key.
        Bundle arguments = this.getArguments();
        arguments.putSerializable(COUPON_ENTITIES_KEY, majiCoupons);
        arguments.putBoolean(IS_ENTERED_KEY, isEntered);
        arguments.putBoolean(IS_BLACKLIST_KEY, isBlacklist);
        arguments.putInt(MAJI_THEME_COLOR_KEY, themeColor);
        arguments.putString(MAJI_PLACE_ID_KEY, placeId);
        arguments.putSerializable(MAJI_CPN_CALENDAR_KEY, majiCpnCalendarInfo);
        arguments.putSerializable(MAJI_CPN_SUB_CALENDAR_KEY, mMajiSubCpnCalenderGetResponseEntity);
        arguments.putSerializable(YUKI_LIMIT_STATE_KEY, yukiLimitState);

        // Redraws from the updated arguments; if the view does not exist yet the call returns
        // early, and onActivityCreated draws later from the same Bundle.
        initOptionCouponView();
    }

    /**
     * クーポン画面の表示
     * エントリーフラグとブラックリストフラグを判定し、クーポンエリアの中身を以下の状態で表示する
     * <p>
     * 未エントリー：未エントリーのメッセージを表示
     * ブラックリスト：ブラックリストのメッセージを表示
     * それ以外：クーポン一覧を表示
     */
    private void initOptionCouponView() {
        LogUtil.d(TAG, "initOptionCouponView() start");
        // 画面構築
        View view = getView();
        // getView() is null before onCreateView or after the view is destroyed; returning here
        // makes an early refreshCouponFragment call harmless.
        if (view == null) {
            return;
        }
        view.setPadding(0, 0, 0, 0);

        MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(mActivity, mShubetsuCd);
        // Besides filtering and sorting, this call sets mMainCoupon, which each createCouponLayout
        // call in the loop below passes to the status check, so it must run before any row is
        // built.
        List<MajiCpnGetResponseEntity.Coupon> presentCouponArray = getUsableCouponArray();

        mCouponDisplayType = MajibuConstants.MajiCouponDisplayType.majiOf(mActivity, mShubetsuCd);// 出力に使うデザインを設定する

        // クーポン親レイアウト取得
        LinearLayout couponParentLayout = (LinearLayout) view.findViewById(R.id.coupon_contents_layout);
        // Clears the rows from a previous draw so that a refresh does not append duplicates.
        couponParentLayout.removeAllViews();

        TextView couponUseCautionHeader = (TextView) view.findViewById(R.id.place_detail_coupon_use_caution_header);
        ImageView couponUseCautionImage = (ImageView) view.findViewById(R.id.place_detail_coupon_use_caution_image);
        TextView cannotUseCouponText = (TextView) view.findViewById(R.id.place_detail_cannot_use_coupon_text);
        // ログイン時のエントリー有無
        boolean isEntered = getArguments().getBoolean(IS_ENTERED_KEY);
        // ブラックリスト有り or 無し
        boolean isBlacklist = getArguments().getBoolean(IS_BLACKLIST_KEY);

        // The three cases are checked in this order, so a user who is both not entered and
        // blacklisted sees the no-entry message; the blacklist case never adds the cassette row.
        if (!isEntered) {
            // エントリーしていない場合
            cannotUseCouponText.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "place_cpn_no_entry_msg"));
            cannotUseCouponText.setVisibility(View.VISIBLE);
            couponUseCautionImage.setVisibility(View.GONE);
            couponUseCautionHeader.setVisibility(View.GONE);
            // The cassette row is still offered when there is nothing to use;
            // createJalanCassetteLayout returns null when the place or its second client site URL
            // is missing.
            if (mCouponDisplayType.isUseJalanCaset()) {
                RelativeLayout jalanCassetRow = createJalanCassetteLayout();
                if (jalanCassetRow != null) {
                    couponParentLayout.addView(jalanCassetRow);
                }
            }
            return;
        } else if (isBlacklist) {
            // ブラックリストに入っている場合
            cannotUseCouponText.setText(MajibuUtils.getMajiStrings(mActivity.getString(R.string.shubetsucd_common), "blacklist_tab_message"));
            cannotUseCouponText.setVisibility(View.VISIBLE);
            couponUseCautionImage.setVisibility(View.GONE);
            couponUseCautionHeader.setVisibility(View.GONE);
            return;
        } else if (presentCouponArray.isEmpty()) {
            // 現在クーポンがない場合
            cannotUseCouponText.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "place_cpn_non_msg"));
            cannotUseCouponText.setVisibility(View.VISIBLE);
            couponUseCautionImage.setVisibility(View.GONE);
            couponUseCautionHeader.setVisibility(View.GONE);
            if (mCouponDisplayType.isUseJalanCaset()) {
                RelativeLayout jalanCassetRow = createJalanCassetteLayout();
                if (jalanCassetRow != null) {
                    couponParentLayout.addView(jalanCassetRow);
                }
            }
            return;
        }
        // Reached only when the user is entered, not blacklisted and at least one usable coupon
        // exists.
        cannotUseCouponText.setVisibility(View.GONE);
        couponParentLayout.setVisibility(View.VISIBLE);

        // クーポンレイアウトの作成
        boolean isCreateHeader = false;
        for (int couponArrayCount = 0; couponArrayCount < presentCouponArray.size(); couponArrayCount++) {

            MajiCpnGetResponseEntity.Coupon couponEntity = presentCouponArray.get(couponArrayCount);

            // Skips null elements in the list.
            if (couponEntity == null) {
                continue;
            }

            // A null row means checkCouponStatus returned ERR_UNKNOWN or ERR_HIDE_MAIN_COUPON, so
            // the coupon is omitted and no header is added for it.
            RelativeLayout couponRow = createCouponLayout(couponEntity);
            if (couponRow == null) {
                continue;
            }

            // For YUKI19, YUKI20 and GOLF the list header is inserted once, directly before the
            // first row that is actually shown; if every row is hidden, no header appears.
            if (!isCreateHeader && (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19 || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20|| majiShubetsu == MajibuConstants.MajiShubetsu.GOLF)) {
                // クーポン一覧ヘッダを表示する
                couponParentLayout.addView(createCouponListHeader());
                isCreateHeader = true;
            }
            couponParentLayout.addView(couponRow);
        }
        // In the coupon-list case the cassette row is placed after all coupon rows.
        if (mCouponDisplayType.isUseJalanCaset()) {
            RelativeLayout jalanCassetRow = createJalanCassetteLayout();
            if (jalanCassetRow != null) {
                couponParentLayout.addView(jalanCassetRow);
            }
        }

        // クーポン注意画像の表示
        String couponUseCautionImageName = MajibuUtils.getMajiStrings(mShubetsuCd, "cpn_list_caution_image");
        // The caution image and its header appear only when the type's caution image string is
        // non-empty; otherwise they keep the visibility they already had.
        if (!MajibuUtils.isEmptyString(couponUseCautionImageName)) {
            couponUseCautionImage.setVisibility(View.VISIBLE);
            if (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19 || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20|| majiShubetsu == MajibuConstants.MajiShubetsu.GOLF) {
                // クーポン注意ヘッダを表示する
                couponUseCautionHeader.setVisibility(View.VISIBLE);
            }
            // クーポン注意画像取得
            String imageContentsPath = mShubetsuCd + "/" + getString(R.string.path_category_image_dir);
            String couponCautionImageUrl = MajibuImageUtil.getImagePath(
                    mActivity, couponUseCautionImageName, imageContentsPath);
            // 注意喚起画像を表示する
            MajibuImageUtil.fullWideImageLoad(mActivity, couponCautionImageUrl, couponUseCautionImage);

            // 注意喚起画像クリックでwebへ遷移
            final String cautionImageUrl = MajibuUtils.getMajiStrings(mShubetsuCd, "cpn_list_caution_url");
            // The click-through is attached only when a caution URL string exists for the type.
            if (cautionImageUrl != null) {
                couponUseCautionImage.setClickable(true);
                couponUseCautionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The browser is opened in a new task with NO_HISTORY, so it is not kept
                        // on the back stack after the user leaves it.
                        MajibuUtils.launchBrowser(mActivity, cautionImageUrl, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    }
                });
            }
        }
    }

    /**
     * クーポンエリア 1つ分の生成
     *
     * @return 表示しないクーポンの場合はnull
     */
    private RelativeLayout createCouponLayout(final MajiCpnGetResponseEntity.Coupon couponEntity) {
        // Each row reads the place ID again from the arguments, so a refresh with another place ID
        // takes effect on the next draw.
        String placeId = getArguments().getString(MAJI_PLACE_ID_KEY);
        String shrnkFlg = couponEntity.getUseShbtsFlg();
        // A missing usage-type flag counts as 0; a non-numeric value throws NumberFormatException
        // from parseInt.
        int refreshCount = shrnkFlg == null ? 0 : Integer.parseInt(shrnkFlg);
        // Only a coupon type flag that parses to exactly 1 marks a main coupon; "0" or "2" both
        // give 0.
        int mainCouponFlag = 1 == Integer.parseInt(couponEntity.getCouponShbtsFlg()) ? 1 : 0;

        int disableTextColor = ContextCompat.getColor(mActivity, R.color.disable_color);

        //placeIdから施設詳細情報を取得
        PlaceDetailDao placeDetailDao = new PlaceDetailDao(mActivity);
        // The place is stored in mPlace because getCouponRemainingCount, called later in this
        // method, reads its Other2 value.
        mPlace = placeDetailDao.getPlaceDetailEntityByPlaceId(mShubetsuCd, placeId);

        //entryPatternからクーポン枚数やリフレッシュタイミングを取得
        CouponLimitDao couponLimitDao = new CouponLimitDao(mActivity);
        // The refresh code, count limit and entry-pattern name shown in the status label come from
        // this local record, looked up by the place's entry pattern.
        CouponLimitEntity couponLimitEntity = couponLimitDao.getCouponLimitEntityByShubetsuCdAndEntryPattern(mShubetsuCd, mPlace.getEntryPattern());

        // header部分の定義
        RelativeLayout couponRowLayout = (RelativeLayout) RelativeLayout.inflate(mActivity, R.layout.place_detail_title_only_coupon_layout, null);
        ImageView couponHeaderImg = (ImageView) couponRowLayout.findViewById(R.id.place_detail_coupon_header_image);

        // カレンダーと湯季限状態を取得
        MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[] calendarArray = getCalendarArrayFromArguments();
        // The main calendar is shared by all rows, but the sub calendar is picked per coupon by
        // coupon ID.
        MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[] calendarSubArray = getCalendarSubArrayFromArguments(couponEntity);
        String yukiLimitState = getArguments().getString(YUKI_LIMIT_STATE_KEY);

        // クーポンが表示する状態かをチェック
        MajibuCouponUtil.CouponStatus couponStatus = MajibuCouponUtil.checkCouponStatus(
                mActivity, mShubetsuCd, mPlace, couponEntity, mMainCoupon, calendarArray, calendarSubArray,
                yukiLimitState);
        // 非表示のステータスの場合はレイアウトを構築しない
        if (couponStatus == MajibuCouponUtil.CouponStatus.ERR_UNKNOWN
                || couponStatus == MajibuCouponUtil.CouponStatus.ERR_HIDE_MAIN_COUPON) {
            // Returning null tells the caller to skip the coupon without drawing anything.
            return null;
        }

        int mainCouponTitleTextColor = ContextCompat.getColor(mActivity, R.color.text_common_color);

        // CPNタイトル
        TextView couponTitle = (TextView) couponRowLayout.findViewById(R.id.place_detail_coupon_title);
        couponTitle.setText(couponEntity.getCouponNm());

        // For count-limited coupons, every status other than NO_ERROR draws a disabled row with no
        // click handler. The else branch instead gives unlisted statuses a dialog on tap.
        if (MajibuCouponUtil.isCountLimitCoupon(refreshCount)) {
            // 回数制限クーポン
            if (couponStatus == MajibuCouponUtil.CouponStatus.NO_ERROR) {
                couponTitle.setTextColor(mainCouponTitleTextColor);// クーポンタイトル文字色(common default)
                // The tag is the prefix followed by the coupon ID, so coupon ID "C01" gives
                // "tag_option_couponC01"; onClick strips the prefix to recover the ID. Only rows
                // tagged this way route taps to this fragment.
                couponRowLayout.setTag(TAG_OPTION_COUPON + couponEntity.getCouponId());
                couponRowLayout.setClickable(true);
                couponRowLayout.setOnClickListener(this);
                // Main coupons get the main header image and sub coupons the sub header image; the
                // disabled branch uses the image from getCouponListHeaderEnableImageId.
                couponHeaderImg.setImageResource(
                        mainCouponFlag != 0
                                ? mCouponDisplayType.getCouponListHeaderImageId()
                                : mCouponDisplayType.getCouponListHeaderSubImageId());
            } else {
                couponTitle.setTextColor(disableTextColor);
                couponHeaderImg.setImageResource(mCouponDisplayType.getCouponListHeaderEnableImageId());//クーポンヘッダー画像(使用済み)
            }
        } else {
            // 回数制限なし クーポン
            switch (couponStatus) {
                case NO_ERROR:
                    //クーポンからクーポンIDを取得
                    couponRowLayout.setTag(TAG_OPTION_COUPON + couponEntity.getCouponId());
                    couponRowLayout.setClickable(true);
                    couponRowLayout.setOnClickListener(this);

                    couponTitle.setTextColor(mainCouponTitleTextColor);// クーポンタイトル文字色(common default)
                    couponHeaderImg.setImageResource(
                            mainCouponFlag != 0
                                    ? mCouponDisplayType.getCouponListHeaderImageId()
                                    : mCouponDisplayType.getCouponListHeaderSubImageId());
                    break;
                case ERR_REFRESH_COUNT:
                case ERR_TARGET_AGE:
                case ERR_GENDER:
                case ERR_ENABLE_AFTER_MAIN_COUPON_USE:
                case ERR_EXCEPT_DATE:
                case ERR_SUB_EXCEPT_DATE:
                case ERR_REFRESH_TIME_OR_DATE:
                case ERR_COUPON_USE_COUNT_YUKI:
                case ERR_REFRESH_TIME_OR_DATE_ON_MOUNTAIN:
                case ERR_REFRESH_TIME_OR_DATE_ON_MOUNTAIN_ANOTHER_PLACE:
                    couponTitle.setTextColor(disableTextColor);
                    couponHeaderImg.setImageResource(mCouponDisplayType.getCouponListHeaderEnableImageId());
                    break;
                // Statuses not listed above, for example ERR_COUPON_USE_COUNT or
                // ERR_COUPON_USE_COUNT_ON_MARINE_ANOTHER_PLACE, keep default colors and no tag;
                // tapping shows a message dialog instead of starting the SMS check.
                default:
                    couponRowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MajibuUtils.showMessageFragmentDialog(
                                    getFragmentManager(),
                                    "このクーポンは利用できません。");
                        }
                    });
                    break;
            }
        }

        // This switch chooses the status label text independently of the branch above, so a
        // count-limited row and an unlimited row with the same status get the same label.
        TextView couponUseCount = (TextView) couponRowLayout.findViewById(R.id.place_detail_coupon_status);
        switch (couponStatus) {
            case NO_ERROR:
                // Refresh code 0 shows the remaining count for the whole entry pattern: with a
                // count limit of 5 and 2 main-coupon uses in the pattern, the label shows the
                // pattern name and "3".
                if(couponLimitEntity.getRefreshCd() == 0){
                    int entryPatternCouponUseCount = MajibuCouponUtil.getMainCouponUseCountByShubetsuCdAndEntryPattern(mActivity, mShubetsuCd, mPlace.getEntryPattern());
                    int countLimit = couponLimitEntity.getCountLimit();
                    couponUseCount.setText(
                            String.format(
                                    getString(R.string.count_limit_by_entry_pattern_coupon_status_label),
                                    couponLimitEntity.getEntryPatternName(),
                                    String.valueOf(countLimit - entryPatternCouponUseCount)));
                }else {
                    if (MajibuCouponUtil.isCountLimitCoupon(refreshCount)) {
                        // Count-limited main coupons with refresh code 1 or 2 use the
                        // refresh-style label; other count-limited coupons use the plain
                        // remaining-count format. Both take their number from
                        // getCouponRemainingCount.
                        if(((couponLimitEntity.getRefreshCd() == 2 || couponLimitEntity.getRefreshCd() == 1) && 1 == Integer.parseInt(couponEntity.getCouponShbtsFlg()))) {
                            couponUseCount.setText(
                                    String.format(
                                            getString(R.string.count_limit_on_refresh_coupon_status_label),
                                            getCouponRemainingCount(couponEntity)));
                        }else{
                            couponUseCount.setText(
                                    String.format(
                                            getString(R.string.coupon_remaining_count_format),
                                            getCouponRemainingCount(couponEntity)));
                        }
                    }else {

                        // Coupons without a count limit show no number: main coupons with refresh
                        // code 1 or 2 get the refresh label, and all others get the no-limit
                        // label.
                        couponUseCount.setText(
                                mainCouponFlag != 0 && (couponLimitEntity.getRefreshCd() == 1 || couponLimitEntity.getRefreshCd() == 2)
                                        ? getString(R.string.refresh_type_coupon_status_label_for_title_only_coupon)
                                        : getString(R.string.no_limit_coupon_status_label_for_title_only_coupon));
                    }
                }
                break;
            case ERR_REFRESH_COUNT:
            case ERR_COUPON_USE_COUNT:
                // Both count-exhausted statuses show the zero-remaining label in the disabled
                // color.
                couponUseCount.setText(getString(R.string.coupon_remain_count_zero_label)); //使い切りの残り枚数チェック用
                couponUseCount.setTextColor(disableTextColor);
                break;
            case ERR_TARGET_AGE:
                couponUseCount.setText(getString(R.string.coupon_disable_age_short)); //対象年齢
                couponUseCount.setTextColor(disableTextColor);
                break;
            case ERR_GENDER:
                couponUseCount.setText(getString(R.string.coupon_disable_excluded)); //対象外
                couponUseCount.setTextColor(disableTextColor);
                break;
            case ERR_ENABLE_AFTER_MAIN_COUPON_USE:
                // メインクーポン使用後のみ利用可能な旨を種別ごとの文言で表示
                if (mShubetsuCd.startsWith(getString(R.string.shubetsucd_prefix_oyu_common))) {
                    couponUseCount.setText(getString(R.string.coupon_caution_use_after_main_coupon_oyu));
                } else if (mShubetsuCd.startsWith(getString(R.string.shubetsucd_prefix_marine))) {
                    couponUseCount.setText(getString(R.string.coupon_caution_use_after_main_coupon_marine));
                } else {
                    couponUseCount.setText(getString(R.string.coupon_caution_use_after_main_coupon_other));
                }
                couponUseCount.setTextColor(disableTextColor);
                break;
            case ERR_EXCEPT_DATE:
            case ERR_SUB_EXCEPT_DATE:
                couponUseCount.setText(getString(R.string.coupon_disable_except_date)); //対象外日付
                couponUseCount.setTextColor(disableTextColor);
                break;
            case ERR_REFRESH_TIME_OR_DATE:
            case ERR_REFRESH_TIME_OR_DATE_ON_MOUNTAIN:
                couponUseCount.setText(getString(R.string.used_coupon_label_for_title_only_coupon));  //利用済み
                couponUseCount.setTextColor(disableTextColor);
                break;
            case ERR_COUPON_USE_COUNT_YUKI:
                couponUseCount.setText(getString(R.string.coupon_remain_count_zero_yuki_label)); //使い切りの残り枚数チェック用
                couponUseCount.setTextColor(disableTextColor);
                break;
            case ERR_REFRESH_TIME_OR_DATE_ON_MOUNTAIN_ANOTHER_PLACE:
                couponUseCount.setText(getString(R.string.area_used_coupon_label_for_title_only_coupon)); // エリア内で利用済み
                couponUseCount.setTextColor(disableTextColor);
                break;
            case ERR_COUPON_USE_COUNT_ON_MARINE_ANOTHER_PLACE:
                couponUseCount.setText(getString(R.string.used_coupon_label_for_common_marine)); // 共通マリンクーポン利用済み
                couponUseCount.setTextColor(disableTextColor);
                break;
            default:
                // Any status not matched above falls through to a fixed error label in the
                // disabled color.
                couponUseCount.setText("何らかのエラー");
                couponUseCount.setTextColor(disableTextColor);
                break;
        }

        return couponRowLayout;
    }

    /**
     * ASP連携デザイン カセットレイアウトの作成
     */
    private RelativeLayout createJalanCassetteLayout() {

        // Looks up the place separately from mPlace, so this method also works on paths where
        // createCouponLayout never ran, such as the no-entry case.
        String placeId = getArguments().getString(MAJI_PLACE_ID_KEY);
        PlaceDetailDao placeDetailDao = new PlaceDetailDao(mActivity);
        final PlaceDetailEntity place = placeDetailDao.getPlaceDetailEntityByPlaceId(mShubetsuCd, placeId);
        if (place == null) {
            return null;
        }
        // Without a second client site URL there is nowhere to link to, so no cassette row is
        // built.
        if (MajibuUtils.isEmptyString(place.getClientSiteUrl2())) {
            return null;
        }

        RelativeLayout couponRowLayout = (RelativeLayout) RelativeLayout.inflate(mActivity, R.layout.place_detail_jalan_cassette_layout, null);
        couponRowLayout.setClickable(true);
        couponRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the captured place when the row is tapped, not when the row
                // is built.
                String clientSiteUrl2 = place.getClientSiteUrl2();
                MajibuUtils.launchBrowser(mActivity, clientSiteUrl2, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            }
        });

        return couponRowLayout;
    }

    /**
     * ASP連携デザイン クーポン一覧ヘッダーレイアウトの作成
     */
    private RelativeLayout createCouponListHeader() {
        // Inflated without a parent; the caller adds it to the coupon layout.
        return (RelativeLayout) RelativeLayout.inflate(mActivity, R.layout.place_detail_coupon_header_layout, null);
    }

    /**
     * クーポンリストの作成を行う
     * 日付外のクーポンは除外する
     *
     * @return
     */
    private List<MajiCpnGetResponseEntity.Coupon> getUsableCouponArray() {
        // Argumentsからクーポン配列を取り出す
        MajiCpnGetResponseEntity.Coupon[] mCoupons = getCouponArrayFromArguments();
        // クーポン未受信の場合
        if (mCoupons == null || mCoupons.length == 0) {
            // No coupons in the arguments leads to the "no coupon" message in
            // initOptionCouponView.
            return new ArrayList<MajiCpnGetResponseEntity.Coupon>();
        }

        String placeId = getArguments().getString(MAJI_PLACE_ID_KEY);
        PlaceDetailDao placeDetailDao = new PlaceDetailDao(mActivity);
        PlaceDetailEntity place = placeDetailDao.getPlaceDetailEntityByPlaceId(mShubetsuCd, placeId);
        CouponLimitDao dao = new CouponLimitDao(mActivity);
        // The coupon limit record is found by type code and the place's entry pattern, the same
        // lookup createCouponLayout makes for each row.
        CouponLimitEntity couponLimitEntity = dao.getCouponLimitEntityByShubetsuCdAndEntryPattern(mShubetsuCd, place.getEntryPattern());
        if (couponLimitEntity == null) {
            // Without a limit record, the place is treated as having no usable coupons.
            return new ArrayList<MajiCpnGetResponseEntity.Coupon>();
        }

        List<MajiCpnGetResponseEntity.Coupon> presentCouponArray = new ArrayList<>();
        List<MajiCpnGetResponseEntity.Coupon> MainCouponArrayTemp = new ArrayList<>();
        // Only on-date coupons reach these lists. Main coupons, sub coupons whose use-up display
        // flag is 1, and the remaining sub coupons go into separate lists so that each group can
        // be sorted and then joined in a fixed order.
        List<MajiCpnGetResponseEntity.Coupon> presentCouponArrayTemp = new ArrayList<>();//日付の有効チェックを加えた表示クーポンリスト

        List<MajiCpnGetResponseEntity.Coupon> usedCouponArrayTemp = new ArrayList<>();
        boolean hasMainCoupon = false;

        // 全クーポン判定が有効か無効か
        for (MajiCpnGetResponseEntity.Coupon coupon : mCoupons) {
            // Reduces the coupon type flag to "1" for main and "0" for anything else; a
            // non-numeric value throws NumberFormatException.
            String shrnkFlg = coupon.getCouponShbtsFlg();
            if (1 == Integer.parseInt(shrnkFlg)) {
                shrnkFlg = "1";
            } else {
                shrnkFlg = "0";
            }

            // Coupons that fail the date check are dropped entirely, whatever their type.
            if (isOnDate(coupon)) {

                // Main coupons set hasMainCoupon; if no on-date main coupon exists, the method
                // returns an empty list, even when on-date sub coupons are present.
                if (shrnkFlg.equals("1")) {
                    MainCouponArrayTemp.add(coupon);
                    hasMainCoupon = true;
                }else{
                    String useUpInvalidFogFlg = coupon.getUseUpDispFlg();

                    // Sub coupons with use-up display flag 1 are listed before the other sub
                    // coupons.
                    if (1 == Integer.parseInt(useUpInvalidFogFlg)) {
                        usedCouponArrayTemp.add(coupon);
                    }else{
                        presentCouponArrayTemp.add(coupon);
                    }

                }

            }
        }

        // メインクーポン判定
        if (!hasMainCoupon) {
            //メインクーポン無し
           return new ArrayList<MajiCpnGetResponseEntity.Coupon>();
        }

        // Each group is sorted by coupon ID and then joined as main, flagged sub, other sub: main
        // "B", flagged sub "C" and sub "A" become [B, C, A].
        couponListSortByCouponId(MainCouponArrayTemp);
        couponListSortByCouponId(usedCouponArrayTemp);
        couponListSortByCouponId(presentCouponArrayTemp);
        presentCouponArray.addAll(MainCouponArrayTemp);
        presentCouponArray.addAll(usedCouponArrayTemp);
        presentCouponArray.addAll(presentCouponArrayTemp);

        if (!MainCouponArrayTemp.isEmpty()) {
            // After sorting, the main coupon with the lowest ID becomes mMainCoupon, which
            // checkCouponStatus receives for every row.
            mMainCoupon = MainCouponArrayTemp.get(0);
        }

        return presentCouponArray;
    }

    /**
     * クーポンIDの昇順にソートする
     */
    private void couponListSortByCouponId(List<MajiCpnGetResponseEntity.Coupon> couponList) {
        // Coupon IDs are compared as Strings, character by character, so "10" sorts before "9".
        Collections.sort(couponList, new Comparator<MajiCpnGetResponseEntity.Coupon>() {
            @Override
            public int compare(MajiCpnGetResponseEntity.Coupon coupon1, MajiCpnGetResponseEntity.Coupon coupon2) {
                String s1 = coupon1.getCouponId();
                String s2 = coupon2.getCouponId();
                return s1.compareTo(s2);
            }
        });
    }

    /**
     * クーポン行タップ時、SMS認証確認APIを呼び出す
     */
    @Override
    public void onClick(View v) {

        // When the network is unavailable, only a dialog is shown; no coupon ID is stored and no
        // API call is made.
        if (!MajibuUtils.isNetworkAvailable(mActivity)) {
            // 通信エラー
            MajibuUtils.showMessageFragmentDialog(getFragmentManager(), getString(R.string.label_dialog_common_network_error));
        } else {

            // クーポンIDの取得
            String couponTag = (String) v.getTag();
            // Removes the prefix added in createCouponLayout; the stored ID is what onTaskFinished
            // uses to find the tapped coupon.
            mSelectedCouponId = couponTag.replace(TAG_OPTION_COUPON, "");

            // SMS認証情報が存在しているかをチェック
            String rikuponAccessToken = SharedPreferencesUtils.getRikuponAccessToken(mActivity);
            MajiSmsCheckRequestEntity majiSmsCheckRequestEntity = new MajiSmsCheckRequestEntity(mActivity, rikuponAccessToken);
            // A new response entity is created on every tap and kept in a field, because the task
            // fills it and onTaskFinished reads it once the call completes.
            mMajiSmsCheckResponseEntity = new MajiSmsCheckResponseEntity();
            // The call runs asynchronously and its result arrives in onTaskFinished, which also
            // dismisses the progress dialog shown next.
            MajibuUtils.execAsync(new UseApiTask(this, majiSmsCheckRequestEntity, mMajiSmsCheckResponseEntity), null);

            // プログレスバーを表示する
            showProgressDialog(mActivity.getString(R.string.label_dialog_now_loading));
        }
    }

    /**
     * クーポンが表示期間内かの判定
     */
    private boolean isOnDate(MajiCpnGetResponseEntity.Coupon coupon) {

        // The usage-type flag also controls visibility by date: a missing flag counts as 0.
        String shrnkFlg = coupon.getUseShbtsFlg();
        int refreshCount = shrnkFlg == null ? 0 : Integer.parseInt(shrnkFlg);
        // Flags 1 and 3 are shown only inside the coupon's valid term, as decided by
        // isOpenSubCoupon.
        if (refreshCount == 1 || refreshCount == 3) {
            // 有効期間内かを判定
            String openDate = coupon.getValidTermStartDate();
            String closeDate = coupon.getValidTermEndDate();
            return MajibuUtils.isOpenSubCoupon(mActivity, openDate, closeDate);
        }
        // 0, 2 は期間による制限なし、それ以外は表示しない
        return refreshCount == 0 || refreshCount == 2;
    }

    /**
     * クーポンの残り枚数の取得
     * <p/>
     * マリンの主クーポンで連携施設情報がある場合は、共通マリンクーポンの使用枚数から算出する。
     *
     * @param coupon
     * @return 残り枚数
     */
    private String getCouponRemainingCount(MajiCpnGetResponseEntity.Coupon coupon) {
        // クーポン使用可能枚数
        String strUseCntLmt = coupon.getUseCntLmt();

        // A missing usage limit counts as 0, so a coupon with no limit and one use gives "-1".
        int useLmt = strUseCntLmt == null ? 0 : Integer.parseInt(strUseCntLmt);
        // A missing coupon type flag is treated as "0", which is not a main coupon.
        String mainCouponOfUse = coupon.getCouponShbtsFlg();
        if (mainCouponOfUse == null) {
            mainCouponOfUse = "0";
        } else {
            mainCouponOfUse = coupon.getCouponShbtsFlg();
        }

        int ans = 0;
        // クーポン使用枚数
        String strCouponUseCnt = coupon.getCouponUseCnt();
        // For a MARINE main coupon whose place has a non-empty Other2, usage is counted through
        // getCommonMarineCouponUseCount with that value; otherwise the coupon's own use count is
        // used, with null counting as 0.
        if (MajibuConstants.MajiShubetsu.getMajiShubetsu(mActivity, mShubetsuCd) == MajibuConstants.MajiShubetsu.MARINE && 1 == Integer.parseInt(mainCouponOfUse) && StringUtil.isNotEmpty(mPlace.getOther2())) {
            // 共通マリンクーポンの使用枚数を取得
            String outputComment0 = mPlace.getOther2();
            ans = useLmt - MajibuCouponUtil.getCommonMarineCouponUseCount(mActivity, mShubetsuCd, outputComment0);
        } else {
            // Example: a limit of 3 with a use count of 1 gives "2".
            ans = useLmt - (strCouponUseCnt != null ? (Integer.parseInt(strCouponUseCnt)) : 0);
        }
        return String.valueOf(ans);
    }

    private MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[] getCalendarArrayFromArguments() {
        // The stored array is read back as Object[] and copied element by element into a typed
        // array; the result is null if nothing was stored.
        Object[] calendarListObject = (Object[]) getArguments().getSerializable(MAJI_CPN_CALENDAR_KEY);

        MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[] calendarArray = null;
        if (calendarListObject != null) {
            calendarArray = new MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[calendarListObject.length];
            for (int i = 0; i < calendarListObject.length; i++) {
                calendarArray[i] = (MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo) calendarListObject[i];
            }
        }

        return calendarArray;
    }

    private MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[] getCalendarSubArrayFromArguments(MajiCpnGetResponseEntity.Coupon coupon) {
        // Scans every sub-calendar entry; if several match the coupon ID, the last one wins, and
        // the result is null when none match or none were stored.
        Object[] subCalendarListObject = (Object[]) getArguments().getSerializable(MAJI_CPN_SUB_CALENDAR_KEY);

        MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[] subCalendarArray = null;
        if (subCalendarListObject != null) {
            for (MajiCpnCalendarGetResponseEntity.MajiSubCpnCalendarInfo subCpnCalendarInfo : (MajiCpnCalendarGetResponseEntity.MajiSubCpnCalendarInfo[]) subCalendarListObject) {
                if (subCpnCalendarInfo.getCouponId().equals(coupon.getCouponId())) {
                    subCalendarArray = subCpnCalendarInfo.getSubCpnCalendarList().toArray(new MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[0]);
                }
            }
        }

        return subCalendarArray;
    }


    private MajiCpnGetResponseEntity.Coupon[] getCouponArrayFromArguments() {
        // Each copied coupon gets its ID number set from its coupon ID before Arrays.sort, which
        // orders the elements by the coupon's own natural ordering.
        Object[] couponListObject = (Object[]) getArguments().getSerializable(COUPON_ENTITIES_KEY);

        MajiCpnGetResponseEntity.Coupon[] mCoupons = null;
        if (couponListObject != null) {
            mCoupons = new MajiCpnGetResponseEntity.Coupon[couponListObject.length];
            for (int i = 0; i < couponListObject.length; i++) {
                mCoupons[i] = (MajiCpnGetResponseEntity.Coupon) couponListObject[i];
                mCoupons[i].setCouponIdNumber(MajibuUtils.getCuponIdNumbers(mCoupons[i].getCouponId()));
            }
            Arrays.sort(mCoupons);
        }

        return mCoupons;
    }

    /**
     * SMS認証確認APIの結果を受け取る
     */
    @Override
    public void onTaskFinished(int response, int id) {
        // 22: SMS認証確認API
        if (id == 22) {
            // Only task ID 22 is handled, and the progress dialog from onClick is closed before
            // success or failure is handled.
            clearProgressDialog();

            // A response value of 1 is treated as success; any other value shows the network error
            // dialog.
            if (response == 1) {
                LogUtil.d(TAG, "onTaskFinished SMS認証情報取得処理に成功");

                // An SMS auth flag of "1" lets the user reach the coupon; any other value,
                // including null, sends them to the SMS start screen.
                if ("1".equals(mMajiSmsCheckResponseEntity.getResponse().getSmsAuthFlg())) {

                    MajiCpnGetResponseEntity.Coupon[] coupons = this.getCouponArrayFromArguments();
                    MajiCpnGetResponseEntity.Coupon coupon = null;
                    // Returns without navigating if no coupon was selected or the arguments hold
                    // no coupons, for example after a refresh emptied the list.
                    if (this.mSelectedCouponId == null || this.mSelectedCouponId.isEmpty() || coupons == null || coupons.length == 0) {
                        return;
                    }
                    // The coupon is found again in the current arguments by ID, so a refresh
                    // between the tap and the callback can leave coupon null and no screen opens.
                    for (MajiCpnGetResponseEntity.Coupon aCoupon : coupons) {
                        if (this.mSelectedCouponId.equals(aCoupon.getCouponId())) {
                            coupon = aCoupon;
                            break;
                        }
                    }

                    if (coupon != null) {
                        String couponUsageFlag = coupon.getUseShbtsFlg();
                        // A usage-type flag of 9 goes to the complete screen; any other value,
                        // with null counting as 0, goes to the detail screen.
                        if (9 == (couponUsageFlag == null ? 0 : Integer.parseInt(couponUsageFlag))) {
                            // 利用種別9の場合は完了画面へ
                            Intent intent = new Intent(mActivity, CouponCompleteActivity.class);
                            intent.putExtra("majibu_coupon_data", (MajiCpnGetResponseEntity.Coupon)coupon);
                            startActivity(intent);
                        } else {
                            // それ以外はクーポン詳細画面へ
                            Intent intent = new Intent(mActivity, CouponDetailActivity.class);
                            intent.putExtra("majibu_coupon_data", (MajiCpnGetResponseEntity.Coupon)coupon);
                            MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo[] calendarArray = getCalendarArrayFromArguments();
                            if (calendarArray != null) {
                                // The main calendar is wrapped in an ArrayList, which is
                                // Serializable, so that it can be passed as an intent extra; it is
                                // omitted when no calendar was stored.
                                intent.putExtra("majibu_coupon_calendar_data", new ArrayList(Arrays.asList(calendarArray)));
                            }
                            startActivity(intent);
                        }
                    }
                } else {
                    // SMS認証が済んでいない場合
                    Intent intent = new Intent(mActivity, SmsStartActivity.class);
                    // Passes false for the after-login flag when starting the SMS flow from this
                    // screen.
                    intent.putExtra("sms_is_after_login", false);
                    startActivity(intent);
                }
            } else {
                LogUtil.d(TAG, "SMS認証確認API ネットワークエラー");
                // The error dialog is not cancelable and both buttons do nothing beyond closing
                // it, so the user stays on the coupon list and can tap again.
                MajibuAlertDialogFragment dialog = MajibuAlertDialogFragment.newInstance(getString(R.string.label_dialog_maji_api_network_error));
                // 画面下のボタン設定
                dialog.setListener(new MajibuAlertDialogFragment.OnDialogButtonClickListener() {

                    @Override
                    public void onPositiveButtonClick(String tag) {
                        // nop
                    }

                    @Override
                    public void onNegativeButtonClick(String tag) {
                        // nop
                    }
                });
                dialog.setCancelable(false);
                dialog.show(getFragmentManager(), null, true);
            }
        }
    }

    /**
     * プログレスダイアログの表示
     *
     * @param diplayMessage
     */
    private void showProgressDialog(String diplayMessage) {
        // The dialog instance is reused while it exists; clearProgressDialog drops it after
        // dismissing, so the next call creates a fresh one.
        if (mProgressDialog == null) {
            mProgressDialog = new MajibuProgressDialog(mActivity);
        }
        mProgressDialog.setMessage(diplayMessage);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * プログレスダイアログのクリア
     */
    private void clearProgressDialog() {
        // Dismisses and releases the dialog only while it is showing; a dialog that exists but is
        // not showing is kept for reuse.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
