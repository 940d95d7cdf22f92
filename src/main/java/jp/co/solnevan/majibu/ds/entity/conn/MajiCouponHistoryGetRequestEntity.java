/*
 * Describes a POST to the majiCpnPassCount endpoint, whose path differs from the class name. It
 * sends the OAuth token and a majiShbtsCd value as form fields, with the host resolved from the
 * stored Context.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

public class MajiCouponHistoryGetRequestEntity implements IRequestEntity {

    private static final String PARAM_OAUTH_TOKEN = "oauthToken";
    private static final String PARAM_MAJI_SHBTS_CD = "majiShbtsCd";

    private Context mContext;
    private String mOauthToken;
    private String mMajiShbtsCd;

    /**
     * Holds the arguments unchanged.
     */
    public MajiCouponHistoryGetRequestEntity(Context context, String oauthToken, String majiShbtsCd) {
        this.mContext = context;
        this.mOauthToken = oauthToken;
        this.mMajiShbtsCd = majiShbtsCd;
    }

    @Override
    public String getUri() {
        return MajibuUtils.getMainSchemeAndHostName(mContext) + "/api/maji/majiCpnPassCount/";
    }

    @Override
    public RequestBody getRequestBody() {
        // Both values go through MajibuUtils.toEmptyString first, and the token is added before
        // majiShbtsCd, in the same order as the constants above.
        return new FormEncodingBuilder()
                .add(PARAM_OAUTH_TOKEN, MajibuUtils.toEmptyString(mOauthToken))
                .add(PARAM_MAJI_SHBTS_CD, MajibuUtils.toEmptyString(mMajiShbtsCd))
                .build();
    }

    @Override
    public ConnectType getConnectType() {
        return ConnectType.POST;
    }

}
