/*
 * Describes the campaign_list table for content provider access: one URI and the string name of
 * each campaign column. Callers pass these constants as column keys in values and selections, and
 * pass the getColumns array as the projection. The private constructor means the class is only a
 * holder of constants.
 */
package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CampaignList implements BaseColumns {

	/**
	 * Resolves to the provider's base URI followed by the campaign_list segment. It is built
	 * during static initialisation, so it depends on the base URI already being set.
	 */
	public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
			.buildUpon().appendPath("campaign_list").build();

	/** 種別コード */
	public static final String SHUBETSU_CD = "shubetsu_cd";
	/** キャンペーンID */
	public static final String CAMPAIGN_ID = "campaign_id";
	/** キャンペーン名 */
	public static final String CAMPAIGN_NAME = "campaign_name";
	/** キャンペーンサービス */
	public static final String CAMPAIGN_SERVICE = "campaign_service";
	/** キャンペーンカラー */
	public static final String CAMPAIGN_COLOR = "compaign_color";
	/** キャンペーンロゴ画像ローカルパス */
	public static final String CAMPAIGN_LOGO_PATH = "campaign_logo_path";
	/** ステータス */
	public static final String STATUS = "status";
	/** キャンペーン受付開始日時 */
	public static final String VALID_TERM_START_DATE = "valid_term_start_date";
	/** キャンペーン受付終了日時 */
	public static final String VALID_TERM_END_DATE = "valid_term_end_date";
	/** 表示順 */
	public static final String SEQUENCE = "sequence";
	/** キャンペーンURL */
	public static final String CAMPAIGN_URL = "campaign_url";

	private CampaignList() {
	}

	/**
	 * Returns a fresh twelve-element array in the order listed. A Cursor queried with it has _id
	 * at index 0 and campaign_url at index 11, so code that reads by index must follow this order.
	 */
	public static String[] getColumns() {
		return new String[] { _ID, SHUBETSU_CD, CAMPAIGN_ID, CAMPAIGN_NAME,
				CAMPAIGN_SERVICE, CAMPAIGN_COLOR, CAMPAIGN_LOGO_PATH, STATUS,
				VALID_TERM_START_DATE, VALID_TERM_END_DATE, SEQUENCE,
				CAMPAIGN_URL };
	}
}
