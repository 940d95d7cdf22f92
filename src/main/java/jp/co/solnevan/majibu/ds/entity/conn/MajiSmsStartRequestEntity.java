/*
 * Supplies the POST request that starts an SMS check of phone ownership. It sends the OAuth token
 * and phone number as form fields to a fixed path under the main scheme and host from MajibuUtils.
 * The values are stored at construction and read by the IRequestEntity methods, and each is passed
 * through MajibuUtils.toEmptyString before it is added.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

/**
 * 携帯電話の所持を確認認証を行うAPIのRequestEntity
 * 
 */
public class MajiSmsStartRequestEntity implements IRequestEntity {

    private Context mContext;

    private String mOauthToken;

    private String mTel;

    private static final String PARAM_OAUTH_TOKEN = "oauthToken";

    private static final String PARAM_TEL = "tel";

    /**
     * コンストラクタ
     * 
     * @param c
     * @param oauthToken
     * @param tel
     */
    public MajiSmsStartRequestEntity(Context c, String oauthToken,
            String tel) {
        super();
        this.mContext = c;
        this.mOauthToken = oauthToken;
        this.mTel = tel;
    }

    @Override
    public String getUri() {
        StringBuilder buf = new StringBuilder();
        buf.append(MajibuUtils.getMainSchemeAndHostName(this.mContext));
        // This path differs from the completion request only in lacking the trailing complete
        // segment.
        buf.append("/api/maji/smsAuth/");
        return buf.toString();
    }

    @Override
    public RequestBody getRequestBody() {
        RequestBody requestBody = new FormEncodingBuilder()
                .add(PARAM_OAUTH_TOKEN,
                        MajibuUtils.toEmptyString(this.mOauthToken))
                .add(PARAM_TEL,
                        MajibuUtils.toEmptyString(this.mTel)).build();
        return requestBody;
    }

    @Override
    public ConnectType getConnectType() {
        return ConnectType.POST;
    }

}
