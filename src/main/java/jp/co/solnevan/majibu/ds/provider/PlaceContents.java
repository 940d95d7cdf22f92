package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 施設詳細ページコンテンツテーブル.
 */
public final class PlaceContents implements BaseColumns {
    /** URIマスタ */
    public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
            .buildUpon().appendPath(MajibuContentProvider.PATH_PLACE_CONTENTS).build();

    /** 種別コード */
    public static final String SHUBETSU_CD = "shubetsu_cd";
    /** エントリーパターン */
    public static final String ENTRY_PATTERN = "entry_pattern";
    /** コンテンツ名 */
    public static final String TITLE_LABEL = "title_label";
    /** コンテンツ内容 */
    public static final String LINK_CONTENT = "link_content";
    /** コンテンツパターンコード */
    public static final String PATTERN_CD = "pattern_cd";
    /** コンテンツ表示位置 */
    public static final String SEQUENCE =  "sequence";
    /** 表示フラグ */
    public static final String DISPLAY_FLG =  "display_flg";

    /** コンストラクタ */
    private PlaceContents() { }

    /**
     * 全カラム情報一覧.
     * @return 全カラム情報一覧
     */
    public static String[] getColumns() {
        // Returns a new 8-entry array on each call, _ID first and the rest in declaration order.
        return (new String[] {
                _ID, SHUBETSU_CD, ENTRY_PATTERN, TITLE_LABEL, LINK_CONTENT, PATTERN_CD, SEQUENCE, DISPLAY_FLG  });
    }
}
