/*
 * Describes the POST call that fetches a display ID, sending only the OAuth token. The URI is
 * built from the scheme and host that MajibuUtils derives from the stored Context, and the token
 * passes through MajibuUtils.toEmptyString before it is form-encoded under the key oauthToken.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

public class MajiDisplayIdGetRequestEntity implements IRequestEntity {
    private Context mContext;

    private String mOauthToken;

    private static final String PARAM_OAUTH_TOKEN = "oauthToken";

    public MajiDisplayIdGetRequestEntity(Context context, String oauthToken) {
        this.mContext = context;
        this.mOauthToken = oauthToken;
    }

    @Override
    public String getUri() {
        return MajibuUtils.getMainSchemeAndHostName(mContext) + "/api/maji/majiDispIdGet/";
    }

    @Override
    public RequestBody getRequestBody() {
        return new FormEncodingBuilder()
                .add(PARAM_OAUTH_TOKEN, MajibuUtils.toEmptyString(mOauthToken))
                .build();
    }

    @Override
    public ConnectType getConnectType() {
        return ConnectType.POST;
    }

}
