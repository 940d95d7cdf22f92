/*
 * Declares only getUri, so these requests carry no body and no choice of method.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

/**
 * JalanからのHTTP通信を行うクラスに渡すリクエストエンティティーを表すインターフェースです。
 */
public interface IJalanRequestEntity {

    public String getUri();

}
