/*
 * Checks the tutorial on the first start. After the first launch the next started intent is opened
 * as the tutorial, and its two pages are stepped through. Register leads through the entry screen
 * to the registration web page. A second launch must start no tutorial at all.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.solnevan.majibu.activity.MajiEntryActivity;
import jp.co.solnevan.majibu.activity.TutorialActivity;
import jp.co.solnevan.majibu.activity.WebViewActivity;

/** The tutorial on the first start. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void firstStartShowsTheTutorialAndRegisterLeadsToEntry() {
        AppHost.launchToTop();
        TutorialActivity tutorial = AppHost.open(TutorialActivity.class, AppHost.nextStarted());
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_view_pager);
        assertEquals(2, pager.getAdapter().getCount()); // the two image_path rows of display id 2
        View next = tutorial.findViewById(R.id.tutorial_next_image);
        View register = tutorial.findViewById(R.id.tutorial_regist_button);
        // Register stays hidden until the last page. One click on next reaches page 1 of 2, where
        // register shows and next hides.
        assertEquals(View.GONE, register.getVisibility());
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, register.getVisibility());
        assertEquals(View.GONE, next.getVisibility());

        // Register finishes the tutorial and starts the entry screen with majibu_top_regist set.
        register.performClick();
        assertTrue(tutorial.isFinishing());
        Intent entry = AppHost.nextStarted();
        assertTrue(entry.getBooleanExtra("majibu_top_regist", false));
        // Opened with that extra, the entry screen goes straight on to the web view with the
        // registration URL in the common state.
        AppHost.open(MajiEntryActivity.class, entry);
        Intent page = AppHost.nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost/login/regist?state=common", page.getStringExtra("webview_url"));

        // the next start goes straight to the top screen
        AppHost.drainStarted();
        AppHost.launchToTop();
        Intent after;
        // Every intent started by the second launch is drained and checked. A null component, as
        // an implicit intent has, is skipped rather than compared.
        while ((after = shadowOf(AppHost.app()).getNextStartedActivity()) != null) {
            assertFalse(after.getComponent() != null && TutorialActivity.class.getName().equals(after.getComponent().getClassName()));
        }
    }
}
