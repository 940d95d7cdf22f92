/*
 * Builds the GET URI for the hotel search over the jalan API, with the API key and search settings
 * as query parameters. There are two constructors. One takes coordinates and a range, and the
 * other takes a hotel code. getUri appends the optional parameters only when they are set, so each
 * constructor produces its own set of keys. The base URI is the release resource unless the app is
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
 * マジ宿周辺検索APIのリクエスト用エンティティ
 */
public class MajiHotelAdvanceRequestEntity implements IJalanRequestEntity {

	private static final String TAG = "MajiHotelAroundRequestEntity";
	/** リクエストパラメータ：キー */
	private static final String PARAM_API_KEY = "key";
	/** リクエストパラメータ：XMLパターン */
	private static final String PARAM_XML_PTN = "xml_ptn";
	/** リクエストパラメータ：施設ID */
	private static final String PARAM_HOTEL_CD = "h_id";
	/** リクエストパラメータ：X座標(経度) */
	private static final String PARAM_X = "x";
	/** リクエストパラメータ：Y座標(緯度) */
	private static final String PARAM_Y = "y";
	/** リクエストパラメータ：検索範囲 */
	private static final String PARAM_RANGE = "range";
	/** リクエストパラメータ：画像 */
	private static final String PARAM_PICTS = "picts";
	/** リクエストパラメータ：検索開始位置 */
	private static final String PARAM_START = "start";
	/** リクエストパラメータ：検索最大取得件数 */
	private static final String PARAM_COUNT = "count";

	private Context mContext;
	private String mHotelCd;
	/** X座標(経度) */
	private String mX;
	/** Y座標(緯度) */
	private String mY;
	/** 検索範囲 */
	private int mRange;
	private int mPicts;
	private int mStart;
	private int mCount;
	private int mXmlPtn;

	/**
	 * Coordinate search: y (latitude) comes before x (longitude) in the argument list. mHotelCd
	 * stays null, so h_id is left out of the URI.
	 */
	public MajiHotelAdvanceRequestEntity(Context context, String y, String x, int range, int picts, int start, int count, int xmlPtn){
		mContext = context;
		mY = y;
		mX = x;
		mRange = range;
		mPicts = picts;
		mStart = start;
		mCount = count;
		mXmlPtn = xmlPtn;
	}

	/**
	 * Hotel-code search: mX and mY stay null and mRange stays 0, so x, y and range are all left
	 * out of the URI.
	 */
	public MajiHotelAdvanceRequestEntity(Context context, String hotelCd, int picts, int start, int count, int xmlPtn){
		mContext = context;
		mHotelCd = hotelCd;
		mPicts = picts;
		mStart = start;
		mCount = count;
		mXmlPtn = xmlPtn;
	}

	@Override
	public String getUri() {
		final String apiKey = mContext.getString(R.string.api_key_jalan);
		String apiUri;
		if(MajibuUtils.isDebuggable(mContext)) {
			// The stored server type must be an integer string, or parseInt throws. Only 1 and 2
			// select the release URI; any other value, for example 0 or 3, falls to the staging
			// URI.
			final int serverType = Integer.parseInt(SharedPreferencesUtils.getDebugServerTypeManage(mContext));
			switch(serverType) {
			// 1, 2 はリリース用URIを使う
			case 1:
			case 2:
				apiUri = mContext.getString(R.string.uri_maji_yado_around_search_release);
				break;
			default:
				apiUri = mContext.getString(R.string.uri_maji_yado_around_search_staging);
				break;
			}
		} else {
			apiUri = mContext.getString(R.string.uri_maji_yado_around_search_release);
		}

		String result = null;
		try {
			// Only the scheme, authority and path of the resource string are copied into the
			// builder below, so any query or fragment written in that string is dropped.
			URI uri = new URI(apiUri);

			Uri.Builder builder = new Uri.Builder();
			builder.scheme(uri.getScheme());
			builder.authority(uri.getAuthority());
			builder.path(uri.getPath());

			// The key is always the first parameter. The rest follow in the order of the calls
			// below, and Uri.Builder encodes each key and value.
			builder.appendQueryParameter(PARAM_API_KEY, MajibuUtils.toEmptyString(apiKey));
			if(!MajibuUtils.isEmptyString(mHotelCd)){
				builder.appendQueryParameter(PARAM_HOTEL_CD, MajibuUtils.toEmptyString(mHotelCd));
			}
			if(!MajibuUtils.isEmptyString(mX)) {
				builder.appendQueryParameter(PARAM_X, MajibuUtils.toEmptyString(mX));
			}
			if(!MajibuUtils.isEmptyString(mY)) {
				builder.appendQueryParameter(PARAM_Y, MajibuUtils.toEmptyString(mY));
			}
			// The range is sent only when it is positive. For example, the hotel-code constructor
			// leaves it at 0, so no range key is sent.
			if(0 < mRange) {
				builder.appendQueryParameter(PARAM_RANGE, String.valueOf(mRange));
			}
			// These four are appended unconditionally, so a 0 value is sent as "0" rather than
			// left out.
			builder.appendQueryParameter(PARAM_PICTS, String.valueOf(mPicts));
			builder.appendQueryParameter(PARAM_START, String.valueOf(mStart));
			builder.appendQueryParameter(PARAM_COUNT, String.valueOf(mCount));
			builder.appendQueryParameter(PARAM_XML_PTN, String.valueOf(mXmlPtn));

			// If the resource string fails to parse, this line is never reached and null is logged
			// and returned, so callers must handle a null URI.
			result = builder.toString();
		} catch (URISyntaxException e) {
			LogUtil.e(TAG, "getUri() URISyntaxException: " + e.getMessage(), e);
		}

		LogUtil.d(TAG, "マジ宿周辺検索API リクエスト: " + result);

		return result;
	}
}
