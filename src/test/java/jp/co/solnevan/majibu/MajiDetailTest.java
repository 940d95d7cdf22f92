/*
 * Robolectric tests of the programme detail screen. openDetail reaches it by tapping a banner in
 * the top screen's guest grid. reopen builds it directly after setting the programme code in the
 * application's MajiState. tile and find locate category tiles by their "type::" tags among shown
 * views. withMasterJson makes the replacement server serve an edited copy of the seed's master
 * JSON while a test body runs, and add and setInfo edit that copy. The tests cover the tiles and
 * tab buttons, how often the how-to modal opens for each intro display type, a daily notice shown
 * before the first search, and a campaign tile that posts the member's token.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.solnevan.majibu.activity.AreaListActivity;
import jp.co.solnevan.majibu.activity.MajiDetailActivity;
import jp.co.solnevan.majibu.activity.MajiEntryActivity;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.NoticeActivity;
import jp.co.solnevan.majibu.activity.WebViewActivity;
import jp.co.solnevan.majibu.activity.modal.HowToModalActivity;
import jp.co.solnevan.majibu.activity.modal.NoticeImageModalActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/** Programme detail, its tabs of category tiles, and the modals and campaign page its rules open. */
@RunWith(RobolectricTestRunner.class)
public class MajiDetailTest {



    /** Taps the programme's banner on the top screen and opens the detail screen it starts. */
    static MajiDetailActivity openDetail(String shubetsuCd) {
        MajiTopActivity top = AppHost.top();
        String tag = "tag_maji_list_layout" + shubetsuCd;
        GridView grid = (GridView) top.findViewById(R.id.activity_maji_top_guest_maji_list_grid);
        // Only the grid's current child views are searched, so the banner must be laid out on
        // screen to be found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (tag.equals(item.getTag())) {
                // performItemClick calls the grid's item click listener as a tap would, with the
                // position and the adapter's id for it.
                grid.performItemClick(item, i, grid.getItemIdAtPosition(i));
                // Started intents are taken in start order: the detail first, then the entry
                // screen it opens itself.
                MajiDetailActivity detail = AppHost.open(MajiDetailActivity.class, AppHost.nextStarted());
                // From the top screen, a programme not yet joined opens its entry screen once.
                assertEquals(MajiEntryActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
                return detail;
            }
        }
        throw new AssertionError("no banner " + tag);
    }


    /** The detail screen as a re-opening (not from the top) builds it. */
    private static MajiDetailActivity reopen(String shubetsuCd) {
        // The plain intent built below carries no programme code, so the code is set in MajiState
        // first.
        MajibuApplication.getMajiState().setShubetsuCd(shubetsuCd);
        return Robolectric.buildActivity(MajiDetailActivity.class,
                new Intent(AppHost.app(), MajiDetailActivity.class)).setup().get();
    }

    /** The view of a tile whose tag begins with the category type, as the fragment tags it ("type::..."). */
    static View tile(Activity a, String type) {
        // The search starts at the window's decor view, so tiles inside any fragment of the screen
        // are found.
        View v = find(a.getWindow().getDecorView(), type + "::");
        assertNotNull("no tile of type " + type, v);
        return v;
    }

    private static View find(View v, String prefix) {
        // A tagged view matches only while it is shown, so tiles in hidden tabs or GONE layouts
        // are skipped. The first match in depth-first child order wins.
        if (v.getTag() instanceof String && ((String) v.getTag()).startsWith(prefix) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), prefix);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Assumes an activity was started; with none, getComponent is called on null.
     */
    private static String started() {
        return AppHost.nextStarted().getComponent().getClassName();
    }

    /** Serves the seed's master JSON changed by the caller while body runs, then the seed's own again. */
    static void withMasterJson(Consumer<JsonObject> change, Runnable body) {
        // The server is started first so that its master JSON can be replaced.
        AppHost.server();
        JsonObject seed;
        try (InputStreamReader in = new InputStreamReader(
                MajiDetailTest.class.getResourceAsStream("/stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // The deep copy keeps the edits out of the seed object, whose untouched master JSON is
        // served again afterwards.
        JsonObject json = seed.get("maji_infos_json").deepCopy().getAsJsonObject();
        change.accept(json);
        AppHost.server().replaceStaticJson(gson.toJson(json));
        try {
            body.run();
        } finally {
            // Runs even when the body fails, so the next test gets the seed's own master JSON.
            AppHost.server().replaceStaticJson(gson.toJson(seed.get("maji_infos_json")));
        }
    }

    static void add(JsonObject json, String section, String row) {
        JsonObject o = JsonParser.parseString(row).getAsJsonObject();
        // Each added row gets from_ver and to_ver bounds, the fields that master rows carry for
        // the versions they apply to.
        o.addProperty("from_ver", "11000");
        o.addProperty("to_ver", "99999");
        json.getAsJsonArray(section).add(o);
    }

    /**
     * Sets or overwrites the key on every maji_infos entry with that shubetsu_cd; with no matching
     * entry the JSON is left unchanged.
     */
    private static void setInfo(JsonObject json, String shubetsuCd, String key, String value) {
        for (JsonElement e : json.getAsJsonArray("maji_infos")) {
            if (shubetsuCd.equals(e.getAsJsonObject().get("shubetsu_cd").getAsString())) {
                e.getAsJsonObject().addProperty(key, value);
            }
        }
    }

    @Test
    public void detailShowsTheTabsCategoryTiles() {
        MajiDetailActivity detail = openDetail("yuki1");
        String texts = AppHost.texts(detail.getWindow().getDecorView());
        for (String t : new String[] {"エリアから探す", "近くから探す", "日付から探す", "閲覧履歴", "リフト券は窓口で画面を見せてください"}) {
            assertTrue(texts, texts.contains(t));
        }
        // The night-slope banner and the favourites button are there, favourites only when logged in.
        assertTrue(tile(detail, "17").isShown());
        assertEquals(View.GONE, detail.findViewById(R.id.fragment_favorite_item_button).getVisibility());
        // One tab only for this kind: no tab buttons.
        assertEquals(View.GONE, detail.findViewById(R.id.activity_maji_detail_tab_button_0).getVisibility());
        // The area tile opens the area list.
        tile(detail, "2").performClick();
        // The area tile type is 2; with no notice strings in the seed, it goes straight to the
        // area list.
        assertEquals(AreaListActivity.class.getName(), started());
    }

    @Test
    public void howToModalFollowsTheIntroDisplayType() {
        // Each programme gets its own intro display type, and oyu1 also gets an interval, so one
        // run covers three rules.
        withMasterJson(json -> {
            setInfo(json, "yuki1", "intro_display_type", "3");
            setInfo(json, "oyu1", "intro_display_type", "4");
            setInfo(json, "oyu1", "intro_display_interval", "2");
            setInfo(json, "jmaji1", "intro_display_type", "1");
        }, () -> {
            AppHost.top();
            for (String cd : new String[] {"yuki1", "oyu1", "jmaji1"}) {
                // System.nanoTime makes each member id distinct across runs against the same
                // server.
                AppHost.loggedInMember("md-howto-" + cd + System.nanoTime(), cd, false);
            }
            StringBuilder shown = new StringBuilder();
            // Four rounds, each reopening yuki1, oyu1 and jmaji1 in that order. An H is recorded
            // when the next started activity is the how-to modal and a dash otherwise, with a
            // space ending each round. For example, round two is "-HH": yuki1 shows nothing, while
            // oyu1 and jmaji1 show the modal.
            for (int i = 0; i < 4; i++) {
                for (String cd : new String[] {"yuki1", "oyu1", "jmaji1"}) {
                    reopen(cd);
                    AppHost.idleUntil(() -> true);
                    // A null result means nothing started within the wait, and counts as a dash.
                    Intent next = waitStarted();
                    shown.append(next != null && HowToModalActivity.class.getName().equals(next.getComponent().getClassName())
                            ? "H" : "-");
                }
                shown.append(' ');
            }
            // yuki1 (3): the first time only; oyu1 (4, interval 2): the first, then every second time; jmaji1 (1): every time.
            assertEquals("HHH -HH --H -HH ", shown.toString());
        });
    }

    /** The next started activity, or null when none starts within a short while. */
    private static Intent waitStarted() {
        // Polls for up to 2000 ms of wall-clock time, idling the main looper and then checking for
        // a started activity every 20 ms.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent i = shadowOf(AppHost.app()).getNextStartedActivity();
            if (i != null) {
                return i;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    @Test
    public void dailyNoticeOpensInPlaceOfTheFirstSearchOfTheDay() {
        withMasterJson(json -> {
            for (String cd : new String[] {"oyu1", "yuki1"}) {
                // Three strings are added for both oyu1 and yuki1: the title, description and
                // button label of the attention message.
                add(json, "maji_strings", "{\"shubetsu_cd\": \"" + cd + "\", \"maji_key\": \"attention_message_title1\", \"maji_value\": \"ご利用のマナー\"}");
                add(json, "maji_strings", "{\"shubetsu_cd\": \"" + cd + "\", \"maji_key\": \"attention_message_description\", \"maji_value\": \"施設のルールを守りましょう。\"}");
                add(json, "maji_strings", "{\"shubetsu_cd\": \"" + cd + "\", \"maji_key\": \"attention_message_button\", \"maji_value\": \"わかりました\"}");
            }
            // The image_path row with display_id 4 gives yuki1 an image for its notice.
            add(json, "image_path", "{\"shubetsu_cd\": \"yuki1\", \"display_id\": \"4\", \"path\": \"notice/yuki1_manner.png\", \"sequence\": \"1\"}");
        }, () -> {
            MajiDetailActivity detail = openDetail("oyu1");
            // The area tile now opens the notice before the area list, because no notice has been
            // shown today.
            tile(detail, "2").performClick();
            NoticeActivity notice = AppHost.open(NoticeActivity.class, AppHost.nextStarted());
            assertTrue(AppHost.texts(notice.getWindow().getDecorView()).contains("施設のルールを守りましょう。"));
            notice.findViewById(R.id.activity_notice_confirm_button).performClick();
            assertTrue(notice.isFinishing());
            // Once shown today, the tile searches, also on a new visit the same day.
            tile(detail, "2").performClick();
            assertEquals(AreaListActivity.class.getName(), started());
            tile(reopen("oyu1"), "2").performClick();
            assertEquals(AreaListActivity.class.getName(), started());
            // Shown yesterday: the next visit shows it again.
            SharedPreferencesUtils.saveMannerLastLaunchAt(detail, MajibuConstants.MajiShubetsu.OYU_ALL,
                    System.currentTimeMillis() - 24L * 3600 * 1000);
            tile(reopen("oyu1"), "2").performClick();
            assertEquals(NoticeActivity.class.getName(), started());
            // Snow kinds show the image notice.
            MajibuApplication.getMajiState().setShubetsuCd("yuki1");
            // The night-slope tile of the snow programme opens the image modal, which its confirm
            // button finishes.
            tile(reopen("yuki1"), "17").performClick();
            NoticeImageModalActivity images = AppHost.open(NoticeImageModalActivity.class, AppHost.nextStarted());
            images.findViewById(R.id.image_path_pager_modal_confirm_button).performClick();
            assertTrue(images.isFinishing());
        });
    }

    @Test
    public void campaignTileShowsOnlyToJoinedMembersAndPostsTheToken() {
        withMasterJson(json -> {
            // Adds a category type 15 campaign tile to yuki1's first tab; its explanation, banner,
            // size and validity term are read from this row.
            add(json, "place_category_list", "{\"shubetsu_cd\": \"yuki1\", \"category_type\": \"15\", \"category_cd\": \"cat_campaign\", "
                    + "\"tab_index\": \"0\", \"explanation\": \"紹介キャンペーン\", \"banner_path\": \"category/campaign.png\", \"sequence\": \"8\", \"android_width\": \"640\", \"android_height\": \"160\", "
                    + "\"android_condition\": \"\", \"valid_term_start_date\": \"20261101000000\", \"valid_term_end_date\": \"20271231235959\"}");
        }, () -> {
            MajiDetailActivity detail = openDetail("yuki1");
            // find is used rather than tile because a guest must see no type 15 tile, and tile
            // would fail on a missing one.
            assertTrue(find(detail.getWindow().getDecorView(), "15::") == null);
            String token = AppHost.loggedInMember("md-campaign-" + System.nanoTime(), "yuki1", false);
            // The detail is rebuilt after login so that it lays out its tiles for the joined
            // member.
            detail = reopen("yuki1");
            AppHost.idleUntil(() -> true);
            tile(detail, "15").performClick();
            Intent web = AppHost.nextStarted();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            // The campaign page is opened in the in-app browser with its URL as an extra, and the
            // token travels in the post data extra.
            assertEquals("http://localhost/campaign/introduction", web.getStringExtra("webview_url"));
            assertTrue(web.getStringExtra("webview_post_data"), web.getStringExtra("webview_post_data").contains(token));
        });
    }
}
