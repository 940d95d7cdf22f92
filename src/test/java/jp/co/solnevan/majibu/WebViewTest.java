/*
 * Tests the in-app browser by shadowing WebView. PostingWebView records POST loads. The open
 * helper starts WebViewActivity through MajiBuUtils.postWebViewActivity and opens the intent that
 * call starts. The navigate helper hands a URL to the app's WebViewClient as a main-frame GET with
 * a gesture. A true answer means the app took the link over, and the tests then read the intent it
 * started; false means the WebView follows the link itself. drainStarted runs before each open and
 * each navigate, so every check sees only what that step started.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import jp.co.solnevan.majibu.activity.MajiDetailActivity;
import jp.co.solnevan.majibu.activity.MajiEntryActivity;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.PlaceListActivity;
import jp.co.solnevan.majibu.activity.WebViewActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.util.MajibuUtils;

/** The in-app browser. The test plays the WebView: it keeps what it was asked to load and asks the app's WebViewClient before each navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewTest.PostingWebView.class)
public class WebViewTest {

    /** The device's WebView, which also keeps the address and body of a POST load. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Set only by postUrl, so both fields stay null when the page was loaded by GET.
         */
        String postedUrl;
        byte[] postedData;

        /**
         * Replaces the real POST load: it only records the address and body, which the test reads
         * back through Shadow.extract.
         */
        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = data;
        }
    }

    /** Opens the in-app browser as the programme detail's tiles do. */
    private static WebViewActivity open(Activity caller, String url, String post, String hosts) {
        AppHost.drainStarted();
        // hosts is a comma-separated list of hosts the page may stay within; with null, every link
        // goes out. A null post gives a GET load and a non-null post gives a POST load.
        MajibuUtils.postWebViewActivity(caller, url, post, hosts, "", false);
        return AppHost.open(WebViewActivity.class, AppHost.nextStarted());
    }

    private static WebView webView(WebViewActivity a) {
        // The WebView is not found by id; it is the first child of the activity's main layout.
        return (WebView) ((ViewGroup) a.findViewById(R.id.activity_web_view_main_layout)).getChildAt(0);
    }

    /** The WebView about to follow a link: true when the app takes the navigation over. */
    private static boolean navigate(WebViewActivity a, String url) {
        WebView view = webView(a);
        AppHost.drainStarted();
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    private static String b64(String s) {
        // Callback parameters travel as URL-safe Base64 of UTF-8 bytes with padding. This lets
        // Japanese text and SQL with quotes and spaces fit in a query string.
        return Base64.getUrlEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void loadsByGetOrPostAndKeepsItsHostsInside() {
        MajiTopActivity top = AppHost.launchToTop();
        WebViewActivity get = open(top, "http://localhost/guide/?a=1", null, "localhost,guide.example");
        assertEquals("http://localhost/guide/?a=1", shadowOf(webView(get)).getLastLoadedUrl());
        assertTrue(webView(get).getSettings().getUserAgentString().endsWith(" MJBAPL/11.1.0"));
        // guide.example is listed, so the client returns false and the WebView keeps the link.
        // other.example is not listed, so the app takes it and hands the same address to an
        // ACTION_VIEW intent.
        assertFalse(navigate(get, "http://guide.example/next.html"));
        assertTrue(navigate(get, "https://other.example/"));
        Intent browser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/", browser.getDataString());

        WebViewActivity post = open(top, "http://localhost/campaign/", "token=abc", null);
        // With a POST body the page loads through postUrl. The URL and the bytes of token=abc are
        // therefore read from the shadow, not from the last loaded URL.
        PostingWebView posted = Shadow.extract(webView(post));
        assertEquals("http://localhost/campaign/", posted.postedUrl);
        assertEquals("token=abc", new String(posted.postedData, StandardCharsets.UTF_8));
    }

    @Test
    public void allowedHostRule() {
        MajiTopActivity top = AppHost.launchToTop();
        // The order of the list does not matter here: localhost stays inside although it is listed
        // second.
        WebViewActivity web = open(top, "http://localhost/guide/", null, "guide.example,localhost");
        assertFalse(navigate(web, "http://localhost/x"));
        assertFalse(navigate(web, "https://guide.example/x"));
        assertTrue(navigate(web, "https://www.guide.example/x")); // the host must match exactly
        assertEquals("https://www.guide.example/x", AppHost.nextStarted().getDataString());
        assertTrue(navigate(web, "http://localhost/doc/terms.PDF")); // PDFs go to a viewer even from an allowed host
        assertEquals("http://localhost/doc/terms.PDF", AppHost.nextStarted().getDataString());

        WebViewActivity none = open(top, "http://localhost/guide/", null, null);
        // With no hosts list, even the page's own host localhost leaves the browser.
        assertTrue(navigate(none, "http://localhost/x"));
        assertEquals("http://localhost/x", AppHost.nextStarted().getDataString());

        // login pages (MajiEntryActivity) may go anywhere
        WebViewActivity login = AppHost.open(WebViewActivity.class, new Intent(top, WebViewActivity.class)
                .putExtra("webview_url", "http://localhost/login/entry?state=common")
                .putExtra("majibu_permit_redirect_webview", true));
        // With majibu_permit_redirect_webview, this outside host stays in the WebView and nothing
        // is started.
        assertFalse(navigate(login, "https://id.example/next"));
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void callbackScheme() {
        AppHost.launchToTop();
        // The detail screen for programme oyu1 is opened from a deep link, and the web pages below
        // are opened from it.
        MajiDetailActivity detail = AppHost.open(MajiDetailActivity.class, DeepLinkTest.link("majibu://detail?shbt=oyu1"));
        WebViewActivity web = open(detail, "http://localhost/oyu/search.html", null, "localhost");
        // The client decodes dtxt and asql back into plain strings for the explanation and the
        // Android condition. It sets the search category type to 36, keeps the web screen open and
        // starts a place list.
        assertTrue(navigate(web, "majibu://oyu_search?dtxt=" + b64("天然温泉の施設") + "&asql=" + b64("shisetsu_condition_1 = 'onsen'")
                + "&isql=" + b64("shisetsu_condition_1 = 'onsen'")));
        assertFalse(web.isFinishing());
        assertEquals(36, MajibuApplication.getMajiState().getSearchCategoryType());
        assertEquals("天然温泉の施設", MajibuApplication.getMajiState().getCategoryExplanation());
        assertEquals("shisetsu_condition_1 = 'onsen'", MajibuApplication.getMajiState().getAndroidCondition());
        PlaceListActivity list = AppHost.open(PlaceListActivity.class, AppHost.nextStarted());
        // The list fills in the background, so the test idles until the onsen facility shows and
        // then checks that the other seeded facility is absent.
        AppHost.idleUntil(() -> AppHost.texts(list.getWindow().getDecorView()).contains("新宿天然温泉 ゆの郷"));
        assertFalse(AppHost.texts(list.getWindow().getDecorView()).contains("みなとみらい女性専用スパ"));

        assertTrue(navigate(web, "majibu://open_entry"));
        Intent entry = AppHost.nextStarted();
        assertEquals(MajiDetailActivity.class.getName(), entry.getComponent().getClassName());
        assertTrue(entry.getBooleanExtra("oyu_campaign_open_entry", false));
        // open_entry restarts the detail screen in a cleared task with oyu_campaign_open_entry
        // set, and closes the browser.
        assertTrue((entry.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(web.isFinishing());

        WebViewActivity closing = open(detail, "http://localhost/oyu/search.html", null, "localhost");
        // page_close only finishes the browser and starts no intent.
        assertTrue(navigate(closing, "majibu://page_close"));
        assertTrue(closing.isFinishing());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());

        // other callback hosts go back out as a VIEW link: the login redirect reaches the entry screen
        WebViewActivity login = open(detail, "http://localhost/login/entry?state=oyu1", null, null);
        // The hosts list is null here, yet the app still handles the majibu scheme; the browser
        // finishes once the intent is started.
        assertTrue(navigate(login, "majibu://entry?code=abc&state=oyu1"));
        Intent redirect = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, redirect.getAction());
        assertEquals(MajiEntryActivity.class.getName(), DeepLinkTest.link(redirect.getDataString()).getComponent().getClassName());
        assertTrue(login.isFinishing());

        // a callback host that no app handles: the screen just closes
        shadowOf(AppHost.app()).checkActivities(true);
        WebViewActivity unknown = open(detail, "http://localhost/oyu/search.html", null, "localhost");
        assertTrue(navigate(unknown, "majibu://nohost"));
        assertTrue(unknown.isFinishing());
    }
}
