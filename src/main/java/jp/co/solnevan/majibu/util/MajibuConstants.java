/*
 * Holds the app's shared constants: keys for values exchanged between screens, keys for items in
 * the received plan data, API type ids and endpoint paths, small code values, and enums that map a
 * plan kind code to display settings. MajiShubetsu.getMajiShubetsu is at the centre of this. It
 * classifies a code by its prefix, using prefixes read from string resources through a Context,
 * and for two prefix families also by the code's last character. Each per-kind enum (logo, tabs,
 * colors, coupon display, nearby-search logo, favorite logo, event token) calls it and returns its
 * first constant whose MajiShubetsu equals the result, or a fallback when none does.
 * getCdByMajiShubetsu works the other way: it reads stored entities through MajiInfosDao and
 * returns the first code that classifies as the requested kind.
 */
package jp.co.solnevan.majibu.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.entity.MajiInfosEntity;

/**
 * Declared final, and its only constructor (at the bottom) is private, so the class is never
 * instantiated or extended and serves only as a holder of static members and nested types.
 */
public final class MajibuConstants {

    /**
     * Charset names given as strings, for APIs that take a charset by name. One set of data is
     * read as Shift-JIS and the app's own data as UTF-8, and mixing them up garbles Japanese text.
     */
    public static final String JALAN_CHARSET_NAME = "Shift-JIS";
    public static final String MAJIBU_CHARSET_NAME = "UTF-8";
    /**
     * The activity name values start with a dot and are class names relative to the app package,
     * not fully qualified names. Code that compares them with a full class name must add the
     * package first.
     */
    public static final String MAJI_PREFERENCE_ACTIVITY_NAME =
            ".activity.MajiPreferenceActivity";
    public static final String START_CONTROL_ACTIVITY_NAME = ".activity.StartControlActivity";
    public static final String COMMA = ",";
    public static final String MAJI_ENTRY_ACTIVITY_NAME =
            ".activity.MajiEntryActivity";
    public static final String COUPON_DETAIL_ACTIVITY_NAME =
            ".activity.CouponDetailActivity";
    public static final String COUPON_COMPLETE_ACTIVITY_NAME =
            ".activity.CouponCompleteActivity";
    public static final String COUPON_LIST_ACTIVITY_NAME =
            ".activity.CouponListActivity";
    public static final String HOTEL_LIST_ACTIVITY_NAME =
            ".activity.HotelListActivity";

    public static final int NO_TAX = 1;
    /**
     * The modal display conditions are plain ints from 0 to 4, each distinct, and are compared by
     * value. A new condition needs an unused number, or it will be treated like an existing one.
     */
    public static final int HOW_TO_MODAL_SHOW_CONDITION_NO_DISPLAY = 0;
    public static final int HOW_TO_MODAL_SHOW_CONDITION_ALWAYS = 1;
    public static final int HOW_TO_MODAL_SHOW_CONDITION_AFTER_ENTRY = 2;
    public static final int HOW_TO_MODAL_SHOW_CONDITION_AFTER_SPLASH = 3;
    public static final int HOW_TO_MODAL_SHOW_CONDITION_INTERVAL = 4;

    /**
     * 要注意MAJI記事の送り側の項目名と紐付き
     */
    public static final String MAJI_KEY_BLACKLIST_TAB_MESSAGE = "blacklist_tab_message";
    /**
     * As the note above says for the first key, each value in this block is matched exactly
     * against item names in the received data. Changing a string breaks that lookup, while
     * renaming the Java constant does not.
     */
    public static final String MAJI_KEY_BLACKLIST_ALERT_MESSAGE = "blacklist_alert_message";
    public static final String MAJI_KEY_CALENDAR_ENABLE = "calendar_enable";
    public static final String MAJI_KEY_SITE_CODE = "site_code";
    public static final String MAJI_KEY_HEADER_PERKS = "header_perks";
    public static final String MAJI_KEY_LOGO_PATH = "logo_path";
    public static final String MAJI_KEY_DETAIL_LOGO_PATH = "detail_logo_path";
    public static final String MAJI_KEY_DETAIL_LOGO_NUM = "detail_logo_num";
    public static final String MAJI_KEY_FOTTER_ENTRY = "fotter_entry";
    public static final String MAJI_KEY_FOTTER_ENTRY_BTN = "fotter_entry_btn";
    public static final String MAJI_KEY_HEADER_PERKS_ENTRIED = "header_perks_entried";
    public static final String MAJI_KEY_HEADER_PERKS_LOGINED = "header_perks_logined";
    public static final String MAJI_KEY_INDICATOR_SEARCH = "indicator_search";
    public static final String MAJI_KEY_ENTRY_TITLE = "entry_title";
    public static final String MAJI_KEY_ENTRY_CATCH = "entry_catch";
    /**
     * Holds the key under which the entry catch text's color is stored. Reading and parsing the
     * value is left to the code that uses this key.
     */
    public static final String MAJI_KEY_ENTRY_CATCH_COLOR = "entry_catch_color";
    public static final String MAJI_KEY_ENTRY_SUPPLEMENT = "entry_supplement";

    // 規約記事
    public static final String MAJI_KEY_PRIVACY_POLICY_TITLE_1 = "privacy_1_title";
    /**
     * The privacy keys come in numbered title and URL pairs: title 1 goes with url 1 and title 2
     * with url 2. Code that shows them should read matching pairs.
     */
    public static final String MAJI_KEY_PRIVACY_POLICY_TITLE_2 = "privacy_2_title";
    public static final String MAJI_KEY_PRIVACY_POLICY_URL_1 = "privacy_1_url";
    public static final String MAJI_KEY_PRIVACY_POLICY_URL_2 = "privacy_2_url";
    public static final String MAJI_KEY_ENTRY_AGREE = "entry_agree";

    /**
     * Keys for the coupon list caution image and for the push SNS feature, whose on or off value
     * is compared with PUSH_SNS_ENABLE_ON and PUSH_SNS_ENABLE_OFF defined further down.
     */
    public static final String MAJI_KEY_CPN_LIST_CAUTION_IMAGE = "cpn_list_caution_image";
    public static final String MAJI_KEY_PUSH_SNS_ENABLE = "push_sns_enable";
    public static final String MAJI_KEY_PUSH_SNS_MESSAGE = "push_sns_message";
    /**
     * The except-time start and end keys are read as a pair that bounds one time window. Their
     * value format is set by the data, not here.
     */
    public static final String MAJI_KEY_PUSH_SNS_EXCEPT_TIME_START = "push_sns_except_time_start";
    public static final String MAJI_KEY_PUSH_SNS_EXCEPT_TIME_END = "push_sns_except_time_end";
    public static final String MAJI_KEY_PUSH_SNS_WAIT_MINUTES = "push_sns_wait_minutes";
    public static final String MAJI_KEY_PUSH_SNS_IMAGE_SAVE_CONFIRM_MESSAGE = "push_sns_image_save_confirm_message";
    public static final String MAJI_KEY_PUSH_SNS_IMAGE_SAVE_CONFIRM_POSITIVE = "push_sns_image_save_confirm_positive";
    public static final String MAJI_KEY_PUSH_SNS_IMAGE_SAVE_CONFIRM_NEGATIVE = "push_sns_image_save_confirm_negative";
    /**
     * Holds the key for the hashtag-like text used by the push SNS share messages. The LINE and
     * Twitter message keys that follow each hold the text for one service.
     */
    public static final String MAJI_KEY_PUSH_SNS_MAJI_HASH = "push_sns_maji_hash";
    public static final String MAJI_KEY_PUSH_SNS_LINE_MESSAGE = "push_sns_line_message";
    public static final String MAJI_KEY_PUSH_SNS_TWITTER_MESSAGE = "push_sns_tw_message";
    public static final String MAJI_KEY_SNS_TOP_LINE = "sns_top_line";
    public static final String MAJI_KEY_SNS_TOP_TW = "sns_top_tw";
    public static final String MAJI_KEY_SNS_PLACE_TW = "sns_place_tw";
    public static final String MAJI_KEY_SNS_DETAIL_TW = "sns_detail_tw";
    public static final String MAJI_KEY_CPN_COMPLETE_CONFIRM_BTN = "cpn_complete_confirm_btn";
    public static final String MAJI_KEY_CPN_COMPLETE_CONFIRM_TEXT = "cpn_complete_confirm_text";
    public static final String MAJI_KEY_CPN_DETAIL_CAUTION = "cpn_detail_caution";
    public static final String MAJI_KEY_CPN_DETAIL_BTN = "cpn_detail_btn";
    public static final String MAJI_KEY_CPN_LIST_CAUTION_URL = "cpn_list_caution_url";
    public static final String MAJI_KEY_PUSH_SNS_TITLE = "push_sns_list_title";
    /**
     * Keys for the coupon caution and close-caution dialogs. Main and sub coupons each have their
     * own message key, while the cancel and OK button keys are shared between them.
     */
    public static final String MAJI_KEY_DIALOG_CPN_CAUTION_MESSAGE =
            "dialog_cpn_caution_message";
    public static final String MAJI_KEY_DIALOG_SUBCPN_CAUTION_MESSAGE =
            "dialog_subcpn_caution_message";
    public static final String MAJI_KEY_DIALOG_CPN_CAUTION_CANCEL =
            "dialog_cpn_caution_cancel";
    public static final String MAJI_KEY_DIALOG_CPN_CAUTION_OK =
            "dialog_cpn_caution_ok";
    public static final String MAJI_KEY_DIALOG_CPN_CLOSE_CAUTION_MESSAGE =
            "dialog_cpn_close_caution_message";
    public static final String MAJI_KEY_DIALOG_SUBCPN_CLOSE_CAUTION_MESSAGE =
            "dialog_subcpn_close_caution_message";
    public static final String MAJI_KEY_DIALOG_CPN_CLOSE_CAUTION_MESSAGE2 =
            "dialog_cpn_close_caution_message2";
    public static final String MAJI_KEY_DIALOG_CPN_CLOSE_CAUTION_CANCEL =
            "dialog_cpn_close_caution_cancel";
    public static final String MAJI_KEY_DIALOG_CPN_CLOSE_CAUTION_OK =
            "dialog_cpn_close_caution_ok";
    public static final String MAJI_KEY_DIALOG_INTRODUCTION_CAMPAIGN_MESSAGE =
            "dialog_introduction_campaign_message";
    /**
     * Each dialog here has its own group of keys: title, content or detail, and button labels. A
     * screen building one of these dialogs reads all the keys of its group.
     */
    public static final String MAJI_KEY_DIALOG_GEO_FAIL_TITLE =
            "dialog_geo_fail_title";
    public static final String MAJI_KEY_DIALOG_GEO_FAIL_CONTENT =
            "dialog_geo_fail_content";
    public static final String MAJI_KEY_DIALOG_GEO_FAIL_CANCEL =
            "dialog_geo_fail_cancel";
    public static final String MAJI_KEY_DIALOG_GEO_FAIL_OK =
            "dialog_geo_fail_ok";
    public static final String MAJI_KEY_DIALOG_RESERVE_TITLE =
            "dialog_reserve_title";
    public static final String MAJI_KEY_DIALOG_RESERVE_DETAIL =
            "dialog_reserve_detail";
    public static final String MAJI_KEY_DIALOG_RESERVE_BUTTON =
            "dialog_reserve_button";
    public static final String MAJI_KEY_DIALOG_CAUTION_TITLE =
            "dialog_caution_title";
    public static final String MAJI_KEY_DIALOG_CAUTION_DETAIL =
            "dialog_caution_detail";
    public static final String MAJI_KEY_DIALOG_CAUTION_BUTTON =
            "dialog_caution_button";
    public static final String MAJI_KEY_JALAN_CAMPAIGN_BEFORE_BANNER_IMAGE =
            "jaran_campaign_banner_before";
    public static final String MAJI_KEY_JALAN_CAMPAIGN_AFTER_BANNER_IMAGE =
            "jaran_campaign_banner_after";
    public static final String MAJI_KEY_JALAN_CAMPAIGN_BEFORE_BANNER_URL =
            "url_jaran_campaign_before";
    public static final String MAJI_KEY_JALAN_CAMPAIGN_AFTER_BANNER_URL =
            "url_jaran_campaign_after";
    /**
     * Keys for texts and banners on the place screen and the reservation buttons. The enable and
     * disable texts let one button show either state.
     */
    public static final String MAJI_KEY_JALAN_CASSETTE_TEXT = "jalan_cassette_text";
    public static final String MAJI_KEY_PLACE_INFO_BANNER_IMAGE = "place_info_banner_image";
    public static final String MAJI_KEY_PLACE_COUPON_NO_ENTRY = "place_cpn_no_entry_msg";
    public static final String MAJI_KEY_PLACE_CUPON_NON = "place_cpn_non_msg";
    public static final String MAJI_KEY_PLACE_HOTEL_MORE = "place_hotel_more_btn";
    public static final String MAJI_KEY_LIST_ATTENTION_TEXT = "list_attention_text";
    public static final String MAJI_KEY_PLACE_ATTENTION_TEXT = "place_attention_text";
    public static final String MAJI_KEY_RESERVATION_ENABLE_BUTTON_TEXT = "place_reserve_enable";
    public static final String MAJI_KEY_RESERVATION_DISABLE_BUTTON_TEXT = "place_reserve_disable";
    public static final String MAJI_KEY_RESERVATION_BUTTON_TEXT = "place_tel_regist_btn";
    public static final String MAJI_KEY_RESERVATION_TEL_BALLOON = "place_tel_regist_pop";
    public static final String MAJI_KEY_RESERVATION_NET_BALLOON = "place_net_regist_pop";
    public static final String MAJI_KEY_DIALOG_INTRODUCTION_CAMPAIGN_CANCEL = "dialog_introduction_campaign_cancel";
    public static final String MAJI_KEY_DIALOG_INTRODUCTION_CAMPAIGN_OK = "dialog_introduction_campaign_ok";
    public static final String MAJI_KEY_INTRODUCTION_CAMPAIGN_URL = "introduction_campaign_url";
    /**
     * Key for the index of the tab to use on the place screen, read from the data as text.
     * PARAM_KEY_TAB_INDEX further down is a separate key that names a tab in parameters.
     */
    public static final String MAJI_KEY_USE_TAB_INDEX = "place_contents_index";
    /**
     * Key for a WebView height value meant only for Android, so it can differ from the height
     * given for other platforms.
     */
    public static final String MAJI_KEY_PLACE_CONTENTS_WEBVIEW_HEIGHT_ANDROID
            = "place_contents_webview_height_android";
    public static final String MAJI_KEY_INTRODUCTION_CAMPAIGN_DOMAIN_COND
            = "introduction_campaign_domain_condition";
    /**
     * Key for the client site URL and the four attention message texts (two titles, a description
     * and a button label) shown together.
     */
    public static final String MAJI_KEY_PLACE_CLIENT_SITE_URL = "place_client_site_url";
    public static final String MAJI_KEY_ATTENTION_TITLE1 = "attention_message_title1";
    public static final String MAJI_KEY_ATTENTION_TITLE2 = "attention_message_title2";
    public static final String MAJI_KEY_ATTENTION_DESCRIPTION = "attention_message_description";
    public static final String MAJI_KEY_ATTENTION_BUTTON = "attention_message_button";


    /**
     * The three icon states are strings, not ints, so they must be compared with equals. "1"
     * matches ON_ICON, but a numeric 1 or "01" matches nothing.
     */
    public static final String DISABLE_ICON = "2";
    public static final String ON_ICON = "1";
    public static final String OFF_ICON = "0";


    /**
     * Yes/no flags kept as the strings "0" and "1" to match string fields. Like the icon states,
     * they are compared as text.
     */
    public static final String IS_NO = "0";
    public static final String IS_OK = "1";

    /**
     * Keys for the site code dialog and the separate error dialog that is shown when a site code
     * step fails. Each has its own title and message keys.
     */
    public static final String MAJI_KEY_SITE_CODE_DIALOG_TITLE =
            "dialog_sitecode_title";
    public static final String MAJI_KEY_SITE_CODE_DIALOG_MESSAGE =
            "dialog_sitecode_message";
    public static final String MAJI_KEY_SITE_CODE_DIALOG_BUTTON =
            "dialog_sitecode_button";
    public static final String MAJI_KEY_SITE_CODE_ERROR_DIALOG_TITLE =
            "dialog_sitecode_error_title";
    public static final String MAJI_KEY_SITE_CODE_ERROR_DIALOG_MESSAGE =
            "dialog_sitecode_error_message";

    /**
     * Keys for values passed between screens. The sender and the receiver must use the same
     * constant, because the key string is matched exactly and a mismatch silently gives the
     * default value.
     */
    public static final String EXTRA_FROM_ACTIVITY = "from_activity ";
    public static final String EXTRA_MAJIBU_TOP_LOGIN = "majibu_top_login ";
    public static final String EXTRA_MAJIBU_TOP_REGIST = "majibu_top_regist";
    public static final String EXTRA_FROM_ENTRY = "from_entry";
    public static final String EXTRA_WEBVIEW_URL = "webview_url";
    public static final String EXTRA_WEBVIEW_POST_DATA = "webview_post_data";
    public static final String EXTRA_WEBVIEW_SITE_CATALYST_SEND_TYPE = "webview_site_catalyst_send_type";
    /**
     * The SMS extras carry the state of one SMS authentication flow: transaction id, phone number,
     * whether login already happened, and whether a coupon step failed. They must travel together
     * to the next screen.
     */
    public static final String EXTRA_SMS_TRANSACTION_ID = "sms_transaction_id";
    public static final String EXTRA_SMS_IS_AFTER_LOGIN = "sms_is_after_login";
    public static final String EXTRA_SMS_IS_AFTER_LOGIN_ON_MAJI =
            "sms_is_after_login_on_maji";
    public static final String EXTRA_SMS_PHONE_NUMBER = "sms_phone_number";
    public static final String EXTRA_SMS_IS_COUPON_FAILED = "sms_is_coupon_failed";
    public static final String EXTRA_IS_SMS_COMPLETE = "is_sms_complete";
    public static final String EXTRA_FROM_SMS_REGISTER = "from_sms_register";
    /**
     * Extras that record where a screen was opened from: a local push, a push with detail and
     * message fields, or the notification list. The receiver uses them to pick its starting
     * behaviour.
     */
    public static final String EXTRA_FROM_LOCAL_PUSH = "from_local_push";
    public static final String EXTRA_FROM_PUSNA = "from_pusna";
    public static final String EXTRA_FROM_PUSNA_GOTO_DETAIL = "from_pusna_goto_detail";
    public static final String EXTRA_FROM_PUSNA_SDS_NO = "from_pusna_sds_no";
    public static final String EXTRA_FROM_PUSNA_MESSAGE = "from_pusna_message";
    public static final String EXTRA_FROM_PUSNA_TYPE = "from_pusna_shubetsu";
    public static final String EXTRA_FROM_SDS_NOTIFICATION_LIST = "from_sds_notification_list";
    public static final String EXTRA_SELECTED_TABLE_NAME = "selected_table_name";
    /**
     * Values for a local notification: title, message and id. The id pairs with
     * SHARE_QUE_LOCAL_PUSH_ID and REMOTE_PUSH_ID further down.
     */
    public static final String EXTRA_LOCAL_NOTIFICATION_TITLE = "local_notification_title";
    public static final String EXTRA_LOCAL_NOTIFICATION_MESSAGE = "local_notification_message";
    public static final String EXTRA_LOCAL_NOTIFICATION_ID = "local_notification_id";
    public static final String EXTRA_FROM_TOP = "from_top";
    public static final String EXTRA_PERMIT_REDIRECT_WEBVIEW = "majibu_permit_redirect_webview";
    public static final String EXTRA_WEBVIEW_DOMAIN_CONDITION = "majibu_condition_type21";
    public static final String EXTRA_ANDROID_CONDITION = "android_condition";
    public static final String EXTRA_CAMPAIGN_DIALOG_FLAG = "EXTRA_CAMPAIGN_DIALOG_FLAG";
    public static final String EXTRA_FROM_REGISTER_AND_ENTRY = "from_register_and_entry";
    public static final String EXTRA_FROM_TOP_FAVORITE_TAB = "from_top_favorite_tab";
    public static final String EXTRA_COUPON_TYPE = "coupon_type";
    public static final String EXTRA_MAJIBU_COUPON_DATA = "majibu_coupon_data";
    public static final String EXTRA_MAJIBU_COUPON_CALENDAR_DATA = "majibu_coupon_calendar_data";
    public static final String EXTRA_PLACE_DETAIL_ENTITY = "PLACE_DETAIL_ENTITY";
    public static final String EXTRA_MAJI_SHUBETSU_CD = "maji_shubetsu_cd";


    /**
     * Extras for coupon and search state: whether the coupon is the main one, and the club, date
     * and reservable filters for one search.
     */
    public static final String EXTRA_MAIN_COUPON_FLAG = "main_coupon_flag";
    public static final String EXTRA_J_MAJI_SEARCH_CLUB = "j_maji_search_club";
    public static final String EXTRA_J_MAJI_SEARCH_DATE = "j_maji_search_date";
    public static final String EXTRA_J_MAJI_SEARCH_RESERVABLE = "j_maji_search_reservable";
    public static final String EXTRA_TARGET_MODAL_DISPLAY_ID = "target_modal_display_id";
    public static final String EXTRA_OYU_CAMPAIGN_OPEN_ENTRY = "oyu_campaign_open_entry";

    /**
     * 予約方法
     */
    public static final int GOLF_NET_RESERVATIONS = 1;
    /**
     * Reservation methods as ints from 1 to 4. Zero is not used, so a field that holds 0 matches
     * none of them.
     */
    public static final int GOLF_TEL_RESERVATIONS = 2;
    public static final int GOLF_TEL_TEMP_RESERVATIONS = 3;
    public static final int GOLF_NO_RESERVATIONS = 4;

    /**
     * APIタイプ
     */
    public static final int API_TYPE_NONE = 0;
    /**
     * API type ids tell requests and their responses apart. Every value in this file is distinct:
     * 0 to 11, 13 to 25, 101 and 103, and 201 and 202. A new type needs a number that is not
     * already in use.
     */
    public static final int API_TYPE_ACCESS_TOKEN_REQ = 1;
    public static final int API_TYPE_MEMBER_INFO_GET = 2;
    public static final int API_TYPE_MAJI_ENTRY = 3;
    public static final int API_TYPE_MAJI_CHECKIN = 4;
    public static final int API_TYPE_MAJI_COUPON_GET = 5;
    public static final int API_TYPE_MAJI_COUPON_USE = 6;
    public static final int API_TYPE_COUPON_HISTORY_GET = 7;
    public static final int API_TYPE_MAJI_CLIENT_GET = 8;
    public static final int API_TYPE_MAJI_SERVER_DATE_GET = 9;
    public static final int API_TYPE_MAJI_ENTRY_LIST_GET = 10;
    public static final int API_TYPE_SITE_CODE_LIST_GET = 11;
    public static final int API_TYPE_FAVORITE_REGISTER = 13;
    public static final int API_TYPE_FAVORITE_DELETE = 14;
    public static final int API_TYPE_FAVORITE_LIST = 15;
    public static final int API_TYPE_MAJI_COUPON_CALENDAR_GET = 16;
    public static final int API_TYPE_MEMBER_INFO_GET_NON_PASSWORD = 17;
    public static final int API_TYPE_MAJI_DISPLAY_ID_GET = 18;
    public static final int API_TYPE_CAMPAIGN_ENTRY_STATUS_GET = 19;
    public static final int API_TYPE_GET_OPEN_CLIENT = 20;
    public static final int API_TYPE_GET_JMAJI_RESERVE = 21;
    public static final int API_TYPE_MAJI_SMS_CHECK = 22;
    public static final int API_TYPE_MAJI_SMS_START = 23;
    public static final int API_TYPE_MAJI_SMS_COMPLETE = 24;
    public static final int API_TYPE_MAJI_COUPON_YUKI_LIMIT_CHECK = 25;

    /**
     * The hotel search types sit in their own range from 101, apart from the member and coupon API
     * types below 100.
     */
    public static final int API_TYPE_MAJI_HOTEL_FREEWORD = 101;
    public static final int API_TYPE_MAJI_HOTEL_ADVANCE = 103;

    /**
     * The static JSON types use the 200 range. They pair with the static JSON paths below, not
     * with the /api/maji endpoints.
     */
    public static final int API_TYPE_STATIC_JSON = 201;
    public static final int API_TYPE_UPDATE_JSON = 202;

    /**
     * Holds the path of the update file for static data. It starts with a slash and has no
     * trailing slash, like the two static JSON paths below.
     */
    public static final String PATH_STATIC_JSON_API_UPDATE_FILE = "/majibu/update.json";

    /**
     * Holds the root path for static documents and the path of the stored plan info JSON. The JSON
     * path sits under a /majibu folder, as the update file's path does.
     */
    public static final String PATH_STATIC_JSON_API_ROOT = "/doc/app";
    public static final String PATH_STATIC_JSON_API_JSON_FILE = "/majibu/json/maji_infos.json";
    /**
     * Each endpoint path starts and ends with a slash under /api/maji/, so a caller adds host and
     * query without adding a separator.
     */
    public static final String PATH_RIKUPON_API_ACCESS_TOKEN_REQ =
            "/api/maji/majiTokenGet/";
    public static final String PATH_RIKUPON_API_MAJI_CURRENT_DATE_GET =
            "/api/maji/majiGetSysdate/";
    public static final String PATH_RIKUPON_API_MAJI_SITE_CODE_GET =
            "/api/maji/majiGetCapMemUseSite/";
    public static final String PATH_RIKUPON_API_MEM_INFO_GET = "/api/maji/OAuthMemInfoGet/";
    public static final String PATH_RIKUPON_API_COM_MEM_INFO_GET =
            "/api/maji/comMemInfoNonPasswdGet/";
    public static final String PATH_RIKUPON_API_MAJI_ENTRY = "/api/maji/majiEntry/";
    public static final String PATH_RIKUPON_API_MAJI_ENTRY_LIST_GET =
            "/api/maji/majiGetMemberEntry/";
    public static final String PATH_RIKUPON_API_MAJI_CPN_CALENDAR_GET
            = "/api/maji/majiCpnCalendarGet/";
    public static final String PATH_RIKUPON_API_MAJI_SUB_CPN_CALENDAR_GET
            = "/api/maji/majiCpnSubCpnCalendarGet/";
    public static final String PATH_RIKUPON_API_MAJI_CPN_GET = "/api/maji/majiCpnGet/";
    public static final String PATH_RIKUPON_API_MAJI_CUPON_USE_CHKIN_NASI
            = "/api/maji/majiCpnUseNonChkIn/";
    public static final String PATH_RIKUPON_API_MAJI_CLIENT_GET = "/api/maji/majiClientGet/";
    public static final String PATH_RIKUPON_API_MAJI_COUPON_HISTORY_GET
            = "/api/maji/majiCpnPassCount/";
    public static final String PATH_RIKUPON_API_MAJI_DISPLAY_ID_GET
            = "/api/maji/majiDispIdGet/";
    public static final String PATH_API_MAJI_GET_OPEN_CLIENT
            = "/api/maji/majiGetOpenClient/";
    public static final String PATH_RIKUPON_API_GET_JMAJI_RESERVE
            = "/api/maji/majiGetJmajiReserve/";
    public static final String PATH_API_MAJI_FAVORITE_REGISTER = "/api/maji/addFavoritePlace/";
    public static final String PATH_API_MAJI_FAVORITE_DELETE = "/api/maji/removeFavoritePlace/";
    public static final String PATH_API_MAJI_FAVORITE_LIST = "/api/maji/favoritePlaceList/";
    /**
     * The three SMS endpoints match API_TYPE_MAJI_SMS_CHECK, START and COMPLETE, and a flow calls
     * check, then start, then complete.
     */
    public static final String PATH_RIKUPON_API_MAJI_SMS_CHECK = "/api/maji/smsAuth/check/";
    public static final String PATH_RIKUPON_API_MAJI_SMS_START = "/api/maji/smsAuth/";
    public static final String PATH_RIKUPON_API_MAJI_SMS_COMPLETE = "/api/maji/smsAuth/complete/";
    public static final String PATH_COUPON_YUKI_USED_LIMIT_CHECK
            = "/api/maji/majiCpnYukiUsedLimitChk/";

    //REQUEST_CODE
    /**
     * クーポン使用時のモーダル外部遷移コード
     */
    public static final int REQUEST_CODE_COUPON_USE_MODAL = 1;
    /**
     * ロケーション要求リクエストコード
     */
    public static final int REQUEST_CODE_REQUEST_LOCATION = 2;
    /**
     * クーポン返却確認モーダル外部遷移コード
     */
    public static final int REQUEST_CODE_COUPON_RETURN_CONFIRM_MODAL = 3;
    /**
     * 通知許可要求リクエストコード
     */
    public static final int REQUEST_CODE_REQUEST_NOTIFICATIONS = 4;

    /**
     * This is the four-letter text "null", not a null reference. String.valueOf on a null object
     * gives this text, so it can be used to catch values that were turned into strings from null.
     */
    public static final String NULL_STRING = "null";

    /**
     * Holds the parameter names for the notice screen and its detail view.
     */
    public static final String NOTICE_PARAMETER = "NOTICE";
    public static final String NOTICE_DETAIL_PARAMETER = "NOTICE_DETAIL";

    /**
     * The member types choose which users a message is for: everyone, logged-out users or
     * logged-in users. They are compared as lowercase strings.
     */
    public static final String SDS_MEMBER_TYPE_ALL = "all";
    public static final String SDS_MEMBER_TYPE_LOGOUT = "logout";
    public static final String SDS_MEMBER_TYPE_LOGIN = "login";

    /**
     * Holds the strings compared with the value stored under MAJI_KEY_PUSH_SNS_ENABLE. Only "1"
     * means on.
     */
    public static final String PUSH_SNS_ENABLE_ON = "1";
    public static final String PUSH_SNS_ENABLE_OFF = "0";

    /**
     *  Push通知ID（シェアクエ用）のデフォルトid
     */
    public static final int SHARE_QUE_LOCAL_PUSH_ID = 0;

    /**
     *  Push通知ID（それ以外用）のデフォルトid
     */
    public static final int REMOTE_PUSH_ID = -1;

    /**
     * レビューダイアログの表示状態
     */
    public static final int REVIEW_DIALOG_FLAG_NEVER_SHOW_DIALOG = 0;
    /**
     * Review dialog states as ints 0, 1 and 2. They are stored and compared by value, so their
     * numbers must not change once they have been saved.
     */
    public static final int REVIEW_DIALOG_FLAG_AFTER_USING_COUPON = 1;
    public static final int REVIEW_DIALOG_FLAG_SHOWED_DIALOG = 2;

    /**
     * エントリーパターン（ゴルフ練習場）
     */
    public static final String ENTRY_PATTERN_GOLF_PRACTICE = "0";

    /**
     * エントリーパターン（ゴルフ場）
     */
    public static final String ENTRY_PATTERN_GOLF_COURSE = "1";

    /**
     * おゆ制限条件「制限なし」
     *
     */
    public final static String OYU_LIMIT_CONDITION_NO_LIMIT = "1";
    /**
     * おゆ制限条件「日制限」
     *
     */
    public final static String OYU_LIMIT_CONDITION_DAY_LIMIT = "2";
    /**
     * おゆ制限条件「女性制限」
     *
     */
    public final static String OYU_LIMIT_CONDITION_WOMEN_LIMIT = "3";
    /**
     * おゆ制限条件「日制限＋女性制限」
     *
     */
    public final static String OYU_LIMIT_CONDITION_DAY_AND_WOMEN_LIMIT = "4";

    /*
        おゆエントリーパターン「エントリー日」
     */
    public final static String OYU_ENTRY_PATTERN_ENTRIEDAY = "1";

    /*
        おゆエントリーパターン「平日」
     */
    public final static String OYU_ENTRY_PATTERN_WEEKDAY = "2";

    /*
        おゆエントリーパターン「週」
     */
    public final static String OYU_ENTRY_PATTERN_WEEK = "3";

    /**
     * ゆきクーポン種別
     */
    public enum YukiCouponPattern {
        /**
         * Each constant holds a type id string, a packed color int used as is (unlike
         * MajiColorPattern, which stores resource ids) and a string resource for the label. The
         * _20 group uses ids 6 to 10.
         */
        EVERYDAY("1", 0xffa5008c, R.string.yuki_coupon_type_everyday),
        ALMOST("2", 0xfff06292, R.string.yuki_coupon_type_almost_everyday),
        WEEKDAYS("3", 0xffff8f00, R.string.yuki_coupon_type_weekdays),
        OTHERS("4", 0xff42a5f5, R.string.yuki_coupon_type_others),
        LIMITED("5", 0xff8bc34a, R.string.yuki_coupon_type_limited),
        EVERYDAY_20("6", 0xffa5008c, R.string.yuki_coupon_type_everyday_20),
        ALMOST_20("7", 0xfff06292, R.string.yuki_coupon_type_almost_everyday_20),
        WEEKDAYS_20("8", 0xffff8f00, R.string.yuki_coupon_type_weekdays_20),
        OTHERS_20("9", 0xff42a5f5, R.string.yuki_coupon_type_others),
        LIMITED_20("10", 0xff8bc34a, R.string.yuki_coupon_type_limited),
        NONE("0", 0xff000000, R.string.yuki_coupon_type_others),
        ;

        /**
         * Set once by the constructor from the constant's arguments and only read through the
         * getters below.
         */
        private String couponTypeId;
        private int backgroundColor;
        private int couponPatternStringId;

        YukiCouponPattern(String couponTypeId, int backgroundColor,
                          int couponPatternStringId) {
            this.couponTypeId = couponTypeId;
            this.backgroundColor = backgroundColor;
            this.couponPatternStringId = couponPatternStringId;
        }

        /**
         * Compares each constant's id with equals, in declaration order. For example, "10" gives
         * LIMITED_20, "0" matches NONE directly, and an unknown id or null gives NONE, because
         * equals(null) is false.
         */
        public static YukiCouponPattern couponPatternOf(String couponTypeId) {
            for (YukiCouponPattern couponPattern : YukiCouponPattern.values()) {
                if (couponPattern.getCouponTypeId().equals(couponTypeId)) {
                    return couponPattern;
                }
            }
            return NONE;
        }

        public String getCouponTypeId() {
            return couponTypeId;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getCouponPatternStringId() {
            return couponPatternStringId;
        }
    }

    /**
     * クーポンカレンダーの日種別
     */
    public enum CpnCalenderType {
        /**
         * Day types for the coupon calendar, matched by an int code from 0 to 3. DISABLE_DAY also
         * serves as the fallback in typeOf.
         */
        DISABLE_DAY(0),
        NORMAL_DAY(1),
        SATURDAY(2),
        SUNDAY_AND_HOLIDAY(3),
        ;

        private int typeCd;

        CpnCalenderType(int typeCd) {
            this.typeCd = typeCd;
        }

        public int getTypeCd() {
            return typeCd;
        }

        /**
         * Parses the text to an int and returns the type with that code. For example, "3" gives
         * SUNDAY_AND_HOLIDAY, while "7", "abc" and null give DISABLE_DAY, because Integer.parseInt
         * throws NumberFormatException for null.
         */
        public static CpnCalenderType typeOf(String typeCd) {
            int typeCdInt;
            try {
                typeCdInt = Integer.parseInt(typeCd);
            } catch (NumberFormatException e) {
                // Logs the parse failure, then returns DISABLE_DAY so that a bad code shows a
                // disabled day instead of stopping the calendar.
                LogUtil.e("", e.getMessage(), e);
                return DISABLE_DAY;
            }
            for (CpnCalenderType type : CpnCalenderType.values()) {
                if (type.getTypeCd() == typeCdInt) {
                    return type;
                }
            }
            return DISABLE_DAY;
        }
    }
    /**
     * パラメータキー
     */
    public static final String PARAM_KEY_TAB_INDEX = "tab";
    /**
     * Holds the short parameter names for tab, shubetsu code, vos code, notification id and place.
     * They are matched exactly, so they must stay as short as the sender uses them.
     */
    public static final String PARAM_KEY_SHUBETSU_CD = "shbt";
    public static final String PARAM_KEY_VOS_CODE = "vos";
    public static final String PARAM_KEY_NOTIFICATION_ID = "noid";
    public static final String PARAM_KEY_PLACE_ID = "client";

    /**
     * Jリーグのカテゴリ定義
     */
    public enum JLeagueCategoryPattern {
        /**
         * Holds a category code, a packed color int and a string resource for each league
         * category. NONE uses code "0" and is the fallback.
         */
        J1("1", 0xffffaf27, R.string.j_league_division_1),
        J2("2", 0xfff85c90, R.string.j_league_division_2),
        J3("3", 0xff84c865, R.string.j_league_division_3),
        NONE("0", 0xff000000, R.string.j_league_division_1),
        ;

        private String leagueCategoryCd;
        private int backgroundColor;
        private int leagueNameStrId;

        JLeagueCategoryPattern(String leagueCategoryCd, int backgroundColor,
                               int leagueNameStrId) {
            this.leagueCategoryCd = leagueCategoryCd;
            this.backgroundColor = backgroundColor;
            this.leagueNameStrId = leagueNameStrId;
        }

        /**
         * Returns the first constant whose code equals the argument. For example, "2" gives J2,
         * and an unknown code or null gives NONE.
         */
        public static JLeagueCategoryPattern categoryPatternOf(String categoryCd) {
            for (JLeagueCategoryPattern categoryPattern : JLeagueCategoryPattern.values()) {
                if (categoryPattern.getLeagueCategoryCd().equals(categoryCd)) {
                    return categoryPattern;
                }
            }
            return NONE;
        }

        public String getLeagueCategoryCd() {
            return leagueCategoryCd;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getLeagueNameStrId() {
            return leagueNameStrId;
        }
    }

    /**
     * APIエラーコード
     */
    public static final String ERROR_INVALID_REQUEST = "invalid_request";
    /**
     * Error code strings as the API returns them. They are compared with equals, so
     * "expired_token" and "api_expired_token" are different cases.
     */
    public static final String ERROR_INVALID_TOKEN = "invalid_token";
    public static final String ERROR_EXPIRED_TOKEN = "expired_token";
    public static final String ERROR_API_EXPIRED_TOKEN = "api_expired_token";
    public static final String ERROR_BLACKLIST = "blacklist";
    public static final String ERROR_NON_ENTRY = "non_entry";
    public static final String ERROR_CHECK_IN_TIME_OVER = "check_in_time_over";
    public static final String ERROR_CHECK_IN_CNT_OVER = "check_in_cnt_over";
    public static final String ERROR_CLIENT_NOT_FOUND = "client_not_found";
    public static final String ERROR_MAJI_NOT_FOUND = "maji_not_found";
    public static final String ERROR_SERVER_ERROR = "server_error";

    /**
     * Result codes for the modal, 2 for success and 3 for a missing image. They are compared by
     * value.
     */
    public static final int MODAL_SUCCESS = 2;
    public static final int MODAL_ERROR_NOT_FOUND_IMAGE = 3;

    /**
     * Holds one week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000. The L suffix keeps it
     * a long.
     */
    public static final long ONE_WEEK_LONG_VALUE = 604800000L; // milliseconds
    /**
     * Separator placed between parts of a combined tag. Splitting a tag must use the same
     * two-character string.
     */
    public static final String TAG_SEPARATOR = "::";
    /**
     * Holds the id of the default notification channel. Posting must use the same id under which
     * the channel was created.
     */
    public static final String NOTIFICATION_DEFAULT_CHANNEL_ID = "majibu_default_notification_channel";

    /**
     * 連携用サイトコード
     */
    public static final String SITE_CODE_JALAN = "JLN";
    /**
     * Holds the site codes used for linking, compared as uppercase three-letter strings.
     */
    public static final String SITE_CODE_HPG = "HPG";

    /**
     * 宿情報取得の開始行と取得件数
     */
    public static final int YADO_INFO_START_LINE = 1;
    /**
     * The start line is 1, and it is followed by how many hotels to get for each kind of search: 1
     * for advanced, 1 for free word and 3 for around.
     */
    public static final int YADO_INFO_GET_ADVANCE_HOTEL_COUNT = 1;
    public static final int YADO_INFO_GET_FREEWORD_HOTEL_COUNT = 1;
    public static final int YADO_INFO_GET_AROUND_HOTEL_COUNT = 3;

    /**
     * adjust用のイベントトークン
     */
    public enum MajiAdjustEventToken {
        /**
         * Maps each plan kind to its event token string. OYU_OITA and COMMON have no entry and end
         * up at OTHER through tokenOf.
         */
        GOLF(MajiShubetsu.GOLF, "<ADJUST_EVENT_TOKEN_GOLF>"),
        GOLF_PLUS(MajiShubetsu.GOLF_PLUS, "<ADJUST_EVENT_TOKEN_GOLF_PLUS>"),
        J_LEAGUE(MajiShubetsu.J_LEAGUE, "<ADJUST_EVENT_TOKEN_J_LEAGUE>"),
        YUKI19(MajiShubetsu.YUKI19, "<ADJUST_EVENT_TOKEN_YUKI19>"),
        YUKI20(MajiShubetsu.YUKI20, "<ADJUST_EVENT_TOKEN_YUKI20>"),
        YUKI_FUKUSHIMA(MajiShubetsu.YUKI_FUKUSHIMA, "<ADJUST_EVENT_TOKEN_YUKI_FUKUSHIMA>"),
        YUKI_FUKUSHIMA_23_24(MajiShubetsu.YUKI_FUKUSHIMA_23_24, "<ADJUST_EVENT_TOKEN_YUKI_FUKUSHIMA_23_24>"),
        OYU_ALL(MajiShubetsu.OYU_ALL, "<ADJUST_EVENT_TOKEN_OYU_ALL>"),
        MARINE(MajiShubetsu.MARINE, "<ADJUST_EVENT_TOKEN_MARINE>"),
        OTHER(MajiShubetsu.OTHER, ""),
        ;
        private MajiShubetsu majiShubetsu;
        private String eventToken;

        MajiAdjustEventToken(MajiShubetsu majiShubetsu, String eventToken) {
            this.majiShubetsu = majiShubetsu;
            this.eventToken = eventToken;
        }

        public MajiShubetsu getMajiShubetsu() {
            return majiShubetsu;
        }

        public String getEventToken() {
            return eventToken;
        }

        /**
         * Classifies majiCd with MajiShubetsu.getMajiShubetsu, then returns the constant with the
         * same kind. For example, a code that classifies as MARINE gives MARINE, while OYU_OITA,
         * COMMON or an empty code gives OTHER.
         */
        public static MajiAdjustEventToken tokenOf(
                Context context, String majiCd) {
            MajiShubetsu majiShubetsu = MajiShubetsu.getMajiShubetsu(
                    context, majiCd);
            for (MajiAdjustEventToken adjustConstant : MajiAdjustEventToken.values()) {
                if (adjustConstant.getMajiShubetsu() == majiShubetsu) {
                    return adjustConstant;
                }
            }
            return OTHER;
        }
    }

    /**
     * Event tokens tied to actions (new registration, coupon use, showing a place) and not to a
     * plan kind, unlike MajiAdjustEventToken, which is chosen per code.
     */
    public static class AdjustConstants {

        // 新規登録後の画面で使用するトークン
        public static final String EVENT_TOKEN_NEW_REGIST = "<ADJUST_EVENT_TOKEN_NEW_REGIST>";
        // クーポン使用時に使用するトークン
        public static final String EVENT_TOKEN_USE_COUPON = "<ADJUST_EVENT_TOKEN_USE_COUPON>";
        // 施設表示時に使用するトークン
        public static final String EVENT_TOKEN_SHOW_PLACE = "<ADJUST_EVENT_TOKEN_SHOW_PLACE>";

    }

    /**
     * 本アプリ内の企画毎で使用ロゴが違うのでロゴを決めるためのテーブル
     */
    public enum MajiLogoPattern {
        /**
         * Every one of the 12 MajiShubetsu values appears here exactly once, so majiOf always
         * finds a match. COMMON gives TOP, and OTHER gives NONE, which uses the same drawable as
         * TOP.
         */
        TOP(MajiShubetsu.COMMON, R.drawable.navi_logo),
        GOLF(MajiShubetsu.GOLF, R.drawable.logo_golmaji),
        GOLF_PLUS(MajiShubetsu.GOLF_PLUS, R.drawable.logo_golmaji_plus),
        OYU_ALL(MajiShubetsu.OYU_ALL, R.drawable.logo_oyumaji),
        OYU_OITA(MajiShubetsu.OYU_OITA, R.drawable.logo_oyumaji),
        YUKI_19(MajiShubetsu.YUKI19, R.drawable.logo24_header_yukimaji),
        YUKI_20(MajiShubetsu.YUKI20, R.drawable.logo_hd_yukimaji20),
        YUKI_FUKUSHIMA(MajiShubetsu.YUKI_FUKUSHIMA, R.drawable.logo_hd_yuki_fukushima),
        YUKI_FUKUSHIMA_23_24(MajiShubetsu.YUKI_FUKUSHIMA_23_24, R.drawable.logo_hd_yuki_fukushima_ob),
        FOOTBALL(MajiShubetsu.J_LEAGUE, R.drawable.logo_hd_jmaji),
        MARINE(MajiShubetsu.MARINE, R.drawable.logo_umimaji),
        NONE(MajiShubetsu.OTHER, R.drawable.navi_logo),
        ;

        private MajiShubetsu majiShubetsu;
        private int iconDrawableId;

        MajiLogoPattern(MajiShubetsu majiShubetsu, int iconDrawableId) {
            this.majiShubetsu = majiShubetsu;
            this.iconDrawableId = iconDrawableId;
        }

        public MajiShubetsu getMajiShubetsu() {
            return majiShubetsu;
        }

        public int getIconDrawableId() {
            return iconDrawableId;
        }

        /**
         * Classifies the code and returns the logo constant with the same kind. For example, a
         * code ending in "2" under the oyu prefix classifies as OYU_OITA and gets OYU_OITA, which
         * uses the same drawable as OYU_ALL.
         */
        public static MajiLogoPattern majiOf(Context context, String majiTypeCd) {
            MajiShubetsu majiType = MajiShubetsu.getMajiShubetsu(context, majiTypeCd);
            for (MajiLogoPattern pattern : MajiLogoPattern.values()) {
                if (pattern.getMajiShubetsu() == majiType) {
                    return pattern;
                }
            }
            return NONE;
        }
    }

    /**
     * 本アプリ内の企画毎でタブバーの画像とタグ名、初期表示タブが違うのでそれらを決めるための定義
     */
    public enum TabPattern {
        /**
         * Each constant gives, per tab, a selected image, an unselected image and a tag, in
         * parallel arrays. It also gives the default tab index and two flags: whether the hotel
         * tab is used, and whether the new detail UI is used.
         */
        YUKI_19(MajiShubetsu.YUKI19,
                new int[] {R.drawable.tab_facility_selected, R.drawable.tab_new_coupon_selected,
                        R.drawable.tab_inn_selected},
                new int[] {R.drawable.tab_facility, R.drawable.tab_new_coupon, R.drawable.tab_inn},
                new String[] {"TAG_BUTTON_DETAIL", "TAG_BUTTON_COUPON", "TAG_BUTTON_YADO"}, 0,
                true, true),
        YUKI_20(MajiShubetsu.YUKI20,
                new int[] {R.drawable.tab_facility_yuki20_selected, R.drawable.tab_coupon_yuki20_selected,
                        R.drawable.tab_inn_yuki20_selected},
                new int[] {R.drawable.tab_facility_yuki20, R.drawable.tab_coupon_yuki20, R.drawable.tab_inn_yuki20},
                new String[] {"TAG_BUTTON_DETAIL", "TAG_BUTTON_COUPON", "TAG_BUTTON_YADO"}, 0,
                true, true),
        YUKI_FUKUSHIMA(MajiShubetsu.YUKI_FUKUSHIMA,
                new int[] {R.drawable.tab_facility_fukushima_selected,
                        R.drawable.tab_coupon_fukushima_selected,
                        R.drawable.tab_inn_fukushima_selected},
                new int[] {R.drawable.tab_facility_fukushima,
                        R.drawable.tab_coupon_fukushima,
                        R.drawable.tab_inn_fukushima},
                new String[] {"TAG_BUTTON_DETAIL", "TAG_BUTTON_COUPON", "TAG_BUTTON_YADO"}, 0,
                true, true),
        YUKI_FUKUSHIMA_23_24(MajiShubetsu.YUKI_FUKUSHIMA_23_24,
                new int[] {R.drawable.tab_facility_fukushima_selected,
                        R.drawable.tab_coupon_fukushima_selected,
                        R.drawable.tab_inn_fukushima_selected},
                new int[] {R.drawable.tab_facility_fukushima,
                        R.drawable.tab_coupon_fukushima,
                        R.drawable.tab_inn_fukushima},
                new String[] {"TAG_BUTTON_DETAIL", "TAG_BUTTON_COUPON", "TAG_BUTTON_YADO"}, 0,
                true, true),
        /**
         * OYU and MARINE keep the hotel tab but set the new detail UI flag to false. Every other
         * constant except OTHER sets it to true.
         */
        OYU(MajiShubetsu.OYU_ALL, new int[] {R.drawable.oyu_tab_facility_selected, R.drawable.oyu_tab_coupon_selected,
                R.drawable.oyu_tab_inn_selected},
                new int[] {R.drawable.oyu_tab_facility, R.drawable.oyu_tab_coupon, R.drawable.oyu_tab_inn},
                new String[] {"TAG_BUTTON_DETAIL", "TAG_BUTTON_COUPON", "TAG_BUTTON_YADO"}, 0,
                true, false),
        MARINE(MajiShubetsu.MARINE, new int[] {R.drawable.tab_facility_umi_selected, R.drawable.tab_coupon_umi_selected,
                R.drawable.tab_inn_umi_selected},
                new int[] {R.drawable.tab_facility_umi, R.drawable.tab_coupon_umi, R.drawable.tab_inn_umi},
                new String[] {"TAG_BUTTON_DETAIL", "TAG_BUTTON_COUPON", "TAG_BUTTON_YADO"}, 0,
                true, false),
        GOLF(MajiShubetsu.GOLF, new int[] {R.drawable.tab_facility_golf_selected, R.drawable.tab_coupon_golf_selected,
                R.drawable.tab_inn_golf_selected},
                new int[] {R.drawable.tab_facility_golf, R.drawable.tab_coupon_golf, R.drawable.tab_inn_golf},
                new String[] {"TAG_BUTTON_DETAIL", "TAG_BUTTON_COUPON", "TAG_BUTTON_YADO"}, 0,
                true, true),
        GOLF_PLUS(MajiShubetsu.GOLF_PLUS, new int[] {R.drawable.tab_facility_golf_selected,
                R.drawable.tab_coupon_golf_selected, R.drawable.tab_inn_golf_selected},
                new int[] {R.drawable.tab_facility_golf, R.drawable.tab_coupon_golf, R.drawable.tab_inn_golf},
                new String[] {"TAG_BUTTON_DETAIL", "TAG_BUTTON_COUPON", "TAG_BUTTON_YADO"}, 0,
                true, true),
        /**
         * This constant has only two tabs, with no YADO tag. Its kind is OTHER, the same as the
         * OTHER constant below, and because tabPatternOf returns the first match, codes classified
         * as OTHER get this two-tab pattern. Moving it after OTHER would change that.
         */
        GOLF_PRACTICE(MajiShubetsu.OTHER, new int[] {R.drawable.tab_facility_golf_selected, R.drawable.tab_coupon_golf_selected},
                new int[] {R.drawable.tab_facility_golf, R.drawable.tab_coupon_golf},
                new String[] {"TAG_BUTTON_DETAIL", "TAG_BUTTON_COUPON"}, 0,
                true, true),
        J_LEAGUE(MajiShubetsu.J_LEAGUE, new int[] {R.drawable.tab_facility_umi_selected, R.drawable.tab_coupon_umi_selected,
                R.drawable.tab_inn_umi_selected},
                new int[] {R.drawable.tab_facility_umi, R.drawable.tab_coupon_umi, R.drawable.tab_inn_umi},
                new String[] {"TAG_BUTTON_DETAIL", "TAG_BUTTON_COUPON", "TAG_BUTTON_YADO"}, 0,
                true, true),
        /**
         * tabPatternOf returns this constant only through its final fallback, for OYU_OITA and
         * COMMON codes, which have no constant of their own. It keeps three tabs but turns both
         * flags off.
         */
        OTHER(MajiShubetsu.OTHER, new int[] {R.drawable.tab_facility_umi_selected, R.drawable.tab_coupon_umi_selected,
                R.drawable.tab_inn_umi_selected},
                new int[] {R.drawable.tab_facility_umi, R.drawable.tab_coupon_umi, R.drawable.tab_inn_umi},
                new String[] {"TAG_BUTTON_DETAIL", "TAG_BUTTON_COUPON", "TAG_BUTTON_YADO"}, 0,
                false, false),
        ;

        private MajiShubetsu majiShubetsu;
        /**
         * The three arrays are parallel: index i of the on images, the off images and the tags
         * belongs to tab i, so they must have the same length. defaultTabNo is an index into them,
         * and 0 is the first tab.
         */
        private int[] tabOnImagesArray;
        private  int[] tabOffImagesArray;
        private String[] tabTagArray;
        private int defaultTabNo;
        private boolean isUseHoteltab;
        private boolean isUseNewUiMajiDetail;

        TabPattern(MajiShubetsu majiShubetsu,
                   int[] tabOnImagesArray, int[] tabOffImagesArray,
                   String[] tabTagArray, int defaultTabNo,
                   boolean isUseHoteltab, boolean isUseNewUiMajiDetail) {
            this.majiShubetsu = majiShubetsu;
            this.tabOnImagesArray = tabOnImagesArray;
            this.tabOffImagesArray = tabOffImagesArray;
            this.tabTagArray = tabTagArray;
            this.defaultTabNo = defaultTabNo;
            this.isUseHoteltab = isUseHoteltab;
            this.isUseNewUiMajiDetail = isUseNewUiMajiDetail;
        }

        public MajiShubetsu getMajiShubetsu() {
            return majiShubetsu;
        }

        /**
         * Returns the array that the enum constant holds, not a copy, so any change a caller makes
         * would be seen everywhere. Callers must only read it.
         */
        public int[] getTabOnImagesArray() {
            return tabOnImagesArray;
        }

        public int[] getTabOffImagesArray() {
            return tabOffImagesArray;
        }

        public String[] getTabTagArray() {
            return tabTagArray;
        }

        public int getDefaultTabNo() {
            return defaultTabNo;
        }

        public boolean isUseHoteltab() {
            return isUseHoteltab;
        }

        public boolean isUseNewUiMajiDetail() {
            return isUseNewUiMajiDetail;
        }

        /**
         * Classifies the code, then scans in declaration order and returns the first constant with
         * the same kind. For example, a yuki code ending in "4" gives YUKI_FUKUSHIMA_23_24, and an
         * empty code, which classifies as OTHER, gives GOLF_PRACTICE.
         */
        public static TabPattern tabPatternOf(Context context, String majiTypeCd) {
            MajiShubetsu majiType = MajiShubetsu.getMajiShubetsu(context, majiTypeCd);
            for (TabPattern pattern : TabPattern.values()) {
                if (pattern.getMajiShubetsu() == majiType) {
                    return pattern;
                }
            }
            return OTHER;
        }
    }

    /**
     * 企画種別の定義
     */
    public enum MajiShubetsu {
        /**
         * YUKI19 through YUKI_FUKUSHIMA_23_24 share one prefix resource, and the two OYU kinds
         * share another. getMajiShubetsu tells them apart by the code's last character, not
         * through these ids.
         */
        GOLF(R.string.shubetsucd_prefix_golf),
        GOLF_PLUS(R.string.shubetsucd_prefix_golf_plus),
        J_LEAGUE(R.string.shubetsucd_prefix_j),
        YUKI19(R.string.shubetsucd_prefix_yuki_common),
        YUKI20(R.string.shubetsucd_prefix_yuki_common),
        YUKI_FUKUSHIMA(R.string.shubetsucd_prefix_yuki_common),
        YUKI_FUKUSHIMA_23_24(R.string.shubetsucd_prefix_yuki_common),
        OYU_ALL(R.string.shubetsucd_prefix_oyu_common),
        OYU_OITA(R.string.shubetsucd_prefix_oyu_common),
        MARINE(R.string.shubetsucd_prefix_marine),
        COMMON(R.string.shubetsucd_common),
        /**
         * OTHER holds 0, which is not a valid resource id. getMajiShubetsu never resolves OTHER's
         * id, and callers must not pass it to getString either.
         */
        OTHER(0),
        ;

        private int prefixStringId;

        MajiShubetsu(int prefixStringId) {
            this.prefixStringId = prefixStringId;
        }

        public int getPrefixStringId() {
            return prefixStringId;
        }

        /**
         * 種別コードのプレフィックス（ゆき・おゆは末尾の番号も）から企画種別を判定する
         * @param context コンテキスト
         * @param shubetsuCd 種別コード
         * @return 企画種別
         */
        public static MajiShubetsu getMajiShubetsu(Context context, String shubetsuCd) {
            // Codes that MajibuUtils.isEmptyString treats as empty return OTHER here. Every code
            // that passes this check has at least one character, so charAt(length() - 1) below is
            // a valid index.
            if (MajibuUtils.isEmptyString(shubetsuCd)) {
                return OTHER;
            }
            // ゴルフ
            if (shubetsuCd.startsWith(context.getString(GOLF.getPrefixStringId()))) {
                return GOLF;
                // ゴルフプラス
            } else if (shubetsuCd.startsWith(context.getString(GOLF_PLUS.getPrefixStringId()))) {
                return GOLF_PLUS;
                // Jリーグ
            } else if (shubetsuCd.startsWith(context.getString(J_LEAGUE.getPrefixStringId()))) {
                return J_LEAGUE;
                // マリン
            } else if (shubetsuCd.startsWith(context.getString(MARINE.getPrefixStringId()))) {
                return MARINE;
                // ゆき（末尾が該当しなければ以降の判定へ進む）
            } else if (shubetsuCd.startsWith(context.getString(
                    R.string.shubetsucd_prefix_yuki_common))) {
                // Picks the yuki variant from the last character. For example, a yuki-prefixed
                // code ending in "3" gives YUKI_FUKUSHIMA, while one ending in "9" matches no case
                // and goes on to the oyu and common checks below.
                switch (String.valueOf(shubetsuCd.charAt(shubetsuCd.length() - 1))) {
                    case "1":
                        return MajiShubetsu.YUKI19;
                    case "2":
                        return MajiShubetsu.YUKI20;
                    case "3":
                        return MajiShubetsu.YUKI_FUKUSHIMA;
                    case "4":
                        return MajiShubetsu.YUKI_FUKUSHIMA_23_24;
                }
            }
            // おゆ（末尾が該当しなければ以降の判定へ進む）
            if (shubetsuCd.startsWith(context.getString(
                    R.string.shubetsucd_prefix_oyu_common))) {
                // The oyu check is a separate if, so it also runs after a yuki code whose last
                // character matched no case. Codes ending in "1" give OYU_ALL and codes ending in
                // "2" give OYU_OITA. Any other last character goes on to the common check.
                switch (String.valueOf(shubetsuCd.charAt(shubetsuCd.length() - 1))) {
                    case "1":
                        return MajiShubetsu.OYU_ALL;
                    case "2":
                        return MajiShubetsu.OYU_OITA;
                }
            }
            // 共通
            if (shubetsuCd.startsWith(context.getString(COMMON.getPrefixStringId()))) {
                return MajiShubetsu.COMMON;
            }
            // それ以外
            return OTHER;
        }

        /**
         * Reverse of getMajiShubetsu: returns the first stored shubetsu code that classifies as
         * the requested kind. For example, asking for YUKI20 gives the first stored yuki-prefixed
         * code that ends in "2".
         */
        public static String getCdByMajiShubetsu(Context context, MajiShubetsu majiShubetsu) {
            // Builds a new DAO and reads all entities on every call, so this lookup costs a data
            // read each time and should not be called in a tight loop.
            MajiInfosDao dao = new MajiInfosDao(context);
            MajiInfosEntity[] entities = dao.getMajiInfosEntity();
            // When the DAO has no entities to return, the result is null, the same as when no
            // entity matches. Callers must handle null in both cases.
            if (entities == null) {
                return null;
            }
            // Scans entities in the order the DAO returns them, so when two stored codes classify
            // as the same kind, the earlier one is returned.
            for (MajiInfosEntity entity : entities) {
                if (MajiShubetsu.getMajiShubetsu(context, entity.getShubetsuCd()) == majiShubetsu) {
                    return entity.getShubetsuCd();
                }
            }
            return null;
        }
    }

    /**
     * 本アプリ内の企画毎で使用色が違うので色決めるためのテーブル
     */
    public enum MajiColorPattern {
        /**
         * Every MajiShubetsu value appears here once. The stored values are color resource ids,
         * not colors; COMMON and OTHER both use the disable color for main and sub.
         */
        GOLF(MajiShubetsu.GOLF, R.color.maji_color_golf, R.color.maji_color_golf_sub),
        GOLF_PLUS(MajiShubetsu.GOLF_PLUS, R.color.maji_color_golf, R.color.maji_color_golf_sub),
        J_LEAGUE(MajiShubetsu.J_LEAGUE, R.color.maji_color_j, R.color.maji_color_j),
        YUKI19(MajiShubetsu.YUKI19, R.color.maji_color_yuki19, R.color.maji_color_yuki20),
        YUKI20(MajiShubetsu.YUKI20, R.color.maji_color_yuki20, R.color.maji_color_yuki20_sub),
        YUKI_FUKUSHIMA(MajiShubetsu.YUKI_FUKUSHIMA,
                R.color.maji_color_yuki_fukushima,
                R.color.maji_color_yuki_fukushima_sub),
        YUKI_FUKUSHIMA_23_24(MajiShubetsu.YUKI_FUKUSHIMA_23_24,
                R.color.maji_color_yuki_fukushima_23_24,
                R.color.maji_color_yuki_fukushima_23_24_sub),
        OYU_ALL(MajiShubetsu.OYU_ALL, R.color.maji_color_oyu, R.color.maji_color_oyu_sub),
        OYU_OITA(MajiShubetsu.OYU_OITA, R.color.maji_color_oyu_oita, R.color.maji_color_oyu_sub),
        MARINE(MajiShubetsu.MARINE, R.color.maji_color_marine, R.color.maji_color_marine_sub),
        COMMON(MajiShubetsu.COMMON, R.color.disable_color, R.color.disable_color),
        OTHER(MajiShubetsu.OTHER, R.color.disable_color, R.color.disable_color),
        ;

        private MajiShubetsu majiShubetsu;
        private int mainColor;
        private int subColor;

        MajiColorPattern(MajiShubetsu majiShubetsu, int mainColor, int subColor) {
            this.majiShubetsu = majiShubetsu;
            this.mainColor = mainColor;
            this.subColor = subColor;
        }

        public MajiShubetsu getMajiShubetsu() {
            return majiShubetsu;
        }

        /**
         * Resolves the resource id through ContextCompat.getColor at call time, so the color comes
         * from the given context's resources. The sub color works the same way.
         */
        public int getMainColor(Context context) {
            return ContextCompat.getColor(context, mainColor);
        }

        public int getSubColor(Context context) {
            return ContextCompat.getColor(context, subColor);
        }

        /**
         * Classifies the code and returns the matching color constant. For example, an empty code
         * gives OTHER, whose main and sub colors are both the disable color.
         */
        public static MajiColorPattern colorPatternOf(Context context, String majiTypeCd) {
            MajiShubetsu majiType = MajiShubetsu.getMajiShubetsu(context, majiTypeCd);
            for (MajiColorPattern pattern : MajiColorPattern.values()) {
                if (pattern.getMajiShubetsu() == majiType) {
                    return pattern;
                }
            }
            return OTHER;
        }
    }


    /**
     * 企画種別ごとのクーポン画面の表示設定
     */
    public enum MajiCouponDisplayType {
        /**
         * Each constant holds a kind, the isUseJalanCaset flag (true only for OYU_ALL, OYU_OITA
         * and MARINE), and drawable ids for the list header, sub header, inactive header, detail
         * caution image and detail header.
         */
        GOLF(MajiShubetsu.GOLF, false,
                R.drawable.img_coupon_golmaji,
                R.drawable.img_coupon_golmaji,
                R.drawable.img_coupon_golmaji_inactive,
                R.drawable.img_alert_golf,
                R.drawable.img_golmaji_coupon_name),
        GOLF_PLUS(MajiShubetsu.GOLF_PLUS, false,
                R.drawable.img_coupon_golmaji,
                R.drawable.img_coupon_golmaji,
                R.drawable.img_coupon_golmaji_inactive,
                R.drawable.img_alert_golf,
                R.drawable.img_golmaji_coupon_name),
        OYU_ALL(MajiShubetsu.OYU_ALL, true,
                R.drawable.img_coupon_oyumaji,
                R.drawable.img_coupon_oyumaji,
                R.drawable.img_coupon_oyumaji_inactive,
                R.drawable.img_alert_oyumaji,
                R.drawable.img_oyumaji_coupon_mane),
        OYU_OITA(MajiShubetsu.OYU_OITA, true,
                R.drawable.img_coupon_oyumaji,
                R.drawable.img_coupon_oyumaji,
                R.drawable.img_coupon_oyumaji_inactive,
                R.drawable.img_alert_oyumaji,
                R.drawable.img_oyumaji_coupon_mane),
        /**
         * YUKI_19 uses a different drawable for the sub header than for the main list header,
         * while most other constants repeat the same one.
         */
        YUKI_19(MajiShubetsu.YUKI19, false,
                R.drawable.img_coupon_yuimaji,
                R.drawable.img_coupon_yukimaji20,
                R.drawable.img_coupon_yuimaji_inactive,
                R.drawable.img_alert_yuki,
                R.drawable.img_yukimaji_coupon_name),
        YUKI_20(MajiShubetsu.YUKI20, false,
                R.drawable.img_coupon_yukimaji20,
                R.drawable.img_coupon_yukimaji20,
                R.drawable.img_coupon_yukimaji20_inactive,
                R.drawable.img_alert_yuki,
                R.drawable.img_yukimaji_coupon_name),
        YUKI_FUKUSHIMA(MajiShubetsu.YUKI_FUKUSHIMA, false,
                R.drawable.img_coupon_fukushima,
                R.drawable.img_coupon_fukushima,
                R.drawable.img_coupon_fukushima_inactive,
                R.drawable.img_alert_fukushima,
                R.drawable.img_yukimaji_coupon_name),
        YUKI_FUKUSHIMA_23_24(MajiShubetsu.YUKI_FUKUSHIMA_23_24, false,
                R.drawable.img_coupon_fukushima,
                R.drawable.img_coupon_fukushima,
                R.drawable.img_coupon_fukushima_inactive,
                R.drawable.img_alert_fukushima,
                R.drawable.img_yukimaji_coupon_name),
        FOOTBALL(MajiShubetsu.J_LEAGUE, false,
                R.drawable.img_coupon_yuimaji,
                R.drawable.img_coupon_yuimaji,
                R.drawable.img_coupon_yuimaji_inactive,
                R.drawable.img_coupon_alert_umimaji,
                R.drawable.img_umimaji_coupon_name),
        MARINE(MajiShubetsu.MARINE, true, R.drawable.img_coupon_umimaji,
                R.drawable.img_coupon_umimaji,
                R.drawable.img_coupon_umimaji_inactive,
                R.drawable.img_coupon_alert_umimaji,
                R.drawable.img_umimaji_coupon_name),
        NONE(MajiShubetsu.OTHER, false,
                R.drawable.img_coupon_yuimaji,
                R.drawable.img_coupon_yuimaji,
                R.drawable.img_coupon_yuimaji_inactive,
                R.drawable.img_coupon_alert_umimaji,
                R.drawable.img_umimaji_coupon_name),
        ;

        /**
         * Set once by the constructor and read through the getters. The ids are drawable resource
         * ids, resolved by whichever view shows them.
         */
        private MajiShubetsu majiShubetsu;
        private boolean isUseJalanCaset;
        private int couponListHeaderImageId;
        private int couponListHeaderSubImageId;
        private int couponListHeaderEnableImageId;
        private int couponDetailCautionImageId;
        private int couponDetailHeaderImageId;

        MajiCouponDisplayType(MajiShubetsu majiShubetsu, boolean isUseJalanCaset, int couponListHeaderImageId,
                              int couponListHeaderSubImageId, int couponListHeaderEnableImageId,
                              int couponDetailCautionImageId, int couponDetailHeaderImageId) {
            this.majiShubetsu = majiShubetsu;
            this.isUseJalanCaset = isUseJalanCaset;
            this.couponListHeaderImageId = couponListHeaderImageId;
            this.couponListHeaderSubImageId = couponListHeaderSubImageId;
            this.couponListHeaderEnableImageId = couponListHeaderEnableImageId;
            this.couponDetailCautionImageId = couponDetailCautionImageId;
            this.couponDetailHeaderImageId = couponDetailHeaderImageId;
        }

        public MajiShubetsu getMajiShubetsu() {
            return majiShubetsu;
        }

        public boolean isUseJalanCaset() {
            return isUseJalanCaset;
        }

        public int getCouponListHeaderImageId() {
            return couponListHeaderImageId;
        }

        public int getCouponListHeaderSubImageId() {
            return couponListHeaderSubImageId;
        }
        public int getCouponListHeaderEnableImageId() {
            return couponListHeaderEnableImageId;
        }

        public int getCouponDetailCautionImageId() {
            return couponDetailCautionImageId;
        }

        public int getCouponDetailHeaderImageId() {
            return couponDetailHeaderImageId;
        }

        /**
         * Classifies the code and returns the first constant with the same kind. COMMON has no
         * constant here, so common codes fall through to NONE, as OTHER codes also do through the
         * NONE entry.
         */
        public static MajiCouponDisplayType majiOf(Context context, String majiTypeCd) {
            MajiShubetsu majiType = MajiShubetsu.getMajiShubetsu(context, majiTypeCd);
            for (MajiCouponDisplayType pattern : MajiCouponDisplayType.values()) {
                if (pattern.getMajiShubetsu() == majiType) {
                    return pattern;
                }
            }
            return NONE;
        }
    }


    /**
     * 周辺検索で表示するロゴ
     */
    public enum AllNearSearchLogo {
        /**
         * Holds the logos for nearby search. OYU_OITA and COMMON have no entry, so majiTypeOf
         * returns OTHER for them, with the header logo.
         */
        OYU(MajiShubetsu.OYU_ALL, R.drawable.logo24_oyumaji),
        YUKI_19(MajiShubetsu.YUKI19, R.drawable.logo24_yukimaji),
        YUKI_20(MajiShubetsu.YUKI20, R.drawable.logo_hd_yukimaji20),
        YUKI_FUKUSHIMA(MajiShubetsu.YUKI_FUKUSHIMA, R.drawable.logo_hd_yuki_fukushima),
        YUKI_FUKUSHIMA_23_24(MajiShubetsu.YUKI_FUKUSHIMA_23_24, R.drawable.logo_hd_yuki_fukushima_ob),
        GOLF(MajiShubetsu.GOLF, R.drawable.logo24_golmaji),
        GOLF_PLUS(MajiShubetsu.GOLF_PLUS, R.drawable.logo_golmaji_plus),
        J_LEAGUE(MajiShubetsu.J_LEAGUE, R.drawable.logo_hd_jmaji),
        MARINE(MajiShubetsu.MARINE, R.drawable.around_logo_umimaji),
        OTHER(MajiShubetsu.OTHER, R.drawable.logo_majibu_header),
        ;

        private MajiShubetsu majiShubetsu;
        private int onImages;

        AllNearSearchLogo(MajiShubetsu majiShubetsu, int onImages) {
            this.majiShubetsu = majiShubetsu;
            this.onImages = onImages;
        }

        public MajiShubetsu getMajiShubetsu() {
            return majiShubetsu;
        }

        public int getImages() {
            return onImages;
        }

        /**
         * Classifies the code and returns the logo constant with the same kind, or OTHER when no
         * constant matches, so the result is never null.
         */
        public static AllNearSearchLogo majiTypeOf(Context context, String majiTypeCd) {
            MajiShubetsu majiType = MajiShubetsu.getMajiShubetsu(context, majiTypeCd);
            for (AllNearSearchLogo logo : AllNearSearchLogo.values()) {
                if (logo.getMajiShubetsu() == majiType) {
                    return logo;
                }
            }
            return OTHER;
        }

    }

    /**
     *  お気に入り画面で使うロゴの種別
     */
    public enum FavoriteShubetsuType {
        /**
         * Holds the logos for the favorites screen, with nine entries. OYU_OITA, COMMON and OTHER
         * have none.
         */
        OYU(MajiShubetsu.OYU_ALL, R.drawable.logo_oyumaji),
        YUKI_19(MajiShubetsu.YUKI19, R.drawable.logo24_header_yukimaji),
        YUKI_20(MajiShubetsu.YUKI20, R.drawable.logo_hd_yukimaji20),
        YUKI_FUKUSHIMA(MajiShubetsu.YUKI_FUKUSHIMA, R.drawable.logo_hd_yuki_fukushima),
        YUKI_FUKUSHIMA_23_24(MajiShubetsu.YUKI_FUKUSHIMA_23_24, R.drawable.logo_hd_yuki_fukushima_ob),
        GOLF(MajiShubetsu.GOLF, R.drawable.logo_golmaji),
        GOLF_PLUS(MajiShubetsu.GOLF_PLUS, R.drawable.logo_golmaji_plus),
        J_LEAGUE(MajiShubetsu.J_LEAGUE, R.drawable.logo_hd_jmaji),
        MARINE(MajiShubetsu.MARINE, R.drawable.logo_umimaji),
        ;

        private MajiShubetsu majiShubetsu;
        private int onImages;

        FavoriteShubetsuType(MajiShubetsu majiShubetsu, int onImages) {
            this.majiShubetsu = majiShubetsu;
            this.onImages = onImages;
        }

        public MajiShubetsu getMajiShubetsu() {
            return majiShubetsu;
        }

        public int getImages() {
            return onImages;
        }

        /**
         * Unlike the other lookups here, this returns null when no constant matches, as it does
         * for OYU_OITA, COMMON, OTHER or an empty code. Callers must check for null before calling
         * getImages.
         */
        public static FavoriteShubetsuType majiTypeOf(Context context, String majiTypeCd) {
            MajiShubetsu majiType = MajiShubetsu.getMajiShubetsu(context, majiTypeCd);
            for (FavoriteShubetsuType pattern : FavoriteShubetsuType.values()) {
                if (pattern.getMajiShubetsu() == majiType) {
                    return pattern;
                }
            }
            return null;
        }
    }

    /**
     * Private, so no instance of the class can be created from outside it.
     */
    private MajibuConstants() {
    }

    /**
     * Holds the keys for remotely configured values, matched exactly by the string given here.
     */
    public static class RemoteConfigKeys {
        public static final String TEST_KEY = "test_key";
    }
}
