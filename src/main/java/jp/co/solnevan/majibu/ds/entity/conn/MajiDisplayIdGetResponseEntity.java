/*
 * Holds the parsed result of the display-ID call. UseApiEntityBase parses into Response, which
 * adds one string, dispId, to what ResponseObjectBase carries, and getApiType returns 18.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

public class MajiDisplayIdGetResponseEntity extends UseApiEntityBase<MajiDisplayIdGetResponseEntity.Response> {

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    public int getApiType() {
        return 18;
    }
    public static class Response extends ResponseObjectBase {
        private String dispId;

        public String getDispId() {
            return dispId;
        }

        public void setDispId(String dispId) {
            this.dispId = dispId;
        }
    }
}
