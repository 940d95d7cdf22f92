package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.SdsNotificationDetailActivity;
import jp.co.solnevan.majibu.activity.SdsNotificationListActivity;
import jp.co.solnevan.majibu.ds.dao.SdsNotificationsDao;
import jp.co.solnevan.majibu.ds.entity.SdsNotificationsEntity;
import jp.co.solnevan.majibu.fragment.SdsNotificationListFragment;
import jp.co.solnevan.majibu.util.MajibuUtils;

/** Notices fetched from the SDS server at the top screen, listed, read; version-up and stop-service notices. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {


    private static int rows() {
        try (Cursor c = new SdsNotificationsDao(AppHost.app()).query()) {
            return c.getCount();
        }
    }

    /** The top screen fetches the notices; the notice icon opens the list; a row opens the notice, which is then read. */
    @Test
    public void noticesFetchedListedAndRead() throws Exception {
        MajiTopActivity top = AppHost.launchToTop();
        AppHost.idleUntil(() -> rows() == 3); // the seed's notices in their term: 3, 4, 5
        // The version-up notice (11.2.0 > 11.1.0) reaches the default listener's dialog and the top screen's override.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("11.2.0"));
        java.lang.reflect.Field versionUp = MajiTopActivity.class.getDeclaredField("mIsExistVersionUp");
        versionUp.setAccessible(true);
        assertTrue(versionUp.getBoolean(top));

        shadowOf(AppHost.app()).clearNextStartedActivities(); // the first-run tutorial
        top.findViewById(R.id.actionbar_sds_notification_layout).performClick();
        SdsNotificationListActivity list = AppHost.open(SdsNotificationListActivity.class, AppHost.nextStarted());
        SdsNotificationListFragment fragment = (SdsNotificationListFragment) list.getFragmentManager()
                .findFragmentById(R.id.sds_notification_list_fragment);
        ListView listView = fragment.getListView();
        assertEquals(1, listView.getAdapter().getCount()); // the one normal notice for everyone; no. 4 needs a login and an entry
        listView.performItemClick(null, 0, 0);

        SdsNotificationDetailActivity detail = AppHost.open(SdsNotificationDetailActivity.class, AppHost.nextStarted());
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("アプリの使い方"));
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("2026/12/01 00:00")); // the notice's termFrom
        assertEquals(1, new SdsNotificationsDao(detail).getEntityByNotificationNo(5).getAlreadyRead());
    }

    /** A stop-service notice for the running version: the default listener's dialog, whose OK closes the screen. */
    @Test
    public void stopServiceNoticeClosesScreen() {
        AppHost.server();
        PackageInfo info = shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo(AppHost.app().getPackageName());
        info.versionName = "10.9.0";
        SdsNotificationListActivity list = Robolectric.buildActivity(SdsNotificationListActivity.class,
                new Intent(AppHost.app(), SdsNotificationListActivity.class)).setup().get();
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("サービスは終了"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
        assertEquals(0, rows()); // only screens that ask for it store the notices
    }

    /** The notice conditions: member type, programme entry and birthday range; the detail screen refuses a notice outside them. */
    @Test
    public void noticeConditions() {
        AppHost.launchToTop();
        AppHost.idleUntil(() -> rows() == 3);
        android.app.Application c = AppHost.app();
        assertTrue(MajibuUtils.checkSdsCondition(c, "all", "", "", ""));
        assertFalse(MajibuUtils.checkSdsCondition(c, "login", "", "", ""));
        assertTrue(MajibuUtils.checkSdsCondition(c, "logout", null, null, null));

        // No. 4 is for logged-in members of yuki1: refused, toast, back to the top screen, left unread.
        shadowOf(c).clearNextStartedActivities();
        SdsNotificationDetailActivity refused = Robolectric.buildActivity(SdsNotificationDetailActivity.class,
                new Intent(c, SdsNotificationDetailActivity.class).putExtra("notification_no", 4)).setup().get();
        assertTrue(refused.isFinishing());
        assertEquals(MajiTopActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, new SdsNotificationsDao(c).getEntityByNotificationNo(4).getAlreadyRead());

        AppHost.loggedInMember("notice-" + System.nanoTime(), "yuki1", false); // born 2006-05-01
        assertFalse(MajibuUtils.checkSdsCondition(c, "logout", "", "", ""));
        assertTrue(MajibuUtils.checkSdsCondition(c, "login", "oyu1,yuki1", "", ""));
        assertFalse(MajibuUtils.checkSdsCondition(c, "all", "oyu1", "", ""));
        assertTrue(MajibuUtils.checkSdsCondition(c, "all", "", "20060501", "20060501"));
        assertFalse(MajibuUtils.checkSdsCondition(c, "all", "", "20060502", ""));
        assertFalse(MajibuUtils.checkSdsCondition(c, "all", "", "", "20060430"));
        SdsNotificationsEntity[] shown = new SdsNotificationsDao(c).getNormalSdsByDisplayCondition(c);
        assertEquals(2, shown.length); // now no. 4 as well
    }
}
