/*
 * Reads a static master-data JSON response into nested Gson-mapped classes, then turns each of its
 * twelve arrays into the app's entity lists. setJson decodes the stream as UTF-8 into a Response
 * that holds one list per top-level JSON key, while setErrorJson only raises the error flag. Each
 * get...Entities method walks one of those lists and drops rows that
 * MajibuUtils.isTargetJsonVersion rejects for their from_ver and to_ver. It parses numeric strings
 * through parseInt, each with its own default, and copies the remaining strings into a new entity.
 * Every conversion reads the shared mResponse, so call them only after setJson returns normally or
 * setResponse stores a non-null Response.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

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
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.ResponseJsonParseException;

/**
 * 静的マスター情報のJSON取得APIのレスポンスを格納するEntityクラスです.
 *
 */
public class StaticJsonGetResponseEntity implements IResponseEntity{

	/**
	 * Error flag reported by isExsitError. It starts false and is only ever set to true, by
	 * setErrorJson and by the I/O and encoding failure paths of setJson. Nothing resets it, so it
	 * reflects any such error seen during the instance's lifetime.
	 */
	private boolean mIsExsistError;

	/** APIレスポンスのJSONオブジェクト. */
	private Response mResponse;

	/**
	 * Handles an error response without reading the stream. Only the flag is raised, so mResponse
	 * keeps its previous value, which is null on a fresh instance. On such an instance any
	 * conversion method would then throw NullPointerException.
	 */
	@Override
	public void setErrorJson(InputStream in) {
		mIsExsistError = true;
	}

	/**
	 * JSON電文からクラスにデータ変換して保持.
	 *
	 * @param in InputStream
	 * @throws ResponseJsonParseException E
	 */
	@Override
	public void setJson(InputStream in) throws ResponseJsonParseException {
		// A new Gson is created for each call. Gson fills the nested classes by writing their
		// fields reflectively under the @SerializedName keys and never calls the setters, so logic
		// added to a setter would not run during parsing. The reader decodes the bytes as UTF-8
		// whatever charset the server declared.
		Gson gson = new Gson();
		try {
			// Each failure below is logged and rethrown as ResponseJsonParseException built from
			// the original exception, so callers deal with one exception type for every parse
			// problem.
			mResponse = gson.fromJson(
					new InputStreamReader(in, "UTF-8"), Response.class);
		} catch (JsonSyntaxException e) {
			// Malformed JSON throws without touching mIsExsistError, so after this path
			// isExsitError still returns false unless an earlier call raised the flag. The
			// exception is the only signal of this failure.
			LogUtil.e(TAG, "setJson() JsonSyntaxException", e);
			throw new ResponseJsonParseException(e);
		} catch (JsonIOException e) {
			// A read failure on the underlying stream raises the flag before rethrowing, so
			// isExsitError reports it as well as the exception.
			LogUtil.e(TAG, "setJson() JsonIOException", e);
			mIsExsistError = true;
			throw new ResponseJsonParseException(e);
		} catch (UnsupportedEncodingException e) {
			// The charset lookup happens when the InputStreamReader is constructed, before Gson
			// reads anything, and it also raises the flag.
			LogUtil.e(TAG, "setJson() UnsupportedEncodingException", e);
			mIsExsistError = true;
			throw new ResponseJsonParseException(e);
		}

		// チェック（httpレスポンスエラーの場合はnull）
		if (mResponse == null) {
			// Gson returns null instead of throwing when the input holds no JSON value, for
			// example an empty body. Without this check that case would pass silently and a later
			// conversion would fail on a null mResponse. Throwing here guarantees that mResponse
			// is non-null after a normal return. The error flag is not raised on this path.
			LogUtil.d(TAG, "HttpError");
			throw new ResponseJsonParseException(
					"mResponse is null.");
		}

	}

	/**
	 * Turns a JSON string field into an int and falls back to def for anything Integer.parseInt
	 * rejects. Null, empty text, surrounding spaces, decimals and values outside the int range all
	 * throw NumberFormatException and yield def. For example "12" gives 12 and "+3" gives 3, while
	 * "1.0", " 7", null and "3000000000" all give def. Failures are logged only at debug level, so
	 * a bad server value silently becomes the default.
	 */
	private int parseInt(String value, int def) {
		int result = def;
		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			LogUtil.d(TAG, "NumberFormatException");
		}
		return result;
	}

	/* Response JSONオブジェクト定義 * */
	/** 静的マスター情報. */
	public static class Response {

		 @SerializedName("maji_infos") private List<MajiInfos> majiInfos;

		 @SerializedName("coupon_limit") private List<CouponLimit> couponLimit;

		 @SerializedName("campaign_list") private List<CampaignList> campaignList;

		 @SerializedName("area_list") private List<AreaList> areaList;

		 @SerializedName("place_category_list") private List<PlaceCategoryList> placeCategoryList;

		 @SerializedName("place_category_related") private List<PlaceCategoryRelated> placeCategoryRelated;

		 @SerializedName("maji_strings") private List<MajiStrings> majiStrings;

		 @SerializedName("place_contents") private List<PlaceContents> placeContents;

		 @SerializedName("local_push") private List<LocalPush> localPush;

		 @SerializedName("local_push_condition") private List<LocalPushCondition> localPushCondition;

		 @SerializedName("image_path") private List<ImagePath> imagePath;

		 @SerializedName("genre_list") private List<GenreList> genreList;

		/**
		 * @return majiInfos.
		 */
		public final List<MajiInfos> getMajiInfos() {
			// Returns the list object Gson created, not a copy, so changes made through it alter
			// what getMajiInfosEntities later converts. The same holds for every getter in this
			// class.
			return majiInfos;
		}
		/**
		 * @param majiInfosセットする majiInfos.
		 */
		public final void setMajiInfos(List<MajiInfos> majiInfos) {
			// Replaces the list reference. Setting null here makes the matching conversion method
			// return an empty list rather than fail.
			this.majiInfos = majiInfos;
		}
		/**
		 * @return couponLimit.
		 */
		public final List<CouponLimit> getCouponLimit() {
			return couponLimit;
		}
		/**
		 * @param couponLimitセットする couponLimit.
		 */
		public final void setCouponLimit(List<CouponLimit> couponLimit) {
			this.couponLimit = couponLimit;
		}
		/**
		 * @return campaignList.
		 */
		public final List<CampaignList> getCampaignList() {
			return campaignList;
		}
		/**
		 * @param campaignListセットする campaignList.
		 */
		public final void setCampaignList(List<CampaignList> campaignList) {
			this.campaignList = campaignList;
		}
		/**
		 * @return areaList.
		 */
		public final List<AreaList> getAreaList() {
			return areaList;
		}
		/**
		 * @param areaListセットする areaList.
		 */
		public final void setAreaList(List<AreaList> areaList) {
			this.areaList = areaList;
		}
		/**
		 * @return placeCategoryList.
		 */
		public final List<PlaceCategoryList> getPlaceCategoryList() {
			return placeCategoryList;
		}
		/**
		 * @param placeCategoryListセットする placeCategoryList.
		 */
		public final void setPlaceCategoryList(
				List<PlaceCategoryList> placeCategoryList) {
			this.placeCategoryList = placeCategoryList;
		}
		/**
		 * @return placeCategoryRelated.
		 */
		public final List<PlaceCategoryRelated> getPlaceCategoryRelated() {
			return placeCategoryRelated;
		}
		/**
		 * @param placeCategoryRelatedセットする placeCategoryRelated.
		 */
		public final void setPlaceCategoryRelated(
				List<PlaceCategoryRelated> placeCategoryRelated) {
			this.placeCategoryRelated = placeCategoryRelated;
		}
		/**
		 * @return majiStrings.
		 */
		public final List<MajiStrings> getMajiStrings() {
			return majiStrings;
		}
		/**
		 * @param majiStringsセットする majiStrings.
		 */
		public final void setMajiStrings(List<MajiStrings> majiStrings) {
			this.majiStrings = majiStrings;
		}
		/**
		 * @return placeContents.
		 */
		public final List<PlaceContents> getPlaceContents() {
			return placeContents;
		}
		/**
		 * @param placeContentsセットする placeContents.
		 */
		public final void setPlaceContents(List<PlaceContents> placeContents) {
			this.placeContents = placeContents;
		}
		public List<LocalPush> getLocalPush() {
			return localPush;
		}
		public void setLocalPush(List<LocalPush> localPush) {
			this.localPush = localPush;
		}
		public List<LocalPushCondition> getLocalPushCondition() {
			return localPushCondition;
		}
		public void setLocalPushCondition(List<LocalPushCondition> localPushCondition) {
			this.localPushCondition = localPushCondition;
		}
		public List<ImagePath> getImagePath() {
			return imagePath;
		}
		public void setImagePath(List<ImagePath> imagePath) {
			this.imagePath = imagePath;
		}
		public List<GenreList> getGenreList() {
			return genreList;
		}
		public void setGenreList(List<GenreList> genreList) {
			this.genreList = genreList;
		}
	}

	/** 静的マスター情報. */
	public static class MajiInfos {
		 /**
		  * One element of the maji_infos array. Every value is held as a String, including
		  * numeric-looking ones such as status, sequence and segue. getMajiInfosEntities parses
		  * those with parseInt, so a number sent quoted or unquoted ends up the same after
		  * conversion.
		  */
		 @SerializedName("shubetsu_cd") private String shubetsuCd;
		 @SerializedName("maji_title") private String majiTitle;
		 @SerializedName("theme_color") private String themeColor;
		 @SerializedName("campaign_color") private String campaignColor;
		 private String status;
		 private String url;
		 @SerializedName("birthday_start") private String birthdayStart;
		 @SerializedName("birthday_end") private String birthdayEnd;
		 @SerializedName("valid_term_start_date") private String validTermStartDate;
		 @SerializedName("valid_term_end_date") private String validTermEndDate;
		 private String sequence;
		 @SerializedName("checkin_count_limit") private String checkinCountLimit;
		 @SerializedName("checkin_time_limit") private String checkinTimeLimit;
		 @SerializedName("checkin_date_limit") private String checkinDateLimit;
		 @SerializedName("checkin_refresh_cd") private String checkinRefreshCd;
		 @SerializedName("multi_checkin_count_limit") private String multiCheckinCountLimit;
		 private String segue;
		 @SerializedName("intro_display_type") private String introDisplayType;
		 @SerializedName("intro_display_interval") private String introDisplayInterval;
		 @SerializedName("intro_url") private String introUrl;
		 /**
		  * The JSON key carries an android prefix that the field and its accessors drop. The
		  * conversion parses it as an int with default 0.
		  */
		 @SerializedName("android_entry_conversion_id") private String entryConversionId;

		 /**
		  * from_ver and to_ver are read only by the isTargetJsonVersion filter in the conversion
		  * method and are not copied to the entity. Every other row class in this file follows the
		  * same pattern.
		  */
		 @SerializedName("from_ver") private String fromVer;
		 @SerializedName("to_ver") private String toVer;

		/**
		 * @return shubetsuCd.
		 */
		public final String getShubetsuCd() {
			return shubetsuCd;
		}
		/**
		 * @param shubetsuCdセットする shubetsuCd.
		 */
		public final void setShubetsuCd(String shubetsuCd) {
			this.shubetsuCd = shubetsuCd;
		}
		/**
		 * @return majiTitle.
		 */
		public final String getMajiTitle() {
			return majiTitle;
		}
		/**
		 * @param majiTitleセットする majiTitle.
		 */
		public final void setMajiTitle(String majiTitle) {
			this.majiTitle = majiTitle;
		}
		/**
		 * @return themeColor.
		 */
		public final String getThemeColor() {
			return themeColor;
		}
		/**
		 * @param themeColorセットする themeColor.
		 */
		public final void setThemeColor(String themeColor) {
			this.themeColor = themeColor;
		}
		/**
		 * @return campaignColor.
		 */
		public final String getCampaignColor() {
			return campaignColor;
		}
		/**
		 * @param campaignColorセットする campaignColor.
		 */
		public final void setCampaignColor(String campaignColor) {
			this.campaignColor = campaignColor;
		}
		/**
		 * @return status.
		 */
		public final String getStatus() {
			return status;
		}
		/**
		 * @param statusセットする status.
		 */
		public final void setStatus(String status) {
			this.status = status;
		}
		/**
		 * @return url.
		 */
		public final String getUrl() {
			return url;
		}
		/**
		 * @param urlセットする url.
		 */
		public final void setUrl(String url) {
			this.url = url;
		}
		/**
		 * @return birthdayStart.
		 */
		public final String getBirthdayStart() {
			return birthdayStart;
		}
		/**
		 * @param birthdayStartセットする birthdayStart.
		 */
		public final void setBirthdayStart(String birthdayStart) {
			this.birthdayStart = birthdayStart;
		}
		/**
		 * @return birthdayEnd.
		 */
		public final String getBirthdayEnd() {
			return birthdayEnd;
		}
		/**
		 * @param birthdayEndセットする birthdayEnd.
		 */
		public final void setBirthdayEnd(String birthdayEnd) {
			this.birthdayEnd = birthdayEnd;
		}
		/**
		 * @return validTermStartDate.
		 */
		public final String getValidTermStartDate() {
			return validTermStartDate;
		}
		/**
		 * @param validTermStartDateセットする validTermStartDate.
		 */
		public final void setValidTermStartDate(String validTermStartDate) {
			this.validTermStartDate = validTermStartDate;
		}
		/**
		 * @return validTermEndDate.
		 */
		public final String getValidTermEndDate() {
			return validTermEndDate;
		}
		/**
		 * @param validTermEndDateセットする validTermEndDate.
		 */
		public final void setValidTermEndDate(String validTermEndDate) {
			this.validTermEndDate = validTermEndDate;
		}
		/**
		 * @return sequence.
		 */
		public final String getSequence() {
			return sequence;
		}
		/**
		 * @param sequenceセットする sequence.
		 */
		public final void setSequence(String sequence) {
			this.sequence = sequence;
		}
		/**
		 * @return checkinCountLimit.
		 */
		public final String getCheckinCountLimit() {
			return checkinCountLimit;
		}
		/**
		 * @param checkinCountLimitセットする checkinCountLimit.
		 */
		public final void setCheckinCountLimit(String checkinCountLimit) {
			this.checkinCountLimit = checkinCountLimit;
		}
		/**
		 * @return checkinTimeLimit.
		 */
		public final String getCheckinTimeLimit() {
			return checkinTimeLimit;
		}
		/**
		 * @param checkinTimeLimitセットする checkinTimeLimit.
		 */
		public final void setCheckinTimeLimit(String checkinTimeLimit) {
			this.checkinTimeLimit = checkinTimeLimit;
		}
		/**
		 * @return checkinDateLimit.
		 */
		public final String getCheckinDateLimit() {
			return checkinDateLimit;
		}
		/**
		 * @param checkinDateLimitセットする checkinDateLimit.
		 */
		public final void setCheckinDateLimit(String checkinDateLimit) {
			this.checkinDateLimit = checkinDateLimit;
		}
		/**
		 * @return checkinRefreshCd.
		 */
		public final String getCheckinRefreshCd() {
			return checkinRefreshCd;
		}
		/**
		 * @param checkinRefreshCdセットする checkinRefreshCd.
		 */
		public final void setCheckinRefreshCd(String checkinRefreshCd) {
			this.checkinRefreshCd = checkinRefreshCd;
		}
		/**
		 * @return multiCheckinCountLimit.
		 */
		public final String getMultiCheckinCountLimit() {
			return multiCheckinCountLimit;
		}
		/**
		 * @param multiCheckinCountLimitセットする multiCheckinCountLimit.
		 */
		public final void setMultiCheckinCountLimit(String multiCheckinCountLimit) {
			this.multiCheckinCountLimit = multiCheckinCountLimit;
		}
		/**
		 * @return segue.
		 */
		public final String getSegue() {
			return segue;
		}
		/**
		 * @param segueセットする segue.
		 */
		public final void setSegue(String segue) {
			this.segue = segue;
		}
		/**
		 * @return introDisplayType.
		 */
		public final String getIntroDisplayType() {
			return introDisplayType;
		}
		/**
		 * @param introDisplayTypeセットする introDisplayType.
		 */
		public final void setIntroDisplayType(String introDisplayType) {
			this.introDisplayType = introDisplayType;
		}
		/**
		 * @return introDisplayInterval.
		 */
		public final String getIntroDisplayInterval() {
			return introDisplayInterval;
		}
		/**
		 * @param introDisplayIntervalセットする introDisplayInterval.
		 */
		public final void setIntroDisplayInterval(String introDisplayInterval) {
			this.introDisplayInterval = introDisplayInterval;
		}
		/**
		 * @return introUrl.
		 */
		public final String getIntroUrl() {
			return introUrl;
		}
		/**
		 * @param introUrlセットする introUrl.
		 */
		public final void setIntroUrl(String introUrl) {
			this.introUrl = introUrl;
		}
		/**
		 * Unlike the final accessors above, these last accessors are not final, so a subclass
		 * could override them. Gson still bypasses them when filling the fields.
		 */
		public String getEntryConversionId() {
			return entryConversionId;
		}
		public void setEntryConversionId(String entryConversionId) {
			this.entryConversionId = entryConversionId;
		}
		public String getFromVer() {
			return fromVer;
		}
		public void setFromVer(String fromVer) {
			this.fromVer = fromVer;
		}
		public String getToVer() {
			return toVer;
		}
		public void setToVer(String toVer) {
			this.toVer = toVer;
		}
	}

	/** クーポン制限情報. */
	public static class CouponLimit {
		/**
		 * One element of the coupon_limit array. getCouponLimitEntities parses refresh_cd,
		 * entry_pattern, count_limit, multi_place_limit and time_limit as ints with default 0,
		 * while entry_pattern_name and date_limit stay strings.
		 */
		@SerializedName("shubetsu_cd") private String shubetsuCd;
		@SerializedName("entry_pattern") private String entryPattern;
		@SerializedName("entry_pattern_name")private String entryPatternName;
		@SerializedName("refresh_cd") private String refreshCd;
		@SerializedName("count_limit") private String countLimit;
		@SerializedName("multi_place_limit") private String multiPlaceLimit;
		@SerializedName("date_limit") private String dateLimit;
		@SerializedName("time_limit") private String timeLimit;
		@SerializedName("from_ver") private String fromVer;
		@SerializedName("to_ver") private String toVer;

		public String getShubetsuCd() {
			return shubetsuCd;
		}
		public void setShubetsuCd(String shubetsuCd) {
			 this.shubetsuCd = shubetsuCd;
		}
		public String getEntryPattern() {
			return entryPattern;
		}
		public void setEntryPattern(String entryPattern) {
			this.entryPattern = entryPattern;
		}
		public String getEntryPatternName() {
			return entryPatternName;
		}
		public void setEntryPatternName(String entryPatternName) {
			this.entryPatternName = entryPatternName;
		}
		public String getRefreshCd() {
			return refreshCd;
		}
		public void setRefreshCd(String refreshCd) {
			this.refreshCd = refreshCd;
		}
		public String getCountLimit() {
			return countLimit;
		}
		public void setCountLimit(String countLimit) {
			this.countLimit = countLimit;
		}
		public String getMultiPlaceLimit() {
			return multiPlaceLimit;
		}
		public void setMultiPlaceLimit(String multiPlaceLimit) {
			this.multiPlaceLimit = multiPlaceLimit;
		}
		public String getDateLimit() {
			return dateLimit;
		}
		public void setDateLimit(String dateLimit) {
			this.dateLimit = dateLimit;
		}
		public String getTimeLimit() {
			return timeLimit;
		}
		public void setTimeLimit(String timeLimit) {
			this.timeLimit = timeLimit;
		}
		public String getFromVer() {
			return fromVer;
		}
		public void setFromVer(String fromVer) {
			this.fromVer = fromVer;
		}
		public String getToVer() {
			return toVer;
		}
		public void setToVer(String toVer) {
			this.toVer = toVer;
		}
	}

	/** キャンペーンマスタ情報 * */
	public static class CampaignList {
		/**
		 * One element of the campaign_list array. During conversion, status and sequence become
		 * ints that default to 1 and all other values pass through as strings.
		 */
		@SerializedName("shubetsu_cd") private String shubetsuCd;
		@SerializedName("campaign_id") private String campaignId;
		@SerializedName("campaign_name") private String campaignName;
		@SerializedName("campaign_service") private String campaignService;
		/**
		 * The JSON key is spelled compaign_color and the field and accessors follow it.
		 * getCampaignListEntities passes getCompaignColor into the entity's setCampaignColor, so
		 * this key must match what the server sends or the colour stays null.
		 */
		@SerializedName("compaign_color") private String compaignColor;
		@SerializedName("campaign_logo_path") private String campaignLogoPath;
		private String status;
		@SerializedName("valid_term_start_date") private String validTermStartDate;
		@SerializedName("valid_term_end_date") private String validTermEndDate;
		private String sequence;
		@SerializedName("campaign_url") private String campaignUrl;
		@SerializedName("from_ver") private String fromVer;
		@SerializedName("to_ver") private String toVer;

		public String getShubetsuCd() {
			return shubetsuCd;
		}
		public void setShubetsuCd(String shubetsuCd) {
			this.shubetsuCd = shubetsuCd;
		}
		public String getCampaignId() {
			return campaignId;
		}
		public void setCampaignId(String campaignId) {
			this.campaignId = campaignId;
		}
		public String getCampaignName() {
			return campaignName;
		}
		public void setCampaignName(String campaignName) {
			this.campaignName = campaignName;
		}
		public String getCampaignService() {
			return campaignService;
		}
		public void setCampaignService(String campaignService) {
			this.campaignService = campaignService;
		}
		public String getCompaignColor() {
			return compaignColor;
		}
		public void setCompaignColor(String compaignColor) {
			this.compaignColor = compaignColor;
		}
		public String getCampaignLogoPath() {
			return campaignLogoPath;
		}
		public void setCampaignLogoPath(String campaignLogoPath) {
			this.campaignLogoPath = campaignLogoPath;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getValidTermStartDate() {
			return validTermStartDate;
		}
		public void setValidTermStartDate(String validTermStartDate) {
			this.validTermStartDate = validTermStartDate;
		}
		public String getValidTermEndDate() {
			return validTermEndDate;
		}
		public void setValidTermEndDate(String validTermEndDate) {
			this.validTermEndDate = validTermEndDate;
		}
		public String getSequence() {
			return sequence;
		}
		public void setSequence(String sequence) {
			this.sequence = sequence;
		}
		public String getCampaignUrl() {
			return campaignUrl;
		}
		public void setCampaignUrl(String campaignUrl) {
			this.campaignUrl = campaignUrl;
		}
		public String getFromVer() {
			return fromVer;
		}
		public void setFromVer(String fromVer) {
			this.fromVer = fromVer;
		}
		public String getToVer() {
			return toVer;
		}
		public void setToVer(String toVer) {
			this.toVer = toVer;
		}
	}

	/** エリアマスタ情報 * */
	public static class AreaList {
			/**
			 * One element of the area_list array. area_id and parent_id are both kept as strings,
			 * and only sequence is parsed during conversion, with default 1.
			 */
			@SerializedName("shubetsu_cd") private String shubetsuCd;
		@SerializedName("area_id") private String areaId;
		@SerializedName("area_name") private String areaName;
		@SerializedName("parent_id") private String parentId;
		private String sequence;
		@SerializedName("from_ver") private String fromVer;
		@SerializedName("to_ver") private String toVer;

		public String getShubetsuCd() {
			return shubetsuCd;
		}
		public void setShubetsuCd(String shubetsuCd) {
			 this.shubetsuCd = shubetsuCd;
		}
		public String getAreaId() {
			return areaId;
		}
		public void setAreaId(String areaId) {
			this.areaId = areaId;
		}
		public String getAreaName() {
			return areaName;
		}
		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}
		public String getParentId() {
			return parentId;
		}
		public void setParentId(String parentId) {
			this.parentId = parentId;
		}
		public String getSequence() {
			return sequence;
		}
		public void setSequence(String sequence) {
			this.sequence = sequence;
		}
		public String getFromVer() {
			return fromVer;
		}
		public void setFromVer(String fromVer) {
			this.fromVer = fromVer;
		}
		public String getToVer() {
			return toVer;
		}
		public void setToVer(String toVer) {
			this.toVer = toVer;
		}
	}

	/** カテゴリマスタ情報 * */
	public static class PlaceCategoryList {
		/**
		 * One element of the place_category_list array. In conversion, category_type, tab_index,
		 * android_width and android_height default to 0 and sequence to 1. The two valid-term
		 * dates stay strings but receive fallback values when empty.
		 */
		@SerializedName("shubetsu_cd") private String shubetsuCd;
		@SerializedName("category_type") private String categoryType;
		@SerializedName("category_cd") private String categoryCd;
		@SerializedName("tab_index") private String tabIndex;
		private String explanation;
		@SerializedName("banner_path") private String bannerPath;
		private String sequence;
		/**
		 * Width and height arrive as strings, so a value such as "320.5" or "320px" fails
		 * Integer.parseInt and becomes 0 in the entity.
		 */
		@SerializedName("android_width") private String androidWidth;
		@SerializedName("android_height") private String androidHeight;
		@SerializedName("android_condition") private String androidCondition;
		/**
		 * Unlike the other tables, these dates are replaced during conversion when
		 * MajibuUtils.isEmptyString reports them empty, so the entity never receives an empty
		 * value for them.
		 */
		@SerializedName("valid_term_start_date") private String validTermStartDate;
		@SerializedName("valid_term_end_date") private String validTermEndDate;

		@SerializedName("from_ver") private String fromVer;
		@SerializedName("to_ver") private String toVer;

		public String getShubetsuCd() {
			return shubetsuCd;
		}
		public void setShubetsuCd(String shubetsuCd) {
			this.shubetsuCd = shubetsuCd;
		}
		public String getCategoryType() {
			return categoryType;
		}
		public void setCategoryType(String categoryType) {
			this.categoryType = categoryType;
		}
		public String getCategoryCd() {
			return categoryCd;
		}
		public void setCategoryCd(String categoryCd) {
			this.categoryCd = categoryCd;
		}
		public String getTabIndex() {
			return tabIndex;
		}
		public void setTabIndex(String tabIndex) {
			this.tabIndex = tabIndex;
		}
		public String getExplanation() {
			return explanation;
		}
		public void setExplanation(String explanation) {
			this.explanation = explanation;
		}
		public String getBannerPath() {
			return bannerPath;
		}
		public void setBannerPath(String bannerPath) {
			this.bannerPath = bannerPath;
		}
		public String getSequence() {
			return sequence;
		}
		public void setSequence(String sequence) {
			this.sequence = sequence;
		}
		public String getAndroidWidth() {
			return androidWidth;
		}
		public void setAndroidWidth(String androidWidth) {
			this.androidWidth = androidWidth;
		}
		public String getAndroidHeight() {
			return androidHeight;
		}
		public void setAndroidHeight(String androidHeight) {
			this.androidHeight = androidHeight;
		}
		public String getAndroidCondition() {
			return androidCondition;
		}
		public void setAndroidCondition(String androidCondition) {
			this.androidCondition = androidCondition;
		}
		public String getValidTermStartDate() {
			return validTermStartDate;
		}
		public void setValidTermStartDate(String validTermStartDate) {
			this.validTermStartDate = validTermStartDate;
		}
		public String getValidTermEndDate() {
			return validTermEndDate;
		}
		public void setValidTermEndDate(String validTermEndDate) {
			this.validTermEndDate = validTermEndDate;
		}
		public String getFromVer() {
			return fromVer;
		}
		public void setFromVer(String fromVer) {
			this.fromVer = fromVer;
		}
		public String getToVer() {
			return toVer;
		}
		public void setToVer(String toVer) {
			this.toVer = toVer;
		}
	}

	/** 店舗カテゴリに関連情報 * */
	public static class PlaceCategoryRelated {
			/**
			 * One element of the place_category_related array, pairing a category_cd with a
			 * place_id. Both stay strings, and only sequence is parsed during conversion, with
			 * default 1.
			 */
			@SerializedName("shubetsu_cd") private String shubetsuCd;
		@SerializedName("category_cd") private String categoryCd;
		@SerializedName("place_id") private String placeId;
		private String sequence;
		@SerializedName("from_ver") private String fromVer;
		@SerializedName("to_ver") private String toVer;

		public String getShubetsuCd() {
			return shubetsuCd;
		}
		public void setShubetsuCd(String shubetsuCd) {
			 this.shubetsuCd = shubetsuCd;
		}
		public String getCategoryCd() {
			return categoryCd;
		}
		public void setCategoryCd(String categoryCd) {
			this.categoryCd = categoryCd;
		}
		public String getPlaceId() {
			return placeId;
		}
		public void setPlaceId(String placeId) {
			this.placeId = placeId;
		}
		public String getSequence() {
			return sequence;
		}
		public void setSequence(String sequence) {
			this.sequence = sequence;
		}
		public String getFromVer() {
			return fromVer;
		}
		public void setFromVer(String fromVer) {
			this.fromVer = fromVer;
		}
		public String getToVer() {
			return toVer;
		}
		public void setToVer(String toVer) {
			this.toVer = toVer;
		}
	}

	/** マジ文言マスタテーブル * */
	public static class MajiStrings {
			/**
			 * One key/value pair from the maji_strings array. Nothing here is parsed; after the
			 * version filter the conversion copies shubetsu_cd, maji_key and maji_value unchanged.
			 */
			@SerializedName("shubetsu_cd") private String shubetsuCd;
		@SerializedName("maji_key") private String majiKey;
		@SerializedName("maji_value") private String majiValue;
		@SerializedName("from_ver") private String fromVer;
		@SerializedName("to_ver") private String toVer;

		public String getShubetsuCd() {
			return shubetsuCd;
		}
		public void setShubetsuCd(String shubetsuCd) {
			this.shubetsuCd = shubetsuCd;
		}
		public String getMajiKey() {
			return majiKey;
		}
		public void setMajiKey(String majiKey) {
			this.majiKey = majiKey;
		}
		public String getMajiValue() {
			return majiValue;
		}
		public void setMajiValue(String majiValue) {
			this.majiValue = majiValue;
		}
		public String getFromVer() {
			return fromVer;
		}
		public void setFromVer(String fromVer) {
			this.fromVer = fromVer;
		}
		public String getToVer() {
			return toVer;
		}
		public void setToVer(String toVer) {
			this.toVer = toVer;
		}
	}

	/**
	 * 店舗画面のコンテンツボタンの項目定義テーブル.
	 */
	public static class PlaceContents {
		/**
		 * One element of the place_contents array. entry_pattern and pattern_cd fall back to 0,
		 * while sequence and display_flg fall back to 1. A missing display_flg therefore yields 1
		 * in the entity rather than 0.
		 */
		@SerializedName("shubetsu_cd") private String shubetsuCd;
		@SerializedName("entry_pattern") private String entryPattern;
		@SerializedName("title_label") private String titleLabel;
		@SerializedName("link_content") private String linkContent;
		@SerializedName("pattern_cd") private String patternCd;
		private String sequence;
		@SerializedName("display_flg") private String displayFlg;
		@SerializedName("from_ver") private String fromVer;
		@SerializedName("to_ver") private String toVer;

		public String getShubetsuCd() {
			return shubetsuCd;
		}
		public void setShubetsuCd(String shubetsuCd) {
			 this.shubetsuCd = shubetsuCd;
		}
		public String getEntryPattern() {
			return entryPattern;
		}
		public void setEntryPattern(String entryPattern) {
			this.entryPattern = entryPattern;
		}
		public String getTitleLabel() {
			return titleLabel;
		}
		public void setTitleLabel(String titleLabel) {
			this.titleLabel = titleLabel;
		}
		public String getLinkContent() {
			return linkContent;
		}
		public void setLinkContent(String linkContent) {
			this.linkContent = linkContent;
		}
		public String getPatternCd() {
			return patternCd;
		}
		public void setPatternCd(String patternCd) {
			this.patternCd = patternCd;
		}
		public String getSequence() {
			return sequence;
		}
		public void setSequence(String sequence) {
			this.sequence = sequence;
		}
		public String getDisplayFlg() {
			return displayFlg;
		}
		public void setDisplayFlg(String displayFlg) {
			this.displayFlg = displayFlg;
		}
		public String getFromVer() {
			return fromVer;
		}
		public void setFromVer(String fromVer) {
			this.fromVer = fromVer;
		}
		public String getToVer() {
			return toVer;
		}
		public void setToVer(String toVer) {
			this.toVer = toVer;
		}

	}

	/**
	 * ローカルPUSH配信テーブル.
	 */
	public static class LocalPush {
		/**
		 * One element of the local_push array. In conversion, local_push_id becomes an int with
		 * fallback -1, wait_minutes falls back to 30 and launch_target to 0. push_message and
		 * launch_target_cd are copied as strings.
		 */
		@SerializedName("local_push_id") private String localPushId;
		@SerializedName("shubetsu_cd") private String shubetsuCd;
		@SerializedName("wait_minutes") private String waitMinutes;
		@SerializedName("push_message") private String pushMessage;
		@SerializedName("launch_target") private String launchTarget;
		@SerializedName("launch_target_cd") private String launchTargetCd;
		@SerializedName("from_ver") private String fromVer;
		@SerializedName("to_ver") private String toVer;
		public String getLocalPushId() {
			return localPushId;
		}
		public void setLocalPushId(String localPushId) {
			this.localPushId = localPushId;
		}
		public String getShubetsuCd() {
			return shubetsuCd;
		}
		public void setShubetsuCd(String shubetsuCd) {
			this.shubetsuCd = shubetsuCd;
		}
		public String getWaitMinutes() {
			return waitMinutes;
		}
		public void setWaitMinutes(String waitMinutes) {
			this.waitMinutes = waitMinutes;
		}
		public String getPushMessage() {
			return pushMessage;
		}
		public void setPushMessage(String pushMessage) {
			this.pushMessage = pushMessage;
		}
		public String getLaunchTarget() {
			return launchTarget;
		}
		public void setLaunchTarget(String launchTarget) {
			this.launchTarget = launchTarget;
		}
		public String getLaunchTargetCd() {
			return launchTargetCd;
		}
		public void setLaunchTargetCd(String launchTargetCd) {
			this.launchTargetCd = launchTargetCd;
		}
		public String getFromVer() {
			return fromVer;
		}
		public void setFromVer(String fromVer) {
			this.fromVer = fromVer;
		}
		public String getToVer() {
			return toVer;
		}
		public void setToVer(String toVer) {
			this.toVer = toVer;
		}
	}

	/**
	 * ローカルPUSH配信条件テーブル.
	 */
	public static class LocalPushCondition {
		/**
		 * One element of the local_push_condition array, carrying the local_push_id of a LocalPush
		 * row. In conversion, condition_id stays a string while local_push_id is parsed with
		 * fallback -1, the same fallback the LocalPush conversion uses for its own id.
		 */
		@SerializedName("condition_id") private String conditionId;
		@SerializedName("local_push_id") private String localPushId;
		@SerializedName("shubetsu_cd") private String shubetsuCd;
		/**
		 * Both platform conditions are kept, and the conversion copies both as strings without
		 * interpreting them.
		 */
		@SerializedName("ios_condition") private String iosCondition;
		@SerializedName("android_condition") private String androidCondition;
		/**
		 * In conversion, max_hit_count falls back to 9999 and min_hit_count to 0 when missing or
		 * not an integer. For example, a min_hit_count of "3" stays 3 and an absent one becomes 0.
		 */
		@SerializedName("max_hit_count") private String maxHitCount;
		@SerializedName("min_hit_count") private String minHitCount;
		@SerializedName("from_ver") private String fromVer;
		@SerializedName("to_ver") private String toVer;
		public String getConditionId() {
			return conditionId;
		}
		public void setConditionId(String conditionId) {
			this.conditionId = conditionId;
		}
		public String getLocalPushId() {
			return localPushId;
		}
		public void setLocalPushId(String localPushId) {
			this.localPushId = localPushId;
		}
		public String getShubetsuCd() {
			return shubetsuCd;
		}
		public void setShubetsuCd(String shubetsuCd) {
			this.shubetsuCd = shubetsuCd;
		}
		public String getIosCondition() {
			return iosCondition;
		}
		public void setIosCondition(String iosCondition) {
			this.iosCondition = iosCondition;
		}
		public String getAndroidCondition() {
			return androidCondition;
		}
		public void setAndroidCondition(String androidCondition) {
			this.androidCondition = androidCondition;
		}
		public String getMaxHitCount() {
			return maxHitCount;
		}
		public void setMaxHitCount(String maxHitCount) {
			this.maxHitCount = maxHitCount;
		}
		public String getMinHitCount() {
			return minHitCount;
		}
		public void setMinHitCount(String minHitCount) {
			this.minHitCount = minHitCount;
		}
		public String getFromVer() {
			return fromVer;
		}
		public void setFromVer(String fromVer) {
			this.fromVer = fromVer;
		}
		public String getToVer() {
			return toVer;
		}
		public void setToVer(String toVer) {
			this.toVer = toVer;
		}
	}

	/**
	 * アプリ情報取得API<br/>
	 * 画像配信パス情報取得アイマップテーブル
	 */
	public static class ImagePath {
		/**
		 * One element of the image_path array. In conversion, display_id falls back to -1 and
		 * sequence to 0, whereas the maji_infos, campaign, area, category, category-related and
		 * contents conversions fall back to 1 for sequence.
		 */
		@SerializedName("shubetsu_cd") private String shubetsuCd;
		@SerializedName("display_id") private String displayId;
		@SerializedName("path") private String path;
		@SerializedName("sequence") private String sequence;
		@SerializedName("from_ver") private String fromVer;
		@SerializedName("to_ver") private String toVer;
		/**
		 * @return shubetsuCd
		 */
		public String getShubetsuCd() {
			return shubetsuCd;
		}
		/**
		 * @param shubetsuCd セットする shubetsuCd
		 */
		public void setShubetsuCd(String shubetsuCd) {
			this.shubetsuCd = shubetsuCd;
		}
		/**
		 * @return displayId
		 */
		public String getDisplayId() {
			return displayId;
		}
		/**
		 * @param displayId セットする displayId
		 */
		public void setDisplayId(String displayId) {
			this.displayId = displayId;
		}
		/**
		 * @return path
		 */
		public String getPath() {
			return path;
		}
		/**
		 * @param path セットする path
		 */
		public void setPath(String path) {
			this.path = path;
		}
		/**
		 * @return sequence
		 */
		public String getSequence() {
			return sequence;
		}
		/**
		 * @param sequence セットする sequence
		 */
		public void setSequence(String sequence) {
			this.sequence = sequence;
		}
		public String getFromVer() {
			return fromVer;
		}
		public void setFromVer(String fromVer) {
			this.fromVer = fromVer;
		}
		public String getToVer() {
			return toVer;
		}
		public void setToVer(String toVer) {
			this.toVer = toVer;
		}
	}

	/**
	 * ジャンルリスト
	 */
	public static class GenreList {
		/**
		 * One element of the genre_list array. genre_id and sequence are parsed with fallback 0,
		 * and genre_text, image_path and android_condition are copied as strings.
		 */
		@SerializedName("shubetsu_cd") private String shubetsuCd;
		@SerializedName("genre_id") private String genreId;
		@SerializedName("genre_text") private String genreText;
		/**
		 * This image_path is a per-genre string value inside one genre row, separate from the
		 * top-level image_path array that Response holds.
		 */
		@SerializedName("image_path") private String imagePath;
		@SerializedName("android_condition") private String androidCondition;
		@SerializedName("sequence") private String sequence;
		@SerializedName("from_ver") private String fromVer;
		@SerializedName("to_ver") private String toVer;
		/**
		 * @return shubetsuCd
		 */
		public String getShubetsuCd() {
			return shubetsuCd;
		}
		/**
		 * @param shubetsuCd セットする shubetsuCd
		 */
		public void setShubetsuCd(String shubetsuCd) {
			this.shubetsuCd = shubetsuCd;
		}
		/**
		 * @return genreId
		 */
		public String getGenreId() {
			return genreId;
		}
		/**
		 * @param genreId セットする genreId
		 */
		public void setGenreId(String genreId) {
			this.genreId = genreId;
		}
		/**
		 * @return genreText
		 */
		public String getGenreText() {
			return genreText;
		}
		/**
		 * @param genreText セットする genreText
		 */
		public void setGenreText(String genreText) {
			this.genreText = genreText;
		}
		/**
		 * @return imagePath
		 */
		public String getImagePath() {
			return imagePath;
		}
		/**
		 * @param imagePath セットする imagePath
		 */
		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
		/**
		 * @return androidCondition
		 */
		public String getAndroidCondition() {
			return androidCondition;
		}
		/**
		 * @param androidCondition セットする androidCondition
		 */
		public void setAndroidCondition(String androidCondition) {
			this.androidCondition = androidCondition;
		}
		/**
		 * @return sequence
		 */
		public String getSequence() {
			return sequence;
		}
		/**
		 * @param sequence セットする sequence
		 */
		public void setSequence(String sequence) {
			this.sequence = sequence;
		}
		public String getFromVer() {
			return fromVer;
		}
		public void setFromVer(String fromVer) {
			this.fromVer = fromVer;
		}
		public String getToVer() {
			return toVer;
		}
		public void setToVer(String toVer) {
			this.toVer = toVer;
		}
	}

	/**
	 * Log tag used by setJson and parseInt. As a static final field it is usable from those
	 * methods even though it is declared after them.
	 */
	private static final String TAG = "StaticJsonGetResponseEntity";

	/**
	 * 静的マスター情報エンティティ変換.
	 */

	public ArrayList<MajiInfosEntity> getMajiInfosEntities() {

		// Builds a fresh list on every call, so callers may modify it without affecting this
		// object. Its order follows the JSON array, minus rows the version filter rejects.
		ArrayList<MajiInfosEntity> list = new ArrayList<MajiInfosEntity>();

		// mResponse must be non-null here. A call before a successful setJson, or after only
		// setErrorJson on a fresh instance, throws NullPointerException.
		List<MajiInfos> majiInfos = mResponse.getMajiInfos();

		// An absent maji_infos key yields an empty list rather than null, so callers can iterate
		// the result without a null check.
		if (majiInfos == null) {
			return list;
		}

		for (MajiInfos majiInfosEntify : majiInfos) {

			// The filter receives the row's raw from_ver and to_ver strings, which are null when
			// the keys are absent. A rejected row is left out entirely rather than converted with
			// defaults.
			if (!MajibuUtils.isTargetJsonVersion(majiInfosEntify.getFromVer(), majiInfosEntify.getToVer())) {
				continue;
			}

			// status and sequence fall back to 1 and the other numeric fields to 0. For example,
			// status "0" gives 0, but an empty or missing status gives 1.
			int status = parseInt(majiInfosEntify.getStatus(), 1);
			int sequence = parseInt(majiInfosEntify.getSequence(), 1);
			int segue = parseInt(majiInfosEntify.getSegue(), 0);
			int introDisplayType = parseInt(majiInfosEntify.getIntroDisplayType(), 0);
			int introInterval = parseInt(majiInfosEntify.getIntroDisplayInterval(), 0);
			// The conversion id comes from the android-prefixed JSON key. A non-numeric value
			// becomes 0.
			int entryConversionId = parseInt(majiInfosEntify.getEntryConversionId(), 0);

			MajiInfosEntity majiInfosEntity = new MajiInfosEntity();
			// String values are copied as received, including null for keys missing from the row.
			majiInfosEntity.setShubetsuCd(majiInfosEntify.getShubetsuCd());
			majiInfosEntity.setMajiTitle(majiInfosEntify.getMajiTitle());
			majiInfosEntity.setThemeColor(majiInfosEntify.getThemeColor());
			majiInfosEntity.setCampaignColor(majiInfosEntify.getCampaignColor());
			majiInfosEntity.setStatus(status);
			majiInfosEntity.setUrl(majiInfosEntify.getUrl());
			majiInfosEntity.setBirthdayStart(majiInfosEntify.getBirthdayStart());
			majiInfosEntity.setBirthdayEnd(majiInfosEntify.getBirthdayEnd());
			majiInfosEntity.setValidTermStartDate(majiInfosEntify.getValidTermStartDate());
			majiInfosEntity.setValidTermEndDate(majiInfosEntify.getValidTermEndDate());
			majiInfosEntity.setSequence(sequence);
			majiInfosEntity.setSegue(segue);
			majiInfosEntity.setIntroDisplayType(introDisplayType);
			majiInfosEntity.setIntroDisplayInterval(introInterval);
			majiInfosEntity.setIntroUrl(majiInfosEntify.getIntroUrl());
			majiInfosEntity.setEntryConversionId(entryConversionId);

			list.add(majiInfosEntity);
		}

		return list;
	}

	/**
	 * クーポン制限情報エンティティ変換.
	 * @return ArrayList<CouponLimitEntity>
	 */
	public ArrayList<CouponLimitEntity> getCouponLimitEntities() {

		// Same pattern as getMajiInfosEntities: a fresh list, empty when coupon_limit is absent,
		// with version-rejected rows skipped and NullPointerException if mResponse is null.
		ArrayList<CouponLimitEntity> list = new ArrayList<CouponLimitEntity>();

		List<CouponLimit> couponLimit = mResponse.getCouponLimit();

		if (couponLimit == null) {
			return list;
		}

		// In this loop, couponLimitEntity is the parsed JSON row and couponLimitEntities is the
		// single output entity built from it.
		for (CouponLimit couponLimitEntity : couponLimit) {

			if (!MajibuUtils.isTargetJsonVersion(couponLimitEntity.getFromVer(), couponLimitEntity.getToVer())) {
				continue;
			}

			// All five numeric fields fall back to 0. For example, a count_limit of "ten" or an
			// empty count_limit yields 0 in the entity, and "5" yields 5.
			int refreshCd = parseInt(couponLimitEntity.getRefreshCd(), 0);
			int entryPattern = parseInt(couponLimitEntity.getEntryPattern(), 0);
			int countLimit = parseInt(couponLimitEntity.getCountLimit(), 0);
			int multiPlaceLimit = parseInt(couponLimitEntity.getMultiPlaceLimit(), 0);
			int timeLimit = parseInt(couponLimitEntity.getTimeLimit(), 0);

			CouponLimitEntity couponLimitEntities = new CouponLimitEntity();
			couponLimitEntities.setShubetsuCd(couponLimitEntity.getShubetsuCd());
			couponLimitEntities.setEntryPattern(entryPattern);
			couponLimitEntities.setEntryPatternName(couponLimitEntity.getEntryPatternName());
			couponLimitEntities.setRefreshCd(refreshCd);
			couponLimitEntities.setCountLimit(countLimit);
			couponLimitEntities.setMultiPlaceLimit(multiPlaceLimit);
			// date_limit is passed through as a string, while time_limit was parsed above.
			couponLimitEntities.setDateLimit(couponLimitEntity.getDateLimit());
			couponLimitEntities.setTimeLimit(timeLimit);
			list.add(couponLimitEntities);
		}

		return list;
	}

	/**
	 * キャンペーンマスタ情報エンティティ変換.
	 */
	public ArrayList<CampaignListEntity> getCampaignListEntities() {

		// Converts campaign_list with the same null handling and version filter as the other
		// conversion methods, returning a new list each time.
		ArrayList<CampaignListEntity> list = new ArrayList<CampaignListEntity>();

		List<CampaignList> campaignList = mResponse.getCampaignList();

		if (campaignList == null) {
			return list;
		}

		for (CampaignList campaignListEntity : campaignList) {

			if (!MajibuUtils.isTargetJsonVersion(campaignListEntity.getFromVer(), campaignListEntity.getToVer())) {
				continue;
			}

			// status and sequence both fall back to 1; for example an unparsable sequence "a"
			// becomes 1.
			int status = parseInt(campaignListEntity.getStatus(), 1);
			int sequence = parseInt(campaignListEntity.getSequence(), 1);

			CampaignListEntity campaignEntity = new CampaignListEntity();
			campaignEntity.setShubetsuCd(campaignListEntity.getShubetsuCd());
			campaignEntity.setCampaignId(campaignListEntity.getCampaignId());
			campaignEntity.setCampaignName(campaignListEntity.getCampaignName());
			campaignEntity.setCampaignService(campaignListEntity.getCampaignService());
			// The value read from the compaign_color key is stored through the entity's
			// setCampaignColor.
			campaignEntity.setCampaignColor(campaignListEntity.getCompaignColor());
			campaignEntity.setCampaignLogoPath(campaignListEntity.getCampaignLogoPath());
			campaignEntity.setStatus(status);
			campaignEntity.setValidTermStartDate(campaignListEntity.getValidTermStartDate());
			campaignEntity.setValidTermEndDate(campaignListEntity.getValidTermEndDate());
			campaignEntity.setSequence(sequence);
			campaignEntity.setCampaignUrl(campaignListEntity.getCampaignUrl());

			list.add(campaignEntity);
		}

		return list;
	}

	/**
	 * エリアマスタ情報エンティティ変換.
	 */
	public ArrayList<AreaListEntity> getAreaListEntities() {

		// Converts area_list. Only sequence is parsed, with fallback 1, and the id, name and
		// parent fields pass through as strings.
		ArrayList<AreaListEntity> list = new ArrayList<AreaListEntity>();

		List<AreaList> areaList = mResponse.getAreaList();

		if (areaList == null) {
			return list;
		}

		for (AreaList areaListEntity : areaList) {

			if (!MajibuUtils.isTargetJsonVersion(areaListEntity.getFromVer(), areaListEntity.getToVer())) {
				continue;
			}

			int sequence = parseInt(areaListEntity.getSequence(), 1);

			AreaListEntity areaEntity = new AreaListEntity();
			areaEntity.setShubetsuCd(areaListEntity.getShubetsuCd());
			areaEntity.setAreaId(areaListEntity.getAreaId());
			areaEntity.setAreaName(areaListEntity.getAreaName());
			areaEntity.setParentId(areaListEntity.getParentId());
			areaEntity.setSequence(sequence);

			list.add(areaEntity);
		}

		return list;
	}

	/**
	 * カテゴリマスタ情報エンティティ変換.
	 */
	public ArrayList<PlaceCategoryListEntity> getPlaceCategoryListEntities() {

		// Converts place_category_list with the usual null handling and version filter. It is the
		// only conversion here that also substitutes values for empty strings.
		ArrayList<PlaceCategoryListEntity> list = new ArrayList<PlaceCategoryListEntity>();

		List<PlaceCategoryList> placeCategoryList = mResponse.getPlaceCategoryList();

		if (placeCategoryList == null) {
			return list;
		}

		for (PlaceCategoryList placeCategoryListEntity : placeCategoryList) {

			if (!MajibuUtils.isTargetJsonVersion(placeCategoryListEntity.getFromVer(), placeCategoryListEntity.getToVer())) {
				continue;
			}

			// category_type and tab_index fall back to 0 and sequence to 1. For example, tab_index
			// "2" gives 2 while "" gives 0.
			int categoryType = parseInt(placeCategoryListEntity.getCategoryType(), 0);
			int tabIndex = parseInt(placeCategoryListEntity.getTabIndex(), 0);
			int sequence = parseInt(placeCategoryListEntity.getSequence(), 1);
			int androidWidth = parseInt(placeCategoryListEntity.getAndroidWidth(), 0);
			int androidHeight = parseInt(placeCategoryListEntity.getAndroidHeight(), 0);

			PlaceCategoryListEntity placeCategoryEntity = new PlaceCategoryListEntity();
			placeCategoryEntity.setShubetsuCd(placeCategoryListEntity.getShubetsuCd());
			placeCategoryEntity.setCategoryType(categoryType);
			placeCategoryEntity.setCategoryCd(placeCategoryListEntity.getCategoryCd());
			placeCategoryEntity.setTabIndex(tabIndex);
			placeCategoryEntity.setExplanation(placeCategoryListEntity.getExplanation());
			placeCategoryEntity.setBannerPath(placeCategoryListEntity.getBannerPath());
			placeCategoryEntity.setSequence(sequence);
			placeCategoryEntity.setAndroidWidth(androidWidth);
			placeCategoryEntity.setAndroidHeight(androidHeight);
			placeCategoryEntity.setAndroidCondition(placeCategoryListEntity.getAndroidCondition());

			// An empty or missing start date is replaced by "0", so the entity always carries a
			// non-empty start value. MajibuUtils.isEmptyString decides what counts as empty.
			String validTermStartDate = placeCategoryListEntity.getValidTermStartDate();
			if (MajibuUtils.isEmptyString(validTermStartDate)) {
				validTermStartDate = "0";
			}
			placeCategoryEntity.setValidTermStartDate(validTermStartDate);

			// An empty or missing end date is likewise replaced, here by a run of fourteen nines,
			// so downstream code receives a non-empty end value instead of null or "".
			String validTermEndDate = placeCategoryListEntity.getValidTermEndDate();
			if (MajibuUtils.isEmptyString(validTermEndDate)) {
				validTermEndDate = "99999999999999";
			}
			placeCategoryEntity.setValidTermEndDate(validTermEndDate);

			list.add(placeCategoryEntity);
		}

		return list;
	}

	/**
	 * 店舗カテゴリに関連情報エンティティ変換.
	 */
	public ArrayList<PlaceCategoryRelatedEntity> getPlaceCategoryRelatedEntities() {

		// Converts place_category_related. Only sequence is parsed, with fallback 1, and
		// category_cd and place_id are copied as strings.
		ArrayList<PlaceCategoryRelatedEntity> list = new ArrayList<PlaceCategoryRelatedEntity>();

		List<PlaceCategoryRelated> placeCategoryRelated = mResponse.getPlaceCategoryRelated();

		if (placeCategoryRelated == null) {
			return list;
		}

		for (PlaceCategoryRelated placeCategoryRelatedEntity : placeCategoryRelated) {

			if (!MajibuUtils.isTargetJsonVersion(placeCategoryRelatedEntity.getFromVer(), placeCategoryRelatedEntity.getToVer())) {
				continue;
			}

			int sequence = parseInt(placeCategoryRelatedEntity.getSequence(), 1);

			PlaceCategoryRelatedEntity placeCategoryRelationEntity = new PlaceCategoryRelatedEntity();
			placeCategoryRelationEntity.setShubetsuCd(placeCategoryRelatedEntity.getShubetsuCd());
			placeCategoryRelationEntity.setCategoryCd(placeCategoryRelatedEntity.getCategoryCd());
			placeCategoryRelationEntity.setPlaceId(placeCategoryRelatedEntity.getPlaceId());
			placeCategoryRelationEntity.setSequence(sequence);

			list.add(placeCategoryRelationEntity);
		}

		return list;
	}

	/**
	 * マジ文言マスタテーブルエンティティ変換.
	 */
	public ArrayList<MajiStringsEntity> getMajiStringsEntities() {

		// Converts maji_strings. There is no numeric parsing, so the version filter is the only
		// per-row decision and every accepted row is copied as is.
		ArrayList<MajiStringsEntity> list = new ArrayList<MajiStringsEntity>();

		List<MajiStrings> majiStrings = mResponse.getMajiStrings();

		if (majiStrings == null) {
			return list;
		}

		for (MajiStrings majiStringsEntity : majiStrings) {

			if (!MajibuUtils.isTargetJsonVersion(majiStringsEntity.getFromVer(), majiStringsEntity.getToVer())) {
				continue;
			}

			MajiStringsEntity majiStringEntity = new MajiStringsEntity();
			majiStringEntity.setShubetsuCd(majiStringsEntity.getShubetsuCd());
			majiStringEntity.setMajiKey(majiStringsEntity.getMajiKey());
			majiStringEntity.setMajiValue(majiStringsEntity.getMajiValue());

			list.add(majiStringEntity);
		}

		return list;
	}

	/**
	 * 店舗画面のコンテンツボタンの表示非表示定義テーブルエンティティ変換.
	 */
	public ArrayList<PlaceContentsEntity> getPlaceContentsEntities() {

		// Converts place_contents with the usual null handling and version filter.
		ArrayList<PlaceContentsEntity> list = new ArrayList<PlaceContentsEntity>();

		List<PlaceContents> placeContents = mResponse.getPlaceContents();

		if (placeContents == null) {
			return list;
		}

		for (PlaceContents placeContentsEntity : placeContents) {

			if (!MajibuUtils.isTargetJsonVersion(placeContentsEntity.getFromVer(), placeContentsEntity.getToVer())) {
				continue;
			}

			// entry_pattern and pattern_cd fall back to 0, while sequence and display_flg fall
			// back to 1. A row whose display_flg is "0" keeps 0, but a missing or malformed one
			// becomes 1.
			int entryPattern = parseInt(placeContentsEntity.getEntryPattern(), 0);
			int patternCd = parseInt(placeContentsEntity.getPatternCd(), 0);
			int sequence = parseInt(placeContentsEntity.getSequence(), 1);
			int displayFlg = parseInt(placeContentsEntity.getDisplayFlg(), 1);

			PlaceContentsEntity placeContentEntity = new PlaceContentsEntity();
			placeContentEntity.setShubetsuCd(placeContentsEntity.getShubetsuCd());
			placeContentEntity.setEntryPattern(entryPattern);
			placeContentEntity.setTitleLabel(placeContentsEntity.getTitleLabel());
			placeContentEntity.setLinkContent(placeContentsEntity.getLinkContent());
			placeContentEntity.setPatternCd(patternCd);
			placeContentEntity.setSequence(sequence);
			placeContentEntity.setDisplayFlg(displayFlg);

			list.add(placeContentEntity);
		}

		return list;
	}

	/**
	 * ローカルPUSH配信テーブルエンティティ変換.
	 */
	public ArrayList<LocalPushEntity> getLocalPushEntities() {
		// Converts local_push with the usual null handling and version filter, returning a new
		// list each time.
		ArrayList<LocalPushEntity> list = new ArrayList<LocalPushEntity>();

		List<LocalPush> localPush = mResponse.getLocalPush();

		if (localPush == null) {
			return list;
		}

		for (LocalPush localPushEntity : localPush) {

			if (!MajibuUtils.isTargetJsonVersion(localPushEntity.getFromVer(), localPushEntity.getToVer())) {
				continue;
			}

			// local_push_id falls back to -1, wait_minutes to 30 and launch_target to 0. For
			// instance, wait_minutes "15" gives 15, while "15.5" or a missing value gives 30.
			int localPushId = parseInt(localPushEntity.getLocalPushId(), -1);
			int waitMinutes = parseInt(localPushEntity.getWaitMinutes(), 30);
			int launchTarget = parseInt(localPushEntity.getLaunchTarget(), 0);

			LocalPushEntity localPushTableEntity = new LocalPushEntity();
			localPushTableEntity.setLocalPushId(localPushId);
			localPushTableEntity.setShubetsuCd(localPushEntity.getShubetsuCd());
			localPushTableEntity.setWaitMinutes(waitMinutes);
			localPushTableEntity.setPushMessage(localPushEntity.getPushMessage());
			localPushTableEntity.setLaunchTarget(launchTarget);
			localPushTableEntity.setLaunchTargetCd(localPushEntity.getLaunchTargetCd());

			list.add(localPushTableEntity);
		}

		return list;
	}

	/**
	 * ローカルPUSH配信条件テーブルエンティティ変換.
	 *
	 * @return エンティティリスト
	 */
	public ArrayList<LocalPushConditionEntity> getLocalPushConditionEntities() {
		// Converts local_push_condition with the usual null handling and version filter.
		ArrayList<LocalPushConditionEntity> list = new ArrayList<LocalPushConditionEntity>();

		List<LocalPushCondition> localPushCondition = mResponse.getLocalPushCondition();

		if (localPushCondition == null) {
			return list;
		}

		for (LocalPushCondition localPushConditionEntity : localPushCondition) {

			if (!MajibuUtils.isTargetJsonVersion(localPushConditionEntity.getFromVer(), localPushConditionEntity.getToVer())) {
				continue;
			}

			// local_push_id falls back to -1, max_hit_count to 9999 and min_hit_count to 0.
			// condition_id is not parsed and is copied below as a string.
			int localPushId = parseInt(localPushConditionEntity.getLocalPushId(), -1);
			int maxHitCount = parseInt(localPushConditionEntity.getMaxHitCount(), 9999);
			int minHitCount = parseInt(localPushConditionEntity.getMinHitCount(), 0);

			LocalPushConditionEntity localPushConditionTableEntity = new LocalPushConditionEntity();
			localPushConditionTableEntity.setConditionId(localPushConditionEntity.getConditionId());
			localPushConditionTableEntity.setLocalPushId(localPushId);
			localPushConditionTableEntity.setShubetsuCd(localPushConditionEntity.getShubetsuCd());
			localPushConditionTableEntity.setIosCondition(localPushConditionEntity.getIosCondition());
			localPushConditionTableEntity.setAndroidCondition(localPushConditionEntity.getAndroidCondition());
			localPushConditionTableEntity.setMaxHitCount(maxHitCount);
			localPushConditionTableEntity.setMinHitCount(minHitCount);

			list.add(localPushConditionTableEntity);
		}

		return list;
	}

	/**
	 * 画像配信パス情報取得アイマップテーブルの情報をEntityに変換.
	 *
	 * @return エンティティリスト
	 */
	public ArrayList<ImagePathEntity> getImagePathEntity() {
		// Converts image_path with the usual null handling and version filter. The method name is
		// singular, but it returns a list like the others.
		ArrayList<ImagePathEntity> list = new ArrayList<ImagePathEntity>();

		List<ImagePath> imagePath = mResponse.getImagePath();

		if (imagePath == null) {
			return list;
		}

		for (ImagePath imagePathEntity : imagePath) {

			if (!MajibuUtils.isTargetJsonVersion(imagePathEntity.getFromVer(), imagePathEntity.getToVer())) {
				continue;
			}

			// display_id falls back to -1 and sequence to 0. For example, a display_id of "3"
			// gives 3 and an empty one gives -1.
			int displayId = parseInt(imagePathEntity.getDisplayId(), -1);
			int sequence = parseInt(imagePathEntity.getSequence(), 0);

			ImagePathEntity imagePathTableEntity = new ImagePathEntity();
			imagePathTableEntity.setShubetsuCd(imagePathEntity.getShubetsuCd());
			imagePathTableEntity.setDisplayId(displayId);
			imagePathTableEntity.setPath(imagePathEntity.getPath());
			imagePathTableEntity.setSequence(sequence);
			list.add(imagePathTableEntity);
		}

		return list;
	}

	/**
	 * ジャンルリスト取得Entityに変換.
	 *
	 * @return エンティティリスト
	 */
	public ArrayList<GenreListEntity> getGenreListEntity() {
		// Converts genre_list with the usual null handling and version filter.
		ArrayList<GenreListEntity> list = new ArrayList<GenreListEntity>();

		List<GenreList> genreList = mResponse.getGenreList();

		if (genreList == null) {
			return list;
		}

		for (GenreList entity : genreList) {

			if (!MajibuUtils.isTargetJsonVersion(entity.getFromVer(), entity.getToVer())) {
				continue;
			}

			// genre_id and sequence both fall back to 0 when missing or not an integer.
			int genreId = parseInt(entity.getGenreId(), 0);
			int sequence = parseInt(entity.getSequence(), 0);

			GenreListEntity genreListEntity = new GenreListEntity();
			genreListEntity.setShubetsuCd(entity.getShubetsuCd());
			genreListEntity.setGenreId(genreId);
			genreListEntity.setGenreText(entity.getGenreText());
			genreListEntity.setImagePath(entity.getImagePath());
			genreListEntity.setAndroidCondition(entity.getAndroidCondition());
			genreListEntity.setSequence(sequence);
			list.add(genreListEntity);
		}

		return list;
	}


	/**
	 *
	 * @return isExsitError
	 */
	@Override
	public boolean isExsitError() {
		// Returns the flag described on mIsExsistError. A setJson failure from malformed JSON or a
		// null parse result throws but leaves this false.
		return mIsExsistError;
	}

	/**
	 * @return response
	 */
	public Response getResponse() {
		// Returns the parsed root, which is null before setJson succeeds and on a fresh instance
		// where only setErrorJson was called.
		return mResponse;
	}

	/**
	 * @param response セットする response
	 */
	public void setResponse(Response response) {
		// Lets a caller install a Response directly, such as one assembled through its setters.
		// The error flag is not touched, and storing null makes every conversion method throw
		// NullPointerException.
		mResponse = response;
	}

	/**
	 * @return ApiType
	 */
	@Override
	public int getApiType() {
		// Returns a fixed identifier for this response type through the IResponseEntity interface.
		// The number is not used anywhere else in this class.
		return 201;
	}
}
