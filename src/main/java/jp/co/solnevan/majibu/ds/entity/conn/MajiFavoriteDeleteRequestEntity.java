/*
 * Describes the POST call that removes a favorite place, sending the OAuth token, a type code and
 * a place ID as form fields. The URI host comes from MajibuUtils for the stored Context, and each
 * value passes through MajibuUtils.toEmptyString before encoding.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

/**
 * マジお気に入り削除エンティティ.
 */
public class MajiFavoriteDeleteRequestEntity implements IRequestEntity {

    private Context mContext;

    private String mOauthToken;
    private String mMajiShbtsCd;
    private String mMajiPlaceId;

    private static final String PARAM_OAUTH_TOKEN = "oauthToken";
    /**
     * The wire keys differ from the field names: the type code is sent as shubetsuCd and the place
     * ID as clientId, the same keys MajiFavoriteRegisterRequestEntity uses.
     */
    private static final String PARAM_MAJI_SHBTS_CD = "shubetsuCd";
    private static final String PARAM_MAJI_PLACE_ID = "clientId";

    public MajiFavoriteDeleteRequestEntity(Context context, String oauthToken, String majiShbtsCd, String majiPlaceId) {
        this.mContext = context;
        this.mOauthToken = oauthToken;
        this.mMajiShbtsCd = majiShbtsCd;
        this.mMajiPlaceId = majiPlaceId;
    }

    @Override
    public String getUri() {
        return MajibuUtils.getMainSchemeAndHostName(mContext) + "/api/maji/removeFavoritePlace/";
    }

    @Override
    public RequestBody getRequestBody() {
        return new FormEncodingBuilder()
                .add(PARAM_OAUTH_TOKEN, MajibuUtils.toEmptyString(mOauthToken))
                .add(PARAM_MAJI_SHBTS_CD, MajibuUtils.toEmptyString(mMajiShbtsCd))
                .add(PARAM_MAJI_PLACE_ID, MajibuUtils.toEmptyString(mMajiPlaceId))
                .build();
    }

    @Override
    public ConnectType getConnectType() {
        return ConnectType.POST;
    }

}
