/*
 * Describes the POST call to majiGetJmajiReserve, which sends no parameters. Only the Context is
 * stored, and it is used for the host part of the URI.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

public class MajiGetJmajiReserveRequestEntity implements IRequestEntity {
    private Context mContext;

    public MajiGetJmajiReserveRequestEntity(Context context) {
        this.mContext = context;
    }

    @Override
    public String getUri() {
        return MajibuUtils.getMainSchemeAndHostName(mContext) + "/api/maji/majiGetJmajiReserve/";
    }

    @Override
    public RequestBody getRequestBody() {
        // Builds a form with no fields, since OkHttp requires a body for a POST.
        return new FormEncodingBuilder().build();
    }

    @Override
    public ConnectType getConnectType() {
        return ConnectType.POST;
    }

}
