/*
 * Wraps the parsed reply of the access token call, with API type 1.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

/**
 * OAuthアクセストークン取得のResponseEntity
 * 
 */
public class OAuthAccessTokenReqResponseEntity
        extends
        UseApiEntityBase<OAuthAccessTokenReqResponseEntity.Response> {

    public static class Response extends ResponseObjectBase {
        /**
         * The token is held under the field name code; the accessors, though named for the access
         * token, read and write only this field.
         */
        private String code;

        public final String getAccessToken() {
            return code;
        }

        public final void setAccessToken(String code) {
            this.code = code;
        }
    }

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    public int getApiType() {
        return 1;
    }

}
