/*
 * Robolectric tests of a place's hotel search: either the hotel tab of the place detail screen, or
 * HotelListActivity started from a snow place's hotel list button. hotels() looks up the tab
 * fragment by its tag and polls until its view shows an expected hotel name, so each step waits
 * for the search to come back and be listed. Tapping a row must start an ACTION_VIEW intent for
 * that hotel's page on the replacement server. The last test recreates the activity and checks
 * that it still has exactly one hotel tab, which lists the hotel again.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.solnevan.majibu.activity.HotelListActivity;
import jp.co.solnevan.majibu.activity.PlaceDetailActivity;

/** Hotel search of a place (free word, hotel/plan code, around), parsed from the XML reply, listed, and opened. */
@RunWith(RobolectricTestRunner.class)
public class HotelTest {


    /** Waits until the hotel tab (YadoFragment) of the screen shows the text. */
    private static View hotels(Activity host, String tag, String text) {
        // The fragment must already be added under this tag when called; the wait below covers
        // only its view and the text in it.
        Fragment yado = host.getFragmentManager().findFragmentByTag(tag);
        AppHost.idleUntil(() -> yado.getView() != null && AppHost.texts(yado.getView()).contains(text));
        return yado.getView();
    }

    private static ActivityController<HotelListActivity> hotelList(Activity top, String placeId) {
        // The place is opened under the yuki1 programme, whose detail screen offers the hotel list
        // button.
        Activity detail = PlaceDetailTest.openPlace(top, "yuki1", placeId);
        detail.findViewById(R.id.hotel_list_button).performClick();
        // The controller is returned rather than the activity so the last test can recreate it.
        return Robolectric.buildActivity(HotelListActivity.class, AppHost.nextStarted()).setup();
    }

    @Test
    public void oldUiHotelTabListsFreewordAndNearbyHotelsAndOpensOne() {
        Activity top = AppHost.top();
        Activity detail = PlaceDetailTest.openPlace(top, "oyu1", "O201");
        detail.findViewById(R.id.activity_place_detail_option_button2).performClick(); // the hotel tab
        View list = hotels(detail, PlaceDetailActivity.TAG_BUTTON_YADO, "新宿ゆの宿");
        assertTrue(AppHost.texts(list).contains("朝食付きプラン"));
        // The free-word hotel row opens the hotel's page for yad310002 as a plain view intent
        // rather than an in-app screen.
        list.findViewById(R.id.place_detail_freeword_yado_layout).performClick();
        Intent page = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://localhost/jalan/yad310002/", page.getDataString());
    }

    @Test
    public void hotelListShowsPlanCodeHotelAndAroundHotels() {
        Activity top = AppHost.top();
        // Place Y101 yields a hotel by plan code; its plan row opens a page under that hotel's
        // plan path.
        HotelListActivity byCode = hotelList(top, "Y101").get();
        View list = hotels(byCode, HotelListActivity.TAG_BUTTON_HOTEL, "高尾スノーホテル");
        list.findViewById(R.id.place_detail_freeword_yado_plan_layout).performClick();
        assertTrue(AppHost.nextStarted().getDataString().startsWith("http://localhost/jalan/yad310001/plan/"));

        // Place Y102 yields a hotel from the around search; its row opens the page for yad310005.
        HotelListActivity around = hotelList(top, "Y102").get();
        View nearby = hotels(around, HotelListActivity.TAG_BUTTON_HOTEL, "奥多摩 山あいの宿");
        nearby.findViewById(R.id.place_detail_around_yado_layout).performClick();
        assertEquals("http://localhost/jalan/yad310005/", AppHost.nextStarted().getDataString());
    }

    @Test
    public void recreatedHotelListHasOneHotelTabThatListsItsHotels() {
        ActivityController<HotelListActivity> screen = hotelList(AppHost.top(), "Y101");
        View list = hotels(screen.get(), HotelListActivity.TAG_BUTTON_HOTEL, "高尾スノーホテル");
        AppHost.idleUntil(() -> list.findViewById(R.id.place_detail_around_yado_layout) != null); // the around search too
        // Recreated (as on rotation): one hotel tab, which lists its hotels again.
        HotelListActivity again = screen.recreate().get();
        // After recreation the container holds exactly one child view, the single hotel tab.
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.hotel_list_container)).getChildCount());
        // The recreated tab shows the same hotel name again before the test ends.
        hotels(again, HotelListActivity.TAG_BUTTON_HOTEL, "高尾スノーホテル");
    }
}
