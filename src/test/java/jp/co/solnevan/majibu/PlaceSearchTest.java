/*
 * Tests for the place searches, each reached from a programme detail tile (by its type string
 * through MajiDetailTest.tile), from the calendar, the free-word box or the top screen's nearby
 * banner. Result lists are read straight from their ExpandableListView adapters, and only the
 * first group is taken as place ids. Taps go through performItemClick at the child's flat
 * position, and the tapped place is then checked in the shared MajiState rather than in the
 * intent. setPosition grants the location permission and plants a last known GPS fix, or none for
 * a NaN latitude, so that the map and nearby searches either find a position or report the failure
 * in a dialog.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.co.solnevan.majibu.activity.AllNearPlaceListActivity;
import jp.co.solnevan.majibu.activity.AreaListActivity;
import jp.co.solnevan.majibu.activity.GenreSearchActivity;
import jp.co.solnevan.majibu.activity.MajiDetailActivity;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.MapSearchActivity;
import jp.co.solnevan.majibu.activity.NewUiPlaceDetailActivity;
import jp.co.solnevan.majibu.activity.PlaceDetailActivity;
import jp.co.solnevan.majibu.activity.PlaceListActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.entity.PlaceListEntity;

/** Finding places by area, genre, category, calendar date, free word, history, on the map and nearby. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {


    private static ExpandableListView list(Activity a) {
        // Lists are filled asynchronously, so the helper waits until an adapter is attached before
        // returning the view.
        AppHost.idleUntil(() -> ((ExpandableListView) a.findViewById(android.R.id.list)).getExpandableListAdapter() != null);
        return (ExpandableListView) a.findViewById(android.R.id.list);
    }

    /** The place ids a list shows in its first group, in order. */
    private static List<String> places(Activity a) {
        ExpandableListAdapter adapter = list(a).getExpandableListAdapter();
        List<String> ids = new ArrayList<>();
        // The group-count guard turns an empty adapter into an empty list instead of calling
        // getChildrenCount(0) on a group that does not exist.
        for (int i = 0; adapter.getGroupCount() > 0 && i < adapter.getChildrenCount(0); i++) {
            ids.add(((PlaceListEntity) adapter.getChild(0, i)).getPlaceId());
        }
        return ids;
    }

    /** Taps a child row of an expandable list as the list does, and returns the intent it starts. */
    private static Intent tapChild(Activity a, int group, int child) {
        ExpandableListView lv = list(a);
        // Children get a flat position only while their group is expanded; a collapsed group would
        // give -1 and the click would miss.
        lv.expandGroup(group);
        // The row passed as the clicked view is built fresh by the adapter, as the list itself
        // would build it for display.
        View row = lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // performItemClick returns true only when an item-click listener handled the tap.
        assertTrue(lv.performItemClick(row, flat, lv.getItemIdAtPosition(flat)));
        return AppHost.nextStarted();
    }

    /** A tap on a place opens the place detail with that place. */
    private static void assertOpensPlace(Intent started, String placeId) {
        // The place is read from the state because list taps put it there instead of into the
        // intent.
        assertEquals(PlaceDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(placeId, MajibuApplication.getMajiState().getPlaceId());
    }

    private static <T extends Activity> T tapTile(Activity detail, String type, Class<T> screen) {
        // The tile is chosen by its type string, and the screen it starts is set up from the
        // started intent.
        MajiDetailTest.tile(detail, type).performClick();
        return AppHost.open(screen, AppHost.nextStarted());
    }

    /** The visible texts of a list's row, as the adapter builds it. */
    private static String rowTexts(Activity a, int child) {
        ExpandableListView lv = list(a);
        StringBuilder out = new StringBuilder();
        collect(lv.getExpandableListAdapter().getChildView(0, child, false, null, lv), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // An invisible view is skipped along with all of its children, so hidden labels never
        // reach the text.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Each text ends with a newline, so texts from separate views never run together.
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Opens the place detail a list tap started (a new-UI kind goes on to its new screen). */
    private static void seePlace(Intent started) {
        // A PlaceDetailActivity that finishes at once has forwarded to the new-UI screen, which is
        // then opened from the next started intent.
        if (AppHost.open(PlaceDetailActivity.class, started).isFinishing()) {
            AppHost.open(NewUiPlaceDetailActivity.class, AppHost.nextStarted());
        }
    }

    /** The texts of the dialog the screen shows. */
    private static String dialogText(Activity a) {
        // A one-element array lets the polling lambda hand the found fragment back out.
        DialogFragment[] shown = new DialogFragment[1];
        AppHost.idleUntil(() -> {
            for (Fragment f : a.getFragmentManager().getFragments()) {
                // A DialogFragment counts only once its dialog exists; if several match, the last
                // one in the list is used.
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    shown[0] = (DialogFragment) f;
                }
            }
            return shown[0] != null;
        });
        return AppHost.texts(shown[0].getDialog().getWindow().getDecorView());
    }

    private static void setPosition(double latitude, double longitude) {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = null;
        // A NaN latitude leaves the fix null, so no last known location is set and the position
        // lookup fails.
        if (!Double.isNaN(latitude)) {
            fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setTime(System.currentTimeMillis());
        }
        shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void areaSearchListsThePrefecturesPlacesByPostNumber() {
        MajiDetailActivity detail = MajiDetailTest.openDetail("yuki1");
        AreaListActivity areas = tapTile(detail, "2", AreaListActivity.class);
        ExpandableListAdapter adapter = list(areas).getExpandableListAdapter();
        // Kanagawa has no yuki1 place: only Tokyo is offered under the one region.
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        PlaceListActivity places = AppHost.open(PlaceListActivity.class, tapChild(areas, 0, 0));
        // The list follows post number, so Y103 comes first even though Y101 is the row tapped
        // below.
        assertEquals(List.of("Y103", "Y101", "Y102"), places(places));
        assertTrue(rowTexts(places, 1).contains("高尾スノーパーク"));
        assertOpensPlace(tapChild(places, 0, 1), "Y101");
    }

    @Test
    public void genreSearchNarrowsTheAreasAndPlacesToTheGenre() {
        MajiDetailActivity detail = MajiDetailTest.openDetail("oyu1");
        GenreSearchActivity genres = tapTile(detail, "39", GenreSearchActivity.class);
        // The genre buttons are found by view tag, and tag "1" is the hot-spring genre here.
        View onsen = genres.getWindow().getDecorView().findViewWithTag("1");
        onsen.performClick();
        AreaListActivity areas = AppHost.open(AreaListActivity.class, AppHost.nextStarted());
        // The Kanagawa spa is no hot spring: only Tokyo is left.
        assertEquals(1, list(areas).getExpandableListAdapter().getChildrenCount(0));
        PlaceListActivity places = AppHost.open(PlaceListActivity.class, tapChild(areas, 0, 0));
        assertEquals(List.of("O201"), places(places));
        assertOpensPlace(tapChild(places, 0, 0), "O201");
    }

    @Test
    public void categorySearchListsThePlacesOfItsConditionByPostNumber() {
        MajiDetailActivity detail = MajiDetailTest.openDetail("yuki1");
        PlaceListActivity places = tapTile(detail, "17", PlaceListActivity.class);
        // The category tile lists only the yuki1 places that meet its condition, Y103 and Y101.
        assertEquals(List.of("Y103", "Y101"), places(places));
        assertOpensPlace(tapChild(places, 0, 0), "Y103");
    }

    @Test
    public void calendarSearchListsThePlacesOpenThatDayByPostNumber() {
        MajiDetailActivity detail = MajiDetailTest.openDetail("yuki1");
        GridView calendar = detail.findViewById(R.id.calendar_grid_view);
        int day = -1;
        // Scans every calendar cell and keeps the last one whose item is "31"; if none matches,
        // day stays -1 and getView fails.
        for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
            if ("31".equals(calendar.getAdapter().getItem(i))) {
                day = i;
            }
        }
        View cell = calendar.getAdapter().getView(day, null, calendar);
        // The cell's position is passed as its id as well.
        calendar.performItemClick(cell, day, day);
        PlaceListActivity places = AppHost.open(PlaceListActivity.class, AppHost.nextStarted());
        // Y101 is closed on 12-31.
        AppHost.idleUntil(() -> places(places).size() > 0);
        assertEquals(List.of("Y103", "Y102"), places(places));
        assertOpensPlace(tapChild(places, 0, 1), "Y102");
    }

    @Test
    public void freeWordSearchMatchesNameOrAddressOfTheProgrammesPlaces() {
        MajiDetailActivity detail = MajiDetailTest.openDetail("oyu1");
        SearchView word = detail.findViewById(R.id.maji_detail_freeword_search);
        View button = detail.findViewById(R.id.maji_detail_freeword_search_button);
        // No word: a message instead of a search.
        button.performClick();
        assertTrue(dialogText(detail).contains(detail.getString(R.string.label_dialog_search_box_empty_message)));
        // An empty query must start no screen, only the message dialog.
        assertEquals(null, shadowOf(AppHost.app()).getNextStartedActivity());
        // Passing false sets the text without submitting it; the search runs only on the button
        // click.
        word.setQuery("区", false);
        button.performClick();
        ActivityController<PlaceListActivity> screen =
                Robolectric.buildActivity(PlaceListActivity.class, AppHost.nextStarted()).setup();
        // Both addresses hold the word (新宿区, 西区); no name does.
        assertEquals(List.of("O201", "O202"), places(screen.get()));
        // Recreated (as on rotation), the list still searches for the word.
        PlaceListActivity places = screen.recreate().get();
        assertEquals(List.of("O201", "O202"), places(places));
        // The title joins the word and the hit count, here 2.
        assertEquals("区（2件）", ((TextView) places.findViewById(R.id.activity_place_list_title)).getText().toString());
        assertOpensPlace(tapChild(places, 0, 1), "O202");
    }

    @Test
    public void historyListsTheLastSeenPlaceFirst() throws Exception {
        MajiDetailActivity detail = MajiDetailTest.openDetail("yuki1");
        seePlace(tapChild(tapTile(detail, "17", PlaceListActivity.class), 0, 1));
        // Keeps the two views more than a second apart so that their order in the history can be
        // told by time.
        Thread.sleep(1100);
        seePlace(tapChild(tapTile(detail, "17", PlaceListActivity.class), 0, 0));
        PlaceListActivity history = tapTile(detail, "29", PlaceListActivity.class);
        // Only the first two history entries are compared, so any older history left in the store
        // does not matter.
        assertEquals(List.of("Y103", "Y101"), places(history).subList(0, 2));
        assertOpensPlace(tapChild(history, 0, 1), "Y101");
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(GoogleMap map) throws Exception {
        // Reads the private marker list of the GoogleMap class on the test classpath.
        Field f = GoogleMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        return (List<Marker>) f.get(map);
    }

    @Test
    public void mapSearchMarksEachPlaceAndThePagerFollowsTheTappedMarker() throws Exception {
        MajiDetailActivity detail = MajiDetailTest.openDetail("oyu1");
        setPosition(35.4580, 139.6330); // by the Yokohama spa
        MapSearchActivity map = tapTile(detail, "27", MapSearchActivity.class);
        MapFragment fragment = (MapFragment) map.getFragmentManager().findFragmentById(R.id.map_search_activity_map_fragment);
        GoogleMap[] google = new GoogleMap[1];
        // The map arrives through the async callback, which stores it in the one-element array
        // that the wait polls.
        fragment.getMapAsync(m -> google[0] = m);
        AppHost.idleUntil(() -> google[0] != null);
        ViewPager pager = map.findViewById(R.id.activity_map_search_info_view_pager);
        AppHost.idleUntil(() -> pager.getAdapter() != null);
        List<Marker> markers = markers(google[0]);
        // The centre marker and one for each place.
        assertEquals(3, markers.size());
        // Pages run from the nearest place on.
        String texts = AppHost.texts(pager);
        assertTrue(texts, texts.indexOf("みなとみらい女性専用スパ") < texts.indexOf("新宿天然温泉 ゆの郷"));
        Marker shinjuku = null;
        for (Marker m : markers) {
            // Finds the Shinjuku place's marker by its latitude, matched to 1e-6 degrees.
            if (Math.abs(m.getPosition().latitude - 35.6938) < 1e-6) {
                shinjuku = m;
            }
        }
        assertNotNull(shinjuku);
        assertTrue(google[0].clickMarker(shinjuku));
        // Pages run nearest first from Yokohama, so the farther Shinjuku place is on page 1.
        assertEquals(1, pager.getCurrentItem());
        // The pager is idled so that the selected page is laid out before its view is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Each page view is tagged with its page index.
        pager.findViewWithTag(1).performClick();
        assertOpensPlace(AppHost.nextStarted(), "O201");
    }

    @Test
    public void mapSearchWithoutPositionTellsTheFailure() {
        MajiDetailActivity detail = MajiDetailTest.openDetail("oyu1");
        setPosition(Double.NaN, 0);
        MapSearchActivity map = tapTile(detail, "27", MapSearchActivity.class);
        assertTrue(dialogText(map), dialogText(map).contains("位置情報"));
    }

    @Test
    public void nearbyListsAllOpenProgrammesPlacesByDistance() {
        MajiTopActivity top = AppHost.top();
        // From the Okutama slope the yuki1 places are nearer than both oyu1 places, which sets the
        // expected order.
        setPosition(35.8090, 139.0960); // at the Okutama slope
        top.findViewById(R.id.activity_maji_top_near_search_banner).performClick();
        AllNearPlaceListActivity near = AppHost.open(AllNearPlaceListActivity.class, AppHost.nextStarted());
        AppHost.idleUntil(() -> places(near).size() > 0);
        // Nearest first; the football clubs are no places to visit.
        assertEquals(List.of("Y102", "Y103", "Y101", "O201", "O202"), places(near));
        assertOpensPlace(tapChild(near, 0, 3), "O201");
        // Nearby lists every open programme, so tapping the oyu1 place also switches the programme
        // kind in the state.
        assertEquals("oyu1", MajibuApplication.getMajiState().getShubetsuCd());
    }

    @Test
    public void nearbyWithoutPositionTellsTheFailure() {
        MajiTopActivity top = AppHost.top();
        setPosition(Double.NaN, 0);
        top.findViewById(R.id.activity_maji_top_near_search_banner).performClick();
        AllNearPlaceListActivity near = AppHost.open(AllNearPlaceListActivity.class, AppHost.nextStarted());
        String texts = dialogText(near);
        assertTrue(texts, texts.contains("位置情報の取得に失敗しました。\n電波状況"));
    }

    @Test
    public void nearbyCategoryListsTheProgrammesPlacesByDistance() {
        MajiDetailActivity detail = MajiDetailTest.openDetail("yuki1");
        setPosition(35.8090, 139.0960);
        PlaceListActivity near = tapTile(detail, "3", PlaceListActivity.class);
        AppHost.idleUntil(() -> places(near).size() > 0);
        assertEquals(List.of("Y102", "Y103", "Y101"), places(near));
        // The distance shows in kilometres with one decimal.
        String row = rowTexts(near, 1);
        // Row 1 is Y103, whose distance shows rounded to one decimal.
        assertTrue(row, row.contains("約10.2km"));
    }

    /** A nearby search over no stored places ends: no progress left showing, and the next search may start. */
    private static void assertSearchEnded() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Any progress dialog that was shown must be closed by now.
            assertFalse(d instanceof MajibuProgressDialog && d.isShowing());
        }
        // A search state of 0 means no nearby search is marked as running, so a new one can start.
        assertEquals(0, MajibuApplication.getMajiState().getSearchingAroundState());
    }

    @Test
    public void nearbyWithoutStoredPlacesEndsTheSearch() {
        MajiDetailActivity detail = MajiDetailTest.openDetail("yuki1");
        setPosition(35.8090, 139.0960);
        // With every stored place deleted, the nearby category search has nothing to measure from
        // the position.
        new PlaceDetailDao(detail).deleteAll();
        PlaceListActivity near = tapTile(detail, "3", PlaceListActivity.class);
        String texts = dialogText(near);
        assertTrue(texts, texts.contains("位置情報"));
        assertSearchEnded();

        MajiTopActivity top = AppHost.top();
        new PlaceDetailDao(top).deleteAll();
        top.findViewById(R.id.activity_maji_top_near_search_banner).performClick();
        AllNearPlaceListActivity all = AppHost.open(AllNearPlaceListActivity.class, AppHost.nextStarted());
        // The whole-area nearby list reports the empty result in its no-data view rather than in a
        // dialog.
        AppHost.idleUntil(() -> all.findViewById(R.id.list_not_data).getVisibility() == View.VISIBLE);
        assertEquals("近くに施設はありません", ((TextView) all.findViewById(R.id.list_not_data)).getText().toString());
        assertSearchEnded();
    }
}
