/*
 * Supplies the POST request that fetches member information. It sends the stored OAuth token,
 * passed through MajibuUtils.toEmptyString, as the only form field, to a fixed path under the main
 * scheme and host from MajibuUtils.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

/**
 * OAuth会員情報取得のRequestEntity
 * 
 */
public class OAuthMemInfoGetRequestEntity implements IRequestEntity {

    private static final String PARAM_OAUTH_TOKEN = "oauthToken";

    private Context mContext;

    private String mOauthToken;

    public OAuthMemInfoGetRequestEntity(Context c, String oauthToken) {
        super();
        this.mContext = c;
        this.mOauthToken = oauthToken;
    }

    @Override
    public String getUri() {
        StringBuilder buf = new StringBuilder();
        buf.append(MajibuUtils.getMainSchemeAndHostName(this.mContext));
        // This path mixes upper and lower case segments; keep the case as written, since URL paths
        // may be case-sensitive on the server.
        buf.append("/api/maji/OAuthMemInfoGet/");
        return buf.toString();
    }

    @Override
    public RequestBody getRequestBody() {
        RequestBody requestBody = new FormEncodingBuilder()
                .add(PARAM_OAUTH_TOKEN,
                        MajibuUtils.toEmptyString(this.mOauthToken)).build();
        return requestBody;
    }

    @Override
    public ConnectType getConnectType() {
        return ConnectType.POST;
    }

}
