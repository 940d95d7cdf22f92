/*
 * Robolectric tests in which a member registered through EntryTest.registeredTop adds place O201
 * of programme oyu1 from its place detail screen. The tests then find that place on the
 * replacement server's favoritePlaceList API, in the local favourite table and in the top screen's
 * favourites tab. addFromPlaceDetail expects the top screen's controller to be resumed, since it
 * pauses and stops it and resumes it at the end. The second test overwrites the stored token so
 * the next favourite call fails, expects the token to be dropped with the expiry message, then
 * signs in again from the tab's login button.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.PlaceDetailActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.MajiFavoriteListDao;
import jp.co.solnevan.majibu.ds.entity.PlaceListEntity;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/** A logged-in member adds a place from its detail screen and removes it from the favourites tab; the token-error rule. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {


    /** From the top screen: opens oyu1's place O201 as the place lists do (state, then the intent), taps its favourite button, goes back. */
    private static void addFromPlaceDetail(ActivityController<MajiTopActivity> top) {
        // The intent below carries only from_entry, so the programme and the place are set in the
        // application's MajiState before the activity is built.
        MajibuApplication.getMajiState().setShubetsuCd("oyu1");
        MajibuApplication.getMajiState().setPlaceId("O201");
        // The top screen goes through pause and stop while the place screen covers it, and through
        // restart and resume when it returns, as the system would drive it.
        top.pause().stop();
        Intent intent = new Intent(top.get(), PlaceDetailActivity.class).putExtra("from_entry", false);
        PlaceDetailActivity place = Robolectric.buildActivity(PlaceDetailActivity.class, intent).setup().get();
        place.findViewById(R.id.activity_place_detail_favorite_button).performClick();
        // The tap's work finishes later, so the place screen is finished only once the oyu1/O201
        // row is in the local favourite table; later server checks can rely on it.
        AppHost.idleUntil(() -> new MajiFavoriteListDao(place).isMajiFavoriteListEntity("oyu1", "O201"));
        place.finish();
        top.restart().resume();
    }

    /** Switches the top screen to its favourites tab and returns the list. */
    private static ExpandableListView favouritesTab(MajiTopActivity top) {
        // Tapping the third option button switches to the favourites tab; idling lets the tab
        // build its list before the list is looked up.
        top.findViewById(R.id.activity_maji_top_option_button03).performClick();
        AppHost.idleUntil(() -> true);
        return (ExpandableListView) top.findViewById(android.R.id.list);
    }

    /** The favourite button of the tab's first place, as the list binds it. */
    private static View heart(ExpandableListView list) {
        // Asks the adapter for a fresh child view of group 0, child 0 with no view to reuse, so
        // the heart can be clicked without the list being laid out.
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        return row.findViewById(R.id.adapter_place_list_favorite);
    }

    @Test
    public void addedPlaceIsOnServerInTableAndTabThenRemoved() {
        ActivityController<MajiTopActivity> screen = EntryTest.registeredTop("fav-1");
        MajiTopActivity top = screen.get();
        String token = SharedPreferencesUtils.getRikuponAccessToken(top);
        addFromPlaceDetail(screen);
        assertTrue(EntryTest.api("favoritePlaceList", token).contains("\"clientId\":\"O201\""));

        ExpandableListAdapter adapter = favouritesTab(top).getExpandableListAdapter();
        // One group whose first child is the added place, found by its facility name.
        assertEquals(1, adapter.getGroupCount());
        assertEquals("新宿天然温泉 ゆの郷", ((PlaceListEntity) adapter.getChild(0, 0)).getShisetsuName());

        // favouritesTab taps the tab button again before the heart of the first place is taken;
        // the wait then lasts until the local row is gone, after which the server must no longer
        // list O201.
        heart(favouritesTab(top)).performClick();
        AppHost.idleUntil(() -> !new MajiFavoriteListDao(top).isMajiFavoriteListEntity("oyu1", "O201"));
        assertFalse(EntryTest.api("favoritePlaceList", token).contains("O201"));
    }

    @Test
    public void tokenTheServerRejectsIsDroppedWithItsMessageThenLoginPageGivesANewOne() {
        ActivityController<MajiTopActivity> screen = EntryTest.registeredTop("fav-2");
        MajiTopActivity top = screen.get();
        addFromPlaceDetail(screen);
        ExpandableListView list = favouritesTab(top);
        // A token the server does not know makes the next favourite call fail its token check.
        SharedPreferencesUtils.saveRikuponAccessToken(top, "token-the-server-no-longer-knows");
        heart(list).performClick();
        AlertDialog dialog = EntryTest.alert(top, top.getString(R.string.label_dialog_expire_access_token));
        // The token is already gone while the dialog is still up, before the user taps anything.
        assertFalse(SharedPreferencesUtils.hasRikuponAccessToken(top));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> true);
        // After the dialog's positive button, the tab shows its login layout in place of the list.
        assertEquals(View.VISIBLE, top.findViewById(R.id.list_login_layout).getVisibility());

        // The tab's login button signs in as the same member; the result is handed to the resumed
        // top screen as a new intent.
        EntryTest.deliver(screen, EntryTest.signIn(top.findViewById(R.id.list_login_button), "fav-2"));
        String token = SharedPreferencesUtils.getRikuponAccessToken(top);
        assertTrue(EntryTest.api("favoritePlaceList", token).contains("\"clientId\":\"O201\""));
        assertEquals(View.GONE, top.findViewById(R.id.list_login_layout).getVisibility());
        // The favourite is held by the server for the member, so after the new login the tab again
        // lists one group.
        assertEquals(1, favouritesTab(top).getExpandableListAdapter().getGroupCount());
    }
}
