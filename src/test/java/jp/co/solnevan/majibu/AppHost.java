package jp.co.solnevan.majibu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.solnevan.majibu.activity.MajiTopActivity;
import stubs.server.ReplacementServer;

/** What the device and the outside world do for the app in tests and in the start command. */
public final class AppHost {
    /** The port of the developer host "localhost" (hostname_aws_api_developer): plain http. */
    public static final int PORT = 80;
    private static ReplacementServer server;

    private AppHost() {
    }

    /** The replacement server, started once for the whole run. */
    public static synchronized ReplacementServer server() {
        if (server == null) {
            try {
                server = ReplacementServer.start(PORT);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's web browser: start-up refuses to go on when nothing can open a web page. */
    public static void installBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** Runs the main looper (and lets background work go on) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the next started activity. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Forgets the activities started so far (the started list is read newest first). */
    public static void drainStarted() {
        idleUntil(() -> true);
        shadowOf(app()).clearNextStartedActivities();
    }

    /** The top screen after start-up, past the first-run tutorial it opens. */
    public static MajiTopActivity top() {
        MajiTopActivity top = launchToTop();
        drainStarted();
        return top;
    }

    /** Builds and shows the activity of a started intent. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertTrue(type.getName() + " expected, got " + intent.getComponent(),
                intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app from its launcher intent and follows start-up to the top screen. */
    public static MajiTopActivity launchToTop() {
        server();
        installBrowser();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull(launcher);
        Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        MajiTopActivity top = open(MajiTopActivity.class, nextStarted());
        idleUntil(() -> splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        return top;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A member logged in as the app does after the login page (the server's one-time code, then the app's
     * token and member-info calls; token and user_info saved), entered into shubetsuCd unless null (the
     * app's entry call; maji_entry_infos status 1) and, if sms, verified (the app's SMS start and complete
     * calls with the PIN the server sent). Returns the access token.
     */
    public static String loggedInMember(String memberId, String shubetsuCd, boolean sms) {
        android.content.Context c = app();
        jp.co.solnevan.majibu.ds.entity.conn.OAuthAccessTokenReqResponseEntity token =
                new jp.co.solnevan.majibu.ds.entity.conn.OAuthAccessTokenReqResponseEntity();
        apiCall(new jp.co.solnevan.majibu.ds.entity.conn.OAuthAccessTokenReqRequestEntity(c, server().loginCode(memberId)), token);
        String accessToken = token.getResponse().getAccessToken();
        jp.co.solnevan.majibu.util.SharedPreferencesUtils.saveRikuponAccessToken(c, accessToken);
        jp.co.solnevan.majibu.ds.entity.conn.OAuthMemInfoGetResponseEntity info =
                new jp.co.solnevan.majibu.ds.entity.conn.OAuthMemInfoGetResponseEntity();
        apiCall(new jp.co.solnevan.majibu.ds.entity.conn.OAuthMemInfoGetRequestEntity(c, accessToken), info);
        jp.co.solnevan.majibu.ds.entity.conn.OAuthMemInfoGetResponseEntity.Response r = info.getResponse();
        new jp.co.solnevan.majibu.ds.dao.UserInfoDao(c).insertOrUpdate(new jp.co.solnevan.majibu.ds.entity.UserInfoEntity(
                r.getNmSei(), r.getNmMei(), r.getNmSeiKana(), r.getNmMeiKana(), r.getBirthday(), r.getCapMemberId(),
                r.getNickname(), null, r.getSex(), r.getMainEmail()));
        if (shubetsuCd != null) {
            jp.co.solnevan.majibu.ds.entity.conn.MajiEntryResponseEntity entry = new jp.co.solnevan.majibu.ds.entity.conn.MajiEntryResponseEntity();
            apiCall(new jp.co.solnevan.majibu.ds.entity.conn.MajiEntryRequestEntity(c, accessToken, shubetsuCd, "0"), entry); // or zumi_entry
            jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity e = new jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity();
            e.setShubetsuCd(shubetsuCd);
            e.setMajiId(entry.getResponse() == null ? null : entry.getResponse().getMajiId());
            e.setEntryTime(new java.text.SimpleDateFormat(c.getString(jp.co.solnevan.majibu.R.string.format_entry_date)).format(new java.util.Date()));
            e.setStatus(1);
            e.setOtherSiteRegisterFlg("0");
            new jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao(c).insertOrUpdate(e);
        }
        if (sms) {
            jp.co.solnevan.majibu.ds.entity.conn.MajiSmsStartResponseEntity start = new jp.co.solnevan.majibu.ds.entity.conn.MajiSmsStartResponseEntity();
            apiCall(new jp.co.solnevan.majibu.ds.entity.conn.MajiSmsStartRequestEntity(c, accessToken, "09012345678"), start);
            String tx = start.getResponse().getTransactionId();
            assertTrue(apiCall(new jp.co.solnevan.majibu.ds.entity.conn.MajiSmsCompleteRequestEntity(c, accessToken, tx, server().smsPin(tx)),
                    new jp.co.solnevan.majibu.ds.entity.conn.MajiSmsCompleteResponseEntity()) == 1);
        }
        return accessToken;
    }



    /** Runs one of the app's API calls (UseApiTask) and waits for its status. */
    public static int apiCall(jp.co.solnevan.majibu.ds.entity.conn.IRequestEntity request, jp.co.solnevan.majibu.ds.entity.conn.IResponseEntity response) {
        int[] status = new int[1];
        jp.co.solnevan.majibu.util.MajibuUtils.execAsync(new jp.co.solnevan.majibu.task.UseApiTask((s, api) -> status[0] = s, request, response), null);
        idleUntil(() -> status[0] != 0);
        return status[0];
    }

    /** The visible texts of a view tree, one a line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
