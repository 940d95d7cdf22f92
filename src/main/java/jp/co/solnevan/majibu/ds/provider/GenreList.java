/*
 * Defines the genre_list table's URI and column keys, and a getColumns projection for loading
 * genre rows with their image path and ordering value.
 */
package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class GenreList implements BaseColumns {

	public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
			.buildUpon().appendPath("genre_list").build();

	/** 種別コード */
	public static final String SHUBETSU_CD = "shubetsu_cd";
	/** ジャンルID */
	public static final String GENRE_ID = "genre_id";
	/** ジャンル名 */
	public static final String GENRE_TEXT = "genre_text";
	/** 画像パス */
	public static final String IMAGE_PATH = "image_path";
	/** 条件（Android） */
	public static final String ANDROID_CONDITION = "android_condition";
	/** 並び順 */
	public static final String SEQUENCE = "sequence";

	private GenreList() {
	}

	/**
	 * Creates a new array per call, with _id first and sequence at index 6.
	 */
	public static String[] getColumns() {
		return new String[] { _ID, SHUBETSU_CD, GENRE_ID, GENRE_TEXT,
				IMAGE_PATH, ANDROID_CONDITION, SEQUENCE };
	}
}
