package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 会員情報管理テーブルユーティリティークラス。
 * 
 */
public final class UserInfo implements BaseColumns {

    /**
     * コンストラクタ。
     * 
     */
    private UserInfo() {

    }

    /** テーブル識別用URI。 */
    public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI.buildUpon().appendPath("user_info").build();

    /** カラム 姓 */
    public static final String NAME_SEI = "name_sei";

    /** カラム 名 */
    public static final String NAME_MEI = "name_mei";

    /** カラム 姓 カナ */
    public static final String NAME_SEI_KANA = "name_sei_kana";

    /** カラム 名 カナ */
    public static final String NAME_MEI_KANA = "name_mei_kana";

    /** カラム 生年月日 */
    public static final String BIRTHDAY = "birthday";

    /** カラム 会員ID */
    public static final String CAP_MEMBER_ID = "cap_member_id";

    /** カラム ニックネーム */
    public static final String NICKNAME = "nickname";

    /** カラム 表示ID */
    public static final String DISPLAY_ID = "display_id";

    /** カラム 性別 */
    public static final String SEX = "sex";

    /** カラム メールアドレス */
    public static final String EMAIL = "email";

    /**
     * 取得カラム名リスト取得。
     * 
     * @return カラム名リスト。
     */
    public static String[] getColumns() {
        // Returns a new array on each call, so a caller may change it without affecting others.
        // The order is _ID first, then the columns as declared; any cursor read by column index
        // depends on this order.
        return new String[] { _ID, NAME_SEI, NAME_MEI, NAME_SEI_KANA, NAME_MEI_KANA, BIRTHDAY, CAP_MEMBER_ID, NICKNAME, DISPLAY_ID, SEX, EMAIL };
    }
}
