/*
 * Contract that each request entity in this package fulfils: a full URI, an OkHttp RequestBody,
 * and a GET or POST choice taken from ConnectType.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import com.squareup.okhttp.RequestBody;

/**
 * HTTP通信を行うクラスに渡すリクエストエンティティーを表すインターフェースです。
 */
public interface IRequestEntity {

    public String CONTENT_CHARSET = "UTF-8";

    public String getUri();

    public RequestBody getRequestBody();

    public ConnectType getConnectType();

    enum ConnectType {
        GET,
        POST
    }

}
