/*
 * Collects device and user attributes from shared preferences and registers them with the Pusna
 * server through the PusnaRsManager singleton. registerWithServer sets each value on the manager
 * and calls send() once all are set. Empty capId and shubetsuCd values are sent as "(nil)", and
 * stored times equal to -1 count as unset and are skipped. getDeviceId returns the stored ID, or
 * generates and stores one, so later registrations reuse it.
 */
package jp.co.solnevan.majibu.pusna;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.IdUtil;
import calvizo.pusna.rs.PusnaRsManager;

/**
 * <pre>
 * pusna操作
 * </pre>
 */
public final class PusnaDeviceRegistrar {

	/** logcat用タグ */
	private static final String TAG = "PusnaDeviceRegistrar";

	/** pusnaに渡すキャップID名 */
	private static final String PUSNA_CAP_ID = "capId";
	/** pusnaに渡すlatestLoginDate名 */
	private static final String PUSNA_LATEST_LOGIN_DATE = "latestLoginDate";
	/** pusnaに渡す ShubetsuCd名 */
	private static final String PUSNA_SHUBETSU_CD = "shubetsuCd";
	/** pusnaに渡すNULL文字列 */
	private static final String PUSNA_NULL_STRING = "(nil)";

	/** コンストラクタ */
	private PusnaDeviceRegistrar() {}

	/**
	 * <pre>
	 * Pusnaに端末情報を登録する
	 * </pre>
	 * @param context コンテキスト
	 */
	public static void registerWithServer(Context context) {
		LogUtil.d(TAG, "registerWithServer()");

		PusnaRsManager manager = PusnaRsManager.getInstance(context);

		// appId
		String appId = context.getApplicationContext().getPackageName();
		LogUtil.d(TAG, "appId: " + appId);
		manager.setAppId(appId);

		// deviceId
		String deviceId = getDeviceId(context);
		manager.setDeviceId(deviceId);

		// capId
		String capId = SharedPreferencesUtils.getPusnaCapId(context);
		// A non-empty capId is not sent as stored: it goes through convertMD5 and only its first
		// 16 characters are kept, so substring throws if the hashed value is shorter than 16.
		if(TextUtils.isEmpty(capId)){
			capId = PUSNA_NULL_STRING;
		}else{
			capId = MajibuUtils.convertMD5(capId);
			capId = capId.substring(0, 16);
		}
		LogUtil.d(TAG, "capId: " + capId);
		manager.put(PUSNA_CAP_ID, capId);
		// 最終プッシュ起動日時
		long lastPushLaunchAt = SharedPreferencesUtils.getPusnaLastPushLaunchAt(context);
		// -1 is the unset marker for the stored time; in that case the manager receives no
		// last-launch time at all.
		if (lastPushLaunchAt != -1) {
			LogUtil.d(TAG, "lastPushLaunchAt: " + new Date(lastPushLaunchAt));
			manager.setLastPushLaunchAt(lastPushLaunchAt);
		}

		// 最新のログイン日時
		long loginDate = SharedPreferencesUtils.getPusnaLoginDate(context);
		// Same -1 rule as above: no stored login date means the latestLoginDate key is not put.
		if (loginDate != -1) {
			LogUtil.d(TAG, "pusnaLoginDate: " + new Date(loginDate));
			manager.put(PUSNA_LATEST_LOGIN_DATE, loginDate);
		}

		// 最新のshubetsuCd
		String shubetsuCd = SharedPreferencesUtils.getPusnaShubetsuCd(context);
		LogUtil.d(TAG, "pusnaShubetsuCd: " + shubetsuCd);
		// Unlike capId, shubetsuCd is sent without hashing or truncation.
		if(TextUtils.isEmpty(shubetsuCd)){
			shubetsuCd = PUSNA_NULL_STRING;
		}
		manager.put(PUSNA_SHUBETSU_CD, shubetsuCd);

		LogUtil.d(TAG, "PusnaRsManager#send()");
		// 端末情報を送信し、Pusnaサーバに登録
		manager.send();
	}

	/**
	 * <pre>
	 *  保存済みのデバイスIDを取得し、なければ生成して保存する
	 * </pre>
	 * @param context コンテキスト
	 * @return デバイスID
	 */
	private static String getDeviceId(Context context) {
		// StoreしたデバイスIDを取得
		String deviceId = SharedPreferencesUtils.getPusnaDeviceId(context);

		// 既存のデバイスIDがない場合、UUID発行
		if (deviceId == null) {
			// Only null triggers generation; an empty stored string is returned unchanged. Saving
			// right away keeps the same ID for every later registration.
			deviceId = IdUtil.getUUID(context);
			SharedPreferencesUtils.savePusnaDeviceId(context, deviceId);
		}
		LogUtil.d(TAG, "deviceId(UUID): " + deviceId);

		return deviceId;
	}

}
