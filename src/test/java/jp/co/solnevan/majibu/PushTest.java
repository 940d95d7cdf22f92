package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import calvizo.pusna.rs.PusnaRsManager;
import calvizo.pusna.rs.PusnaRsService;
import jp.co.solnevan.majibu.activity.MajiDetailActivity;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.SdsNotificationDetailActivity;
import jp.co.solnevan.majibu.activity.SdsNotificationListActivity;
import jp.co.solnevan.majibu.activity.ShareAfterNotificationActivity;
import jp.co.solnevan.majibu.activity.SplashActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.app.MyLifeCycleHandler;
import jp.co.solnevan.majibu.gcm.LocalPushActiveReceiver;
import jp.co.solnevan.majibu.pusna.PusnaDeviceRegistrar;
import jp.co.solnevan.majibu.pusna.PusnaPushActiveReceiver;
import jp.co.solnevan.majibu.service.MessagingService;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/** Receiving a push, push device registration, routing a tapped push. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTest.WorkKeepingJobScheduler.class)
public class PushTest {

    /**
     * The system's JobScheduler keeps the work a JobIntentService enqueues and hands it to the service;
     * Robolectric's stand-in drops the work item, so this one keeps its intent for the test to deliver.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Intent> WORK = new ArrayList<>();

        @Implementation(minSdk = 26)
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            WORK.add(work.getIntent());
            return super.enqueue(job, work);
        }
    }

    private final Application app = AppHost.app();

    /** A device starts each test's app in a new process: the process-wide counters and work queues start empty. */
    @Before
    public void newProcess() throws Exception {
        Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
        for (String name : new String[] {"resumed", "paused", "started", "stopped"}) {
            Field f = MyLifeCycleHandler.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setInt(null, 0);
        }
    }

    @After
    public void tearDown() {
        WorkKeepingJobScheduler.WORK.clear();
    }

    /** The host's part of JobScheduler: the queued work reaches PusnaRsService.onHandleWork, in order. */
    private static void runQueuedWork() throws Exception {
        PusnaRsService service = Robolectric.buildService(PusnaRsService.class).create().get();
        Method handle = PusnaRsService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        while (!WorkKeepingJobScheduler.WORK.isEmpty()) {
            handle.invoke(service, WorkKeepingJobScheduler.WORK.remove(0));
        }
    }

    /** FCM's part: a data message with the key "message" reaches the app's messaging service. */
    private static NotificationManager push(String message) {
        return push(Robolectric.buildService(MessagingService.class).create().get(), message);
    }

    private static NotificationManager push(MessagingService service, String message) {
        NotificationManager nm = service.getSystemService(NotificationManager.class);
        nm.cancelAll();
        Bundle data = new Bundle();
        data.putString("message", message);
        service.onMessageReceived(new RemoteMessage(data));
        return nm;
    }

    /** What a tap on the posted notification starts, or null when nothing was posted. */
    private static Intent tap(NotificationManager nm) {
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(nm).getNotification(-1);
        return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Start-up to the top screen, then the user leaves the app (its screens paused and stopped). */
    private void launchThenLeave() {
        AppHost.server();
        AppHost.installBrowser();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        ActivityController<MajiTopActivity> top = Robolectric.buildActivity(MajiTopActivity.class, AppHost.nextStarted()).setup();
        AppHost.idleUntil(() -> splash.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        splash.pause().stop();
        top.pause().stop();
        shadowOf(app).clearNextStartedActivities();
    }

    /** A notice push is fetched first, then its notification opens that notice. */
    @Test
    public void pushOpensNoticeItNames() {
        AppHost.server();
        NotificationManager nm = push("お知らせ,新しいお知らせがあります,type=NOTICE_DETAIL,notification_no=5");
        AppHost.idleUntil(() -> tap(nm) != null && screen(tap(nm)).equals(SdsNotificationDetailActivity.class.getName()));
        Intent intent = tap(nm);
        assertEquals(5, intent.getIntExtra("notification_no", -1));
        assertTrue(intent.getBooleanExtra("from_pusna", false));
        assertEquals("お知らせ", shadowOf(shadowOf(nm).getNotification(-1)).getContentTitle());
        SdsNotificationDetailActivity detail = AppHost.open(SdsNotificationDetailActivity.class, intent);
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("アプリの使い方"));
    }

    /** The push message format: "title,contents[,type=NOTICE|NOTICE_DETAIL|<programme>][,notification_no=N]". */
    @Test
    public void pushMessageFormat() throws Exception {
        AppHost.launchToTop();
        Intent detail = tap(push("ゆきマジ,今週末はリフト券が無料,type=yuki1"));
        assertEquals(MajiDetailActivity.class.getName(), screen(detail));
        assertEquals("yuki1", detail.getStringExtra("maji_shubetsu_cd"));
        assertTrue(detail.getBooleanExtra("from_pusna", false));
        assertEquals(MajiTopActivity.class.getName(), screen(tap(push("マジ部,お知らせ"))));
        assertEquals(MajiTopActivity.class.getName(), screen(tap(push("マジ部,終わった企画,type=oyu9")))); // not open to this version
        assertNull(tap(push("タイトルだけ")));
        assertNull(tap(push("タイトルだけ,")));

        Thread.sleep(1100); // past the SDS check interval of debuggable builds (AbstractFragmentActivity)
        NotificationManager nm = push("お知らせ,お知らせが届きました,notification_no=9,type=NOTICE");
        AppHost.idleUntil(() -> screen(tap(nm)).equals(SdsNotificationListActivity.class.getName()));

        // the same service instance: a later push without a type does not keep the earlier push's type
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        Thread.sleep(1100);
        NotificationManager detail5 = push(service, "お知らせ,お知らせが届きました,type=NOTICE_DETAIL,notification_no=5");
        AppHost.idleUntil(() -> screen(tap(detail5)).equals(SdsNotificationDetailActivity.class.getName()));
        Thread.sleep(1100);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // a notice fetch the push starts ends at once
        assertEquals(MajiTopActivity.class.getName(), screen(tap(push(service, "マジ部,お知らせ"))));
    }

    /** Start-up and a new FCM token register the device with the push server; login updates it; unregister removes it. */
    @Test
    public void deviceRegisteredUpdatedAndUnregistered() throws Exception {
        AppHost.launchToTop(); // Application: PusnaRsManager.init; top screen: registPusnaDevice
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("new"); // FCM issues a token
        runQueuedWork();
        String deviceId = SharedPreferencesUtils.getPusnaDeviceId(app);
        JsonObject device = AppHost.server().devices().get(deviceId);
        assertEquals(app.getPackageName(), device.get("appId").getAsString());
        assertEquals("android", device.get("os").getAsString());
        assertTrue(device.getAsJsonObject("push").get("token").getAsString().startsWith("100000000001:"));
        assertTrue(PusnaRsManager.getInstance(app).isRegistered());

        // After the login MajiEntryActivity keeps the member's id for push and registers again.
        String memberId = "push-" + System.nanoTime();
        AppHost.loggedInMember(memberId, null, false);
        SharedPreferencesUtils.savePusnaCapId(app, memberId);
        SharedPreferencesUtils.savePusnaShubetsuCd(app, "yuki1");
        PusnaDeviceRegistrar.registerWithServer(app);
        runQueuedWork();
        JsonObject updated = AppHost.server().devices().get(deviceId).getAsJsonObject("app");
        assertEquals(MajibuUtils.convertMD5(memberId).substring(0, 16), updated.get("capId").getAsString());
        assertEquals("yuki1", updated.get("shubetsuCd").getAsString());

        PusnaRsManager.getInstance(app).unregister();
        runQueuedWork();
        assertFalse(AppHost.server().devices().containsKey(deviceId));
        assertFalse(PusnaRsManager.getInstance(app).isRegistered());
    }

    /** A tapped push reaches its receiver with extras naming the screen; the receiver opens it while the app is in the background. */
    @Test
    public void tappedPushRoutedByExtras() throws Exception {
        launchThenLeave();
        app.sendBroadcast(new Intent(app, PusnaPushActiveReceiver.class)
                .putExtra("from_pusna_shubetsu", "yuki1").putExtra("from_pusna_message", "今週末はリフト券が無料"));
        Intent intent = AppHost.nextStarted();
        assertEquals(MajiDetailActivity.class.getName(), screen(intent));
        assertTrue(intent.getBooleanExtra("from_pusna", false));
        assertEquals("yuki1", MajibuApplication.getMajiState().getShubetsuCd());

        app.sendBroadcast(new Intent(app, LocalPushActiveReceiver.class).putExtra("local_notification_id", 2));
        intent = AppHost.nextStarted();
        assertEquals(MajiDetailActivity.class.getName(), screen(intent)); // local_push 2: launch target 1, yuki1
        assertTrue(intent.getBooleanExtra("from_local_push", false));
        assertEquals("yuki1", MajibuApplication.getMajiState().getShubetsuCd());
        app.sendBroadcast(new Intent(app, LocalPushActiveReceiver.class).putExtra("local_notification_id", 0));
        assertEquals(ShareAfterNotificationActivity.class.getName(), screen(AppHost.nextStarted()));

        Thread.sleep(1100); // past the SDS check interval of debuggable builds
        app.sendBroadcast(new Intent(app, PusnaPushActiveReceiver.class)
                .putExtra("from_pusna_shubetsu", "NOTICE_DETAIL").putExtra("from_pusna_sds_no", "3"));
        intent = AppHost.nextStarted();
        assertEquals(SdsNotificationDetailActivity.class.getName(), screen(intent));
        assertEquals(3, intent.getIntExtra("notification_no", -1));
        assertTrue(SharedPreferencesUtils.getPusnaLastPushLaunchAt(app) > 0);
        for (String no : new String[] {null, "x"}) { // no usable notice number: the top screen
            Thread.sleep(1100);
            app.sendBroadcast(new Intent(app, PusnaPushActiveReceiver.class)
                    .putExtra("from_pusna_shubetsu", "NOTICE_DETAIL").putExtra("from_pusna_sds_no", no));
            assertEquals(MajiTopActivity.class.getName(), screen(AppHost.nextStarted()));
        }
    }
}
