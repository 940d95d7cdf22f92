/*
 * Wraps the parsed reply of the SMS completion call; Response adds nothing to ResponseObjectBase,
 * and the API type is 24.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

/**
 * 携帯電話所持の認証
 * 
 */
public class MajiSmsCompleteResponseEntity
        extends
        UseApiEntityBase<MajiSmsCompleteResponseEntity.Response>{

    public static class Response extends ResponseObjectBase {
    }

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    public int getApiType() {
        return 24;
    }

}
