/*
 * Drives the reserve list the way the programme tiles and a club page start it, then checks the
 * header count, the match rows and each row's reserve button. reserveList puts the programme code
 * into app state and the three filters into extras, then waits for the header count. register
 * posts to the local server so that a member with a chosen birthday exists. This is why the
 * age-gate test registers, then logs in, then opens the list.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.solnevan.majibu.activity.ReserveListActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;

/** Match reservations, filtered by date, club and reservable; the age gate; reserve opens the match's URL. */
@RunWith(RobolectricTestRunner.class)
public class ReserveTest {


    /** The reserve list as the programme's category tiles and the club page start it. */
    private static ReserveListActivity reserveList(Activity from, String date, String club, boolean reservable) {
        // Set before the start, so the list opens under jmaji1 as that programme's own tiles would
        // open it.
        MajibuApplication.getMajiState().setShubetsuCd("jmaji1");
        from.startActivity(new Intent(from, ReserveListActivity.class).putExtra("j_maji_search_date", date)
                .putExtra("j_maji_search_club", club).putExtra("j_maji_search_reservable", reservable));
        ReserveListActivity list = AppHost.open(ReserveListActivity.class, AppHost.nextStarted());
        // The header shows its count marker only after loading, so waiting for it keeps callers
        // from reading the header or rows too early.
        AppHost.idleUntil(() -> AppHost.texts(list.findViewById(R.id.activity_reserve_list_header_label)).contains("件"));
        return list;
    }

    private static String header(Activity list) {
        return AppHost.texts(list.findViewById(R.id.activity_reserve_list_header_label)).trim();
    }

    private static ViewGroup matches(Activity list) {
        return list.findViewById(R.id.activity_reserve_list_contents_area);
    }

    /** What the register page does for a new member with this birthday (the browser's part): the member then exists on the server. */
    private static void register(String memberId, String birthday) throws Exception {
        // Redirects are not followed because the 302 answer itself marks a successful
        // registration; following it would replace that status with the target page's.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/login/regist").openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        // The birthday goes as eight digits, year then month then day: 20090101 is 1 January 2009.
        c.getOutputStream().write(("state=jmaji1&member_id=" + memberId + "&birthday=" + birthday).getBytes(StandardCharsets.UTF_8));
        assertEquals(302, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void clubPageListsItsMatchesAndReserveOpensTheMatchUrl() {
        Activity top = AppHost.top();
        AppHost.loggedInMember("rs-club-1", "jmaji1", false);
        Activity club = PlaceDetailTest.openPlace(top, "jmaji1", "J301");
        club.findViewById(R.id.coupon_list_top_button).performClick();
        ReserveListActivity list = AppHost.open(ReserveListActivity.class, AppHost.nextStarted());
        // Club J301 has two matches, and waiting on the row count lets the list finish loading
        // before its texts are read.
        AppHost.idleUntil(() -> matches(list).getChildCount() == 2);
        String texts = AppHost.texts(matches(list));
        assertTrue(texts, texts.contains("東京西スタジアム") && texts.contains("横浜港北スタジアム") && texts.contains("申込期間前です"));
        // For this logged-in member the first row's button is shown, and a click leaves the app
        // with a view intent for the match's own URL.
        View reserve = matches(list).getChildAt(0).findViewById(R.id.reserve_cassette_reserve_button);
        assertEquals(View.VISIBLE, reserve.getVisibility());
        reserve.performClick();
        Intent page = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://reserve.example/match/1", page.getDataString());
    }

    @Test
    public void filtersByDateClubAndReservable() {
        Activity top = AppHost.top();
        // With the date filter, 2027-03-06 has one match and the next day has none; the header
        // names the date with the count.
        assertEquals("03月06日の試合（1件）", header(reserveList(top, "2027-03-06", "", false)));
        assertEquals("03月07日の試合（0件）", header(reserveList(top, "2027-03-07", "", false)));
        // With no date but club J302, the header switches to the general reserve title and counts
        // that club's two matches.
        assertEquals("試合を予約する（2件）", header(reserveList(top, "", "J302", false)));
        ReserveListActivity reservable = reserveList(top, "", "", true);
        assertEquals("予約可能な試合から探す（1件）", header(reservable));
        assertTrue(AppHost.texts(matches(reservable)).contains("東京西スタジアム"));
        // Not entered: no reserve button.
        assertEquals(View.GONE, matches(reservable).getChildAt(0).findViewById(R.id.reserve_cassette_reserve_button).getVisibility());
    }

    @Test
    public void ageGateKeepsOutMembersBornAfterTheProgrammeRange() throws Exception {
        Activity top = AppHost.top();
        AppHost.server();
        // One day past the programme's upper bound; the first row then shows the out-of-age text
        // and hides its button.
        register("rs-young-1", "20090101"); // jmaji1 is for members born up to 2008-12-31
        AppHost.loggedInMember("rs-young-1", "jmaji1", false);
        ReserveListActivity list = reserveList(top, "", "", true);
        View match = matches(list).getChildAt(0);
        assertTrue(AppHost.texts(match).contains("対象年齢外です"));
        // isShown is false when the button or any parent is not visible, so it covers either way
        // the row hides it.
        assertFalse(match.findViewById(R.id.reserve_cassette_reserve_button).isShown());

        // Exactly the bound, 2008-12-31, passes, so the range includes its last day.
        register("rs-old-1", "20081231");
        AppHost.loggedInMember("rs-old-1", "jmaji1", false);
        ReserveListActivity ok = reserveList(top, "", "", true);
        assertTrue(matches(ok).getChildAt(0).findViewById(R.id.reserve_cassette_reserve_button).isShown());
    }
}
