/*
 * Describes a POST to majiCpnGet that sends an OAuth token, a majiShbtsCd value, a coupon id and a
 * client id as form fields. The host is resolved from the stored Context whenever getUri runs.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

public class MajiCpnGetRequestEntity implements IRequestEntity {

    private static final String PARAM_OAUTH_TOKEN = "oauthToken";
    private static final String PARAM_MAJI_SHBTS_CD = "majiShbtsCd";
    private static final String PARAM_COUPON_ID = "couponId";
    private static final String PARAM_CLIENT_ID = "clientId";

    private Context mContext;
    private String mOauthToken;
    private String mMajiShbtsCd;
    private String mCouponId;
    private String mClientId;

    /**
     * The parameter named contect is the Context kept for building the URI; the other arguments
     * are stored unchanged.
     */
    public MajiCpnGetRequestEntity(Context contect, String oauthToken, String majiShbtsCd, String couponId, String clientId) {
        mContext = contect;
        mOauthToken = oauthToken;
        mMajiShbtsCd = majiShbtsCd;
        mCouponId = couponId;
        mClientId = clientId;
    }

    @Override
    public String getUri() {
        return MajibuUtils.getMainSchemeAndHostName(mContext) + "/api/maji/majiCpnGet/";
    }

    @Override
    public RequestBody getRequestBody() {
        // Each value goes through MajibuUtils.toEmptyString, and the four fields are added in the
        // order oauthToken, majiShbtsCd, couponId, clientId.
        return new FormEncodingBuilder()
                .add(PARAM_OAUTH_TOKEN, MajibuUtils.toEmptyString(mOauthToken))
                .add(PARAM_MAJI_SHBTS_CD, MajibuUtils.toEmptyString(mMajiShbtsCd))
                .add(PARAM_COUPON_ID, MajibuUtils.toEmptyString(mCouponId))
                .add(PARAM_CLIENT_ID, MajibuUtils.toEmptyString(mClientId))
                .build();
    }

    @Override
    public ConnectType getConnectType() {
        // Returns POST on every call.
        return ConnectType.POST;
    }

}
