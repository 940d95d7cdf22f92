/*
 * Decides whether a coupon can be used right now, and keeps the local coupon usage history that
 * these decisions read. checkCouponStatus is the main entry point. It runs its checks in a fixed
 * order (age, gender, use count, refresh window, multi-place limit, disabled dates, sub-coupon
 * gating) and returns the first failing CouponStatus. Count checks go through isOnCount, and
 * refresh-window checks go through isUnUsedMainCoupon or isUnUsedMountainMainCoupon. Both of those
 * rely on isCouponUseDate, which compares a stored last-use time with the server time, or the
 * device time when no server time exists. updateCouponHistory replaces a shubetsuCd's stored
 * history from a server response, and the remaining helpers filter or sum that history by place or
 * entry pattern.
 */
package jp.co.solnevan.majibu.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.ds.dao.CouponHistoryDao;
import jp.co.solnevan.majibu.ds.dao.CouponLimitDao;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.dao.UserInfoDao;
import jp.co.solnevan.majibu.ds.entity.CouponHistoryEntity;
import jp.co.solnevan.majibu.ds.entity.CouponLimitEntity;
import jp.co.solnevan.majibu.ds.entity.LocalPushConditionEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.UserInfoEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponHistoryGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponHistoryGetResponseEntity.MajiCouponUseDtoList;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponHistoryGetResponseEntity.Response;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnGetResponseEntity.Coupon;
import jp.co.solnevan.majibu.util.MajibuConstants.CpnCalenderType;
import jp.co.solnevan.majibu.util.MajibuConstants.MajiShubetsu;

import calvizo.core.util.StringUtil;

/**
 * Holds only static helpers and keeps no state of its own; every call builds fresh DAO instances
 * from the Context it is given, so results always reflect the current database and preferences.
 */
public class MajibuCouponUtil {
	private static final String TAG = "MajibuCouponUtil";

	/**
	 * Result codes of isValidTermCoupon: 0 means usable, and each negative value names the check
	 * that failed.
	 */
	public static final int COUPON_USE_OK = 0;
	public static final int COUPON_COUNT_ERROR = -1;
	public static final int COUPON_DATE_ERROR = -2;
	public static final int COUPON_INFO_ERROR = -3;
	
	public static final int CHECKINED_TIMES = 0;
	public static final int CHECKINED_TIMES_DISABLE = -1;

	/**
	 * Outcomes of checkCouponStatus and its helpers; NO_ERROR is the only value that lets the
	 * coupon be used, and every other value is a reason to refuse it.
	 */
	public enum CouponStatus {
		ERR_TARGET_AGE,
		ERR_REFRESH_COUNT,
		ERR_REFRESH_TIME_OR_DATE,
		ERR_REFRESH_TIME_OR_DATE_ON_MOUNTAIN,
		ERR_REFRESH_TIME_OR_DATE_ON_MOUNTAIN_ANOTHER_PLACE,
		ERR_COUPON_USE_COUNT,
		ERR_COUPON_USE_COUNT_YUKI,
		ERR_COUPON_USE_COUNT_ON_MARINE_ANOTHER_PLACE,
		ERR_MULTI_PLACE_CHECK,
		ERR_HIDE_MAIN_COUPON,
		ERR_ENABLE_AFTER_MAIN_COUPON_USE,
		ERR_EXCEPT_DATE,
		ERR_SUB_EXCEPT_DATE,
		ERR_GENDER,
		ERR_UNKNOWN,
		NO_ERROR,
	}


	/**
	 * クーポンの使用可否を判定する
	 */
	public static CouponStatus checkCouponStatus(Context context, String shubetsuCd,
			PlaceDetailEntity placeEntity, Coupon coupon, Coupon subCoupon,
			MajiCpnCalendarInfo[] calendarInfo, MajiCpnCalendarInfo[] subCalendarInfo, String yukiFlg) {
		LogUtil.d(TAG, "checkCouponStatus 開始");
		// Starts as NO_ERROR and is returned unchanged only when every applicable check below
		// passes.
		CouponStatus couponStatus = CouponStatus.NO_ERROR;
		
		if (coupon == null) {
			return CouponStatus.ERR_UNKNOWN;
		}
		
		MajiShubetsu majiShubetsu = MajiShubetsu.getMajiShubetsu(context, shubetsuCd);

		// クーポン種別フラグが1ならメインクーポン
		boolean isMainCoupon;
		// couponShbtsFlg must parse as an integer here; any value other than 1, such as 0, is
		// treated as a sub coupon in every branch below.
		if (1 == Integer.parseInt(coupon.getCouponShbtsFlg())) {
			isMainCoupon = true;
		} else {
			isMainCoupon = false;
		}

		// The limit row is looked up by shubetsuCd together with the place's entry pattern;
		// without such a row no refresh rule is known, so the method refuses with ERR_UNKNOWN.
		CouponLimitDao couponLimitDao = new CouponLimitDao(context);
		CouponLimitEntity couponLimitEntity = couponLimitDao.
				getCouponLimitEntityByShubetsuCdAndEntryPattern(shubetsuCd, placeEntity.getEntryPattern());

		if (couponLimitEntity == null) {
			return CouponStatus.ERR_UNKNOWN;
		}
		
		// 端末に保存されているユーザー情報
		UserInfoDao userInfoDao = new UserInfoDao(context);
		UserInfoEntity userInfoEntity = userInfoDao.getUserInfoEntity();

		// The age check runs before every coupon check, so a user outside the target range gets
		// ERR_TARGET_AGE whatever the counts or dates are.
		MajiInfosDao majiInfosDao = new MajiInfosDao(context);
		// 対象年齢外判定
		if (!MajibuUtils.isTargetAgeMaji(context, userInfoEntity,
				majiInfosDao.getMajiInfosEntityByShubetsuCd(shubetsuCd), placeEntity)) {
			LogUtil.d(TAG, "checkCouponStatus 年齢対象外");
			couponStatus = CouponStatus.ERR_TARGET_AGE;
			return couponStatus;
		}
		
		// Applies only to codes starting with the prefix resource: a sex other than "M" or "F"
		// gives ERR_UNKNOWN, and an "M" user at a place whose condition10 is "1" gets ERR_GENDER,
		// while "F" always passes this step.
		if(shubetsuCd.startsWith(context.getString(R.string.shubetsucd_prefix_oyu_common))){
			// 性別べつお湯かどうかを判定
			if(!("M".equals(userInfoEntity.getSex()) || "F".equals(userInfoEntity.getSex()))){
				couponStatus = CouponStatus.ERR_UNKNOWN;
				return couponStatus;
			} else if("M".equals(userInfoEntity.getSex())) {
				if( "1".equals( placeEntity.getShisetsuCondition10()) ){
					couponStatus = CouponStatus.ERR_GENDER;
					return couponStatus;
				}
			}
		}
		
		// 使用回数オーバーヒント文非表示判定
		if (isMainCoupon) {
			// A main coupon whose useUpHideFlg is 1 and whose count is exhausted returns
			// ERR_HIDE_MAIN_COUPON here, which takes precedence over the plain count errors below.
			if (1 == Integer.parseInt(coupon.getUseUpHideFlg())) {
				// 使用回数オーバー判定
				if (!isOnCount(context, shubetsuCd, placeEntity, coupon)) {
					LogUtil.d(TAG, "checkCouponStatus メインクーポン使用回数オーバー、非表示");
					couponStatus = CouponStatus.ERR_HIDE_MAIN_COUPON;
					return couponStatus;
				}
			}
		}

		// For a main coupon of the three YUKI types, the count decision comes only from the
		// caller's yukiFlg, where "1" means used up, and isOnCount is skipped; sub coupons of
		// those types and all other types go through isOnCount.
		if (isMainCoupon && (majiShubetsu == MajiShubetsu.YUKI19 ||
				majiShubetsu == MajiShubetsu.YUKI20 || majiShubetsu == MajiShubetsu.YUKI_FUKUSHIMA)) {
			// 雪マジックの場合はフラグで使用回数を判定する
			if ("1".equals(yukiFlg)) {
				couponStatus = CouponStatus.ERR_COUPON_USE_COUNT_YUKI;
				return couponStatus;
			}
		} else {
			// 使用回数判定
			if (!isOnCount(context, shubetsuCd, placeEntity, coupon)) {
				LogUtil.d(TAG, "checkCouponStatus 使用回数オーバー");
				// A null flag counts as 0. A MARINE main coupon at a place with other2 set gets
				// the shared-place status, because its count was summed across places sharing
				// other2.
				int couponShubetsuFlg = (coupon.getCouponShbtsFlg() == null) ? 0 : Integer.parseInt(coupon.getCouponShbtsFlg());
				if ( majiShubetsu == MajiShubetsu.MARINE && 1 == couponShubetsuFlg &&
						StringUtil.isNotEmpty(placeEntity.getOther2()) ) {
					couponStatus = CouponStatus.ERR_COUPON_USE_COUNT_ON_MARINE_ANOTHER_PLACE;
				} else {
					couponStatus = CouponStatus.ERR_COUPON_USE_COUNT;
				}
				return couponStatus;
			}
		}

		// メインクーポンは多重制限チェック
		if (isMainCoupon) {
			// クーポン更新判定
			if (couponLimitEntity.getRefreshCd() != 3) {
				// refreshCd 3 skips the refresh-window check entirely. For other values, the YUKI
				// types use the variant that can look at a group of places sharing other5, and
				// every other type uses the per-place variant.
				if (majiShubetsu == MajiShubetsu.YUKI19 ||
						majiShubetsu == MajiShubetsu.YUKI20 || majiShubetsu == MajiShubetsu.YUKI_FUKUSHIMA) {
					couponStatus = isUnUsedMountainMainCoupon(context, shubetsuCd, placeEntity, couponLimitEntity, coupon);
					if (couponStatus != CouponStatus.NO_ERROR) {
						LogUtil.d(TAG, "checkCouponStatus isUnUsedMountainMainCoupon : " + couponStatus.toString());
						return couponStatus;
					}
				} else {
					couponStatus = isUnUsedMainCoupon(context, shubetsuCd, placeEntity, couponLimitEntity, coupon);
					if (couponStatus != CouponStatus.NO_ERROR) {
						LogUtil.d(TAG, "checkCouponStatus isUnUsedMainCoupon : " + couponStatus.toString());
						return couponStatus;
					}
				}
			}

			// Runs only for main coupons and only after the refresh check passes; canMultiCheckin
			// returns false when too many other places still have a main-coupon use inside their
			// refresh window.
			boolean isEnable = canMultiCheckin(context, shubetsuCd, placeEntity.getEntryPattern());

			if (!isEnable) {
				LogUtil.d(TAG, "checkCouponStatus 多重制限エラー");
				couponStatus = CouponStatus.ERR_MULTI_PLACE_CHECK;
				return couponStatus;
			}
		}

		// 雪マジックはメインクーポンとサブクーポンで別々の利用不可日設定を使用する
		if (majiShubetsu == MajiShubetsu.YUKI19 || majiShubetsu == MajiShubetsu.YUKI20 ||
				majiShubetsu == MajiShubetsu.YUKI_FUKUSHIMA) {
			// メインクーポン時のみ日付チェック
			if (isMainCoupon && calendarInfo != null && calendarInfo.length > 0) {
				// Today's server date string is compared with each entry's date by exact string
				// equality, so both must use the same format; only DISABLE_DAY entries can refuse,
				// and other entry types are ignored.
				String todayDateStr = MajibuUtils.getTodaySererDateStr(context);
				for (MajiCpnCalendarInfo temp : calendarInfo) {
					CpnCalenderType cpnCalenderType = CpnCalenderType.typeOf(temp.getType());
					if (temp.getDate().equals(todayDateStr)
							&& cpnCalenderType == CpnCalenderType.DISABLE_DAY) {
						couponStatus = CouponStatus.ERR_EXCEPT_DATE;
						return couponStatus;
					}
				}
			}
			// サブクーポン時の日付チェック
			if (!isMainCoupon && subCalendarInfo != null && subCalendarInfo.length > 0) {
				// A YUKI sub coupon is checked only against subCalendarInfo and reports
				// ERR_SUB_EXCEPT_DATE; calendarInfo plays no part for it.
				String todayDateStr = MajibuUtils.getTodaySererDateStr(context);
				for (MajiCpnCalendarInfo temp : subCalendarInfo) {
					CpnCalenderType cpnCalenderType = CpnCalenderType.typeOf(temp.getType());
					if (temp.getDate().equals(todayDateStr)
							&& cpnCalenderType == CpnCalenderType.DISABLE_DAY) {
						couponStatus = CouponStatus.ERR_SUB_EXCEPT_DATE;
						return couponStatus;
					}
				}
			}
		} else {
			// 除外日処理
			if (calendarInfo != null && calendarInfo.length > 0) {
				// Outside the YUKI types, calendarInfo applies to main and sub coupons alike, and
				// a match always reports ERR_EXCEPT_DATE.
				String todayDateStr = MajibuUtils.getTodaySererDateStr(context);
				for (MajiCpnCalendarInfo temp : calendarInfo) {
					CpnCalenderType cpnCalenderType = CpnCalenderType.typeOf(temp.getType());
					if (temp.getDate().equals(todayDateStr)
							&& cpnCalenderType == CpnCalenderType.DISABLE_DAY) {
						couponStatus = CouponStatus.ERR_EXCEPT_DATE;
						return couponStatus;
					}
				}
			}
		}
		
		// メインクーポンの非表示設定がオンの場合は、サブクーポンの使用可不可判定を追加で行う
		if (!isMainCoupon && (1 == Integer.parseInt(coupon.getUseUpDispFlg()))) {
			// For a sub coupon whose useUpDispFlg is 1, subCoupon is counted with isOnCount; while
			// it still has uses left, this coupon is refused, and a null subCoupon gives
			// ERR_UNKNOWN.
			if (subCoupon == null) {
				couponStatus = CouponStatus.ERR_UNKNOWN;
				return couponStatus;
			} else {
				// メインクーポンの使用回数が残っている場合
				if (isOnCount(context, shubetsuCd, placeEntity, subCoupon)) {
					LogUtil.d(TAG, "checkCouponStatus メインクーポン使いきり前、非表示");
					couponStatus = CouponStatus.ERR_ENABLE_AFTER_MAIN_COUPON_USE;
					return couponStatus;
				}
			}
		}

		return couponStatus;
	}
	/**
	 * クーポンが有効かどうか判定
	 * @param context
	 * @param coupon
	 * @return int  0=有効  -1=使用回数超過  -2=期限ぎれまたは削除済み  -3=該当クーポンがない
	 */
	public static int isValidTermCoupon(Context context, Coupon coupon) {
		// Stays COUPON_USE_OK unless one of the branches below finds a failing check.
		int isValidTerm = COUPON_USE_OK;

		if (coupon == null) {
            LogUtil.d(TAG, "クーポン有効期限チェック クーポンなし");
			return COUPON_INFO_ERROR;
		}

		// 削除フラグ
		int deleteFlg = coupon.getDeleteFlg() == null ? 0 : Integer.parseInt(coupon.getDeleteFlg());
		if (1 == deleteFlg) {
            LogUtil.d(TAG, "クーポン削除フラグチェック 削除済み");
			return COUPON_DATE_ERROR;
		}

		// 0:回数制限あり、期限の設定なし
		// 1:回数制限あり、期限の設定あり
		// 2:回数制限なし、期限の設定なし
		// 3:回数制限なし、期限の設定あり
		int useShbtsFlg = coupon.getUseShbtsFlg() == null ? 0 : Integer.parseInt(coupon.getUseShbtsFlg());
		// Codes 2 and 9, and any value not listed, leave the result at COUPON_USE_OK.
		switch (useShbtsFlg) {
		case 1:
			// Count is checked before date, so a coupon that is both used up and expired reports
			// COUPON_COUNT_ERROR.
			if (!checkMainCpnCount(coupon)) {
				isValidTerm = COUPON_COUNT_ERROR;
			} else if (!checkMainCpnDate(context, coupon)) {
				isValidTerm = COUPON_DATE_ERROR;
			}
            LogUtil.d(TAG, "消費型 回数制限あり 期限あり isValidTerm: " + isValidTerm);
			break;

		case 2:
            LogUtil.d(TAG, "非消費型 回数制限なし 期限なし isValidTerm: " + isValidTerm);
			break;

		case 3:
			// 回数制限なし、期限の設定あり
			if (!checkMainCpnDate(context, coupon)) {
				isValidTerm = COUPON_DATE_ERROR;
			}
			LogUtil.d(TAG, "非消費型 回数制限なし 期限あり isValidTerm: " + isValidTerm);
			break;

		case 0:
			// 回数制限あり、期限の設定なし
			if (!checkMainCpnCount(coupon)) {
				isValidTerm = COUPON_COUNT_ERROR;
			}
			LogUtil.d(TAG, "消費型 回数制限あり 期限なし isValidTerm: " + isValidTerm);
			break;

		case 9:
			LogUtil.d(TAG, "非消費型 クーポン発行なし isValidTerm: " + isValidTerm);
			break;
		}

		return isValidTerm;
	}

	/**
	 * クーポンの期限判定をする
	 *
	 * @param context
	 * @param coupon
	 *            クーポンエンティティ
	 * @return true:有効 false:使用不可
	 */
	public static boolean checkMainCpnDate(Context context, Coupon coupon) {
		
		// 現在日時
		Calendar nowCal = Calendar.getInstance();
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();

		// 日時を取得
		long currentTimeMillis = System.currentTimeMillis();
		try {
			// When present and parseable as "yyyy-MM-dd HH:mm:ss", the stored server date replaces
			// the device clock; an empty or unparseable value keeps the device time.
			String currentDateStr = SharedPreferencesUtils.getServerDate(context);
			if(!StringUtil.isEmpty(currentDateStr)){
				SimpleDateFormat currentDateSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
				Date currentDate = currentDateSdf.parse(currentDateStr);
				currentTimeMillis = currentDate.getTime();
			}
		} catch (ParseException e) {
			LogUtil.e(TAG, "ParseException currentDateStr");
		}
		nowCal.setTimeInMillis(currentTimeMillis);
		
		// クーポンの有効期限の開始日時
		if (!StringUtil.isEmpty(coupon.getValidTermStartDate()) && !StringUtil.isEmpty(coupon.getValidTermEndDate())) {
			// Coupon dates must carry milliseconds ("yyyy-MM-dd HH:mm:ss.SSS"); a parse failure,
			// or a missing start or end, makes the coupon unusable.
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.JAPAN);
				Date startDate = sdf.parse(coupon.getValidTermStartDate());
				startCal.setTime(startDate);
				
				Date endDate = sdf.parse(coupon.getValidTermEndDate());
				endCal.setTime(endDate);
			} catch (ParseException e) {
				LogUtil.e(TAG, "ParseException isValidTermCoupon()" + " "
						+ " validTermStartDate: " + coupon.getValidTermStartDate().replace("-", "/")
						+ " validTermEndDate: " + coupon.getValidTermEndDate().replace("-", "/"), e);
				return false;
			}
		} else {
			LogUtil.e(TAG, "クーポンデータ不備" + " "
					+ "日付利用種別フラグ : " + coupon.getCouponShbtsFlg());
			return false;
		}
		
		// Both comparisons are strict. For example, with a start of 10:00:00.000 and a current
		// time of exactly 10:00:00, the result is false, and the same holds at the exact end time.
		if (nowCal.after(startCal) && nowCal.before(endCal)) {
			return true;
		}
		
		return false;
	}

    /**
     * Sums the use counts of main-coupon history rows whose place is among the places selected by
     * shubetsuCd and androidCondition, and returns 0 when no places are found; collecting place
     * ids in a set means each history row is added at most once.
     */
    static int getCountMainCouponHistoryByShubetsuCdAndSqlCondition(Context context, LocalPushConditionEntity localPushConditionEntity) {
        CouponHistoryDao couponHistoryDao = new CouponHistoryDao(context);
        CouponHistoryEntity[] mainCouponHistoryEntities = couponHistoryDao.getMainCouponHistoryEntitiesByShubetsuCd(localPushConditionEntity.getShubetsuCd());
        PlaceDetailDao placeDetailDao = new PlaceDetailDao(context);
        PlaceDetailEntity[] placeDetailEntitys = placeDetailDao.getPlaceDetailEntitiesByShubetsuCd(
                localPushConditionEntity.getShubetsuCd(), localPushConditionEntity.getAndroidCondition());
        if (placeDetailEntitys == null) {
            return 0;
        }

        // placeIdのみ取り出す
        Set<String> placeIds = new HashSet<>();
        for (PlaceDetailEntity placeDetailEntity : placeDetailEntitys) {
            placeIds.add(placeDetailEntity.getPlaceId());
        }

        int countUseCount = 0;
        if (mainCouponHistoryEntities != null) {
            for (CouponHistoryEntity couponHistoryEntity : mainCouponHistoryEntities) {
                if (placeIds.contains(couponHistoryEntity.getPlaceId())) {
                    countUseCount += couponHistoryEntity.getUseCount();
                }
            }
        }

        return countUseCount;
    }

	/**
	 * メインクーポンの使用回数を取得する。
	 *
	 * @param context
	 * @param shubetsuCd
	 * @param entryPattern
	 * @return
	 */
	public static int getMainCouponUseCountByShubetsuCdAndEntryPattern(Context context, String shubetsuCd, String entryPattern) {

		// Adds up useCount over history rows limited to places with the same entry pattern; an
		// empty list gives 0.
		int count = 0;
		List<CouponHistoryEntity> entityList = getMainCouponHistoryByShubetsuCdAndEntryPattern(
				context, shubetsuCd, entryPattern);

		for (CouponHistoryEntity entity : entityList) {
			count += entity.getUseCount();
		}

		return count;
	}

	/**
	 * クーポン履歴を更新する
	 *
	 * @param context
	 * @param shubetsuCd
	 * @param majiCouponHistoryGetResponseEntity
	 */
	public static void updateCouponHistory(Context context, String shubetsuCd, MajiCouponHistoryGetResponseEntity majiCouponHistoryGetResponseEntity) {

		// Any missing part of the response returns before the delete step, so the existing stored
		// history is kept as it is.
		if (shubetsuCd == null || majiCouponHistoryGetResponseEntity == null) {
			return;
		}

		CouponHistoryDao couponHistoryDao = new CouponHistoryDao(context);
		Response response = majiCouponHistoryGetResponseEntity.getResponse();

		if (response == null) {
			return;
		}

		List<MajiCouponUseDtoList> responseList = response.getMajiCouponHistoryList();
		if (responseList == null) {
			return;
		}

		// The whole history for shubetsuCd is deleted before inserting, so rows absent from the
		// response disappear, and an empty list clears it completely.
		couponHistoryDao.deleteCouponList(shubetsuCd);

		for (MajiCouponUseDtoList couponUseDtoList : responseList) {
			String placeId = couponUseDtoList.getClientId();
			LogUtil.d(TAG, "クーポン履歴登録(clientId): " + placeId);
			String couponId = couponUseDtoList.getCouponId();
			LogUtil.d(TAG, "クーポン履歴登録(couponId): " + couponId);
			// couponShbtsFlg and passCount must be numeric strings; a NumberFormatException stops
			// the loop after the delete, leaving only the rows inserted up to that point.
			int couponShubetsuFlg = Integer.parseInt(couponUseDtoList.getCouponShbtsFlg());
			LogUtil.d(TAG, "クーポン履歴登録(shbtsFlg): " + couponShubetsuFlg);
			String lastUseDate = couponUseDtoList.getLastestUseDate();
			LogUtil.d(TAG, "クーポン履歴登録(lastUseDate): " + lastUseDate);
			int passCount = Integer.parseInt(couponUseDtoList.getPassCount());
			LogUtil.d(TAG, "クーポン履歴登録(passCount): " + passCount);

			// The response's clientId is stored as the place id, and passCount becomes the row's
			// use count that the counting helpers sum.
			CouponHistoryEntity couponHistoryEntity = new CouponHistoryEntity(
					shubetsuCd, placeId, couponId, couponShubetsuFlg, lastUseDate, passCount);
			couponHistoryDao.insertOrUpdate(couponHistoryEntity);

		}
	}

	/**
	 * Changes the preference only from 0 to 1; any nonzero value already saved is left as it is.
	 */
	public static void checkUseCouponForReviewDialogControl(Context context) {
		int isFirstLaunchCheckinOnReview = SharedPreferencesUtils.getAfterUsingCouponFirstLaunch(context);
		if (isFirstLaunchCheckinOnReview == 0) {
			// 未設定(0)の場合は1を保存する
			SharedPreferencesUtils.saveAfterUsingCouponFirstLaunch(context, 1);
		}
	}

	private static boolean checkMainCpnCount(Coupon coupon) {
		// An empty string counts as 0. The coupon is usable only while the limit is strictly
		// greater than the use count: a limit of 3 with 2 uses gives true, 3 uses gives false, and
		// an empty limit gives false.
		int couponUseCount = StringUtil.isEmpty(coupon.getCouponUseCnt()) ? 0 : Integer.parseInt(coupon.getCouponUseCnt());
		int useCntLmt = StringUtil.isEmpty(coupon.getUseCntLmt()) ? 0 : Integer.parseInt(coupon.getUseCntLmt());
		return useCntLmt > couponUseCount;
	}

	/**
	 * 再チェックイン可能か判定
	 *
	 * @param context
	 * @param shubetsuCd
     * @param entry_pattern
	 * @return true:OK false:使用不可
	 */
	private static boolean canMultiCheckin(Context context, String shubetsuCd, String entry_pattern) {
		LogUtil.d(TAG, "canMultiCheckin() start.");

		// When the entry-pattern index string for shubetsuCd is empty, or the entry pattern is
		// null, the shubetsuCd-wide limit is used; otherwise a per-pattern limit applies, and
		// entry_pattern must then be numeric for Integer.valueOf.
		String placeContentsIndex = MajibuUtils.getMajiStrings(shubetsuCd, "place_contents_index");

		if(StringUtil.isEmpty(placeContentsIndex) || entry_pattern == null){
			return MajibuCouponUtil.getMultiCheckinedTimes(context, shubetsuCd);
		}else{
			return MajibuCouponUtil.getMultiCheckinedTimes(context, shubetsuCd, Integer.valueOf(entry_pattern));
		}

	}

	private static boolean getMultiCheckinedTimes(Context context, String shubetsuCd) {

		// マジックごとのクーポン制限情報を取得
		CouponLimitDao couponLimitDao = new CouponLimitDao(context);
		CouponLimitEntity couponLimitEntity = couponLimitDao.
				getCouponLimitEntityByShubetsuCd(shubetsuCd);
		// A multiPlaceLimit of 0 turns the check off. Beyond that zero test the limit value is not
		// compared, so a single history row still inside its refresh window is enough to refuse.
		int limit = couponLimitEntity.getMultiPlaceLimit();
		// 多重クーポン制限を行わない場合は常にtrueを返す
		if (0 == limit) {
			return true;
		}
		
		CouponHistoryDao couponHistoryDao = new CouponHistoryDao(context);
		CouponHistoryEntity[] historyList = couponHistoryDao.getMainCouponHistoryEntitiesByShubetsuCd(shubetsuCd);

		if (historyList == null) {
			return true;
		}
		
		// 更新前の履歴が1件でもあれば使用不可
		for (CouponHistoryEntity entity : historyList) {
			if (!isCouponUseDate(context, couponLimitEntity, entity.getLastUseDate())) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * チェックイン回数情報を取得する
	 *
	 * @param context
	 * @param shubetsuCd
	 * @param entryPattern
	 * @return true:OK false:使用不可
	 */
	private static boolean getMultiCheckinedTimes(Context context, String shubetsuCd, Integer entryPattern) {

		// Maps each entry pattern to the number of main-coupon history rows in it that are still
		// inside their refresh window.
		HashMap<Integer, Integer> checkinedHash;
		checkinedHash = new HashMap<>();
		
		CouponLimitDao couponLimitDao = new CouponLimitDao(context);
		CouponLimitEntity couponLimitEntity = couponLimitDao.
				getCouponLimitEntityByShubetsuCdAndEntryPattern(shubetsuCd, entryPattern.intValue());
		int limit = couponLimitEntity.getMultiPlaceLimit();
		// 多重クーポン制限を行わない場合は常にtrueを返す
		if (0 == limit) {
			return true;
		}

		CouponHistoryDao couponHistoryDao = new CouponHistoryDao(context);
		CouponHistoryEntity[] historyList = couponHistoryDao.getMainCouponHistoryEntitiesByShubetsuCd(shubetsuCd);

		List<CouponHistoryEntity> list = new ArrayList<>();
		if (historyList == null || historyList.length == 0) {
			return true;
		}
		
		// 更新前の履歴を抽出
		for (CouponHistoryEntity entity : historyList) {
			// Keeps only rows for which isCouponUseDate says the refresh point has not yet passed,
			// meaning they still count as active uses.
			if (!isCouponUseDate(context, couponLimitEntity, entity.getLastUseDate())) {
				list.add(entity);
			}
		}
		
		// パターン別施設数の確認
		PlaceDetailDao placeDetailDao = new PlaceDetailDao(context);
		// Each active row is mapped to its place's entry pattern. Rows whose place is not found
		// are skipped, and an unparseable pattern is counted under 0. For example, with a limit of
		// 2 and active rows at two places both in pattern 1, the count reaches 2 and the result is
		// false.
		for (int i=0; i < list.size(); i++){
			
			PlaceDetailEntity entity = placeDetailDao.getPlaceDetailEntityByPlaceId(
					shubetsuCd, list.get(i).getPlaceId());
			if (entity == null) {
				 continue;
			}
			
			int entryPatternInt = 0;
			try {
				entryPatternInt = Integer.parseInt(entity.getEntryPattern());
			} catch (NumberFormatException e) {
				LogUtil.e(TAG, "getCheckinedTimes() entryPattern : " + entity.getEntryPattern(), e);
			}
			int entryPatternCount = 1;
			if (checkinedHash.containsKey(entryPatternInt)) {
				entryPatternCount = checkinedHash.get(entryPatternInt) + 1;
			}
			checkinedHash.put(entryPatternInt, entryPatternCount);
		}
		// 多重チェック
		int checkinedTimes = 0;
		// entryPattern is used as a boxed Integer key; a pattern with no active rows counts as 0,
		// so the result is true.
		if (checkinedHash.get(entryPattern) != null) {
			checkinedTimes = checkinedHash.get(entryPattern);
		}
		LogUtil.d(TAG, "チェックイン済みデータ件数: " + checkinedTimes);
		// チェックイン済み件数が制限数以上ならチェックイン不可
		if (checkinedTimes >= limit) {
			LogUtil.d(TAG, "チェックイン不可");
			return false;
		}

		return true;
	}

	/**
	 * メインクーポンが未使用か判定する。
	 * refreshCdが0の場合は使用回数の合計を制限回数と比較し、
	 * 「時間更新(1)」と「日付更新(2)」の場合は現在日時で使用済みかを判定する。
	 *
	 * @param context
	 * @param shubetsuCd
	 * @param placeDetailEntity
	 * @param couponLimitEntity
	 * @param coupon
	 * @return 判定結果のステータス
	 */
	private static CouponStatus isUnUsedMainCoupon(Context context,
	        String shubetsuCd, PlaceDetailEntity placeDetailEntity,
	        CouponLimitEntity couponLimitEntity, Coupon coupon) {
		LogUtil.d(TAG, "isUnUsedMainCoupon() start.");

        if (coupon == null
                || placeDetailEntity == null
				|| couponLimitEntity == null) {
			LogUtil.d(TAG, "isUnUsedMainCoupon() 必須の情報がnullのためエラー");
			return CouponStatus.ERR_UNKNOWN;
		}

		// 全施設のhistoryEntityを取得する
		List<CouponHistoryEntity> historyList = getMainCouponHistoryByShubetsuCdAndEntryPattern(
				context, shubetsuCd, placeDetailEntity.getEntryPattern());

		// With refreshCd 0, the uses at every place of the same entry pattern are added and
		// compared with countLimit, where 0 means unlimited. For example, with countLimit 3 and
		// rows of 1 and 2 uses, the total is 3, giving ERR_REFRESH_COUNT.
		if (couponLimitEntity.getRefreshCd() == 0) {
			if (historyList.isEmpty()) {
				return CouponStatus.NO_ERROR;
			}

			int useCount = 0;
			int couponLimit = couponLimitEntity.getCountLimit();

			// 全施設のhistoryEntityから回数を合算しベースの回数を確認する
			for (CouponHistoryEntity historyEntity : historyList) {
				useCount += historyEntity.getUseCount();
			}

			if (0 != couponLimit) {
				if (useCount >= couponLimit) {
					return CouponStatus.ERR_REFRESH_COUNT;
				}
			}
		} else if (1 == couponLimitEntity.getRefreshCd() ||
				2 == couponLimitEntity.getRefreshCd()) {
			// For refreshCd 1 or 2, only rows at this same place are considered, and any of them
			// still inside the refresh window gives ERR_REFRESH_TIME_OR_DATE.
			List<CouponHistoryEntity> historyList2 = new ArrayList<>();
			if ( historyList != null ) {
				for (CouponHistoryEntity historyEntity : historyList) {
					if (placeDetailEntity.getPlaceId().equals(historyEntity.getPlaceId())) {
						if (!isCouponUseDate(context, couponLimitEntity, historyEntity.getLastUseDate()) ) {
							historyList2.add(historyEntity);
						}
					}
				}
			}

			if (!historyList2.isEmpty()) {
				return CouponStatus.ERR_REFRESH_TIME_OR_DATE;
			} else {
				LogUtil.d(TAG, "isUnUsedMainCoupon() クーポン情報なし 未使用");
				return CouponStatus.NO_ERROR;
			}
		}

		// Any other refreshCd, such as 3, passes without a history check.
		return CouponStatus.NO_ERROR;
	}
	
	/**
	 * Returns the main-coupon history rows whose place has exactly the given entry pattern string.
	 * The result is never null and is empty when no places exist; entryPattern itself must not be
	 * null, since equals is called on it.
	 */
	private static List<CouponHistoryEntity> getMainCouponHistoryByShubetsuCdAndEntryPattern(
            Context context, String shubetsuCd, String entryPattern) {

		List<CouponHistoryEntity> mainCouponHistoryEntities = new ArrayList<>();

		CouponHistoryDao couponHistoryDao = new CouponHistoryDao(context);
		CouponHistoryEntity[] couponHistoryEntities = couponHistoryDao.getMainCouponHistoryEntitiesByShubetsuCd(shubetsuCd);
		Set<String> placeIds = new HashSet<>();
		PlaceDetailDao placeDetailDao = new PlaceDetailDao(context);
		PlaceDetailEntity[] placeDetailEntities = placeDetailDao.getPlaceDetailEntitiesByShubetsuCd(shubetsuCd);

		if (placeDetailEntities == null) {
			return mainCouponHistoryEntities;
		}

		for (PlaceDetailEntity placeDetailEntity : placeDetailEntities) {
			if (entryPattern.equals(placeDetailEntity.getEntryPattern())) {
				placeIds.add(placeDetailEntity.getPlaceId());
			}
		}

		if (couponHistoryEntities != null) {
			for (CouponHistoryEntity couponHistoryEntity : couponHistoryEntities) {
				if (placeIds.contains(couponHistoryEntity.getPlaceId())) {
					mainCouponHistoryEntities.add(couponHistoryEntity);
				}
			}
		}

		return mainCouponHistoryEntities;
	}

	/**
	 * 山岳のメインクーポンが未使用か判定する。
	 * refreshCdが0の場合はisUnUsedMainCouponと同じ判定を行う。
	 * それ以外の場合は所属施設群(other5)の履歴から、更新前のメインクーポン使用があるかを判定する。
	 *
	 * @param context
	 * @param shubetsuCd
	 * @param placeDetailEntity
	 * @param couponLimitEntity
	 * @param coupon
	 * @return 判定結果のステータス
	 */
	private static CouponStatus isUnUsedMountainMainCoupon(
			Context context, String shubetsuCd,PlaceDetailEntity placeDetailEntity,
			CouponLimitEntity couponLimitEntity, Coupon coupon) {
		LogUtil.d(TAG, "isUnUsedMountainMainCoupon() start.");

		// A flag of 0 returns ERR_UNKNOWN before the null checks; the flag must parse as an
		// integer.
		if (Integer.parseInt(coupon.getCouponShbtsFlg()) == 0) {
			// メインクーポン以外は判定対象外
			return CouponStatus.ERR_UNKNOWN;
		}

		if (placeDetailEntity == null) {
			LogUtil.d(TAG, "isUnUsedMountainMainCoupon() 施設なし");
			return CouponStatus.NO_ERROR;
		}
		if (couponLimitEntity == null) {
			LogUtil.d(TAG, "isUnUsedMainCoupon() クーポン制限管理情報なし");
			return CouponStatus.ERR_UNKNOWN;
		}

		// refreshCd 0 uses exactly the count-based check of isUnUsedMainCoupon.
		if (couponLimitEntity.getRefreshCd() == 0) {
			return isUnUsedMainCoupon(context, shubetsuCd, placeDetailEntity, couponLimitEntity, coupon);
		}

		List<PlaceDetailEntity> placeDetailEntityList = new ArrayList<>();

		// An empty other5 limits the check to this place alone; otherwise every place sharing the
		// same other5 value is included, and their history rows are gathered from the database.
		if (placeDetailEntity.getOther5() == null ||
				placeDetailEntity.getOther5().isEmpty()) {
			// 所属施設情報がない場合は自施設のみを対象とする
			placeDetailEntityList.add(placeDetailEntity);
		} else {
			// 所属施設情報がある場合
			PlaceDetailDao placeDetailDao = new PlaceDetailDao(context);
			PlaceDetailEntity[] placeDetailEntities =
					placeDetailDao.getPlaceDetailEntitiesByShubetsuCdAndOther5(
							shubetsuCd, placeDetailEntity.getOther5());
			if (placeDetailEntities != null) {
				placeDetailEntityList.addAll(Arrays.asList(placeDetailEntities));
			}
		}

		CouponHistoryDao couponHistoryDao = new CouponHistoryDao(context);

		List<CouponHistoryEntity> couponHistoryEntityList = new ArrayList<>();
		for (PlaceDetailEntity entity : placeDetailEntityList) {
			CouponHistoryEntity[] couponHistoryEntityArray = couponHistoryDao.
					getCouponHistoryEntitiesByPlaceId(shubetsuCd, entity.getPlaceId());
			if (couponHistoryEntityArray != null) {
				couponHistoryEntityList.addAll(Arrays.asList(couponHistoryEntityArray));
			}
		}

		// 制限対象の履歴があるか、自施設で使用済みかを保持する変数
		boolean isLimit = false;
		boolean isUsed = false;

		// 利用履歴が存在する場合
		if (!couponHistoryEntityList.isEmpty()) {
			// Only main-coupon rows (flag 1) still inside the refresh window matter: isLimit
			// records one at any place in the group, and isUsed records one at this place.
			for (CouponHistoryEntity entity : couponHistoryEntityList) {
			    if ( ! isCouponUseDate(context, couponLimitEntity, entity.getLastUseDate()) ) {
			    	// クーポン制限範囲内
			    	if (1 == entity.getCouponShubetsuFlg()) {
			    		isLimit = true;
			    		if (placeDetailEntity.getPlaceId().equals(entity.getPlaceId())) {
							isUsed = true;
						}
			    	}
			    }
			}
		}

		// If no active row exists, the result is NO_ERROR. An active row at this place gives the
		// ON_MOUNTAIN status when other5 is set, or ERR_REFRESH_TIME_OR_DATE when it is not.
		// Active rows only at other places in the group give the ANOTHER_PLACE status.
		if (!isLimit) {
			return CouponStatus.NO_ERROR;
		} else {
			if (isUsed) {
				// 所属施設情報がある場合
				if (placeDetailEntity.getOther5() != null && !placeDetailEntity.getOther5().isEmpty()) {
					return CouponStatus.ERR_REFRESH_TIME_OR_DATE_ON_MOUNTAIN;
				}
				return CouponStatus.ERR_REFRESH_TIME_OR_DATE;
			} else {
				return CouponStatus.ERR_REFRESH_TIME_OR_DATE_ON_MOUNTAIN_ANOTHER_PLACE;
			}
		}
	}

	/**
	 * クーポンが使用可：true　or　クーポンが使用不可：false
	 *
	 * @param context
	 * @param couponLimitEntity
	 * @param lastUseDate
	 *            使用日時
	 * @return
	 */
	private static boolean isCouponUseDate(Context context,
	        CouponLimitEntity couponLimitEntity, String lastUseDate) {
		
		// Returns true once the refresh point has passed the last use; true therefore means the
		// history row no longer blocks the coupon.
		int refreshCd = couponLimitEntity.getRefreshCd();

		// Both the last-use date and the current date are parsed with this format without
		// milliseconds, using the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		long lastUseDateMillis = 0;
		Date currentDate = null;
		try {
			// If lastUseDate cannot be parsed, it stays 0, so it falls before any refresh point
			// and the row is treated as not blocking.
			lastUseDateMillis = sdf.parse(lastUseDate).getTime();
		} catch (ParseException e) {
			LogUtil.e(TAG, "ParseException", e);
		}
		try {
			String currentDateStr = SharedPreferencesUtils.getServerDate(context);
			if (StringUtil.isEmpty(currentDateStr)) {
				// サーバー日時がない場合はローカルの日時を使用する
				currentDateStr = MajibuUtils.getCurrentDate();
			}
			// The current time comes from the stored server date, falling back to
			// MajibuUtils.getCurrentDate when it is empty; if parsing fails, the row is treated as
			// blocking and false is returned.
			currentDate = sdf.parse(currentDateStr);
			
		} catch (ParseException e) {

            LogUtil.e(TAG, "ParseException", e);
		}

		Calendar currentCal = Calendar.getInstance();
		if (currentDate != null) {
			currentCal.setTime(currentDate);
		} else {
			return false;
		}

		LogUtil.d(TAG, "現在日時: " + currentCal.getTime().toLocaleString());

		Calendar refreshTimeCal= Calendar.getInstance();

		// 相対時間更新の場合
		if (1 == refreshCd) {
			// With refreshCd 1, the refresh point is now minus timeLimit hours. For example, with
			// timeLimit 24, a current time of 10:00 on day 2 and a last use at 09:00 on day 1, the
			// point is 10:00 on day 1, which is not before the last use, so the result is true.
			refreshTimeCal.setTime(currentDate);

			int buf = couponLimitEntity.getTimeLimit();
			refreshTimeCal.add(Calendar.HOUR_OF_DAY, buf * -1);

			LogUtil.d(TAG, "リフレッシュ日時: "
					+ context.getString(R.string.format_checkin_refresh_time, refreshTimeCal.getTimeInMillis()));
			// メインクーポンは、上記計算後のチェックインキャンセル時間が最終チェックイン時間以降なら使用可
			if (refreshTimeCal.getTimeInMillis() >= lastUseDateMillis ) {
				return true;
			}
			

			// 日付更新の場合
		} else if (2 == refreshCd) {

			// With refreshCd 2, dateLimit is read as an hour and a minute, and the refresh point
			// is today at that time, or yesterday if that time is still ahead. For example, with
			// 05:00 and a current time of 03:00, the point is yesterday at 05:00: a last use
			// yesterday at 04:00 gives true, and one at 06:00 gives false.
			int[] refreshtime = MajibuUtils.strTimeToIntArray(couponLimitEntity.getDateLimit());
			int year = currentCal.get(Calendar.YEAR);
			int month = currentCal.get(Calendar.MONTH);
			int date = currentCal.get(Calendar.DAY_OF_MONTH);

			refreshTimeCal.set(year, month, date, refreshtime[0], refreshtime[1], 0);
			// 現在時間よりリフレッシュ時間が未来の場合は1日前にしないと正常な判定とならない
			if (refreshTimeCal.after(currentCal)) {
				refreshTimeCal.add(Calendar.DATE, -1);
			}

			LogUtil.d(TAG, "リフレッシュ日時: "
					+ context.getString(R.string.format_checkin_refresh_time, refreshTimeCal.getTimeInMillis()));
			// メインクーポンは、上記計算後のチェックインキャンセル時間が最終チェックイン時間以降なら使用可
			if (refreshTimeCal.getTimeInMillis() >= lastUseDateMillis) {
				return true;
			}
		} else {
            // 時間更新・日付更新以外は常に使用可
			return true;
		}
		// Reached only for refreshCd 1 or 2 when the last use lies after the refresh point.
		return false;
	}
	
	/**
	 * クーポンの使用回数から利用可能かどうか判定する。
	 *
	 * @param context
	 * @param shubetsuCd
	 * @param placeEntity
	 * @param coupon
	 * @return
	 */
	private static boolean isOnCount(Context context,
			String shubetsuCd, PlaceDetailEntity placeEntity, Coupon coupon) {
		
		MajibuConstants.MajiShubetsu majiShubetsu =
				MajibuConstants.MajiShubetsu.getMajiShubetsu(context, shubetsuCd);
		// Null flags count as 0, so a coupon with no use type is treated as count-limited.
		int useShubetsuFlag = coupon.getUseShbtsFlg() == null
				? 0 : Integer.parseInt(coupon.getUseShbtsFlg());
		int couponShubetsuFlag = coupon.getCouponShbtsFlg() == null
				? 0 : Integer.parseInt(coupon.getCouponShbtsFlg());
		
		switch (useShubetsuFlag) {
		case 0:
		case 1:
			// 0:回数制限あり、期限の設定なし
			// 1:回数制限あり、期限の設定あり
			String useCntLmt = coupon.getUseCntLmt();
			// A null limit becomes 0, which makes any count fail the strict comparison below.
			int useLimitCount = useCntLmt == null ? 0 : Integer.parseInt(useCntLmt);
			
			int useCount;
			// For a MARINE main coupon at a place with other2 set, the count is summed from local
			// history across all places sharing other2; otherwise the coupon's own couponUseCnt is
			// used, with null as 0.
			if (majiShubetsu == MajiShubetsu.MARINE && 1 == couponShubetsuFlag &&
					StringUtil.isNotEmpty(placeEntity.getOther2()) ) {
				// 海マジックの場合は共通施設KEYで使用回数を計算する
				useCount = MajibuCouponUtil.getCommonMarineCouponUseCount(
						context, shubetsuCd, placeEntity.getOther2());
				
			} else {
				String couponUseCnt = coupon.getCouponUseCnt();
				useCount = couponUseCnt == null ? 0 : Integer.parseInt(couponUseCnt);
			}
			
			if (useLimitCount > useCount) {
                return true;
            } else {
                return false;
            }
		case 2:
			// 2:回数制限なし、期限の設定なし
			return true;
		case 3:
			// 3:回数制限なし、期限の設定あり
			return true;
		}

		// Use-type values other than 0 to 3, such as 9, count as not usable here.
		return false;
	}

	/**
	 * Adds the use counts of main-coupon rows (flag 1) at every place whose other2 equals
	 * commonPlaceId; a place with no history rows adds nothing.
	 */
	public static int getCommonMarineCouponUseCount(Context context,
			String shubetsuCd, String commonPlaceId) {
		
		int useCount = 0;
		PlaceDetailDao placeDtaileDao = new PlaceDetailDao(context);
		CouponHistoryDao couponHistoryDao = new CouponHistoryDao(context);
		
		PlaceDetailEntity[] placeDetailArray =
				placeDtaileDao.getPlaceDetailEntitiesByShubetsuCdAndOther2(
				shubetsuCd, commonPlaceId);
		
		for (PlaceDetailEntity placeEntity : placeDetailArray) {
			LogUtil.d(TAG, "共通施設 施設名: " + placeEntity.getShisetsuName());
			CouponHistoryEntity[] couponHistoryArray =
					couponHistoryDao.getCouponHistoryEntitiesByPlaceId(
					shubetsuCd, placeEntity.getPlaceId());
			if (couponHistoryArray == null) {
				continue;
			}
			for (CouponHistoryEntity e : couponHistoryArray) {
				// クーポン種別フラグが1の履歴だけを加算する
				if (1 == e.getCouponShubetsuFlg()) {
					LogUtil.d(TAG, "共通施設使用履歴 施設ID: " + e.getPlaceId());
					LogUtil.d(TAG, "共通施設使用履歴 CouponID: " + e.getCouponId());
					LogUtil.d(TAG, "共通施設使用履歴 使用回数: " + e.getUseCount());
					useCount += e.getUseCount();
				}
			}
		}
		
		return useCount;
		
	}
	
	/**
	 * True for use types 1 and 3, the two codes that carry a validity period in isValidTermCoupon.
	 */
	public static boolean isTermLimitCoupon(int status) {
		return (3 == status || 1 == status);
	}
	
	/**
	 * True for use types 0 and 1, the two codes that carry a use-count limit.
	 */
	public static boolean isCountLimitCoupon(int status) {
		return (0 == status || 1 == status);
	}
}
