package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.SdsNotificationDetailActivity;
import jp.co.solnevan.majibu.activity.ShareAfterNotificationActivity;
import jp.co.solnevan.majibu.gcm.AlarmReceiver;
import jp.co.solnevan.majibu.util.MajibuUtils;

/** Sharing after a coupon use; local notifications from the local_push data. */
@RunWith(RobolectricTestRunner.class)
public class ShareAfterUseTest {

    private final Application app = AppHost.app();


    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** What a tap on local notification id starts, or null when none is posted. */
    private Intent tap(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
    }

    /** The share reminder set after a coupon use fires; its notification opens the share list; a place is shared. */
    @Test
    public void shareAfterCouponUse() {
        MajiTopActivity top = AppHost.launchToTop();
        // After a use of a main coupon at Y101, CouponDetailActivity sets the share reminder.
        MajibuUtils.registerShareQueLocalNotification(top, "yuki1", "Y101");
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        alarms().fireAlarm(alarm);

        Intent tapped = tap(0);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("クーポンを使ったらシェアしよう", shadowOf(n).getContentTitle());
        ShareAfterNotificationActivity share = AppHost.open(ShareAfterNotificationActivity.class, tapped);
        assertTrue(AppHost.texts(share.getWindow().getDecorView()).contains("高尾スノーパーク"));
        shadowOf(app).clearNextStartedActivities();
        share.findViewById(R.id.share_place_button).performClick();
        Intent send = AppHost.nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("ゆきマジでリフト券が無料でした！ 高尾スノーパーク #ゆきマジ", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The local_push rows of a programme whose conditions hold are scheduled; the fired alarm's notification opens its target. */
    @Test
    public void localNotificationsFromLocalPushData() throws Exception {
        MajiTopActivity top = AppHost.launchToTop();
        MajibuUtils.registerLocalNotification(top, "yuki1");
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size()); // local_push 2 waits for a used main coupon (its local_push_condition)
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(1, fired.getIntExtra("local_notification_id", -1));
        assertEquals("ゆきマジからのお知らせがあります", fired.getStringExtra("local_notification_message"));

        Thread.sleep(1100); // past the SDS check interval of debuggable builds (AbstractFragmentActivity)
        alarms().fireAlarm(scheduled.get(0));
        // launch target 2: the notices are fetched, then the notification opens notice 3 (launch_target_cd)
        AppHost.idleUntil(() -> tap(1) != null && tap(1).getComponent() != null
                && tap(1).getComponent().getClassName().equals(SdsNotificationDetailActivity.class.getName()));
        assertEquals(3, tap(1).getIntExtra("notification_no", -1));
        assertTrue(tap(1).getBooleanExtra("from_local_push", false));
        SdsNotificationDetailActivity detail = AppHost.open(SdsNotificationDetailActivity.class, tap(1));
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("年末年始の営業について"));

        // An alarm whose local_push row went away with a master-data update posts nothing.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("local_notification_id", 99));
        assertNull(tap(99));
    }
}
