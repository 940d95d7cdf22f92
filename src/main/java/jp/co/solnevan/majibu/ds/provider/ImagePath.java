/*
 * Supplies the URI and columns of the image_path table, which links a display ID to image paths in
 * an order given by sequence.
 */
package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class ImagePath implements BaseColumns {

	public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
			.buildUpon().appendPath("image_path").build();

	/** 種別コード */
	public static final String SHUBETSU_CD = "shubetsu_cd";
	/** 対象ID */
	public static final String DISPLAY_ID = "display_id";
	/** 画像パス */
	public static final String PATH = "path";
	/** 並び順 */
	public static final String SEQUENCE = "sequence";

	private ImagePath() {
	}

	/**
	 * Returns five names in a fresh array, beginning with _id.
	 */
	public static String[] getColumns() {
		return new String[] { _ID, SHUBETSU_CD, DISPLAY_ID, PATH, SEQUENCE };
	}
}
