/*
 * Robolectric tests that open the settings screen from the top screen's action bar and check where
 * each item leads. openSettings taps the action-bar button and opens the activity it starts. tap
 * finds the item's row in the settings ListView, clicks it, and returns the activity start that
 * Robolectric recorded. The first test covers the browser links, the notification settings, the
 * member page, the version summary and the licence text. The second logs in through a deep link,
 * then checks that cancelling the logout dialog keeps the token and confirming it clears the
 * login.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.solnevan.majibu.activity.LicenceActivity;
import jp.co.solnevan.majibu.activity.MajiPreferenceActivity;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.WebViewActivity;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/** Settings from the top screen's action bar. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {


    private static MajiPreferenceActivity openSettings(MajiTopActivity top) {
        // Earlier started intents are drained first, so nextStarted returns the one the settings
        // button starts and not one left over from launching the top screen.
        AppHost.drainStarted();
        top.findViewById(R.id.actionbar_setting).performClick();
        return AppHost.open(MajiPreferenceActivity.class, AppHost.nextStarted());
    }

    /** Taps the item of that key in the settings list; null when the item is not listed. */
    private static Intent tap(MajiPreferenceActivity settings, int key) {
        // The key argument is a string resource id, resolved to the preference key; findPreference
        // gives null when the screen does not hold that item.
        Preference item = settings.findPreference(settings.getString(key));
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are compared by reference, because the adapter hands back the same Preference
            // objects the screen holds, so i is the position to click.
            if (adapter.getItem(i) == item) {
                list.performItemClick(null, i, adapter.getItemId(i));
                // This is the next intent recorded by the shadow application, or null when the
                // click started nothing, as with the logout item, which only opens a dialog.
                return shadowOf(AppHost.app()).getNextStartedActivity();
            }
        }
        // Reached when no adapter row is that preference.
        return null;
    }

    /**
     * An external browser is expected, so the intent must be a bare ACTION_VIEW whose data is
     * exactly the URL.
     */
    private static void assertBrowser(String url, Intent started) {
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }

    @Test
    public void eachItemOpensItsPage() {
        MajiPreferenceActivity settings = openSettings(AppHost.launchToTop());
        assertBrowser("https://terms.example/", tap(settings, R.string.preference_key_agreement));
        assertBrowser("https://privacy.example/policy", tap(settings, R.string.preference_key_privacy));
        assertBrowser("https://support.example/", tap(settings, R.string.preference_key_app_support));
        assertBrowser("https://help.example/", tap(settings, R.string.preference_key_help));
        assertBrowser("https://delete-account.example/", tap(settings, R.string.preference_key_delete_account));

        // The push item opens the system's per-app notification settings, naming this package
        // through the APP_PACKAGE extra.
        Intent notify = tap(settings, R.string.preference_key_push_notify);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notify.getAction());
        assertEquals("jp.co.solnevan.majibu", notify.getStringExtra("android.provider.extra.APP_PACKAGE"));

        // debuggable build: the member page opens in the app's browser, on the developer host
        Intent member = tap(settings, R.string.preference_key_member_change);
        assertEquals(WebViewActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("https://localhost/web/member_change.html?redirectUri=majibu%3A%2F%2Ftop&siteCd=MJB",
                member.getStringExtra("webview_url"));

        Preference version = settings.findPreference(settings.getString(R.string.preference_key_app_version));
        // The version item opens nothing and only shows its text as the summary.
        assertEquals("11.1.0", version.getSummary());
        // logged out: no logout item
        assertNull(settings.findPreference(settings.getString(R.string.preference_key_logout)));

        // The licence item starts LicenceActivity, whose body begins with a fixed heading line and
        // lists each library with its version.
        LicenceActivity licence = AppHost.open(LicenceActivity.class, tap(settings, R.string.preference_key_licence));
        String text = ((TextView) licence.findViewById(R.id.activity_licence_body)).getText().toString();
        assertTrue(text.startsWith("このアプリは以下のオープンソースソフトウェアを使用しています。\n"));
        assertTrue(text.contains("AndroidX AppCompat 1.3.1"));
    }

    @Test
    public void logoutClearsTheLogin() {
        // launchToTop runs the start-up sync first; loginByLink then reopens the top screen logged
        // in, with a member id made unique per run by nanoTime.
        AppHost.launchToTop();
        MajiTopActivity top = AppHost.open(MajiTopActivity.class, DeepLinkTest.loginByLink("set-" + System.nanoTime()));
        MajiPreferenceActivity settings = openSettings(top);
        assertTrue(SharedPreferencesUtils.hasRikuponAccessToken(settings));

        // Null is expected because logout starts no activity; it only shows the confirmation
        // dialog read on the next line.
        assertNull(tap(settings, R.string.preference_key_logout));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The main looper is idled after the click, so any logout work would be done before the
        // token is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPreferencesUtils.hasRikuponAccessToken(settings));

        tap(settings, R.string.preference_key_logout);
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // After the positive button, the token and the login-managed flag are both cleared, and
        // the rebuilt list no longer holds the logout item.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SharedPreferencesUtils.hasRikuponAccessToken(settings));
        assertFalse(SharedPreferencesUtils.getLoginManage(settings));
        assertNull(settings.findPreference(settings.getString(R.string.preference_key_logout)));
    }
}
