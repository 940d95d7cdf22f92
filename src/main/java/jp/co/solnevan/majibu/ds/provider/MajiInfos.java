/*
 * Declares the maji_infos table's content URI and columns: title, colours, status, URL, birthday
 * range, acceptance period, segue, intro display settings and the entry conversion ID. getColumns
 * returns every declared column name plus _id as one projection. The order of that projection
 * differs from the field order, which matters to any code that reads cursors by position.
 */
package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MajiInfos implements BaseColumns {

	/**
	 * Appends maji_infos to the provider's base URI when the class first loads.
	 */
	public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
			.buildUpon().appendPath("maji_infos").build();

	/** 種別コード */
	public static final String SHUBETSU_CD = "shubetsu_cd";
	/** 表示順 */
	public static final String SEQUENCE = "sequence";
	/** ステータス */
	public static final String STATUS = "status";
	/** テーマカラー */
	public static final String THEME_COLOR = "theme_color";
	/** タイトル */
	public static final String MAJI_TITLE = "maji_title";
	/** キャンペーンカラー */
	public static final String CAMPAIGN_COLOR = "campaign_color";
	/** URL */
	public static final String URL = "url";
	/** 誕生日開始 */
	public static final String BIRTHDAY_START = "birthday_start";
	/** 誕生日終了 */
	public static final String BIRTHDAY_END = "birthday_end";
	/** 受付開始日時 */
	public static final String VALID_TERM_START_DATE = "valid_term_start_date";
	/** 受付終了日時 */
	public static final String VALID_TERM_END_DATE = "valid_term_end_date";
	/** SEGUE */
	public static final String SEGUE = "segue";
	/** INTRO表示タイプ */
	public static final String INTRO_DISPLAY_TYPE = "intro_display_type";
	/** INTRO表示間隔 */
	public static final String INTRO_DISPLAY_INTERVAL = "intro_display_interval";
	/** INTROコンテンツURL */
	public static final String INTRO_URL = "intro_url";
	/** エントリーconversionID */
	public static final String ENTRY_CONVERSION_ID = "entry_conversion_id";

	private MajiInfos() {
	}

	/**
	 * Builds a new seventeen-name array per call, in an order of its own. For example, maji_title
	 * is at index 2 and status at 5, while sequence, declared second, falls at index 11, so
	 * positional cursor reads must follow this array and not the field list.
	 */
	public static String[] getColumns() {
		return new String[] { _ID, SHUBETSU_CD, MAJI_TITLE, THEME_COLOR,
				CAMPAIGN_COLOR, STATUS, URL, BIRTHDAY_START, BIRTHDAY_END,
				VALID_TERM_START_DATE, VALID_TERM_END_DATE, SEQUENCE, SEGUE,
				INTRO_DISPLAY_TYPE, INTRO_DISPLAY_INTERVAL, INTRO_URL,
				ENTRY_CONVERSION_ID };

	}
}
