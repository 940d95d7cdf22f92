/*
 * Result of the favorite-removal call. Response adds no fields to ResponseObjectBase, and
 * getApiType returns 14.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

/**
 * マジお気に入り削除エンティティ.
 */
public class MajiFavoriteDeleteResponseEntity
        extends UseApiEntityBase<MajiFavoriteDeleteResponseEntity.Response> {

    @Override
    protected Class<Response> getClassType() {
        return Response.class;
    }

    @Override
    public int getApiType() {
        return 14;
    }

    public static class Response extends ResponseObjectBase {
    }
}
