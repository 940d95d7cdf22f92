/*
 * Describes a POST to majiClientGet that carries an update date and a majiShbtsCd value as two
 * form fields, with the host taken from the stored Context when getUri runs.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

public class MajiClientGetRequestEntity implements IRequestEntity {

    private static final String PARAM_UPDATE_DATE = "updateDate";
    private static final String PARAM_MAJI_SHBTS_CD = "majiShbtsCd";

    private Context mContext;
    private String mUpdateDate;
    private String mMajiShbtsCd;

    /**
     * Stores the arguments as given, without checks.
     */
    public MajiClientGetRequestEntity(Context context, String updateDate, String majiShbtsCd) {
        this.mContext = context;
        this.mUpdateDate = updateDate;
        this.mMajiShbtsCd = majiShbtsCd;
    }

    @Override
    public String getUri() {
        return MajibuUtils.getMainSchemeAndHostName(mContext) + "/api/maji/majiClientGet/";
    }

    @Override
    public RequestBody getRequestBody() {
        // Each stored value passes through MajibuUtils.toEmptyString before it is added, and the
        // fields go in the order updateDate, then majiShbtsCd.
        return new FormEncodingBuilder()
                .add(PARAM_UPDATE_DATE, MajibuUtils.toEmptyString(mUpdateDate))
                .add(PARAM_MAJI_SHBTS_CD, MajibuUtils.toEmptyString(mMajiShbtsCd))
                .build();
    }

    @Override
    public ConnectType getConnectType() {
        return ConnectType.POST;
    }

}
