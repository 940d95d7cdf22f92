/*
 * Result of the favorite-add call. Response adds no fields to ResponseObjectBase, and getApiType
 * returns 13.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

/**
 * マジお気に入り登録エンティティ.
 */
public class MajiFavoriteRegisterResponseEntity
        extends UseApiEntityBase<MajiFavoriteRegisterResponseEntity.Response> {

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    public int getApiType() {
        return 13;
    }

    public static class Response extends ResponseObjectBase {
    }
}
