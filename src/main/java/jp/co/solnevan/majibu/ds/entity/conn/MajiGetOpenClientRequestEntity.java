/*
 * Builds the POST request for the majiGetOpenClient API. The constructor only stores the Context
 * and the two values; they are read later, when getUri and getRequestBody are called, so the
 * Context must still be usable at that time. The URI is the scheme and host from
 * MajibuUtils.getMainSchemeAndHostName followed by a fixed path. The body is a form with the two
 * values.
 */
package jp.co.solnevan.majibu.ds.entity.conn;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import jp.co.solnevan.majibu.util.MajibuUtils;

/**
 * majiGetOpenClient APIのリクエストエンティティ
 *
 */
public class MajiGetOpenClientRequestEntity implements IRequestEntity {

	/** マジ種別コードのパラメータキー */
	private static final String PARAM_MAJI_SHBTS_CD = "majiShbtsCd";
	/** カレンダー日付のパラメータキー */
	private static final String PARAM_CALENDAR_DATE = "calendarDate";

	/** Context */
	private Context mContext;
	/** マジ種別コード */
	private String mMajiShbtsCd;
	/** カレンダー日付 */
	private String mCalendarDate;


	/**
	 * コンストラクタ
	 * @param context Context
	 * @param majiShbtsCd マジ種別コード
	 * @param calendarDate カレンダー日付
	 */
	public MajiGetOpenClientRequestEntity(Context context, String majiShbtsCd, String calendarDate) {
		mContext = context;
		mMajiShbtsCd = majiShbtsCd;
		mCalendarDate = calendarDate;
	}


	@Override
	public String getUri() {
		final String uri = MajibuUtils.getMainSchemeAndHostName(mContext) + "/api/maji/majiGetOpenClient/";
		return uri;
	}

	@Override
	public RequestBody getRequestBody() {
		// Each value goes through MajibuUtils.toEmptyString before it is added, and both add calls
		// run on every call, so both keys are always present in the form.
		FormEncodingBuilder builder = new FormEncodingBuilder()
			.add(PARAM_MAJI_SHBTS_CD, MajibuUtils.toEmptyString(mMajiShbtsCd))
			.add(PARAM_CALENDAR_DATE, MajibuUtils.toEmptyString(mCalendarDate));
		return builder.build();
	}

	@Override
	public ConnectType getConnectType() {
		return IRequestEntity.ConnectType.POST;
	}
}
