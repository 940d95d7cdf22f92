/*
 * Supplies the POST request that finishes an SMS check of phone ownership: the constructor stores
 * a context, OAuth token, transaction id and PIN, and the IRequestEntity methods read them back.
 * getUri joins the main scheme and host from MajibuUtils with a fixed path. getRequestBody sends
 * the three strings as form fields, each first passed through MajibuUtils.toEmptyString.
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
public class MajiSmsCompleteRequestEntity implements IRequestEntity {

    /**
     * Read only in getUri, to look up the server scheme and host.
     */
    private Context mContext;

    private String mOauthToken;

    private String mTransactionId;

    private String mPin;

    private static final String PARAM_OAUTH_TOKEN = "oauthToken";

    private static final String PARAM_TRANSACTION_ID = "transactionId";

    private static final String PARAM_PIN = "pin";

    /**
     * コンストラクタ
     * 
     * @param c
     * @param oauthToken
     * @param transactionId
     * @param pin
     */
    public MajiSmsCompleteRequestEntity(Context c, String oauthToken,
            String transactionId, String pin) {
        super();
        this.mContext = c;
        this.mOauthToken = oauthToken;
        this.mTransactionId = transactionId;
        this.mPin = pin;
    }

    @Override
    public String getUri() {
        StringBuilder buf = new StringBuilder();
        buf.append(MajibuUtils.getMainSchemeAndHostName(this.mContext));
        buf.append("/api/maji/smsAuth/complete/");
        return buf.toString();
    }

    @Override
    public RequestBody getRequestBody() {
        // The fields go in the order oauthToken, transactionId, pin, and their names come from the
        // PARAM constants.
        RequestBody requestBody = new FormEncodingBuilder()
                .add(PARAM_OAUTH_TOKEN,
                        MajibuUtils.toEmptyString(this.mOauthToken))
                .add(PARAM_TRANSACTION_ID,
                        MajibuUtils.toEmptyString(this.mTransactionId))
                .add(PARAM_PIN,
                        MajibuUtils.toEmptyString(this.mPin)).build();
        return requestBody;
    }

    @Override
    public ConnectType getConnectType() {
        return ConnectType.POST;
    }

}
