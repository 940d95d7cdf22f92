/*
 * Robolectric tests that drive the debug screens the way a user would. Each test starts at the top
 * screen, taps the settings button and then the env settings entry, and finds preference rows by
 * key through the screen's list adapter. Each started intent is taken from AppHost in order and
 * opened as an activity, so every screen a tap starts must be taken before the next one is
 * checked. The main looper is idled after each tap. The tests then check stored preferences, DAO
 * rows, toasts and WebView loads.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.co.solnevan.majibu.activity.MajiPreferenceActivity;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.ShareAfterNotificationActivity;
import jp.co.solnevan.majibu.activity.SmsStartActivity;
import jp.co.solnevan.majibu.activity.TutorialActivity;
import jp.co.solnevan.majibu.activity.WebViewActivity;
import jp.co.solnevan.majibu.activity.debug.ApiTestActivity;
import jp.co.solnevan.majibu.activity.debug.AuthSettingActivity;
import jp.co.solnevan.majibu.activity.debug.DatabaseRecordViewActivity;
import jp.co.solnevan.majibu.activity.debug.DatabaseTableViewActivity;
import jp.co.solnevan.majibu.activity.debug.EnvSettingsActivity;
import jp.co.solnevan.majibu.activity.debug.WebViewTestActivity;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.entity.conn.GetServerCurrentDateRequestEntity;
import jp.co.solnevan.majibu.ds.entity.MajiInfosEntity;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/** The debug screens reached from Settings, then the env settings entry of this debuggable build. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {


    /**
     * Runs the tasks queued on the main looper. Preference lists and click handlers post their
     * work there, so without this an adapter can still be empty or a click can still be unhandled
     * when the test checks it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's taps from the top screen: the action bar's settings button, then the env settings entry. */
    private static EnvSettingsActivity openEnvSettings() {
        // The settings button's click only records a started intent, so AppHost.nextStarted hands
        // that intent to AppHost.open to bring the settings screen up.
        MajiTopActivity top = AppHost.launchToTop();
        top.findViewById(R.id.actionbar_setting).performClick();
        MajiPreferenceActivity settings = AppHost.open(MajiPreferenceActivity.class, AppHost.nextStarted());
        tap(settings, R.string.preference_key_env_settings);
        return AppHost.open(EnvSettingsActivity.class, AppHost.nextStarted());
    }

    /** Taps the row of a preference in the screen's list. */
    private static void tap(PreferenceActivity a, int keyId) {
        // Idles first so the screen's root adapter holds its rows before the scan below.
        idle();
        String key = a.getString(keyId);
        // The root adapter lists the rows in display order. Index i is both the adapter position
        // and the position passed to performItemClick.
        ListAdapter rows = a.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // Skips items that are not Preferences and matches the key resolved from the string
            // resource, not the resource id itself.
            if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
                a.getListView().performItemClick(null, i, rows.getItemId(i));
                idle();
                return;
            }
        }
        // A missing key fails the test rather than letting it go on without the tap.
        fail("no row " + key);
    }

    /**
     * Taps a row, takes the next started intent and checks that its component is the target class.
     * The intent is returned so callers can read its extras.
     */
    private static Intent tapStarts(PreferenceActivity a, int keyId, Class<?> target) {
        tap(a, keyId);
        Intent next = AppHost.nextStarted();
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Picks a request by its spinner position and fills the parameter fields in order. Only two
     * fields exist, so a third parameter would index past the edits array.
     */
    private static String typeAndSend(ApiTestActivity api, int position, String... params) {
        Spinner spinner = api.findViewById(R.id.activity_test_api_spinner);
        spinner.setSelection(position);
        idle();
        int[] edits = {R.id.activity_test_api_param_edit_1, R.id.activity_test_api_param_edit_2};
        for (int i = 0; i < params.length; i++) {
            ((EditText) api.findViewById(edits[i])).setText(params[i]);
        }
        TextView result = api.findViewById(R.id.activity_test_api_result);
        // Clearing the result means the wait below ends only once this send's reply is written,
        // not on the previous reply's text.
        result.setText("");
        api.findViewById(R.id.activity_test_api_send_button).performClick();
        // The reply arrives asynchronously, so the looper is driven until the result view holds
        // any text.
        AppHost.idleUntil(() -> result.length() > 0);
        return result.getText().toString();
    }

    @Test
    public void d1ServerSwitchMovesEveryRequestClearsClientDateAndLogsOut() {
        EnvSettingsActivity env = openEnvSettings();
        // A token and a client-info date are stored first so the test can see the server switch
        // clear both.
        SharedPreferencesUtils.saveRikuponAccessToken(env, "token-d1");
        SharedPreferencesUtils.saveClientInfosUpdate(env, "2024-01-01 00:00:00");

        tap(env, R.string.preference_key_debug_server_type_manage);
        ListPreference list = (ListPreference) env.findPreference(env.getString(R.string.preference_key_debug_server_type_manage));
        ((AlertDialog) list.getDialog()).getListView().performItemClick(null, 1, 1);
        idle();

        assertEquals("1", SharedPreferencesUtils.getDebugServerTypeManage(env));
        assertEquals(env.getString(R.string.label_maji_preference_debug_server_staging), list.getSummary().toString());
        // Base URL built as scheme + "://" + host from the staging resources. Both request URIs
        // and the static JSON root must start with it.
        String staging = env.getString(R.string.scheme_aws_api_staging) + "://" + env.getString(R.string.hostname_aws_api_staging);
        assertTrue(new GetServerCurrentDateRequestEntity(env).getUri().startsWith(staging + "/api/maji/"));
        assertEquals(staging + "/doc/app", MajibuUtils.getStaticJsonServerRootUrl(env));
        assertNull(SharedPreferencesUtils.getClientInfosUpdate(env));
        assertFalse(SharedPreferencesUtils.hasRikuponAccessToken(env));
    }

    @Test
    public void d1LaunchEntriesOpenTheirScreens() {
        EnvSettingsActivity env = openEnvSettings();
        // Each tapStarts takes one started intent, so these taps must run in this order, one after
        // another.
        tapStarts(env, R.string.preference_key_launch_tutorial, TutorialActivity.class);
        assertTrue(tapStarts(env, R.string.preference_key_launch_sms_start, SmsStartActivity.class)
                .getBooleanExtra("sms_is_after_login", false));
        tapStarts(env, R.string.preference_key_launch_share_after_notification, ShareAfterNotificationActivity.class);
        tapStarts(env, R.string.preference_key_debug_sqlite_view, DatabaseTableViewActivity.class);
        tapStarts(env, R.string.preference_key_auth_setting, AuthSettingActivity.class);
        tapStarts(env, R.string.preference_key_api_test, ApiTestActivity.class);
        tapStarts(env, R.string.preference_key_launch_web_view, WebViewTestActivity.class);
    }

    @Test
    public void d1FlagsActOnDateJsonSiteCodeAndUserInfo() {
        EnvSettingsActivity env = openEnvSettings();
        // A fixed old date makes the flag's overwrite visible. Its first ten characters,
        // "2001-02-03", must become today's date in yyyy-MM-dd.
        SharedPreferencesUtils.saveServerDate(env, "2001-02-03 04:05:06");
        tap(env, R.string.preference_key_use_fake_server_date);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                SharedPreferencesUtils.getServerDate(env).substring(0, 10));

        tap(env, R.string.preference_key_skip_site_code_linkage);
        assertTrue(SharedPreferencesUtils.getSkipSiteCodeLinkage(env));

        // Before the local-JSON flag is set, no programme with code umi01 is stored.
        assertFalse(hasProgramme(env, "umi01"));
        tap(env, R.string.preference_key_use_local_json);
        // Clearing the ETag keeps the next start-up from treating the master JSON as unchanged.
        assertEquals("", SharedPreferencesUtils.getJsonEtagString(env));
        // The next start-up loads the asset maji_infos.json instead of the server's master JSON.
        AppHost.drainStarted(); // screens the old top screen asked for are left behind
        // Launching the top screen again performs that start-up, after which umi01 is stored.
        assertTrue(hasProgramme(AppHost.launchToTop(), "umi01"));

        // A non-empty ETag is stored so the test can show that removing user info also clears it.
        SharedPreferencesUtils.saveJsonEtagString(env, "\"etag\"");
        tap(env, R.string.preference_key_remove_user_info);
        assertEquals("", SharedPreferencesUtils.getJsonEtagString(env));
        assertNull(new jp.co.solnevan.majibu.ds.dao.UserInfoDao(env).getUserInfoEntity());
        assertEquals("ユーザ情報を削除しました。", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Linear scan of the stored programmes by shubetsu code. An empty result gives false.
     */
    private static boolean hasProgramme(android.content.Context c, String shubetsuCd) {
        for (MajiInfosEntity e : new MajiInfosDao(c).getMajiInfosEntity()) {
            if (shubetsuCd.equals(e.getShubetsuCd())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void d2DatabaseViewerListsTablesAndFiltersRows() {
        EnvSettingsActivity env = openEnvSettings();
        tap(env, R.string.preference_key_debug_sqlite_view);
        DatabaseTableViewActivity tables = AppHost.open(DatabaseTableViewActivity.class, AppHost.nextStarted());
        ListView tableList = tables.findViewById(R.id.activity_database_view_table_list);
        // -1 marks "not found". The loop keeps the last matching position.
        int row = -1;
        for (int i = 0; i < tableList.getCount(); i++) {
            if ("maji_infos".equals(tableList.getItemAtPosition(i))) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        tableList.performItemClick(null, row, row);
        Intent next = AppHost.nextStarted();
        assertEquals("maji_infos", next.getStringExtra("selected_table_name"));
        DatabaseRecordViewActivity records = AppHost.open(DatabaseRecordViewActivity.class, next);
        idle();
        ListView rows = records.findViewById(R.id.activity_database_view_contents_table_list);
        // The unfiltered viewer must show exactly as many rows as the DAO returns.
        int all = new MajiInfosDao(records).getMajiInfosEntity().length;
        assertEquals(all, rows.getAdapter().getCount());

        Spinner column = records.findViewById(R.id.activity_database_view_spinner);
        // Selects the shubetsu_cd column for the filter. The last matching entry wins.
        for (int i = 0; i < column.getCount(); i++) {
            if ("shubetsu_cd".equals(column.getItemAtPosition(i))) {
                column.setSelection(i);
            }
        }
        idle();
        ((EditText) records.findViewById(R.id.activity_database_view_condition_text)).setText("oyu");
        records.findViewById(R.id.activity_database_view_search_button).performClick();
        idle();
        int oyu = 0;
        // The expected count uses the same substring rule as the filter. The assertion that it
        // lies strictly between 0 and all proves the search really narrows the list.
        for (MajiInfosEntity e : new MajiInfosDao(records).getMajiInfosEntity()) {
            oyu += e.getShubetsuCd().contains("oyu") ? 1 : 0;
        }
        assertTrue(oyu > 0 && oyu < all);
        assertEquals(oyu, rows.getAdapter().getCount());
        // The first filtered row's text has the matched shubetsu_cd value right after a ",SEP,"
        // marker.
        assertTrue(((String) rows.getAdapter().getItem(0)).contains(",SEP,oyu"));

        // Clearing the condition restores the full row count.
        records.findViewById(R.id.activity_database_view_clear_button).performClick();
        idle();
        assertEquals(all, rows.getAdapter().getCount());
    }

    @Test
    public void d3ApiTesterSendsEachRequestAndShowsTheRawReply() {
        EnvSettingsActivity env = openEnvSettings();
        tap(env, R.string.preference_key_api_test);
        ApiTestActivity api = AppHost.open(ApiTestActivity.class, AppHost.nextStarted());

        // Position 0, the server date request, is sent without a login, and its raw reply carries
        // the sysdate key.
        assertTrue(typeAndSend(api, 0).contains("\"sysdate\""));
        // Without a login every other request is refused on the device.
        ((Spinner) api.findViewById(R.id.activity_test_api_spinner)).setSelection(1);
        idle();
        api.findViewById(R.id.activity_test_api_send_button).performClick();
        assertEquals("アクセストークンが無いためリクエストできません。", ShadowToast.getTextOfLatestToast());

        // From here a member with id d3-member and site code oyu1 is logged in, so the remaining
        // requests pass the token check.
        AppHost.loggedInMember("d3-member", "oyu1", false);
        assertTrue(typeAndSend(api, 1).contains("\"entryList\""));
        assertTrue(typeAndSend(api, 2).contains("d3-member@mail.example"));
        assertTrue(typeAndSend(api, 3).contains("\"memberUseSiteList\""));
        // Position 4 takes two parameters: the site code and an empty second field.
        assertTrue(typeAndSend(api, 4, "oyu1", "").contains("\"majiCpnList\""));
        String sms = typeAndSend(api, 5, "09012345678");
        // The SMS reply must echo the transaction id the stub server last issued. The reply is
        // passed as the message so a failure shows it.
        assertTrue(sms, sms.contains(AppHost.server().lastTransactionId()));
    }

    @Test
    public void d4WebViewTesterOpensTheTypedUrl() {
        EnvSettingsActivity env = openEnvSettings();
        tap(env, R.string.preference_key_launch_web_view);
        WebViewTestActivity test = AppHost.open(WebViewTestActivity.class, AppHost.nextStarted());
        ((EditText) test.findViewById(R.id.activity_web_view_test_url)).setText("http://localhost/login/entry");
        test.findViewById(R.id.activity_web_view_test_launch_button).performClick();
        WebViewActivity web = AppHost.open(WebViewActivity.class, AppHost.nextStarted());
        // The shadow records the URL the WebView was last asked to load.
        assertEquals("http://localhost/login/entry", shadowOf(findWebView(web)).getLastLoadedUrl());

        ((EditText) test.findViewById(R.id.activity_web_view_test_url)).setText("");
        test.findViewById(R.id.activity_web_view_test_launch_button).performClick();
        // An empty field is passed on unchanged: the in-app browser opens with nothing to load.
        Intent empty = AppHost.nextStarted();
        assertEquals("", empty.getStringExtra("webview_url"));
        // Opening the empty-URL intent must leave an empty last loaded URL.
        assertEquals("", shadowOf(findWebView(AppHost.open(WebViewActivity.class, empty))).getLastLoadedUrl());
    }

    /**
     * Searches only the direct children of the main layout and returns the first WebView. If there
     * is none, an AssertionError fails the test.
     */
    private static android.webkit.WebView findWebView(WebViewActivity web) {
        android.view.ViewGroup main = web.findViewById(R.id.activity_web_view_main_layout);
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof android.webkit.WebView) {
                return (android.webkit.WebView) main.getChildAt(i);
            }
        }
        throw new AssertionError("no WebView");
    }

    @Test
    public void d5AuthSettingKeepsTheBasicAuthThatWebViewUses() {
        EnvSettingsActivity env = openEnvSettings();
        tap(env, R.string.preference_key_auth_setting);
        AuthSettingActivity auth = AppHost.open(AuthSettingActivity.class, AppHost.nextStarted());
        ((EditText) auth.findViewById(R.id.basic_auth_id_edit)).setText("tester");
        ((EditText) auth.findViewById(R.id.basic_auth_pw_edit)).setText("secret");
        auth.findViewById(R.id.basic_auth_set_button).performClick();
        // A successful set closes the auth screen.
        assertTrue(auth.isFinishing());
        assertEquals("tester", SharedPreferencesUtils.getBasicAuthId(auth));
        assertEquals("secret", SharedPreferencesUtils.getBasicAuthPw(auth));

        // The staging front page asks the in-app browser for basic auth.
        Intent open = new Intent(AppHost.app(), WebViewActivity.class).putExtra("webview_url", "http://localhost/login/entry");
        // Built directly from an intent instead of the started-intent queue, so nothing else has
        // to be taken first.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        android.webkit.WebView view = findWebView(web);
        // Holds the credentials passed to proceed, because the anonymous handler cannot assign
        // local variables.
        String[] given = new String[2];
        // Calls the client's auth callback directly with a handler whose proceed records what the
        // client answers.
        shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, new android.webkit.HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                given[0] = username;
                given[1] = password;
            }
        }, "front.staging.example", "realm");
        // Whatever the host and realm, the client must answer with the stored id and password.
        assertEquals("tester", given[0]);
        assertEquals("secret", given[1]);
    }
}
