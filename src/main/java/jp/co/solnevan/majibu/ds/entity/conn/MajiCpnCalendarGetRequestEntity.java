/*
 * Describes a POST to majiCpnSubCpnCalendarGet that asks for data between two dates. The client
 * id, majiShbtsCd and from/to dates are stored at construction and sent as four form fields when
 * getRequestBody runs.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

public class MajiCpnCalendarGetRequestEntity implements IRequestEntity {

    private static final String PARAM_CLIENT_ID = "clientId";
    private static final String PARAM_MAJI_SHBTS_CD = "majiShbtsCd";
    private static final String PARAM_FROM = "from";
    private static final String PARAM_TO = "to";

    private Context mContext;
    private String mClientId;
    private String mMajiShbtsCd;
    private String mFromDate;
    private String mToDate;

    /**
     * Stores all four strings as given. The dates are not parsed or ordered, so a from date later
     * than the to date is sent unchanged.
     */
    public MajiCpnCalendarGetRequestEntity(Context context, String clientId, String majiShbtsCd, String fromDate, String toDate) {
        this.mContext = context;
        this.mClientId = clientId;
        this.mMajiShbtsCd = majiShbtsCd;
        this.mFromDate = fromDate;
        this.mToDate = toDate;
    }

    @Override
    public String getUri() {
        return MajibuUtils.getMainSchemeAndHostName(mContext) + "/api/maji/majiCpnSubCpnCalendarGet/";
    }

    @Override
    public RequestBody getRequestBody() {
        // Values pass through MajibuUtils.toEmptyString and are added in the order clientId,
        // majiShbtsCd, from, to.
        return new FormEncodingBuilder()
                .add(PARAM_CLIENT_ID, MajibuUtils.toEmptyString(mClientId))
                .add(PARAM_MAJI_SHBTS_CD, MajibuUtils.toEmptyString(mMajiShbtsCd))
                .add(PARAM_FROM, MajibuUtils.toEmptyString(mFromDate))
                .add(PARAM_TO, MajibuUtils.toEmptyString(mToDate))
                .build();
    }

    @Override
    public ConnectType getConnectType() {
        return ConnectType.POST;
    }

}
