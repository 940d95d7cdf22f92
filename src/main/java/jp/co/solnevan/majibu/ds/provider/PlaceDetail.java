package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * マジ部詳細テーブル.
 */
public final class PlaceDetail implements BaseColumns {
    /** URIマスタ */
    public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
            .buildUpon().appendPath(MajibuContentProvider.PATH_PLACE_DETAIL).build();


//////////////////////////////
// カラム一覧
//////////////////////////////
    /** 種別コード */
    public static final String SHUBETSU_CD = "shubetsu_cd";
    /** 施設ID */
    public static final String PLACE_ID = "place_id";
    /** サブクーポンフラグ */
    public static final String SUB_COUPON_FLG = "sub_coupon_flg";
    /** 施設名 */
    public static final String SHISETSU_NAME = "shisetsu_name";

    /** 施設名カナ */
    public static final String SHISETSU_NAME_KANA = "shisetsu_name_kana";
    /** 画像パス1 */
    public static final String IMAGE_PATH_1 = "image_path_1";
    /** 画像パス2 */
    public static final String IMAGE_PATH_2 = "image_path_2";
    /** 画像パス3 */
    public static final String IMAGE_PATH_3 = "image_path_3";
    /** リスト用画像パス1  */
    public static final String LIST_IMAGE_PATH_1 = "list_image_path_1";
    /** リスト用画像パス2  */
    public static final String LIST_IMAGE_PATH_2 = "list_image_path_2";
    /** リスト用画像パス3  */
    public static final String LIST_IMAGE_PATH_3 = "list_image_path_3";
    /** 範囲 */
    public static final String RADIUS = "radius";
    /** 緯度 */
    public static final String LATITUDE = "latitude";
    /** 経度 */
    public static final String LONGITUDE = "longitude";
    /** キャッチフレーズ */
    public static final String CATCH_PHRASE = "catch_phrase";
    /** 都道府県コード */
    public static final String TODOFUKEN_CD = "todofuken_cd";
    /** 施設情報 */
    public static final String SHISETSU_INFO = "shisetsu_info";
    /** 所在地 */
    public static final String LOCATION = "location";
    /** 郵便番号 */
    public static final String POST_NUMBER = "post_number";
    /** 連絡先 */
    public static final String CONTACT = "contact";
    /** 施設電話番号 */
    public static final String TEL = "tel";
    /** 営業時間 */
    public static final String BUSINESS_HOUR = "business_hour";
    /** 定休日 */
    public static final String CLOSED_DAY = "closed_day";
    /** アクセス */
    public static final String ACCESS = "access";
    /** 駐車場情報 */
    public static final String PARKING = "parking";
    /** エントリーパターン */
    public static final String ENTRY_PATTERN = "entry_pattern";
    /** 地域コード */
    public static final String AREA_CODE = "area_code";
    /** J!マジ詳細用状態リスト開始日 */
    public static final String MAJI_START_DAY = "maji_start_day";
    /** J!マジ詳細用状態リスト終了日 */
    public static final String MAJI_END_DAY = "maji_end_day";
    /** その他入力情報フリーテキスト1 */
    public static final String OTHER1 = "other1";
    /** その他入力情報フリーテキスト2 */
    public static final String OTHER2 = "other2";
    /** その他入力情報フリーテキスト3 */
    public static final String OTHER3 = "other3";
    /** その他入力情報フリーテキスト4 */
    public static final String OTHER4 = "other4";
    /** その他入力情報フリーテキスト5 */
    public static final String OTHER5 = "other5";
    /** その他入力情報フリーテキスト6 */
    public static final String OTHER6 = "other6";
    /** その他入力情報フリーテキスト7 */
    public static final String OTHER7 = "other7";
    /** その他入力情報フリーテキスト8 */
    public static final String OTHER8 = "other8";
    /** その他入力情報フリーテキスト9 */
    public static final String OTHER9 = "other9";
    /** その他入力情報フリーテキスト10 */
    public static final String OTHER10 = "other10";

    /** 施設条件情報1 */
    public static final String SHISETSU_CONDITION_1 = "shisetsu_condition_1";
    /** 施設条件情報10 */
    public static final String SHISETSU_CONDITION_10 = "shisetsu_condition_10";

    /** 施設条件情報2 */
    public static final String SHISETSU_CONDITION_2 = "shisetsu_condition_2";
    /** 施設条件情報3 */
    public static final String SHISETSU_CONDITION_3 = "shisetsu_condition_3";
    /** 施設条件情報4 */
    public static final String SHISETSU_CONDITION_4 = "shisetsu_condition_4";
    /** 施設条件情報5 */
    public static final String SHISETSU_CONDITION_5 = "shisetsu_condition_5";
    /** 施設条件情報6*/
    public static final String SHISETSU_CONDITION_6 = "shisetsu_condition_6";
    /** 施設条件情報7 */
    public static final String SHISETSU_CONDITION_7 = "shisetsu_condition_7";
    /** 施設条件情報8 */
    public static final String SHISETSU_CONDITION_8 = "shisetsu_condition_8";
    /** 施設条件情報9 */
    public static final String SHISETSU_CONDITION_9 = "shisetsu_condition_9";

    /** クライアントサイトURL */
    public static final String CLIENT_SITE_URL = "client_site_url";
    /** クライアントサイトURL2 */
    public static final String CLIENT_SITE_URL_2 = "client_site_url_2";
    /** クライアントサイトURL3 */
    public static final String CLIENT_SITE_URL_3 = "client_site_url_3";

    /** 【お食事】除外日 */
    public static final String EXCEPT_DATE = "except_date";
    /** 【旅行】トラベルコンテンツ特集表示対象かどうか */
    public static final String TRAVEL_IS_SEARCH = "travel_is_search";
    /** 【旅行】トラベルコンテンツ特集検索keyword */
    public static final String TRAVEL_SEARCH_FREEWORD = "travel_search_freeword";
    /** 【旅行】トラベルコンテンツ特集以外のURL */
    public static final String TRAVEL_OTHER_PLAN_URL = "travel_other_plan_url";

    /** 表示順序*/
    public static final String SEQUENCE = "sequence";
    /** 表示フラグ*/
    public static final String DISPLAY_FLG = "display_flg";
    /** 削除フラグ*/
    public static final String DELETE_FLG = "delete_flg";



    /** コンストラクタ */
    private PlaceDetail() { }

    /**
     * 全カラム情報一覧.
     * @return 全カラム情報一覧
     */
    public static String[] getColumns() {
        // Returns a new 60-entry array on each call, holding _ID and every column constant
        // declared above. The order is not declaration order: SHISETSU_CONDITION_10 is declared
        // right after SHISETSU_CONDITION_1 but appears here after SHISETSU_CONDITION_9. When this
        // array is used as a projection, the array order decides cursor column indexes, so a
        // caller reading by index must follow it. Adding a column means adding both the constant
        // and its place in this array.
        return (new String[] {
                _ID,  SHUBETSU_CD, PLACE_ID, SUB_COUPON_FLG, SHISETSU_NAME, SHISETSU_NAME_KANA,
                IMAGE_PATH_1, IMAGE_PATH_2, IMAGE_PATH_3, LIST_IMAGE_PATH_1, LIST_IMAGE_PATH_2, LIST_IMAGE_PATH_3,
                RADIUS, LATITUDE,LONGITUDE, CATCH_PHRASE, TODOFUKEN_CD, SHISETSU_INFO, LOCATION, POST_NUMBER, CONTACT,
                TEL, BUSINESS_HOUR, CLOSED_DAY, ACCESS, PARKING, ENTRY_PATTERN, AREA_CODE, MAJI_START_DAY, MAJI_END_DAY,
                OTHER1, OTHER2, OTHER3, OTHER4,OTHER5, OTHER6, OTHER7, OTHER8, OTHER9, OTHER10,
                SHISETSU_CONDITION_1, SHISETSU_CONDITION_2, SHISETSU_CONDITION_3, SHISETSU_CONDITION_4,
                SHISETSU_CONDITION_5, SHISETSU_CONDITION_6, SHISETSU_CONDITION_7, SHISETSU_CONDITION_8,
                SHISETSU_CONDITION_9, SHISETSU_CONDITION_10,
                CLIENT_SITE_URL, CLIENT_SITE_URL_2, CLIENT_SITE_URL_3, EXCEPT_DATE,
                TRAVEL_IS_SEARCH, TRAVEL_SEARCH_FREEWORD, TRAVEL_OTHER_PLAN_URL,
                SEQUENCE,  DISPLAY_FLG, DELETE_FLG });
    }
}
