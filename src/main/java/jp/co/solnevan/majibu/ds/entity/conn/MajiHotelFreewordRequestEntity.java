/*
 * Builds the GET URI for the keyword hotel search over the jalan API. The constructor stores the
 * keyword, paging values and tax setting. getUri always appends all six query parameters, with the
 * sort order fixed to ORDER_DEFAULT. The base URI is the release resource unless the app is
 * debuggable and the stored debug server type selects staging.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;
import android.net.Uri;

import java.net.URI;
import java.net.URISyntaxException;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/**
 * マジ宿フリーワード検索（キーワード）APIのリクエスト用エンティティ
 *
 */
public class MajiHotelFreewordRequestEntity implements IJalanRequestEntity {

	private static final String TAG = "MajiHotelFreewordRequestEntity";

	/** リクエストパラメータ：キー */
	private static final String PARAM_API_KEY = "key";
	/** リクエストパラメータ：キーワード */
	private static final String PARAM_KEYWORD = "keyword";
	/** リクエストパラメータ：消費税表示フラグ */
	private static final String PARAM_TAX = "tax_disp_flg";
	/** リクエストパラメータ：表示順 */
	private static final String PARAM_ORDER = "order";
	/** リクエストパラメータ：検索開始位置 */
	private static final String PARAM_START = "start";
	/** リクエストパラメータ：検索最大取得件数 */
	private static final String PARAM_COUNT = "count";

	/**
	 * The constructor has no order argument, so every request sends this value as the order
	 * parameter.
	 */
	private static final int ORDER_DEFAULT = 0;

	private Context mContext;
	private String mKeyword;
	private int mTax;
	private int mStart;
	private int mCount;

	/**
	 * コンストラクタ
	 * @param context Context
	 * @param keyword キーワード
	 * @param start 検索開始位置
	 * @param count 検索最大取得件数
	 * @param tax 税表示設定
	 */
	public MajiHotelFreewordRequestEntity(Context context, String keyword, int start, int count, int tax){
		mContext = context;
		mKeyword = keyword;
		mStart = start;
		mCount = count;
		mTax = tax;
	}

	@Override
	public String getUri() {
		final String apiKey = mContext.getString(R.string.api_key_jalan);
		String apiUri;
		if(MajibuUtils.isDebuggable(mContext)) {
			// The stored server type must be an integer string, or parseInt throws. Only 1 and 2
			// select the release URI; any other value, for example 0, selects staging.
			final int serverType = Integer.parseInt(SharedPreferencesUtils.getDebugServerTypeManage(mContext));
			switch(serverType) {
			// 1, 2 はリリース用URIを使う
			case 1:
			case 2:
				apiUri = mContext.getString(R.string.uri_maji_yado_freeword_search_release);
				break;
			default:
				apiUri = mContext.getString(R.string.uri_maji_yado_freeword_search_staging);
				break;
			}
		} else {
			apiUri = mContext.getString(R.string.uri_maji_yado_freeword_search_release);
		}

		String result = null;
		try {
			// Only the scheme, authority and path of the resource string are copied into the
			// builder, so any query or fragment in that string is dropped.
			URI uri = new URI(apiUri);

			Uri.Builder builder = new Uri.Builder();
			builder.scheme(uri.getScheme());
			builder.authority(uri.getAuthority());
			builder.path(uri.getPath());
			builder.appendQueryParameter(PARAM_API_KEY, MajibuUtils.toEmptyString(apiKey));
			// The keyword is always appended, after MajibuUtils.toEmptyString. Uri.Builder
			// percent-encodes it, so spaces and non-ASCII text are sent encoded.
			builder.appendQueryParameter(PARAM_KEYWORD, MajibuUtils.toEmptyString(mKeyword));
			builder.appendQueryParameter(PARAM_START, String.valueOf(mStart));
			builder.appendQueryParameter(PARAM_COUNT, String.valueOf(mCount));
			builder.appendQueryParameter(PARAM_ORDER, String.valueOf(ORDER_DEFAULT));
			// Unlike the other entity, every parameter is sent even when its value is 0.
			builder.appendQueryParameter(PARAM_TAX, String.valueOf(mTax));

			// If the resource string fails to parse, this line is skipped, and null is logged and
			// returned, so callers must handle a null URI.
			result = builder.toString();
		} catch (URISyntaxException e) {
			LogUtil.e(TAG, "getUri() URISyntaxException: " + e.getMessage(), e);
		}

		LogUtil.d(TAG, "マジ宿フリーワード検索API リクエスト: " + result);

		return result;
	}
}
