/*
 * Describes the POST call that adds a favorite place, sending the OAuth token, a type code and a
 * place ID as form fields. Its parameters and keys mirror MajiFavoriteDeleteRequestEntity and
 * differ only in the addFavoritePlace path. The host comes from MajibuUtils for the stored
 * Context.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

/**
 * マジお気に入り登録エンティティ.
 */
public class MajiFavoriteRegisterRequestEntity implements IRequestEntity {

    private Context mContext;

    private String mOauthToken;
    private String mMajiShbtsCd;
    private String mMajiPlaceId;

    private static final String PARAM_OAUTH_TOKEN = "oauthToken";
    private static final String PARAM_MAJI_SHBTS_CD = "shubetsuCd";
    private static final String PARAM_MAJI_PLACE_ID = "clientId";

    public MajiFavoriteRegisterRequestEntity(Context context, String oauthToken, String majiShbtsCd, String majiPlaceId) {
        this.mContext = context;
        this.mOauthToken = oauthToken;
        this.mMajiShbtsCd = majiShbtsCd;
        this.mMajiPlaceId = majiPlaceId;
    }

    @Override
    public String getUri() {
        return MajibuUtils.getMainSchemeAndHostName(mContext) + "/api/maji/addFavoritePlace/";
    }

    @Override
    public RequestBody getRequestBody() {
        // Each value passes through MajibuUtils.toEmptyString; the type code is sent under
        // shubetsuCd and the place ID under clientId.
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
