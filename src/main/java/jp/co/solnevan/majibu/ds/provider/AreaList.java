/*
 * Holds the content URI of the area_list table and its column names, for use in queries through
 * the app's content provider. getColumns returns these names as a projection array, with _id,
 * which comes from BaseColumns, first.
 */
package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AreaList implements BaseColumns {

	/**
	 * Built once, when the class loads, by appending the single path segment area_list to the
	 * provider's base URI.
	 */
	public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
			.buildUpon().appendPath("area_list").build();

	/** 種別コード */
	public static final String SHUBETSU_CD = "shubetsu_cd";
	/** 地域ID */
	public static final String AREA_ID = "area_id";
	/** 地域コード */
	public static final String AREA_CD = "area_code";
	/** 地域名 */
	public static final String AREA_NAME = "area_name";
	/** 親地域ID */
	public static final String PARENT_ID = "parent_id";
	/** 並び順 */
	public static final String SEQUENCE = "sequence";

	private AreaList() {
	}

	/**
	 * Builds a new array on every call, so a caller may change its copy without affecting anyone
	 * else.
	 */
	public static String[] getColumns() {
		return new String[] { _ID, SHUBETSU_CD, AREA_ID, AREA_NAME, PARENT_ID,
				SEQUENCE };
	}	
}
