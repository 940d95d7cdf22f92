/*
 * Holds the parsed result of the majiEntry call, whose Response adds only majiId; getApiType
 * returns 3.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

public class MajiEntryResponseEntity extends UseApiEntityBase<MajiEntryResponseEntity.Response> {

    /**
     * The four-letter text null, as distinct from a Java null reference held in majiId.
     */
    public static final String MAJI_ID_VALUE_NULL = "null";

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    public int getApiType() {
        return 3;
    }

    public static class Response extends ResponseObjectBase {
        private String majiId;

        public String getMajiId() {
            return majiId;
        }

        public void setMajiId(String majiId) {
            this.majiId = majiId;
        }

    }

}
