/*
 * Describes a POST to the majiCpnYukiUsedLimitChk endpoint that sends an OAuth token and a client
 * id as form fields. The host is resolved from the stored Context each time getUri runs.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

public class MajiCouponYukiLimitCheckGetRequestEntity implements IRequestEntity {

    private static final String PARAM_OAUTH_TOKEN = "oauthToken";
    private static final String PARAM_CLIENT_ID = "clientId";

    private Context mContext;
    private String mOauthToken;
    private String mClientId;

    /**
     * Stores the arguments unchanged, with no checks.
     */
    public MajiCouponYukiLimitCheckGetRequestEntity(Context context, String oauthToken, String clientId) {
        mContext = context;
        mOauthToken = oauthToken;
        mClientId = clientId;
    }

    @Override
    public String getUri() {
        return MajibuUtils.getMainSchemeAndHostName(mContext) + "/api/maji/majiCpnYukiUsedLimitChk/";
    }

    @Override
    public RequestBody getRequestBody() {
        // Both values pass through MajibuUtils.toEmptyString, with the token first and then
        // clientId.
        return new FormEncodingBuilder()
                .add(PARAM_OAUTH_TOKEN, MajibuUtils.toEmptyString(mOauthToken))
                .add(PARAM_CLIENT_ID, MajibuUtils.toEmptyString(mClientId))
                .build();
    }

    @Override
    public ConnectType getConnectType() {
        // POST, like the other request entities in this package.
        return ConnectType.POST;
    }

}
