package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jp.co.solnevan.majibu.activity.MajiDetailActivity;
import jp.co.solnevan.majibu.activity.MajiEntryActivity;
import jp.co.solnevan.majibu.activity.MajiPreferenceActivity;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.NewUiPlaceDetailActivity;
import jp.co.solnevan.majibu.activity.PlaceDetailActivity;
import jp.co.solnevan.majibu.activity.SdsNotificationDetailActivity;
import jp.co.solnevan.majibu.activity.StartControlActivity;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/** The app's VIEW links, resolved from the manifest's filters as the system does. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {


    /** A link as a browser sends it, with the activity the package manager picks for it. */
    static Intent link(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> found = AppHost.app().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(uri, 1, found.size());
        intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return intent;
    }


    /** Logs in as the login page's redirect does (majibu://entry with the server's code); returns the top screen's intent. */
    static Intent loginByLink(String memberId) {
        AppHost.drainStarted();
        Intent redirect = link("majibu://entry?code=" + AppHost.server().loginCode(memberId) + "&state=common");
        AppHost.open(MajiEntryActivity.class, redirect);
        Intent top = AppHost.nextStarted();
        assertEquals(MajiTopActivity.class.getName(), top.getComponent().getClassName());
        assertTrue(top.getBooleanExtra("from_entry", false));
        return top;
    }

    private static String texts(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }

    @Test
    public void startLinkReplaysTheCalledScreen() {
        MajiTopActivity top = AppHost.launchToTop();
        AppHost.drainStarted();
        top.findViewById(R.id.actionbar_setting).performClick();
        ActivityController<MajiPreferenceActivity> settings =
                Robolectric.buildActivity(MajiPreferenceActivity.class, AppHost.nextStarted()).setup();
        settings.get().finish();
        settings.pause().stop().destroy();

        AppHost.open(StartControlActivity.class, link("majibu://start"));
        Intent back = AppHost.nextStarted();
        assertEquals(MajiPreferenceActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(back.getBooleanExtra("from_entry", true));
        assertEquals(".activity.StartControlActivity", SharedPreferencesUtils.getCalledActivity(top));

        // a second link right after has nothing left to return to: it only closes
        StartControlActivity again = AppHost.open(StartControlActivity.class, link("majibu://start"));
        assertTrue(again.isFinishing());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());

        // nothing saved: a stale link from the browser's cache only closes
        SharedPreferencesUtils.removeCalledActivity(top);
        StartControlActivity stale = AppHost.open(StartControlActivity.class, link("majibu://start"));
        assertTrue(stale.isFinishing());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void viewLinksOpenTheirScreenWithTheirItem() {
        AppHost.launchToTop();
        AppHost.drainStarted();
        assertFalse(AppHost.open(MajiTopActivity.class, link("majibu://top?vos=mail")).isFinishing());

        MajiDetailActivity detail = AppHost.open(MajiDetailActivity.class, link("majibu://detail?shbt=oyu1&vos=mail"));
        assertFalse(detail.isFinishing());
        assertTrue(texts(detail).contains("入浴券の残り")); // a tile of oyu1 only

        PlaceDetailActivity place = AppHost.open(PlaceDetailActivity.class, link("majibu://place?shbt=oyu1&client=O201&tab=0"));
        assertFalse(place.isFinishing());
        assertTrue(texts(place).contains("新宿天然温泉 ゆの郷"));

        // a new-UI programme's place is handed on to the new screen
        PlaceDetailActivity forward = AppHost.open(PlaceDetailActivity.class, link("majibu://place?shbt=yuki1&client=Y101"));
        assertTrue(forward.isFinishing());
        NewUiPlaceDetailActivity newUi = AppHost.open(NewUiPlaceDetailActivity.class, AppHost.nextStarted());
        assertTrue(texts(newUi).contains("高尾スノーパーク"));

        NewUiPlaceDetailActivity linked = AppHost.open(NewUiPlaceDetailActivity.class, link("majibu://newuiplace?shbt=yuki1&client=Y102"));
        assertTrue(texts(linked).contains("奥多摩ゲレンデ"));

        // the user follows the notice's link a while after the app last fetched the notices (the SDS library
        // fetches at most once in its check interval, 1 s in a debuggable build, measured on the real clock)
        long later = System.currentTimeMillis() + 1500;
        AppHost.idleUntil(() -> System.currentTimeMillis() > later);
        SdsNotificationDetailActivity notice = AppHost.open(SdsNotificationDetailActivity.class, link("majibu://notice?noid=3&vos=mail"));
        AppHost.idleUntil(() -> texts(notice).contains("年末年始の営業について"));
    }

    @Test
    public void noticeLinkWithoutItsNumberOpensTop() {
        AppHost.top();
        long later = System.currentTimeMillis() + 1500; // past the SDS check interval, as above
        AppHost.idleUntil(() -> System.currentTimeMillis() > later);
        SdsNotificationDetailActivity notice = AppHost.open(SdsNotificationDetailActivity.class, link("majibu://notice?vos=mail"));
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(notice.getString(R.string.label_sds_notification_detail_not_target_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(notice.isFinishing());
        assertEquals(MajiTopActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void newLinkToAnOpenNewUiPlaceShowsThatPlace() {
        AppHost.launchToTop();
        AppHost.drainStarted();
        ActivityController<NewUiPlaceDetailActivity> screen =
                Robolectric.buildActivity(NewUiPlaceDetailActivity.class, link("majibu://newuiplace?shbt=yuki1&client=Y101")).setup();
        // the running screen (single top) is handed the new link
        EntryTest.deliver(screen, link("majibu://newuiplace?shbt=yuki1&client=Y102"));
        assertTrue(texts(screen.get()).contains("奥多摩ゲレンデ"));
    }

    @Test
    public void entryLinkLogsIn() {
        AppHost.launchToTop();
        loginByLink("dl-" + System.nanoTime());
        assertTrue(SharedPreferencesUtils.hasRikuponAccessToken(AppHost.app()));
        assertTrue(SharedPreferencesUtils.getLoginManage(AppHost.app()));
    }
}
