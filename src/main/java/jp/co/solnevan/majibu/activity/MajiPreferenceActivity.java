/*
 * Settings screen built from the maji_preferences XML. initLayout sets each entry's title, makes
 * this activity the click listener for every entry, hides logout unless both login checks pass,
 * and adds an environment-switch entry in debuggable builds. onPreferenceClick maps the clicked
 * key to a browser URL or an in-app intent and launches it in one shared tail. Logout instead
 * opens a confirmation dialog, and its positive button (handled in onClick) removes the logout
 * entry and calls MajibuUtils.logout. onResume and onPause report page state to SiteCatalyst, and
 * onPause records this screen as the last called activity.
 */
package jp.co.solnevan.majibu.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.debug.EnvSettingsActivity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.ui.ActionBarPreference;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.ApplicationUtil;
import calvizo.core.util.StringUtil;

/**
 * Preference設定画面Activity
 */
public class MajiPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener,
		DialogInterface.OnClickListener {
	/* ログ出力用 */
	private static final String TAG = "MajiPreferenceActivity";

	/** Context */
	private Context mContext;
	/** クリックイベント */
	private Preference.OnPreferenceClickListener mClickListener;
	/** ログアウト項目 */
	private PreferenceScreen mLogout;
	/** ログアウトダイアログ */
	private AlertDialog mLogoutDialog;
	/**
	 * Query parameter names that getMemberChangeUri appends, in the order redirectUri then siteCd.
	 */
	private static final String PARAM_SITE_CD = "siteCd";
	private static final String PARAM_REDIRECT_URI = "redirectUri";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The XML must be loaded before initLayout, which looks up every entry by key and casts
		// it.
		addPreferencesFromResource(R.xml.maji_preferences);

		mContext = this;
		// mClickListener is this activity, so every entry that initLayout registers sends its
		// clicks to onPreferenceClick.
		mClickListener = this;

		MajibuUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_bar_common_color));

		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SiteCatalyst.pageTrackStateResume(getApplication(), this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SiteCatalyst.pageTrackStatePause();

		// 終了フラグ設定
		if (isFinishing()) {
			// Recorded only when the activity is really finishing, not when it is just paused
			// behind the browser or a child screen.
			SharedPreferencesUtils.saveCalledActivity(mContext, ".activity.MajiPreferenceActivity");
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Each branch below does one of three things: it sets strUri for a browser launch, it sets
		// a class on the shared ACTION_VIEW intent, or it handles the click itself and returns
		// early. The method returns true on every path, marking the click as handled.
		String key = preference.getKey();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String strUri = null;

		// 利用規約
		if (getString(R.string.preference_key_agreement).equals(key)) {
			LogUtil.d(TAG, "利用規約 クリック");
			strUri = getString(R.string.uri_maji_preference_agreement);
		}

		// プライバシーポリシー
		else if (getString(R.string.preference_key_privacy).equals(key)) {
			LogUtil.d(TAG, "プライバシーポリシー  クリック");
			strUri = MajibuUtils.getMajiStrings(getString(R.string.shubetsucd_common), "privacy_1_url");
		}

		// 通知設定
		else if (getString(R.string.preference_key_push_notify).equals(key)) {
			LogUtil.d(TAG, "通知設定  クリック");
			// アプリの通知設定画面へ遷移
			final String ACTION_APP_NOTIFICATION_SETTINGS = "android.settings.APP_NOTIFICATION_SETTINGS";
			final String APP_PACKAGE = "android.provider.extra.APP_PACKAGE";
			Intent notiIntent = new Intent();
			notiIntent.setAction(ACTION_APP_NOTIFICATION_SETTINGS);
			notiIntent.putExtra(APP_PACKAGE, "jp.co.solnevan.majibu");
			startActivity(notiIntent);
			return true;
		}

		// アプリサポート
		else if (getString(R.string.preference_key_app_support).equals(key)) {
			LogUtil.d(TAG, "アプリサポート クリック");
			strUri = getString(R.string.uri_maji_preference_app_support);
		}

		// ヘルプ・問い合わせ
		else if (getString(R.string.preference_key_help).equals(key)) {
			LogUtil.d(TAG, "ヘルプ・問い合わせ クリック");
			strUri = getString(R.string.uri_maji_preference_help);
		}

		// 会員情報変更
		else if (getString(R.string.preference_key_member_change).equals(key)) {
			LogUtil.d(TAG, "会員情報変更 クリック");
			strUri = getMemberChangeUri();
			// In debuggable builds the member change URL opens inside WebViewActivity with
			// redirects permitted, and the method returns before the browser launch. Other builds
			// fall through and open strUri in the browser.
			if (MajibuUtils.isDebuggable(this)) {
				Intent webViewIntent = new Intent(this, WebViewActivity.class);
				webViewIntent.putExtra("webview_url", strUri);
				webViewIntent.putExtra("majibu_permit_redirect_webview", true);
				startActivity(webViewIntent);
				return true;
			}
		}

		// 退会ページ
		else if (getString(R.string.preference_key_delete_account).equals(key)) {
			LogUtil.d(TAG, "退会ページ クリック");
			strUri = getString(R.string.uri_maji_preference_delete_account);
		}

		// ログアウト
		else if (getString(R.string.preference_key_logout).equals(key)) {
			LogUtil.d(TAG, "ログアウト クリック");
			// strUri stays null here, and the logout check below skips the launch code, so only
			// the dialog appears.
			showLogoutConfirm();
		}

		// ライセンス
		else if (getString(R.string.preference_key_licence).equals(key)) {
			LogUtil.d(TAG, "ライセンス クリック");
			// The licence and environment branches set an explicit class and leave strUri null, so
			// the shared code calls startActivity(intent).
			intent.setClass(mContext, LicenceActivity.class);
		}

		// 環境切り替え設定
		else if (getString(R.string.preference_key_env_settings).equals(key)) {
			LogUtil.d(TAG, "環境切り替え設定 クリック");
			intent.setClass(mContext, EnvSettingsActivity.class);
		}

		if (!getString(R.string.preference_key_logout).equals(key)) {
			try {
				// This check picks the launch path. For example, the agreement key sets strUri
				// from a string resource and opens the browser, while the licence key leaves
				// strUri null and starts LicenceActivity.
				if (StringUtil.isEmpty(strUri)) {
					startActivity(intent);
				} else {
					MajibuUtils.launchBrowserNotFlag(this, strUri);
				}
			} catch (ActivityNotFoundException e) {
				LogUtil.e(TAG, "ブラウザ無効エラー", e);
				showDisableBrowser();
			}
		}
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// ログアウトダイアログ
		if (dialog.equals(mLogoutDialog)) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// ログアウト
				PreferenceCategory cat = (PreferenceCategory) findPreference(getString(R.string.preference_key_common_label_02));
				// The entry is removed from category 02, the same category initLayout hides it
				// from, before the logout work runs.
				cat.removePreference(mLogout);
				// 各種ログアウト処理
				MajibuUtils.logout(this);
			}
		}
	}

	// ------------------------------------------------//
	// private //
	// ------------------------------------------------//
	/**
	 * 画面レイアウト初期化
	 */
	private void initLayout() {
		// ActionBar
		ActionBarPreference actionBrPreference = (ActionBarPreference) findPreference(getString(R.string.preference_key_actionbar));
		// Gives the custom action bar entry a reference to this activity.
		actionBrPreference.setMajiPreferenceActivity(this);

		// ラベル
		PreferenceCategory preCat01 = (PreferenceCategory) findPreference(getString(R.string.preference_key_common_label_01));
		PreferenceCategory preCat02 = (PreferenceCategory) findPreference(getString(R.string.preference_key_common_label_02));

		// Both categories get the same label resource as their title.
		preCat01.setTitle(getString(R.string.label_maji_preference_label));
		preCat02.setTitle(getString(R.string.label_maji_preference_label));

		// ログイン管理地取得
		boolean logined = SharedPreferencesUtils.getLoginManage(this);

		// リクポンAPIトークン取得
		boolean loginRikuponInfo = SharedPreferencesUtils.hasRikuponAccessToken(mContext);

		// 通知設定
		PreferenceScreen prefPushNotify = (PreferenceScreen) findPreference(getString(R.string.preference_key_push_notify));
		prefPushNotify.setTitle(getString(R.string.label_maji_preference_push_notify));
		prefPushNotify.setOnPreferenceClickListener(mClickListener);

		// 利用規約
		PreferenceScreen prefAgreement = (PreferenceScreen) findPreference(getString(R.string.preference_key_agreement));
		prefAgreement.setTitle(getString(R.string.label_maji_preference_agreement));
		prefAgreement.setOnPreferenceClickListener(mClickListener);

		// プライバシーポリシー
		PreferenceScreen prefPrivacy = (PreferenceScreen) findPreference(getString(R.string.preference_key_privacy));
		// The privacy title is looked up for the common code. An empty result falls back to the
		// label resource; any other text gets a marker character in front.
		String stringPrivacy = MajibuUtils.getMajiStrings(getString(R.string.shubetsucd_common), "privacy_1_title");
		if (MajibuUtils.isEmptyString(stringPrivacy)) {
			// 初期値
			prefPrivacy.setTitle(getString(R.string.label_maji_preference_privacy));
		} else {
			prefPrivacy.setTitle("\u25a0" + stringPrivacy);
		}
		prefPrivacy.setOnPreferenceClickListener(mClickListener);

		// ヘルプ・問い合わせ
		PreferenceScreen prefHelp = (PreferenceScreen) findPreference(getString(R.string.preference_key_help));
		prefHelp.setTitle(getString(R.string.label_maji_preference_help));
		prefHelp.setOnPreferenceClickListener(mClickListener);

		// アプリサポート
		PreferenceScreen prefAppSupport = (PreferenceScreen) findPreference(getString(R.string.preference_key_app_support));
		prefAppSupport.setTitle(getString(R.string.label_maji_preference_app_support));
		prefAppSupport.setOnPreferenceClickListener(mClickListener);

		// 会員情報変更
		PreferenceScreen prefMemberChange = (PreferenceScreen) findPreference(getString(R.string.preference_key_member_change));
		prefMemberChange.setTitle(getString(R.string.label_maji_preference_member_change));
		prefMemberChange.setOnPreferenceClickListener(mClickListener);

		// 退会ページ
		PreferenceScreen prefDeleteAccount = (PreferenceScreen) findPreference(getString(R.string.preference_key_delete_account));
		prefDeleteAccount.setTitle(getString(R.string.label_maji_preference_delete_account));
		prefDeleteAccount.setOnPreferenceClickListener(mClickListener);

		// ログアウト
		mLogout = (PreferenceScreen) findPreference(getString(R.string.preference_key_logout));
		mLogout.setTitle(getString(R.string.label_maji_preference_logout));
		mLogout.setOnPreferenceClickListener(mClickListener);

		// ログイン情報削除
		if (!logined || !loginRikuponInfo) {
			// Logout stays visible only when both the login manage flag and a stored access token
			// are present. If either is missing, the entry is removed from category 02.
			preCat02.removePreference(mLogout);
		}

		// ライセンス
		PreferenceScreen prefLicence = (PreferenceScreen) findPreference(getString(R.string.preference_key_licence));
		prefLicence.setTitle(getString(R.string.label_maji_preference_licence));
		prefLicence.setOnPreferenceClickListener(mClickListener);

		// 環境切り替え
		if (ApplicationUtil.isDebuggable(mContext)) {
			// 環境切り替え
			PreferenceScreen prefEnvSettings = getPreferenceManager().createPreferenceScreen(mContext);
			prefEnvSettings.setKey(getString(R.string.preference_key_env_settings));
			prefEnvSettings.setTitle(getString(R.string.label_maji_preference_env_settings));
			prefEnvSettings.setOnPreferenceClickListener(mClickListener);
			PreferenceScreen prefScreen = getPreferenceScreen();
			prefScreen.addPreference(prefEnvSettings);
		}
		// バージョン
		PreferenceScreen prefAppVersion = (PreferenceScreen) findPreference(getString(R.string.preference_key_app_version));
		prefAppVersion.setTitle(getString(R.string.label_maji_preference_app_version_name));
		// versionName starts empty so that a summary is still set when the package lookup throws.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, "バージョン取得エラー", e);
		}
		prefAppVersion.setSummary(versionName);
	}

	/**
	 * ログアウト確認ダイアログを表示する.
	 */
	private void showLogoutConfirm() {
		// The dialog is kept in mLogoutDialog so that onClick can tell it apart. Both buttons use
		// this activity as listener, but only BUTTON_POSITIVE acts; the negative button and cancel
		// just dismiss.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
		alertDialog.setTitle(getString(R.string.label_dialog_logout_confirm_title));
		alertDialog.setMessage(getString(R.string.label_dialog_logout_confirm_message));
		// Positiveボタン
		alertDialog.setPositiveButton(getString(R.string.label_dialog_logout_confirm_positive), this);
		// Negativeボタン
		alertDialog.setNegativeButton(getString(R.string.label_dialog_logout_confirm_negative), this);
		alertDialog.setCancelable(true);
		mLogoutDialog = alertDialog.create();
		mLogoutDialog.show();
	}

	/**
	 * 退会ページへ遷移
	 */
	private void showDeleteAccountPage() {

		// Builds the URL from MajibuUtils' main scheme and host plus a path resource, then opens
		// it in WebViewActivity with redirects permitted.
		Uri.Builder uriMainPage = MajibuUtils.getMainSchemeAndHostName(this);
		uriMainPage.path(getString(R.string.uri_base_delete_account_page));
		LogUtil.d(TAG, "退会ページURI: " + uriMainPage.toString());

		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("webview_url", uriMainPage.build().toString());
		intent.putExtra("majibu_permit_redirect_webview", true);
		startActivity(intent);
	}

	/**
	 * ブラウザ有効化エラーダイアログ表示
	 */
	private void showDisableBrowser() {
		// Uses the default dialog theme. Its close button reaches onClick, which does nothing for
		// it because it is not mLogoutDialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(getString(R.string.label_dialog_disable_browser_message));
		// Positiveボタン
		alertDialog.setPositiveButton(getString(R.string.close), this);
		alertDialog.setCancelable(true);
		alertDialog.create().show();
	}

	private String getMemberChangeUri() {

		// The scheme is the release resource in every case. In non-debuggable builds the host is
		// the release host. In debuggable builds the stored debug server type is parsed as an int:
		// 1 gives staging, 2 gives release, and 0 or any other number gives develop. A non-numeric
		// value makes parseInt throw NumberFormatException.
		String scheme = getString(R.string.scheme_aws_api_release);
		String hostname;
		String path;

		if (MajibuUtils.isDebuggable(mContext)) {
			int targetServer = Integer.parseInt(SharedPreferencesUtils.getDebugServerTypeManage(this));
			switch (targetServer) {
				case 1:
					hostname = getString(R.string.hostname_rikupon_api_staging);
					break;
				case 2:
					hostname = getString(R.string.hostname_rikupon_api_release);
					break;
				case 0:
					hostname = getString(R.string.hostname_rikupon_api_develop);
					break;
				default:
					hostname = getString(R.string.hostname_rikupon_api_develop);
			}
		} else {
			hostname = getString(R.string.hostname_rikupon_api_release);
		}

		path = getString(R.string.path_maji_preference_member_change);

		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme(scheme);
		uriBuilder.authority(hostname);
		uriBuilder.path(path);
		uriBuilder.appendQueryParameter(PARAM_REDIRECT_URI,
		                                getString(R.string.redirect_uri_maji_preference_member_change)
		                               );
		uriBuilder.appendQueryParameter(PARAM_SITE_CD,
		                                getString(R.string.site_cd_maji_preference_member_change)
		                               );

		LogUtil.d(TAG, "会員情報変更ページURI: " + uriBuilder.toString());

		return uriBuilder.build().toString();
	}
}
