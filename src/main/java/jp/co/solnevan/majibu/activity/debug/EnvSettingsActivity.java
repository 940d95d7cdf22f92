/*
 * A debug settings screen built on the framework preference API. onCreate inflates the preference
 * hierarchy from XML, and init then looks up each entry by its key string, sets titles and
 * summaries, and registers this activity as the change or click listener. onPreferenceChange
 * updates summaries, and for some keys it also clears stored state or logs out. onPreferenceClick
 * either wipes stored user data or per-type launch dates, or opens another screen. init must run
 * after the XML is inflated, because findPreference only searches the inflated hierarchy, and a
 * key missing from the XML yields null on the first setter.
 */
package jp.co.solnevan.majibu.activity.debug;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.ShareAfterNotificationActivity;
import jp.co.solnevan.majibu.activity.SmsStartActivity;
import jp.co.solnevan.majibu.activity.TutorialActivity;
import jp.co.solnevan.majibu.ds.dao.UserInfoDao;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

public class EnvSettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Log tag passed to every LogUtil.d call in this class.
	 */
	private static final String TAG = "EnvSettingsActivity";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before init, which casts and configures preferences that exist only once this
		// XML has been inflated.
		addPreferencesFromResource(R.xml.env_preferences);
		MajibuUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_bar_common_color));
		this.init();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The raw value text becomes the summary first, so a checkbox shows "true" or "false". The
		// server-type branch below replaces it with the entry label.
		String value = newValue.toString();
		preference.setSummary(value);
		String key = preference.getKey();

		// Keys are compared against string resources. Keys that match no branch, such as fake
		// server date, site-code skip and calendar local time, only get the summary update above.
		if (this.getString(R.string.preference_key_env_manage).equals(key)) {
			// Checkbox changes arrive as a Boolean, and this branch only logs which environment
			// was picked.
			if (Boolean.TRUE.equals(newValue)) {
				LogUtil.d(TAG, "検証環境");
			} else {
				LogUtil.d(TAG, "本番環境");
			}
		} else if (this
				.getString(R.string.preference_key_debug_server_type_manage)
				.equals(key)) {
			if (preference instanceof ListPreference) {
				ListPreference listPre = (ListPreference) preference;
				// findIndexOfValue turns the chosen value into an index into the entries. For
				// example, choosing "1" gives index 1, which is the staging label.
				LogUtil.d(
						TAG,
						"デバッグ時接続先 : "
								+ listPre.getEntries()[listPre
										.findIndexOfValue(value)]);
				// Overwrites the raw value summary set at the top of the method with the readable
				// label.
				preference
						.setSummary(listPre.getEntries()[listPre
								.findIndexOfValue(value)]);

				// ClientInfoの最終更新時間を削除
				SharedPreferencesUtils.removeClientInfosUpdate(this
						.getApplicationContext());

				// 接続先の切り替え時はログアウトする
				MajibuUtils.logout(this);
			}
		} else if (this.getString(R.string.preference_key_use_local_json)
				.equals(key)) {
			// 切り替え検知時にはEtagをクリアする
			SharedPreferencesUtils.saveJsonEtagString(this, "");
		}
		// Returning true accepts every change so the framework persists it; returning false would
		// reject it.
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceClick(Preference preference) {

		String key = preference.getKey();
		// Logs out only when an access token is stored, then deletes all UserInfoDao rows, clears
		// the Etag and the client info timestamp, and shows a toast in every case.
		if (this.getString(R.string.preference_key_remove_user_info).equals(key)) {
			// ユーザ情報のユーザモデルの消去
			if (!MajibuUtils.isEmptyString(
					SharedPreferencesUtils.getRikuponAccessToken(this))) {
				MajibuUtils.logout(this);
			}
			UserInfoDao userInfoDao = new UserInfoDao(this);
			userInfoDao.deleteAll();
			// Etagの消去
			SharedPreferencesUtils.saveJsonEtagString(this, "");
			// ClientInfosの最終更新日消去
			SharedPreferencesUtils.removeClientInfosUpdate(this
					.getApplicationContext());
			Toast.makeText(this, "ユーザ情報を削除しました。", Toast.LENGTH_SHORT).show();
		} else if (this.getString(R.string.preference_key_remove_manner_modal_date)
				.equals(key)) {
			// いけてる心得 最終起動日消去
			MajibuConstants.MajiShubetsu[] shubetsus = MajibuConstants.MajiShubetsu.values();
			// Clears the stored last launch time for each MajiShubetsu constant, not only the
			// current one.
			for (MajibuConstants.MajiShubetsu shubetsu : shubetsus) {
				SharedPreferencesUtils.removeMannerLastLaunchAt(this, shubetsu);
			}
			Toast.makeText(this, "削除しました。", Toast.LENGTH_SHORT).show();
		} else if (this.getString(R.string.preference_key_debug_sqlite_view)
				.equals(key)) {
			// The screens below are launched with the application context; startActivity is still
			// called on this activity, so each one opens on this task.
			startActivity(new Intent(getApplicationContext(),
					DatabaseTableViewActivity.class));
		} else if (this.getString(R.string.preference_key_auth_setting).equals(
				key)) {
			startActivity(new Intent(getApplicationContext(),
					AuthSettingActivity.class));
		} else if (this.getString(R.string.preference_key_launch_tutorial).equals(
				key)) {
			startActivity(new Intent(getApplicationContext(),
					TutorialActivity.class));
		} else if (this.getString(R.string.preference_key_launch_sms_start).equals(
				key)) {
			Intent intent = new Intent(getApplicationContext(),
					SmsStartActivity.class);
			// The extra tells SmsStartActivity that it is being opened in the after-login state.
			intent.putExtra("sms_is_after_login", true);
			startActivity(intent);
		} else if (this.getString(
				R.string.preference_key_launch_share_after_notification)
				.equals(key)) {
			startActivity(new Intent(getApplicationContext(),
					ShareAfterNotificationActivity.class));
		} else if (this.getString(R.string.preference_key_api_test).equals(
				key)) {
			startActivity(new Intent(getApplicationContext(),
					ApiTestActivity.class));
		} else if (this.getString(R.string.preference_key_launch_web_view).equals(
				key)) {
			startActivity(new Intent(getApplicationContext(),
					WebViewTestActivity.class));
		}
		// Returns true for every key, including ones no branch handles, so the click counts as
		// consumed.
		return true;
	}

	@SuppressWarnings("deprecation")
	private void init() {

		// Each lookup casts to the type expected in the XML; a key declared there with a different
		// preference type throws ClassCastException.
		PreferenceCategory category = (PreferenceCategory) findPreference(this
				.getString(R.string.preference_key_env_settings));
		category.setTitle(this
				.getString(R.string.label_maji_preference_env_settings));

		// ▼▼▼▼環境設定▼▼▼▼
		// 本番切り替え
		CheckBoxPreference envManagePref = (CheckBoxPreference) this
				.findPreference(this
						.getString(R.string.preference_key_env_manage));
		envManagePref
				.setTitle(this
						.getString(R.string.label_maji_preference_env_manage));

		envManagePref
				.setSummaryOn(this
						.getString(R.string.label_maji_preference_env_staging));
		envManagePref
				.setSummaryOff(this
						.getString(R.string.label_maji_preference_env_release));
		envManagePref.setOnPreferenceChangeListener(this);
		// 開発環境切り替え
		ListPreference listPref = (ListPreference) this
				.findPreference(this
						.getString(R.string.preference_key_debug_server_type_manage));
		listPref.setTitle(this
				.getString(R.string.label_maji_preference_debug_server_manage));
		// Labels pair with entry values by position: "0" shows developer, "1" staging and "2"
		// release.
		listPref.setEntries(new String[] {
				this.getString(R.string.label_maji_preference_debug_server_developer),
				this.getString(R.string.label_maji_preference_debug_server_staging),
				this.getString(R.string.label_maji_preference_debug_server_release)
				});
		listPref.setEntryValues(new String[] { "0", "1", "2", "3" });
		// 設定により、サマリー変更
		listPref.setSummary(listPref.getEntries()[listPref.findIndexOfValue(listPref
				.getValue())]);
		// Registered so that a new selection runs the summary relabel, the client-info clear and
		// the logout in onPreferenceChange.
		listPref.setOnPreferenceChangeListener(this);
		// サーバ日付偽装
		CheckBoxPreference fakeServerDatePref = (CheckBoxPreference) this
				.findPreference(this
						.getString(R.string.preference_key_use_fake_server_date));
		fakeServerDatePref
				.setTitle(this
						.getString(R.string.label_maji_preference_use_fake_server_date));
		fakeServerDatePref
				.setSummaryOn(this
						.getString(R.string.label_maji_preference_use_fake_server_date_on));
		fakeServerDatePref
				.setSummaryOff(this
						.getString(R.string.label_maji_preference_use_fake_server_date_off));
		// The listener here only keeps the summary in step; no extra state is cleared for this
		// key.
		fakeServerDatePref.setOnPreferenceChangeListener(this);

		// jsonエミュレータ
		CheckBoxPreference useLocalJson = (CheckBoxPreference) this
				.findPreference(this
						.getString(R.string.preference_key_use_local_json));
		useLocalJson.setTitle(this
				.getString(R.string.label_maji_preference_use_local_json));
		useLocalJson.setSummaryOn(this
				.getString(R.string.label_maji_preference_use_local_json_on));
		useLocalJson.setSummaryOff(this
				.getString(R.string.label_maji_preference_use_local_json_off));
		// The listener is what clears the Etag when this flag flips.
		useLocalJson.setOnPreferenceChangeListener(this);

		// サイトコード連動スキップ
		CheckBoxPreference skipSiteCodeLinkage = (CheckBoxPreference) this
				.findPreference(this
						.getString(R.string.preference_key_skip_site_code_linkage));
		skipSiteCodeLinkage
				.setTitle(this
						.getString(R.string.label_maji_preference_skip_site_code_linkage));
		skipSiteCodeLinkage
				.setSummaryOn(this
						.getString(R.string.label_maji_preference_skip_site_code_linkage_on));
		skipSiteCodeLinkage
				.setSummaryOff(this
						.getString(R.string.label_maji_preference_skip_site_code_linkage_off));
		skipSiteCodeLinkage.setOnPreferenceChangeListener(this);

		// カレンダーAPIの時刻
		CheckBoxPreference calendarApiUseLocalTime = (CheckBoxPreference) this
				.findPreference(this
						.getString(R.string.preference_key_calendar_api_use_local_time));
		calendarApiUseLocalTime
				.setTitle(this
						.getString(R.string.label_maji_preference_calendar_api_use_local_time));
		calendarApiUseLocalTime
				.setSummaryOn(this
						.getString(R.string.label_maji_preference_calendar_api_use_local_time_on));
		calendarApiUseLocalTime
				.setSummaryOff(this
						.getString(R.string.label_maji_preference_calendar_api_use_local_time_off));
		calendarApiUseLocalTime.setOnPreferenceChangeListener(this);

		// ユーザ情報初期化
		PreferenceScreen removeUserInfo = (PreferenceScreen) this
				.findPreference(this
						.getString(R.string.preference_key_remove_user_info));
		// No title or summary is set in code here, so the text shown comes from the XML.
		removeUserInfo.setOnPreferenceClickListener(this);

		// いけてる心得削除
		PreferenceScreen removeMannerModal = (PreferenceScreen) this
				.findPreference(this
						.getString(R.string.preference_key_remove_manner_modal_date));
		removeMannerModal.setOnPreferenceClickListener(this);

		// チュートリアル起動
		PreferenceScreen tutorialLaunch = (PreferenceScreen) this
				.findPreference(this
						.getString(R.string.preference_key_launch_tutorial));
		tutorialLaunch
				.setTitle(this
						.getString(R.string.label_maji_preference_launch_tutorial));
		tutorialLaunch.setOnPreferenceClickListener(this);
		
		// SMSスタート
		PreferenceScreen SmsStartLaunch = (PreferenceScreen)this
				.findPreference(this.getString(R.string.preference_key_launch_sms_start));
		SmsStartLaunch.setTitle(this.getString(R.string.label_maji_preference_launch_sms_start));
		SmsStartLaunch.setOnPreferenceClickListener(this);
		
		// 共有後通知起動
		PreferenceScreen shareAfterNotificationLaunch = (PreferenceScreen)this
				.findPreference(this.getString(R.string.preference_key_launch_share_after_notification));
		shareAfterNotificationLaunch.setTitle(this.getString(R.string.label_maji_preference_launch_share_after_notification));
		// Only this launcher also gets a description summary set in code.
		shareAfterNotificationLaunch.setSummary(this.getString(R.string.label_maji_preference_launch_share_description));
		shareAfterNotificationLaunch.setOnPreferenceClickListener(this);

		// DBのテーブル表示起動
		PreferenceScreen launchDatabaseViewer = (PreferenceScreen) this
				.findPreference(this
						.getString(R.string.preference_key_debug_sqlite_view));
		launchDatabaseViewer.setTitle(this
				.getString(R.string.label_maji_preference_database_view));
		launchDatabaseViewer.setOnPreferenceClickListener(this);

		// 自動認証とサイトコード連動 起動
		PreferenceScreen launchAutoAuthConnect = (PreferenceScreen) this
				.findPreference(this
						.getString(R.string.preference_key_auth_setting));
		launchAutoAuthConnect
				.setTitle(this
						.getString(R.string.label_maji_preference_auth_setting));
		launchAutoAuthConnect.setOnPreferenceClickListener(this);

		// APIテスト起動
		PreferenceScreen launchApiTest = (PreferenceScreen) this
				.findPreference(this
						.getString(R.string.preference_key_api_test));
		launchApiTest
				.setTitle(this
						.getString(R.string.label_maji_preference_launch_api_test));
		launchApiTest.setOnPreferenceClickListener(this);

		// WebView起動
		PreferenceScreen launchWebView = (PreferenceScreen) this
				.findPreference(this
						.getString(R.string.preference_key_launch_web_view));
		launchWebView
				.setTitle(this
						.getString(R.string.label_maji_preference_launch_web_view));
		launchWebView.setOnPreferenceClickListener(this);
	}
}
