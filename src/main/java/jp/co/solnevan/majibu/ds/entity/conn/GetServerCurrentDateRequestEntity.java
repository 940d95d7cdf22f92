/*
 * Describes the POST call to majiGetSysdate, which asks the server for its current date; only the
 * Context is held, and it is used to build the URI.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

public class GetServerCurrentDateRequestEntity implements IRequestEntity {

    private Context mContext;

    public GetServerCurrentDateRequestEntity(Context context) {
        mContext = context;
    }

    @Override
    public String getUri() {
        return MajibuUtils.getMainSchemeAndHostName(mContext) +
                "/api/maji/majiGetSysdate/";
    }

    @Override
    public ConnectType getConnectType() {
        return ConnectType.POST;
    }

    @Override
    public RequestBody getRequestBody() {
        // Returns null, so this request sends no form fields at all.
        return null;
    }

}
