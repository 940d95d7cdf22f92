/*
 * Tests for the place detail screens under Robolectric. placeScreen puts the programme kind and
 * place id into the shared MajiState, starts PlaceDetailActivity and, when that screen finishes at
 * once, builds NewUiPlaceDetailActivity from the next started intent, so each test gets whichever
 * screen the kind leads to. The tests then find the place map through reflection on the info
 * fragment's mPlaceMap and the map's marker list. They tap the link spans for the dial and site
 * intents, toggle the favourite and check it both in the local DAO and on the server list, and
 * recreate the screen to count the fragments in its container.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.solnevan.majibu.activity.CouponListActivity;
import jp.co.solnevan.majibu.activity.HotelListActivity;
import jp.co.solnevan.majibu.activity.NewUiPlaceDetailActivity;
import jp.co.solnevan.majibu.activity.PlaceDetailActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.MajiFavoriteListDao;
import jp.co.solnevan.majibu.ds.dao.MajiHistoryDao;
import jp.co.solnevan.majibu.ds.entity.conn.MajiFavoriteListRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiFavoriteListResponseEntity;

/** Place detail, old UI (PlaceDetailActivity with its tabs) and new UI (NewUiPlaceDetailActivity), by programme kind. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailTest {



    /** Opens the place detail as a place list does: the place through the state, then PlaceDetailActivity. */
    static Activity openPlace(Activity from, String shubetsuCd, String placeId) {
        // Returns the live activity, which is PlaceDetailActivity for an old-UI kind and
        // NewUiPlaceDetailActivity for a new-UI kind.
        return placeScreen(from, shubetsuCd, placeId).get();
    }

    private static ActivityController<? extends Activity> placeScreen(Activity from, String shubetsuCd, String placeId) {
        // The place travels through the global MajiState rather than the intent, so both values
        // must be set before the screen is started and set up.
        MajibuApplication.getMajiState().setShubetsuCd(shubetsuCd);
        MajibuApplication.getMajiState().setPlaceId(placeId);
        from.startActivity(new Intent(from, PlaceDetailActivity.class).putExtra("from_entry", false));
        ActivityController<PlaceDetailActivity> detail =
                Robolectric.buildActivity(PlaceDetailActivity.class, AppHost.nextStarted()).setup();
        // A PlaceDetailActivity that is already finishing has handed off to the new UI, and the
        // intent it started is the one taken next.
        if (!detail.get().isFinishing()) {
            return detail;
        }
        return Robolectric.buildActivity(NewUiPlaceDetailActivity.class, AppHost.nextStarted()).setup();
    }

    private static Marker marker(Fragment info) throws Exception {
        // mPlaceMap is filled only after the map is ready, so the wait below polls it until it is
        // non-null; the checked IllegalAccessException is rethrown unchecked so it can leave the
        // lambda.
        Field f = info.getClass().getDeclaredField("mPlaceMap");
        f.setAccessible(true);
        AppHost.idleUntil(() -> {
            try {
                return f.get(info) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        // Reads the private marker list of the GoogleMap class on the test classpath. The info map
        // must hold exactly one marker, the place itself.
        Field m = GoogleMap.class.getDeclaredField("markers");
        m.setAccessible(true);
        List<?> markers = (List<?>) m.get(f.get(info));
        assertEquals(1, markers.size());
        return (Marker) markers.get(0);
    }

    /** Taps the text's link span, as a tap on the dial number or the client-site link does. */
    private static Intent tapLink(Activity a, View row, int id) {
        TextView tv = row.findViewById(id);
        ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class)[0].onClick(tv);
        return AppHost.nextStarted();
    }

    private static boolean serverFavourite(String placeId) {
        MajiFavoriteListResponseEntity list = new MajiFavoriteListResponseEntity();
        // Fetches the server's favourite list with the stored access token. The response is
        // serialised to JSON and searched for the id as a substring, so any field containing the
        // id counts as a match.
        AppHost.apiCall(new MajiFavoriteListRequestEntity(AppHost.app(),
                jp.co.solnevan.majibu.util.SharedPreferencesUtils.getRikuponAccessToken(AppHost.app())), list);
        return new com.google.gson.Gson().toJson(list.getResponse()).contains(placeId);
    }

    @Test
    public void oldUiPlaceShowsInfoMapDialSiteAndTogglesFavourite() throws Exception {
        Activity top = AppHost.top();
        AppHost.loggedInMember("pd-old-1", null, false);
        Activity detail = openPlace(top, "oyu1", "O201");
        assertTrue(detail instanceof PlaceDetailActivity);
        String texts = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(texts, texts.contains("新宿天然温泉 ゆの郷") && texts.contains("東京都新宿区新宿3-1-1"));
        assertEquals(1, new MajiHistoryDao(detail).getMajiHistoryEntitiesByShubetsuCd("oyu1").length);

        // The fragment under TAG_BUTTON_DETAIL holds the place info, the map and the link rows;
        // the marker is compared to 1e-6 degrees.
        Fragment info = detail.getFragmentManager().findFragmentByTag(PlaceDetailActivity.TAG_BUTTON_DETAIL);
        Marker marker = marker(info);
        assertEquals(35.6938, marker.getPosition().latitude, 1e-6);
        assertEquals(139.7034, marker.getPosition().longitude, 1e-6);

        View root = info.getView();
        Intent dial = tapLink(detail, root, R.id.place_info_tel_content);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0330000003", dial.getDataString());
        Intent site = tapLink(detail, root, R.id.place_info_link_content);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://yunosato.example/", site.getDataString());

        View favourite = detail.findViewById(R.id.activity_place_detail_favorite_button);
        favourite.performClick();
        // The favourite toggle completes asynchronously, so the test waits for the local list to
        // change before it asks the server; the second click below must undo both.
        AppHost.idleUntil(() -> new MajiFavoriteListDao(detail).isMajiFavoriteListEntity("oyu1", "O201"));
        assertTrue(serverFavourite("O201"));
        favourite.performClick();
        AppHost.idleUntil(() -> !new MajiFavoriteListDao(detail).isMajiFavoriteListEntity("oyu1", "O201"));
        assertFalse(serverFavourite("O201"));
    }

    @Test
    public void newUiKindForwardsToNewScreenWithItsButtons() throws Exception {
        Activity top = AppHost.top();
        Activity detail = openPlace(top, "yuki1", "Y101");
        assertTrue(detail instanceof NewUiPlaceDetailActivity);
        String texts = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(texts, texts.contains("高尾スノーパーク"));
        assertEquals(1, new MajiHistoryDao(detail).getMajiHistoryEntitiesByShubetsuCd("yuki1").length);
        Fragment info = detail.getFragmentManager().findFragmentByTag(NewUiPlaceDetailActivity.TAG_BUTTON_DETAIL);
        assertEquals(35.6325, marker(info).getPosition().latitude, 1e-6);
        assertEquals("tel:0426000001", tapLink(detail, info.getView(), R.id.place_info_tel_content).getDataString());
        // Logged out: no favourite button.
        assertEquals(View.GONE, detail.findViewById(R.id.activity_place_detail_favorite_button).getVisibility());

        // Each list button starts its own screen. Afterwards the place id in the state must still
        // be Y101, so the buttons do not clear or change it.
        detail.findViewById(R.id.coupon_list_button).performClick();
        Intent coupons = AppHost.nextStarted();
        assertEquals(CouponListActivity.class.getName(), coupons.getComponent().getClassName());
        detail.findViewById(R.id.hotel_list_button).performClick();
        Intent hotels = AppHost.nextStarted();
        assertEquals(HotelListActivity.class.getName(), hotels.getComponent().getClassName());
        assertEquals("Y101", MajibuApplication.getMajiState().getPlaceId());
    }

    private static int inContainer(Activity a) {
        // Counts the views placed directly in the detail container, one per attached tab or info
        // fragment.
        return ((ViewGroup) a.findViewById(R.id.place_detail_container)).getChildCount();
    }

    @Test
    public void recreatedPlaceDetailHoldsTheSameFragments() {
        Activity top = AppHost.top();
        // Recreated (as on rotation), the old UI holds its tabs once each, not restored ones and new ones.
        ActivityController<? extends Activity> old = placeScreen(top, "oyu1", "O201");
        Fragment yado = old.get().getFragmentManager().findFragmentByTag(PlaceDetailActivity.TAG_BUTTON_YADO);
        // Waits for the hotel tab's layout to appear so that late searches cannot add views
        // between the two counts.
        AppHost.idleUntil(() -> yado.getView().findViewById(R.id.place_detail_around_yado_layout) != null); // hotel searches done
        int tabs = inContainer(old.get());
        // After recreation the count must equal the count before it; restored fragments plus
        // freshly added ones would raise it.
        assertEquals(tabs, inContainer(old.recreate().get()));
        // The new UI holds one place info.
        assertEquals(1, inContainer(placeScreen(top, "yuki1", "Y101").recreate().get()));
    }
}
