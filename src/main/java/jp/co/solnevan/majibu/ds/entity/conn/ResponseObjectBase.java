package jp.co.solnevan.majibu.ds.entity.conn;

/**
 * Base of every API Response that Gson fills. It holds the JSON field "error", one of the
 * UseApiEntityBase.ERROR_* codes, or null when the call succeeded.
 */
public class ResponseObjectBase {

    /** エラーコード */
    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
