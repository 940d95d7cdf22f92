/*
 * Configures a Retrofit client for a fixed JSON file on the static server. getUri gives the root
 * URL for the client, and StaticJsonGetApi requests the same path either by GET for the parsed
 * body or by HEAD, both answering through a Callback.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import jp.co.solnevan.majibu.util.MajibuUtils;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.HEAD;

public class StaticJsonGetRequestEntity {

    private Context mContext;

    public StaticJsonGetRequestEntity(Context c) {
        super();
        this.mContext = c;
    }

    public String getUri() {
        return MajibuUtils.getStaticJsonServerRootUrl(this.mContext);
    }

    public interface StaticJsonGetApi {
        @GET("/majibu/json/maji_infos.json")
        public void executeGet(Callback<StaticJsonGetResponseEntity.Response> callback);

        @HEAD("/majibu/json/maji_infos.json")
        public void executeHead(Callback<StaticJsonGetResponseEntity.Response> callback);
    }

}
