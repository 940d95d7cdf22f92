/*
 * Describes the POST call to majiEntry, sending the OAuth token, the majiShbtsCd code and the
 * otherSiteRegisterFlg flag as form fields. The host comes from MajibuUtils for the stored
 * Context. All three values are fixed at construction, and each passes through
 * MajibuUtils.toEmptyString before encoding.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

public class MajiEntryRequestEntity implements IRequestEntity {

    private Context mContext;

    private String mOauthToken;
    private String mMajiShbtsCd;
    private String mOtherSiteRegisterFlg;

    private static final String PARAM_OAUTH_TOKEN = "oauthToken";
    private static final String PARAM_MAJI_SHBTS_CD = "majiShbtsCd";
    private static final String PARAM_OTHER_SITE_REGISTER_FLG = "otherSiteRegisterFlg";

    public MajiEntryRequestEntity(Context context, String oauthToken,
                                  String majiShbtsCd, String otherSiteRegisterFlg) {
        this.mContext = context;
        this.mOauthToken = oauthToken;
        this.mMajiShbtsCd = majiShbtsCd;
        this.mOtherSiteRegisterFlg = otherSiteRegisterFlg;
    }

    @Override
    public String getUri() {
        return MajibuUtils.getMainSchemeAndHostName(mContext) + "/api/maji/majiEntry/";
    }

    @Override
    public RequestBody getRequestBody() {
        // The keys match the field names of the entries in MajiEntryListGetResponseEntity
        // (majiShbtsCd, otherSiteRegisterFlg), and the pairs are encoded in the order they are
        // added.
        return new FormEncodingBuilder()
                .add(PARAM_OAUTH_TOKEN, MajibuUtils.toEmptyString(mOauthToken))
                .add(PARAM_MAJI_SHBTS_CD, MajibuUtils.toEmptyString(mMajiShbtsCd))
                .add(PARAM_OTHER_SITE_REGISTER_FLG, MajibuUtils.toEmptyString(mOtherSiteRegisterFlg))
                .build();
    }

    @Override
    public ConnectType getConnectType() {
        return ConnectType.POST;
    }

}
