/*
 * Supplies the POST request that trades a code for an OAuth access token. The constructor stores a
 * context and the code, getUri appends a fixed path to the main scheme and host from MajibuUtils,
 * and getRequestBody sends the code as one form field after MajibuUtils.toEmptyString.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

/**
 * OAuthアクセストークン取得のRequestEntity
 * 
 */
public class OAuthAccessTokenReqRequestEntity implements IRequestEntity {

    private static final String PARAM_CODE = "code";

    /**
     * Needed only by getUri, to resolve the server base.
     */
    private Context mContext;

    private String mCode;

    public OAuthAccessTokenReqRequestEntity(Context c, String code) {
        super();
        this.mContext = c;
        this.mCode = code;
    }

    @Override
    public String getUri() {
        StringBuilder buf = new StringBuilder();
        buf.append(MajibuUtils.getMainSchemeAndHostName(this.mContext));
        buf.append("/api/maji/majiTokenGet/");
        return buf.toString();
    }

    @Override
    public RequestBody getRequestBody() {
        RequestBody requestBody = new FormEncodingBuilder()
                .add(PARAM_CODE, MajibuUtils.toEmptyString(this.mCode)).build();
        return requestBody;
    }

    @Override
    public ConnectType getConnectType() {
        return ConnectType.POST;
    }

}
