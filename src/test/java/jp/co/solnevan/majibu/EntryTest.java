package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.solnevan.majibu.activity.MajiDetailActivity;
import jp.co.solnevan.majibu.activity.MajiEntryActivity;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.SplashActivity;
import jp.co.solnevan.majibu.activity.TutorialActivity;
import jp.co.solnevan.majibu.activity.WebViewActivity;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.dao.UserInfoDao;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.entity.UserInfoEntity;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/** Logging in / registering and joining a programme, from the top screen against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {


    /**
     * Taps a register or login button, lets the in-app browser show the server's page, does the browser's part
     * (submit the form as the member, follow the redirect) and returns the screen the app opens at the end of the login.
     */
    static Intent signIn(View button, String memberId) {
        AppHost.drainStarted();
        button.performClick();
        AppHost.open(MajiEntryActivity.class, started(MajiEntryActivity.class));
        WebViewActivity web = AppHost.open(WebViewActivity.class, started(WebViewActivity.class));
        return browserLogin(web, memberId);
    }

    /** The in-app browser shows a server page with a member form (login, register, partner gate): submits it as the member, hands the redirect to the browser's client. */
    static Intent browserLogin(WebViewActivity web, String memberId) {
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.activity_web_view_main_layout)).getChildAt(0);
        String redirect = submitForm(shadowOf(view).getLastLoadedUrl(), memberId);
        AppHost.drainStarted();
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect);
        Intent callback = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, callback.getAction());
        ResolveInfo target = AppHost.app().getPackageManager().resolveActivity(callback, 0);
        assertNotNull("nothing handles " + callback.getData(), target);
        callback.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        AppHost.open(MajiEntryActivity.class, callback);
        return AppHost.nextStarted();
    }


    /** Waits for an activity of the given class to be started, passing over others. */
    static Intent started(Class<?> type) {
        Intent[] found = new Intent[1];
        AppHost.idleUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(AppHost.app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The browser: loads the page, fills member_id into its form (other fields keep their defaults), submits it, returns the redirect. */
    private static String submitForm(String pageUrl, String memberId) {
        String html = new String(http(pageUrl, null).body, StandardCharsets.UTF_8);
        Matcher form = Pattern.compile("<form method=\"(\\w+)\"(?: action=\"([^\"]*)\")?").matcher(html);
        assertTrue(html, form.find());
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher input = Pattern.compile("<(?:input|select)[^>]*name=\"([^\"]*)\"(?:[^>]*value=\"([^\"]*)\")?[^>]*>(?:<option value=\"([^\"]*)\")?").matcher(html);
        while (input.find()) {
            fields.put(input.group(1), input.group(2) != null ? input.group(2) : input.group(3) != null ? input.group(3) : "");
        }
        fields.put("member_id", memberId);
        String query = form(fields);
        String action = form.group(2) == null ? pageUrl.replaceAll("\\?.*", "") : form.group(2);
        boolean post = "post".equalsIgnoreCase(form.group(1));
        Response reply = http(resolve(pageUrl, action) + (post ? "" : "?" + query), post ? query : null);
        assertEquals(302, reply.status);
        return reply.location;
    }

    /** What the server holds for a member: POSTs one main API call with the access token, as the app does. */
    static String api(String name, String token) {
        return new String(http("http://localhost/api/maji/" + name + "/", "oauthToken=" + token).body, StandardCharsets.UTF_8);
    }

    private static final class Response {
        int status;
        String location;
        byte[] body;
    }

    private static Response http(String url, String formBody) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            if (formBody != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(formBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            Response r = new Response();
            r.status = c.getResponseCode();
            r.location = c.getHeaderField("Location");
            r.body = (r.status < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
            return r;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String resolve(String base, String action) {
        try {
            return new URL(new URL(base), action).toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String form(Map<String, String> fields) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(f.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(f.getValue().replace("&amp;", "&"), StandardCharsets.UTF_8));
        }
        return body.toString();
    }

    /**
     * Starts the app from its launcher as AppHost.launchToTop does, keeping the top screen's controller: the
     * top screen is singleTop, so the system hands later intents for it (with CLEAR_TOP) to this instance.
     */
    static ActivityController<MajiTopActivity> launch() {
        AppHost.server();
        AppHost.installBrowser();
        AppHost.drainStarted();
        Intent launcher = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ActivityController<MajiTopActivity> top = Robolectric.buildActivity(MajiTopActivity.class, started(MajiTopActivity.class)).setup();
        AppHost.idleUntil(splash::isFinishing);
        // First start: the top screen shows the tutorial; the user closes it and is back on the top screen.
        Intent tutorial = started(TutorialActivity.class);
        top.pause().stop();
        AppHost.open(TutorialActivity.class, tutorial).finish();
        top.restart().resume();
        AppHost.idleUntil(() -> true);
        return top;
    }

    /**
     * The system brings an existing screen back to the front with a new intent (onNewIntent, then resumed). It does
     * so only for a screen that the manifest makes singleTop (or an intent that asks for it); a standard one it
     * would finish and create anew, so that the screen's onNewIntent is never reached.
     */
    static void deliver(ActivityController<? extends Activity> screen, Intent intent) {
        assertEquals(screen.get().getClass().getName(), intent.getComponent().getClassName());
        try {
            ActivityInfo info = AppHost.app().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            assertTrue(info.name + " is not singleTop", info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        screen.pause().stop().newIntent(intent).restart().resume();
        AppHost.idleUntil(() -> true);
    }

    /** A fresh member registered from the top screen; the top screen is back in front with the login's result. */
    static ActivityController<MajiTopActivity> registeredTop(String memberId) {
        ActivityController<MajiTopActivity> top = launch();
        deliver(top, signIn(top.get().findViewById(R.id.activity_maji_top_regist_button), memberId));
        return top;
    }

    /** Taps a programme's banner in the logged-in member's grid and opens the detail it starts. */
    static MajiDetailActivity openProgramme(MajiTopActivity top, String shubetsuCd) {
        return programme(top, shubetsuCd).get();
    }

    /** As openProgramme, keeping the detail's controller for the intents that the system hands it later. */
    static ActivityController<MajiDetailActivity> programme(MajiTopActivity top, String shubetsuCd) {
        AppHost.drainStarted();
        GridView grid = (GridView) top.findViewById(R.id.activity_maji_top_target_maji_list_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (("tag_maji_list_layout" + shubetsuCd).equals(grid.getChildAt(i).getTag())) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
                return Robolectric.buildActivity(MajiDetailActivity.class, started(MajiDetailActivity.class)).setup();
            }
        }
        throw new AssertionError("no banner for " + shubetsuCd);
    }

    /** A programme the member has not joined: its detail, opened from the top, shows the entry screen by itself; taps join there. */
    static MajiEntryActivity joinFromTop(MajiTopActivity top, String shubetsuCd) {
        openProgramme(top, shubetsuCd);
        MajiEntryActivity entry = AppHost.open(MajiEntryActivity.class, started(MajiEntryActivity.class));
        entry.findViewById(R.id.activity_maji_entry_join_button).performClick();
        return entry;
    }

    /** Waits for the activity to show an alert dialog (a MajibuAlertDialogFragment) with the text and returns it. */
    static AlertDialog alert(Activity activity, String text) {
        AlertDialog[] found = new AlertDialog[1];
        AppHost.idleUntil(() -> {
            for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
                if (f instanceof MajibuAlertDialogFragment && ((MajibuAlertDialogFragment) f).getDialog() != null
                        && ((MajibuAlertDialogFragment) f).getDialog().isShowing()
                        && AppHost.texts(((MajibuAlertDialogFragment) f).getDialog().getWindow().getDecorView()).contains(text)) {
                    found[0] = (AlertDialog) ((MajibuAlertDialogFragment) f).getDialog();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static MajiEntryInfosEntity entryRow(String shubetsuCd) {
        return new MajiEntryInfosDao(AppHost.app()).getMajiEntryEntityByShubetsuCd(shubetsuCd);
    }

    @Test
    public void registerFromTopGivesTokenAndStoresMember() {
        ActivityController<MajiTopActivity> screen = launch();
        MajiTopActivity top = screen.get();
        Intent end = signIn(top.findViewById(R.id.activity_maji_top_regist_button), "entry-reg-1");
        String token = SharedPreferencesUtils.getRikuponAccessToken(top);
        assertTrue(api("OAuthMemInfoGet", token).contains("\"capMemberId\":\"entry-reg-1\""));
        UserInfoEntity user = new UserInfoDao(top).getUserInfoEntity();
        assertEquals("entry-reg-1", user.getCapMemberId());
        assertEquals("entry-reg-1", user.getNickname());
        deliver(screen, end);
        String texts = AppHost.texts(top.getWindow().getDecorView());
        assertTrue(texts, texts.contains("entry-reg-1"));
        assertEquals(View.GONE, top.findViewById(R.id.activity_maji_top_login_button_layout).getVisibility());
    }

    @Test
    public void joiningIsRecordedWithPartnerSiteCheckWhereNeeded() {
        MajiTopActivity top = registeredTop("entry-join-1").get();
        String token = SharedPreferencesUtils.getRikuponAccessToken(top);

        // oyu1 has no site code: join goes straight to the entry and back to the detail screen.
        joinFromTop(top, "oyu1");
        Intent back = started(MajiDetailActivity.class);
        assertTrue(back.getBooleanExtra("from_entry", false));
        assertEquals(1, entryRow("oyu1").getStatus());
        assertEquals("0", entryRow("oyu1").getOtherSiteRegisterFlg());
        assertTrue(api("majiGetMemberEntry", token).contains("\"majiId\":\"" + entryRow("oyu1").getMajiId() + "\""));

        // yuki1 needs the partner site JLN: the check fails, the dialog leads to the partner gate, the gate's redirect enters.
        AlertDialog siteDialog = alert(joinFromTop(top, "yuki1"), "参加には提携サイトとの連携が必要です。");
        assertNull(entryRow("yuki1"));
        AppHost.drainStarted();
        siteDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent end = browserLogin(AppHost.open(WebViewActivity.class, started(WebViewActivity.class)), "entry-join-1");
        assertEquals(MajiDetailActivity.class.getName(), end.getComponent().getClassName());
        assertTrue(end.getBooleanExtra("from_register_and_entry", false));
        assertTrue(api("majiGetCapMemUseSite", token).contains("JLN"));
        assertEquals(1, entryRow("yuki1").getStatus());
        assertEquals("1", entryRow("yuki1").getOtherSiteRegisterFlg());
        assertTrue(api("majiGetMemberEntry", token).contains("\"majiId\":\"" + entryRow("yuki1").getMajiId() + "\""));
    }
}
