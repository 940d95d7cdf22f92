/*
 * Describes the POST call that reports use of a coupon. getUri appends the fixed path to the
 * scheme and host that MajibuUtils derives from the stored Context, and getRequestBody
 * form-encodes the four strings given to the constructor. The fields are set only in the
 * constructor, so repeated calls build the same URI and body.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

public class MajiCpnUseRequestEntity implements IRequestEntity {

    private Context mContext;

    private String mOauthToken;
    private String mMajiShbtsCd;
    private String mCouponId;
    private String mClientId;

    private static final String PARAM_OAUTH_TOKEN = "oauthToken";
    private static final String PARAM_MAJI_SHBTS_CD = "majiShbtsCd";
    private static final String PARAM_COUPON_ID = "couponId";
    private static final String PARAM_CLIENT_ID = "clientId";

    public MajiCpnUseRequestEntity(Context context, String oauthToken,
                                   String majiShbtsCd, String couponId, String clientId) {
        this.mContext = context;
        this.mOauthToken = oauthToken;
        this.mMajiShbtsCd = majiShbtsCd;
        this.mCouponId = couponId;
        this.mClientId = clientId;
    }

    @Override
    public String getUri() {
        return MajibuUtils.getMainSchemeAndHostName(mContext) + "/api/maji/majiCpnUseNonChkIn/";
    }

    @Override
    public RequestBody getRequestBody() {
        // Each value passes through MajibuUtils.toEmptyString before encoding, the keys come from
        // the PARAM_ constants, and the order of the add calls fixes the order of the pairs in the
        // body.
        return new FormEncodingBuilder()
                .add(PARAM_OAUTH_TOKEN, MajibuUtils.toEmptyString(mOauthToken))
                .add(PARAM_MAJI_SHBTS_CD, MajibuUtils.toEmptyString(mMajiShbtsCd))
                .add(PARAM_COUPON_ID, MajibuUtils.toEmptyString(mCouponId))
                .add(PARAM_CLIENT_ID, MajibuUtils.toEmptyString(mClientId))
                .build();
    }

    @Override
    public ConnectType getConnectType() {
        return ConnectType.POST;
    }

}
