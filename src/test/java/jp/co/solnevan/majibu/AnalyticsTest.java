/*
 * Robolectric tests that drive the app the way the system or a user would, then read back what was
 * logged under the analytics log tags through ShadowLog and match exact message text. One test
 * sends the install-referrer broadcast and waits for the referrer line; the other walks top
 * screen, settings and licence, then checks every tracking line at once. AppHost starts the app,
 * runs the looper and turns recorded activity starts into built activities.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import jp.co.solnevan.majibu.activity.LicenceActivity;
import jp.co.solnevan.majibu.activity.MajiPreferenceActivity;
import jp.co.solnevan.majibu.activity.MajiTopActivity;

/** The install referrer and analytics: what the app hands the Adobe and Adjust stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {


    /** The lines a stand-in logged under its tag, one a line. */
    private static String logged(String tag) {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    /** Taps the row of a preference in the screen's list. */
    private static void tap(PreferenceActivity a, int keyId) {
        // Runs pending main-thread work first, so the root adapter holds the rows the screen is
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter rows = a.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // The root adapter can hold rows that are not Preference items, so only Preference
            // rows whose key equals the resource string match, and the first match is clicked.
            if (rows.getItem(i) instanceof Preference && a.getString(keyId).equals(((Preference) rows.getItem(i)).getKey())) {
                a.getListView().performItemClick(null, i, rows.getItemId(i));
                return;
            }
        }
        // Failing here keeps a key with no row from passing as if it had been tapped.
        throw new AssertionError("no row");
    }

    @Test
    public void b6InstallReferrerBroadcastReachesTheAnalytics() {
        // setPackage limits delivery to this app's own receivers.
        AppHost.app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(AppHost.app().getPackageName())
                .putExtra("referrer", "utm_source=store&utm_medium=b6"));
        // idleUntil fails with "timed out" when the line has not appeared within its 30 seconds.
        AppHost.idleUntil(() -> logged("AdobeMobileCore").contains("processReferrer utm_source=store&utm_medium=b6"));
    }

    @Test
    public void b9ScreensTrackWithAdobeAndAdjust() {
        MajiTopActivity top = AppHost.launchToTop();
        top.findViewById(R.id.actionbar_setting).performClick();
        MajiPreferenceActivity settings = AppHost.open(MajiPreferenceActivity.class, AppHost.nextStarted());
        tap(settings, R.string.preference_key_licence);
        AppHost.open(LicenceActivity.class, AppHost.nextStarted());

        String adobe = logged("AdobeMobileCore");
        // Each assertion passes the whole log as its message, so a failure shows everything that
        // was logged.
        assertTrue(adobe, adobe.contains("configureWithAppID YOUR_ADOBE_LAUNCH_ENVIRONMENT_ID_DEV"));
        assertTrue(adobe, adobe.contains("trackState TOP ホーム"));
        assertTrue(adobe, adobe.contains("trackState 設定"));
        assertTrue(adobe, adobe.contains("trackState ライセンス"));
        assertTrue(adobe, adobe.contains("lifecycleStart"));
        String adjust = logged("Adjust");
        assertTrue(adjust, adjust.contains("[YOUR_ADJUST_APP_TOKEN, sandbox] onResume"));
    }
}
