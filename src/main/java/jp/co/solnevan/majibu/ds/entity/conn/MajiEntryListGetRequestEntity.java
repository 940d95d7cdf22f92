/*
 * Describes the POST call to majiGetMemberEntry, which sends the OAuth token alone as a form
 * field. The host part of the URI comes from MajibuUtils for the stored Context. Context and token
 * are fixed at construction, and the token passes through MajibuUtils.toEmptyString before
 * encoding.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

public class MajiEntryListGetRequestEntity implements IRequestEntity {
    private Context mContext;

    private String mOauthToken;

    private static final String PARAM_OAUTH_TOKEN = "oauthToken";

    public MajiEntryListGetRequestEntity(Context context, String oauthToken) {
        this.mContext = context;
        this.mOauthToken = oauthToken;
    }

    @Override
    public String getUri() {
        return MajibuUtils.getMainSchemeAndHostName(mContext) + "/api/maji/majiGetMemberEntry/";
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
