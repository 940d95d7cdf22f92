/*
 * Response side of the IJalanRequestEntity pair: setXml takes the raw stream, errors included, and
 * getApiType tags the result with a number.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import java.io.InputStream;

/**
 * JalanへのHTTP通信を行うクラス側からのレスポンスエンティティーを表すインターフェースです。
 */
public interface IJalanResponseEntity {

    public static final String NULL_STRING = "null";

    /**
     * エラーを含めすべてのtextを読み込みEntityを生成します。<br>
     *
     * このメソッド内はどのようなロジックを記述してもOKです。<br>
     *
     * @param xml
     */
    public void setXml(InputStream xml);

    public int getApiType();

}
