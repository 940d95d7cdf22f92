/*
 * Robolectric tests of start-up from the launcher. The first checks that the sync fills the local
 * tables and opens the top screen. The second checks that the master JSON is downloaded again only
 * when its ETag changes. The third checks that a start from history with no network shows just the
 * error dialog. staticJson reads the master JSON straight from the test server, so the ETag test
 * can change the served body by one trailing newline and put it back in finally for the tests that
 * follow.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.CampaignListDao;
import jp.co.solnevan.majibu.ds.dao.JmajiReserveDao;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/** Start-up sync from the launcher stores the master data, the clients and the matches, then opens the top screen; the ETag rule. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * The cursor is closed once counted, so callers can pass a query result inline without leaving
     * it open.
     */
    private static int count(Cursor c) {
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }


    /** The master JSON as the server serves it now. */
    static String staticJson() {
        AppHost.server();
        try (InputStream in = new URL("http://localhost/doc/app/majibu/json/maji_infos.json").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void launcherSyncsAndOpensTop() {
        MajiTopActivity top = AppHost.launchToTop();
        assertFalse(top.isFinishing());
        assertEquals(0, MajibuApplication.getMajiState().getDataAccessState());
        assertTrue(new MajiInfosDao(top).getMajiInfosEntity().length >= 3);
        assertTrue(new PlaceDetailDao(top).getPlaceDetailAllActiveEntities().length >= 6);
        assertTrue(count(new JmajiReserveDao(top).query()) > 0);
        // The server date is stored after the sync, not during it, so the test waits for it.
        AppHost.idleUntil(() -> SharedPreferencesUtils.getServerDate(top) != null);
    }

    @Test
    public void secondStartFetchesTheJsonOnlyWhenItsEtagChanged() {
        MajiTopActivity top = AppHost.launchToTop();
        // After the first start the stored ETag matches the one the server now reports.
        assertEquals(AppHost.server().staticEtag(), SharedPreferencesUtils.getJsonEtagString(top));
        // A mark only a new download would undo.
        new CampaignListDao(top).deleteAll();
        AppHost.drainStarted();
        AppHost.launchToTop();
        // Still empty after a second start: with the ETag unchanged the JSON was not downloaded,
        // so the deleted campaign rows were not written back.
        assertEquals(0, count(new CampaignListDao(top).query()));

        String json = staticJson();
        // A trailing newline changes the served body, and with it the ETag, without changing the
        // data.
        AppHost.server().replaceStaticJson(json + "\n");
        try {
            AppHost.drainStarted();
            AppHost.launchToTop();
            // The new ETag triggers a download that rewrites the campaign table (one row again)
            // and stores the new ETag.
            assertEquals(1, count(new CampaignListDao(top).query()));
            assertEquals(AppHost.server().staticEtag(), SharedPreferencesUtils.getJsonEtagString(top));
        } finally {
            // Restored in finally, so later tests see the original JSON even when an assert above
            // fails.
            AppHost.server().replaceStaticJson(json);
        }
    }

    @Test
    public void historyStartWithoutNetworkShowsOnlyTheErrorDialog() {
        Context app = AppHost.app();
        // With no active network the start cannot sync.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY makes this a reopening from recent apps rather than
        // a launcher start.
        MajiTopActivity top = AppHost.open(MajiTopActivity.class,
                new Intent(app, MajiTopActivity.class).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        EntryTest.alert(top, app.getString(R.string.label_dialog_common_network_error));
        // The content layout is absent: the screen shows the network error dialog and builds
        // nothing else.
        assertNull(top.findViewById(R.id.activity_maji_top_content_linearlayout));
    }
}
