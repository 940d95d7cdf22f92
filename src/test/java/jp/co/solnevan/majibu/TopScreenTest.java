/*
 * Drives the top screen under Robolectric against the seeded server that AppHost runs. The first
 * test reads the banner grid and the screen's texts. It then clicks a banner, the nearby banner
 * and the login button, and checks the intent each click starts. The second test swaps the
 * server's static JSON for a body that cannot parse, which brings up the reload button, and puts
 * the saved JSON back in a finally block even when an assertion fails.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.solnevan.majibu.activity.AllNearPlaceListActivity;
import jp.co.solnevan.majibu.activity.MajiDetailActivity;
import jp.co.solnevan.majibu.activity.MajiEntryActivity;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.SplashActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.entity.MajiTopBannerEntity;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/** The top screen shows the seed's programmes and campaigns; a programme opens its detail; nearby, login and reload act. */
@RunWith(RobolectricTestRunner.class)
public class TopScreenTest {


    @Test
    public void topShowsProgrammesAndCampaignsAndTheirTapsAct() {
        MajiTopActivity top = AppHost.launchToTop();
        GridView grid = (GridView) top.findViewById(R.id.activity_maji_top_guest_maji_list_grid);
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            MajiTopBannerEntity banner = (MajiTopBannerEntity) grid.getAdapter().getItem(i);
            tags.add(banner.getBannerTag());
            // Each banner must use a "_no_entry" image under /majibu/images/, and the path is the
            // failure message so a wrong path is shown.
            assertTrue(banner.getFilePath(), banner.getFilePath().contains("/majibu/images/") && banner.getFilePath().contains("_no_entry.png"));
        }
        assertEquals(List.of("tag_maji_list_layoutyuki1", "tag_maji_list_layoutoyu1", "tag_maji_list_layoutjmaji1"), tags);
        String screen = AppHost.texts(top.getWindow().getDecorView());
        assertTrue(screen, screen.contains("冬のはじめキャンペーン"));

        // Intents started by the launch are drained first, so the lookups below see only what the
        // clicks start.
        AppHost.drainStarted();
        // Position 1 is the second banner, tagged tag_maji_list_layoutoyu1. Its programme code,
        // kept both in memory and in shared preferences, must therefore be oyu1, the ending of
        // that tag.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        Intent detail = EntryTest.started(MajiDetailActivity.class);
        assertTrue(detail.getBooleanExtra("from_top", false));
        assertEquals("oyu1", MajibuApplication.getMajiState().getShubetsuCd());
        assertEquals("oyu1", SharedPreferencesUtils.getShubetuCode(top));

        top.findViewById(R.id.activity_maji_top_near_search_banner).performClick();
        assertTrue(EntryTest.started(AllNearPlaceListActivity.class).hasExtra("from_entry"));
        top.findViewById(R.id.activity_maji_top_login_button).performClick();
        assertTrue(EntryTest.started(MajiEntryActivity.class).getBooleanExtra("majibu_top_login ", false));
    }

    @Test
    public void failedStartShowsReloadThatStartsAgain() {
        String json = StartupTest.staticJson();
        // The body stops right after an opening bracket, so parsing fails and the start fails with
        // it.
        AppHost.server().replaceStaticJson("{\"maji_infos\": [");
        try {
            MajiTopActivity top = AppHost.launchToTop();
            // The failed start must leave the data access state at 2 and the reload button
            // visible. Clicking reload then starts the splash screen and finishes the top screen.
            assertEquals(2, MajibuApplication.getMajiState().getDataAccessState());
            View reload = top.findViewById(R.id.activity_maji_top_reload_button);
            assertEquals(View.VISIBLE, reload.getVisibility());
            AppHost.drainStarted();
            reload.performClick();
            EntryTest.started(SplashActivity.class);
            assertTrue(top.isFinishing());
        } finally {
            AppHost.server().replaceStaticJson(json);
        }
    }
}
