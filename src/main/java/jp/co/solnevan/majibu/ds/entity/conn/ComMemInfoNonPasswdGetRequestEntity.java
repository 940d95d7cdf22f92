/*
 * Describes one POST call to the comMemInfoNonPasswdGet endpoint. getUri joins the host from
 * MajibuUtils.getMainSchemeAndHostName to a fixed path, and getRequestBody sends the stored OAuth
 * token as a single form field.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

public class ComMemInfoNonPasswdGetRequestEntity implements IRequestEntity {

    private static final String PARAM_OAUTH_TOKEN = "oauthToken";

    private Context mContext;
    private String mOauthToken;

    public ComMemInfoNonPasswdGetRequestEntity(Context context, String oauthToken) {
        this.mContext = context;
        this.mOauthToken = oauthToken;
    }

    @Override
    public String getUri() {
        // The host part is looked up from the stored Context on every call, not cached at
        // construction.
        return MajibuUtils.getMainSchemeAndHostName(mContext) + "/api/maji/comMemInfoNonPasswdGet/";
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
