/*
 * Contract for parsed responses. Success and error bodies arrive through separate stream setters,
 * and either one may throw ResponseJsonParseException. getApiType and isExsitError let the caller
 * tell results apart and see whether an error was recorded.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import java.io.InputStream;

import jp.co.solnevan.majibu.util.ResponseJsonParseException;

/**
 * HTTP通信を行うクラス側からのレスポンスエンティティーを表すインターフェースです。
 */
public interface IResponseEntity {

    public static final String NULL_STRING = "null";

    /**
     * 成功レスポンスのtextを読み込みEntityを生成します。<br>
     *
     * このメソッド内はどのようなロジックを記述してもOKです。<br>
     *
     * @param json
     * @throws ResponseJsonParseException
     */
    public void setJson(InputStream json) throws ResponseJsonParseException;

    /**
     * エラーレスポンスのtextを読み込みEntityを生成します。<br>
     *
     * このメソッド内はどのようなロジックを記述してもOKです。<br>
     *
     * @param errorJson
     * @throws ResponseJsonParseException
     */
    public void setErrorJson(InputStream errorJson) throws ResponseJsonParseException;

    public int getApiType();

    public boolean isExsitError();

}
