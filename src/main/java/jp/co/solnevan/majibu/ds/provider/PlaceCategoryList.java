package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * カテゴリーリストテーブル.
 */
public final class PlaceCategoryList implements BaseColumns {

    /** URIマスタ */
    public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
            .buildUpon().appendPath(MajibuContentProvider.PATH_PLACE_CATEGORY_LIST).build();

    /** 種別コード */
    public static final String SHUBETSU_CD = "shubetsu_cd";
    /** カテゴリタイプ */
    public static final String CATEGORY_TYPE = "category_type";
    /** カテゴリコード */
    public static final String CATEGORY_CD = "category_cd";
    /** タブ表示順 */
    public static final String TAB_INDEX = "tab_index";
    /** カテゴリー説明文 */
    public static final String EXPLANATION = "explanation";
    /** バナーの画像パス */
    public static final String BANNER_PATH = "banner_path";
    /** 画面上の表示順序 */
    public static final String SEQUENCE = "sequence";
    /** Android 幅 */
    public static final String ANDROID_WIDTH = "android_width";
    /** Android 高さ */
    public static final String ANDROID_HEIGHT = "android_height";
    /** Android 画質 */
    public static final String ANDROID_CONDITION = "android_condition";
    /** バナーの表示開始日 */
    public static final String VALID_TERM_START_DATE = "valid_term_start_date";
    /** バナーの表示終了日 */
    public static final String VALID_TERM_END_DATE = "valid_term_end_date";

    /** コンストラクタ */
    private PlaceCategoryList() { }

    /** このテーブルの全カラム配列 */
    public static String[] getColumns() {
        // Returns a new 13-entry array on each call, with _ID first and the other columns in
        // declaration order, so a caller may change its copy without affecting others.
        return (new String[] {
                _ID,  SHUBETSU_CD, CATEGORY_TYPE, CATEGORY_CD, TAB_INDEX, EXPLANATION,
                BANNER_PATH, SEQUENCE, ANDROID_WIDTH, ANDROID_HEIGHT, ANDROID_CONDITION,
                VALID_TERM_START_DATE, VALID_TERM_END_DATE });
    }
}
