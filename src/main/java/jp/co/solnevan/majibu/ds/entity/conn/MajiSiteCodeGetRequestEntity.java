/*
 * Describes the POST request that asks the server which sites are available to the user of a given
 * OAuth token. It supplies the endpoint address, built from the configured scheme and host, and a
 * form body carrying the token.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

/**
 * APICALL トークンのユーザの利用サイト取得APIのリクエストオブジェクト
 */
public class MajiSiteCodeGetRequestEntity implements IRequestEntity {

    // ----------------------------------------------------------------------
    // インスタンス変数
    // ----------------------------------------------------------------------
    private Context mContext;

    /**
     * Token sent as the oauthToken form field. It is passed through MajibuUtils.toEmptyString
     * before being added to the body.
     */
    private String mOauthToken;

    // ----------------------------------------------------------------------
    // 定数 or Enum
    // ----------------------------------------------------------------------
    /** パラメータ oauthToken */
    private static final String PARAM_OAUTH_TOKEN = "oauthToken";

    // ----------------------------------------------------------------------
    // コンストラクタ
    // ----------------------------------------------------------------------

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param token   oauth_token
     */
    public MajiSiteCodeGetRequestEntity(final Context context, final String token) {
        this.mContext = context;
        this.mOauthToken = token;
    }

    // ----------------------------------------------------------------------
    // Public Method
    // ----------------------------------------------------------------------
    @Override
    public String getUri() {
        // The scheme and host are looked up from the Context on every call, and the fixed API path
        // is appended to them.
        return MajibuUtils.getMainSchemeAndHostName(mContext) + "/api/maji/majiGetCapMemUseSite/";
    }

    @Override
    public RequestBody getRequestBody() {
        FormEncodingBuilder builder = new FormEncodingBuilder();

        // The body holds one form field, oauthToken.
        builder.add(PARAM_OAUTH_TOKEN, MajibuUtils.toEmptyString(mOauthToken));

        return builder.build();
    }

    @Override
    public ConnectType getConnectType() {
        // The form body above is sent with POST.
        return ConnectType.POST;
    }
}
