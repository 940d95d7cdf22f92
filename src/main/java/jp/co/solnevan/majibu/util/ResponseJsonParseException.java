/*
 * Checked exception for a response JSON that failed to parse, built from a cause or message.
 */
package jp.co.solnevan.majibu.util;

/**
 * レスポンスJSONのパース失敗を表す例外クラス
 */
public class ResponseJsonParseException extends Exception {

	public ResponseJsonParseException(Throwable throwable) {
		super(throwable);
	}

	public ResponseJsonParseException(String message) {
		super(message);
	}

}
