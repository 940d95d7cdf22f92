package jp.co.solnevan.majibu.ds.entity.conn;

/**
 * SMS認証開始 APIのレスポンスエンティティクラス
 *
 */
public class MajiSmsStartResponseEntity
        extends
        UseApiEntityBase<MajiSmsStartResponseEntity.Response> {

    /**
     * Carries the transaction ID that the register screen sends back with the PIN.
     */
    public static class Response extends ResponseObjectBase {
        /** トランザクションID */
        private String transactionId;

        public String getTransactionId() {
            return transactionId;
        }
    }

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    public int getApiType() {
        return 23;
    }

}
