/*
 * Holds the JSON reply of the SMS-verification check API. It defines no parsing or error logic of
 * its own: it names Response as the parse target through getClassType and reports a fixed API
 * type. Response carries a single flag string. The class constants give "1" for verified and "0"
 * for not verified, so callers can compare the flag against them.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

/**
 * APICALL api/maji/smsAuth/check APIのレスポンスエンティティクラス
 *
 */
public class MajiSmsCheckResponseEntity extends UseApiEntityBase<MajiSmsCheckResponseEntity.Response> {

    // ----------------------------------------------------------------------
    // 定数 or Enum
    // ----------------------------------------------------------------------
    /** SMS本人認証済み */
    public static final String SMS_REGISTERED = "1";

    /** SMS本人認証未完了 */
    public static final String SMS_NOT_REGISTERED = "0";


    // ----------------------------------------------------------------------
    // getter
    // ----------------------------------------------------------------------
    @Override
    protected Class<Response> getClassType() {
        // Response.class is the type into which the JSON reply is parsed.
        return Response.class;
    }

    // ----------------------------------------------------------------------
    // Override Method
    // ----------------------------------------------------------------------
    @Override
    public int getApiType() {
        // Fixed type code 22 returned for this entity.
        return 22;
    }

    // ----------------------------------------------------------------------
    // Public Class Definition
    // ----------------------------------------------------------------------
    /**
     * APIレスポンス 実態クラス
     */
    public static class Response extends ResponseObjectBase {

        // ----------------------------------------------------------------------
        // インスタンス変数
        // ----------------------------------------------------------------------
        /** SMS認証済みフラグ */
        private String smsAuthFlg;

        // ----------------------------------------------------------------------
        // アクセスメッソッド
        // ----------------------------------------------------------------------
        /**
         * @return smsAuthFlg
         */
        public String getSmsAuthFlg() {
            // Returns the flag as a string, to be compared with SMS_REGISTERED ("1") or
            // SMS_NOT_REGISTERED ("0"). No value is checked here, so other strings or null are
            // passed through as they are.
            return smsAuthFlg;
        }

        /**
         * @param smsAuthFlg を設定します。
         */
        public void setSmsAuthFlg(String smsAuthFlg) {
            // Stores the value unchanged. Nothing here checks it against the two constants.
            this.smsAuthFlg = smsAuthFlg;
        }

    }

}
