package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 施設カテゴリ関連リストテーブル.
 */
public final class PlaceCategoryRelated implements BaseColumns {
    /** URIマスタ */
    public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
            .buildUpon().appendPath(MajibuContentProvider.PATH_PLACE_CATEGORY_RELATED).build();

    /** 種別コード */
    public static final String SHUBETSU_CD = "shubetsu_cd";
    /** カテゴリーコード */
    public static final String CATEGORY_CD = "category_cd";
    /** 施設ID */
    public static final String PLACE_ID = "place_id";
    /** 表示順序 */
    public static final String SEQUENCE = "sequence";

    /** コンストラクタ */
    private PlaceCategoryRelated() { }

    /** このテーブルの全カラム配列 */
    public static String[] getColumns() {
        // Returns a new 5-entry array on each call, _ID first, suitable as a query projection.
        return (new String[] {
                _ID, SHUBETSU_CD, CATEGORY_CD, PLACE_ID, SEQUENCE });
    }
}
