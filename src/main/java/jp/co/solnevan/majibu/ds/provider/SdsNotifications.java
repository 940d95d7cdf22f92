package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * プッシュ通知テーブル.
 *
 */
public final class SdsNotifications implements BaseColumns {
    /** URIマスタ */
    public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
            .buildUpon().appendPath(MajibuContentProvider.PATH_SDS_NOTIFICATIONS).build();

    /** 通知番号 */
    public static final String NOTIFICATION_NO = "notification_no";
    /** 通知カテゴリ */
    public static final String CATEGORY = "category";
    /** 通知タイトル（通知カテゴリ名） */
    public static final String TITLE = "title";
    /** 通知メッセージ内容 */
    public static final String CONTENT = "content";
    /** ポップ表示判定フラグ */
    public static final  String IMPORTANCE = "importance";
    /** 組織コード */
    public static final String MEMBER_TYPE = "member_type";
    /** 種別コード */
    public static final String SHUBETSU_CD = "shubetsu_cd";
    /** 通知日時 */
    public static final String NOTIFICATION_DATE = "notification_date";
    /** 既読フラグ */
    public static final String ALREADY_READ = "already_read";
    /** 生年月日（開始） */
    public static final String BIRTHDAY_FROM = "birthday_from";
    /** 生年月日（終了） */
    public static final String BIRTHDAY_TO = "birthday_to";

    /** コンストラクタ */
    private SdsNotifications() { }

    /**
     * 全カラム情報一覧.
     * @return 全カラム情報一覧
     */
    public static String[] getColumns() {
        // Returns a new 12-entry array on each call. Its order differs from the order of the
        // declarations, for example NOTIFICATION_DATE comes right after CONTENT, so index-based
        // cursor reads must follow this array.
        return (new String[] {
                _ID, NOTIFICATION_NO, CATEGORY, TITLE, CONTENT, NOTIFICATION_DATE,
                IMPORTANCE, ALREADY_READ, MEMBER_TYPE, SHUBETSU_CD, BIRTHDAY_FROM, BIRTHDAY_TO});
    }
}
