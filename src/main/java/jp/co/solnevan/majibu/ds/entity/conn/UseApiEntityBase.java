/*
 * Base for the API response entities. A subclass names its Response type through getClassType, and
 * setJson or setErrorJson parse a stream into mResponse with MajibuUtils.parseJson and set the
 * error flag that isExsitError reports.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.text.TextUtils;

import java.io.InputStream;

import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.ResponseJsonParseException;

public abstract class UseApiEntityBase<T extends ResponseObjectBase> implements
        IResponseEntity {

    /** LOG_TAG */
    private static final String TAG = "UseApiEntityBase";

    abstract Class<T> getClassType();

    protected T mResponse;

    /**
     * True after setErrorJson, or after setJson when the parsed error field is filled.
     */
    protected boolean mIsExsistError;

    /**
     * These string values match the server's error field and are for comparison with the parsed
     * error.
     */
    public static final String ERROR_NON_CHECK_IN = "non_check_in";

    public static final String ERROR_ZUMI_ENTRY = "zumi_entry";

    public static final String ERROR_NON_ENTRY = "non_entry";

    public static final String ERROR_EXPIRED_COUPON = "expired_coupon";

    public static final String ERROR_API_EXPIRED_TOKEN = "api_expired_token";

    public static final String ERROR_SMS_NO_AUTH = "sms_noauth";

    public static final String ERROR_COUPON_NOT_FOUND = "coupon_not_found";

    public static final String ERROR_CLIENT_NOT_FOUND = "client_not_found";

    public static final String ERROR_INVALID_TOKEN = "invalid_token";

    public static final String ERROR_EXPIRED_TOKEN = "expired_token";

    public static final String ERROR_INVALID_REQUEST = "invalid_request";

    public static final String ERROR_BLACKLIST_USER = "blacklist";

    public static final String ERROR_MAJI_NOT_FOUND = "maji_not_found";

    public static final String ERROR_SERVER_ERROR = "server_error";

    public static final String ERROR_COUPON_CNT_OVER = "coupon_cnt_over";

    /**
     * The flag is set before parsing, so the entity reports an error even if parseJson throws.
     */
    @Override
    public void setErrorJson(InputStream is)
            throws ResponseJsonParseException {
        // エラーをセット
        mIsExsistError = true;

        // パースしてみる
        mResponse = MajibuUtils.parseJson(is, getClassType(), true);
    }

    @Override
    public void setJson(InputStream is) throws ResponseJsonParseException {
        // パースしてみる
        mResponse = MajibuUtils.parseJson(is, getClassType(), true);

        // エラーがあればエラーを保存
        String error = mResponse.getError();
        // For example, an absent or empty error clears the flag, the literal text null also clears
        // it, and invalid_token sets it.
        if (!TextUtils.isEmpty(error) && !"null".equals(error)) {
            mIsExsistError = true;
        } else {
            mIsExsistError = false;
        }
    }

    @Override
    public boolean isExsitError() {
        return mIsExsistError;
    }

    /**
     * Returns null until setJson or setErrorJson has stored a result.
     */
    public T getResponse() {
        try {
            return mResponse;
        } catch (ClassCastException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Default type 0; the subclasses shown override it with 1, 2 and 24.
     */
    @Override
    public int getApiType() {
        return 0;
    }

}
