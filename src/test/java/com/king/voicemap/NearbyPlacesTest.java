/*
 * Robolectric tests of the nearby-places flow: nearby home, the place-type grid with its filter
 * and custom types, the nearby list with its markers, the all-places map, the places settings, and
 * PlacesParser. Before each test PLACES is written to a temporary file that is served as the web
 * answer, the position is set to (52, 0) and the search statics of VoiceMapApplication are
 * cleared, so every screen reads the same four places. openCafes builds on tapType, which relies
 * on grid position 1 being Cafe, and map reads the map the fragment hands out.
 */
package com.king.voicemap;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.king.voicemap.route.BitmapItem;
import com.king.voicemap.route.IconItem;
import com.king.voicemap.route.NearbyPlace;
import com.shared.prefs.store.AppPrefs;
import com.zalneren.FavouritesStore;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby home, place types, nearby list, all places map, places settings; the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesTest {

    /** Three cafes due north of (52, 0) at about 3 km, 0.5 km and 1 km (file order is not nearest first), and a bank. */
    static final String PLACES = "["
            + place("far", "Far Cafe", "3 Far Road", 52.027, "\"rating\": 3.5, \"opening_hours\": {\"open_now\": true},", "cafe")
            + "," + place("near", "Near Cafe", "1 Near Road", 52.0045, "\"rating\": 4.5, \"opening_hours\": {\"open_now\": false},"
            + "\"international_phone_number\": \"+44 1632 960111\", \"website\": \"https://near.example.com\","
            + "\"reviews\": [{\"author_name\": \"Ann Lee\", \"rating\": 4, \"text\": \"Good tea.\", \"time\": 1716800000}],", "cafe")
            + "," + place("mid", "Mid Cafe", "2 Mid Road", 52.009, "", "cafe")
            + "," + place("bank", "Town Bank", "5 High Street", 52.001, "", "bank") + "]";

    /**
     * Builds one result in the web service's JSON form. extra is inserted as it is, so a non-empty
     * extra must end with a comma. Longitude is fixed at 0.0, so distances from (52, 0) depend on
     * latitude alone.
     */
    static String place(String id, String name, String vicinity, double lat, String extra, String type) {
        return "{\"place_id\": \"" + id + "\", \"name\": \"" + name + "\", \"vicinity\": \"" + vicinity + "\", " + extra
                + " \"types\": [\"" + type + "\"], \"geometry\": {\"location\": {\"lat\": " + lat + ", \"lng\": 0.0}}}";
    }

    @Before
    public void setUp() throws Exception {
        // Writing to a new temporary file for each test keeps one test's answer out of another.
        File file = File.createTempFile("places", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), PLACES.getBytes("UTF-8"));
        TestSupport.serve(file);
        // (52, 0) is the origin for every distance below. Example: 52.0045 lies 0.0045 degrees
        // north, about 0.50 km.
        VoiceMapApplication.currentLatitude = 52.0;
        VoiceMapApplication.currentLongitude = 0.0;
        // Cleared so a keyword or title left by an earlier test cannot decide which search runs.
        VoiceMapApplication.searchKeyword = "";
        VoiceMapApplication.searchTitle = "";
    }

    // ---- shared steps (PlaceDetailsTest uses them too) ----

    /** Taps the type at this grid position, as the user does, and returns the intent it starts. */
    static Intent tapType(PlaceTypesSearchActivity types, int position) {
        GridView grid = types.findViewById(R.id.placesearch_place_types_gridview);
        // getView supplies the row view for the click, the same way a real tap on that cell would.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        return shadowOf(types).getNextStartedActivity();
    }

    /** Place types screen, tap "Cafe", the nearby list for it once the web service has answered. */
    static NearByPlacesAdsActivity openCafes() throws Exception {
        PlaceTypesSearchActivity types = Robolectric.buildActivity(PlaceTypesSearchActivity.class).setup().get();
        NearByPlacesAdsActivity list = (NearByPlacesAdsActivity) TestSupport.open(tapType(types, 1));
        // The places arrive after loading, so the test waits until the loading view hides.
        TestSupport.idleUntil(() -> list.findViewById(R.id.av_loading).getVisibility() == View.GONE);
        RecyclerView rows = list.findViewById(R.id.nearbyplace_recyclerview);
        // A RecyclerView creates no child views until it is measured and laid out. Without this,
        // getChildCount would be 0.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The stand-in map that a SupportMapFragment hands out. */
    static GoogleMap map(AppCompatActivity activity, int fragmentId) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Titles are read in marker order, which is the order the screen added them.
            titles.add(marker.getTitle());
        }
        return titles;
    }

    // ---- one test a job ----

    @Test
    public void nearbyHomeOpensPlaceTypesFavouritesAndSettings() {
        Activity home = Robolectric.buildActivity(NearByHomeActivity.class).setup().get();
        int[] entries = {R.id.nearby_txt_place_types, R.id.nearby_txt_favourites, R.id.nearby_txt_settings};
        Class<?>[] screens = {PlaceTypesSearchActivity.class, FavouritePlacesActivity.class, AppSettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // The intent from each click is taken before the next click, so entry i is checked
            // against screen i.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void placeTypesGridFilterAndTapOpenTheNearbyListForThatType() {
        PlaceTypesSearchActivity types = Robolectric.buildActivity(PlaceTypesSearchActivity.class).setup().get();
        GridView grid = types.findViewById(R.id.placesearch_place_types_gridview);
        String[] names = types.getResources().getStringArray(R.array.place_type_name);
        // The grid holds one cell per name in place_type_name, in the same order, and each cell
        // must have an icon.
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            BitmapItem item = (BitmapItem) grid.getAdapter().getItem(i);
            assertEquals(names[i], item.description);
            assertNotNull("icon of " + item.title, item.image);
        }

        ((EditText) types.findViewById(R.id.placesearch_et_place_types)).setText("STA");
        // "STA" matches two display names. Position 1 among them is the gas station, which sets
        // both the keyword and the title.
        assertEquals(2, grid.getAdapter().getCount());
        Intent next = tapType(types, 1);
        assertEquals(NearByPlacesAdsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("gas_station", VoiceMapApplication.searchKeyword);
        assertEquals("Gas Station", VoiceMapApplication.searchTitle);
    }

    @Test
    public void placeTypesMenuAddsACustomTypeAndAnEmptyNameIsWarned() {
        PlaceTypesSearchActivity types = Robolectric.buildActivity(PlaceTypesSearchActivity.class).setup().get();
        shadowOf(types).clickMenuItem(R.id.place_type_menu_addcategory);
        // Adding with an empty name warns and stores nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_placetype_btn_add).performClick();
        assertEquals("Warning: Please enter place...", ShadowToast.getTextOfLatestToast());
        assertTrue(new FavouritesStore(types).open().getCustomPlaceTypes().isEmpty());

        shadowOf(types).clickMenuItem(R.id.place_type_menu_addcategory);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_placetype_et_placetype)).setText(" Coffee Shop ");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_placetype_btn_add).performClick();
        List<IconItem> stored = new FavouritesStore(types).open().getCustomPlaceTypes();
        assertEquals(1, stored.size());
        assertEquals("coffee_shop", stored.get(0).title);
        assertEquals("Coffee Shop", stored.get(0).subtitle);

        GridView custom = types.findViewById(R.id.placesearch_twoway_grid_custom_place_types);
        // Once a custom type exists, its grid shows, and tapping it searches by its code.
        assertEquals(View.VISIBLE, custom.getVisibility());
        custom.performItemClick(custom.getAdapter().getView(0, null, custom), 0, 0);
        assertEquals(NearByPlacesAdsActivity.class.getName(),
                shadowOf(types).getNextStartedActivity().getComponent().getClassName());
        assertEquals("coffee_shop", VoiceMapApplication.searchKeyword);
    }

    @Test
    public void nearbyListShowsRowsNearestFirstWithMarkers() throws Exception {
        NearByPlacesAdsActivity list = openCafes();
        assertEquals("Cafe", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.nearbyplace_recyclerview);
        // Four places are served, but only the three cafes become rows, so the bank is left out.
        assertEquals(3, rows.getChildCount());
        // Rows are nearest first even though the file lists Far first. 0.0045, 0.009 and 0.027
        // degrees north give 0.50, 1.00 and 3.00 km.
        assertEquals(Arrays.asList("Near Cafe", "1 Near Road", "Closed", "Distance:", "0.50 km"), TestSupport.texts(rows.getChildAt(0)));
        assertEquals(Arrays.asList("Mid Cafe", "2 Mid Road", "Closed", "Distance:", "1.00 km"), TestSupport.texts(rows.getChildAt(1)));
        assertEquals(Arrays.asList("Far Cafe", "3 Far Road", "Open Now", "Distance:", "3.00 km"), TestSupport.texts(rows.getChildAt(2)));
        assertEquals(4.5f, ((RatingBar) rows.getChildAt(0).findViewById(R.id.place_row_place_rating)).getRating(), 0.01);
        // Mid Cafe has no rating, so its bar shows 0.
        assertEquals(0f, ((RatingBar) rows.getChildAt(1).findViewById(R.id.place_row_place_rating)).getRating(), 0.01);
        assertEquals(View.GONE, list.findViewById(R.id.txt_nodata).getVisibility());
        // Each marker title is name, dash and vicinity, in the same order as the rows.
        assertEquals(Arrays.asList("Near Cafe - 1 Near Road", "Mid Cafe - 2 Mid Road", "Far Cafe - 3 Far Road"),
                titles(map(list, R.id.nearbyplace_map)));
    }

    @Test
    public void allPlacesMapFromTheListMenuHasOneMarkerPerResult() throws Exception {
        NearByPlacesAdsActivity list = openCafes();
        shadowOf(list).clickMenuItem(R.id.nearby_menu_map);
        AppCompatActivity all = (AppCompatActivity) TestSupport.open(shadowOf(list).getNextStartedActivity());
        assertTrue(all instanceof AllPlacesMapActivity);
        GoogleMap map = map(all, R.id.placemap_map);
        assertEquals(Arrays.asList("Near Cafe - 1 Near Road", "Mid Cafe - 2 Mid Road", "Far Cafe - 3 Far Road"), titles(map));
        // The first marker is Near Cafe at latitude 52.0045, so this map keeps the nearest-first
        // order too.
        assertEquals(52.0045, map.getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void settingsStoreUnitAndRadiusAtOnceAndTheListShowsMiles() throws Exception {
        Activity home = Robolectric.buildActivity(NearByHomeActivity.class).setup().get();
        home.findViewById(R.id.nearby_txt_settings).performClick();
        Activity settings = TestSupport.open(shadowOf(home).getNextStartedActivity());
        // Kilometres are checked by default. Tapping miles stores DISTANCE_UNIT true at once, with
        // no save step.
        assertTrue(((android.widget.RadioButton) settings.findViewById(R.id.setting_rb_km)).isChecked());
        settings.findViewById(R.id.setting_rb_mile).performClick();
        assertTrue(PrefsHelper.getBooleanPreference("DISTANCE_UNIT", settings));

        TextView picker = settings.findViewById(R.id.setting_clicknopicker_radius);
        assertEquals("50", picker.getText().toString());
        // The picker needs a size for the tap: width 200 puts the split at 100, so a touch at x 10
        // is the left half and takes 50 to 49.
        picker.layout(0, 0, 200, 50);
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("49", picker.getText().toString());
        // The new radius is stored as soon as it changes.
        assertEquals(49, PrefsHelper.getIntPreference("RADIUS_SEARCH", settings));

        RecyclerView rows = openCafes().findViewById(R.id.nearbyplace_recyclerview);
        // Near Cafe's 0.50 km divided by about 1.609 km per mile gives 0.31 miles.
        assertEquals("0.31 miles", ((TextView) rows.getChildAt(0).findViewById(R.id.place_row_txt_place_distance)).getText().toString());
    }

    /** With every location provider off, the list still opens and shows its places. */
    @Test
    public void nearbyListOpensWithLocationOff() throws Exception {
        // With location turned off the list still loads from the current position statics and
        // draws all three markers.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLocationEnabled(false);
        NearByPlacesAdsActivity list = openCafes();
        assertEquals(3, titles(map(list, R.id.nearbyplace_map)).size());
    }

    @Test
    public void nearbyListStopsLocationUpdatesWhenClosed() {
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        ActivityController<NearByPlacesAdsActivity> controller = Robolectric.buildActivity(NearByPlacesAdsActivity.class).setup();
        // The activity itself is the registered location listener. After destroy none is left.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().contains(controller.get()));
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    /** Back with an interstitial ready shows it and leaves closing the screen to the ad's close. */
    @Test
    public void backWithAReadyAdWaitsForTheAd() {
        NearByPlacesAdsActivity list = Robolectric.buildActivity(NearByPlacesAdsActivity.class).setup().get();
        boolean[] shown = {false};
        // This ad reports itself loaded and only records show. Back must call show and leave the
        // screen open.
        list.interstitialAd = new InterstitialAd(list) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                shown[0] = true;
            }
        };
        list.onBackPressed();
        assertTrue(shown[0]);
        assertFalse(list.isFinishing());
    }

    /** A custom type whose name holds '&' is searched for whole. */
    @Test
    public void keywordWithAnAmpersandIsSearchedWhole() throws Exception {
        File file = File.createTempFile("places", ".json");
        file.deleteOnExit();
        // If '&' were left raw in the query it would split the keyword into another parameter.
        // Finding the one place shows that the whole keyword was sent.
        Files.write(file.toPath(), ("[" + place("chippy", "Harbour Chippy", "4 Quay", 52.002, "", "fish_&_chips") + "]").getBytes("UTF-8"));
        TestSupport.serve(file);
        VoiceMapApplication.searchKeyword = "fish_&_chips";
        NearByPlacesAdsActivity list = Robolectric.buildActivity(NearByPlacesAdsActivity.class).setup().get();
        TestSupport.idleUntil(() -> list.findViewById(R.id.av_loading).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Harbour Chippy - 4 Quay"), titles(map(list, R.id.nearbyplace_map)));
    }

    /** Coming back to the place types or the nearby list shows one banner, not one more per return. */
    @Test
    public void placeTypesAndNearbyListKeepOneBannerOverResumes() {
        AppPrefs.getInstance().putBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        // Both screens get the same check: with the flag set, two more resume rounds still leave
        // one banner in ad_layout.
        for (Class<? extends Activity> screen : Arrays.asList(PlaceTypesSearchActivity.class, NearByPlacesAdsActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            controller.pause().resume().pause().resume();
            assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.ad_layout)).getChildCount());
        }
    }

    // ---- rules ----

    /** ZERO_RESULTS ranked by distance: asked once more by the radius from settings, then no data. */
    @Test
    public void noMatchRetriesByRadiusThenShowsNoData() throws Exception {
        // A radius of 5 from settings appears in the query as radius=5000 when the search is asked
        // again.
        PrefsHelper.putIntPreference("RADIUS_SEARCH", 5, RuntimeEnvironment.getApplication());
        VoiceMapApplication.searchKeyword = "museum";
        NearByPlacesAdsActivity list = Robolectric.buildActivity(NearByPlacesAdsActivity.class).setup().get();
        TestSupport.idleUntil(() -> list.findViewById(R.id.av_loading).getVisibility() == View.GONE);
        assertTrue(list.placeUrl, list.placeUrl.contains("&radius=5000&keyword=museum"));
        // After the second empty answer the list hides, the no-data text shows and the map has no
        // markers.
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_nodata).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.nearbyplace_recyclerview).getVisibility());
        assertTrue(map(list, R.id.nearbyplace_map).getMarkers().isEmpty());
    }

    /** The filter matches display names (not codes) ignoring case; no hit or no text shows all, and a tap then picks from all. */
    @Test
    public void placeTypeFilterMatchesNamesAndFallsBackToAllTypes() {
        PlaceTypesSearchActivity types = Robolectric.buildActivity(PlaceTypesSearchActivity.class).setup().get();
        GridView grid = types.findViewById(R.id.placesearch_place_types_gridview);
        EditText search = types.findViewById(R.id.placesearch_et_place_types);
        int all = grid.getAdapter().getCount();
        // Matching ignores case, and "hOT" hits one display name, whose code is lodging.
        search.setText("hOT");
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("lodging", ((BitmapItem) grid.getAdapter().getItem(0)).title);
        // Typing the code "lodging" matches no display name, so the grid falls back to all types.
        search.setText("lodging");
        assertEquals(all, grid.getAdapter().getCount());
        search.setText("");
        assertEquals(all, grid.getAdapter().getCount());
        // With the filter empty, position 4 among all types is the bank.
        tapType(types, 4);
        assertEquals("bank", VoiceMapApplication.searchKeyword);
    }

    /** Missing fields get their defaults, a place without a usable position is left out, distances follow DISTANCE_UNIT. */
    @Test
    public void placesParserDefaultsBadCoordinatesAndUnits() throws Exception {
        // Five results: only a position; a full entry; no geometry; a latitude that is not a
        // number; and opening_hours without open_now.
        JSONArray results = new JSONArray("[{\"geometry\": {\"location\": {\"lat\": 52.009, \"lng\": 0.0}}},"
                + "{\"name\": \"A\", \"vicinity\": \"v\", \"formatted_address\": \"Full address\", \"rating\": 4,"
                + " \"geometry\": {\"location\": {\"lat\": 52.027, \"lng\": 0.0}}},"
                + "{\"name\": \"No position\"},"
                + "{\"name\": \"Bad lat\", \"geometry\": {\"location\": {\"lat\": \"north\", \"lng\": 0.0}}},"
                + "{\"name\": \"Hours without open_now\", \"opening_hours\": {},"
                + " \"geometry\": {\"location\": {\"lat\": 52.0, \"lng\": 0.0}}}]");
        android.content.Context context = RuntimeEnvironment.getApplication();
        new PlacesParser().parsePlaces(results, context);
        List<NearbyPlace> places = VoiceMapApplication.nearbyPlaces;
        // The results with no geometry and with a text latitude are left out, so three of the five
        // remain.
        assertEquals(3, places.size());
        // A missing name and vicinity become "-NA-", and a missing rating becomes an empty string.
        assertEquals("-NA-", places.get(0).name);
        assertEquals("-NA-", places.get(0).vicinity);
        assertEquals("", places.get(0).rating);
        assertFalse(places.get(0).openNow);
        assertEquals("1.00 km", places.get(0).distance);
        // With both present, formatted_address wins over vicinity. A rating of 4 is kept as the
        // text "4".
        assertEquals("Full address", places.get(1).vicinity);
        assertEquals("4", places.get(1).rating);

        PrefsHelper.putBooleanPreference("DISTANCE_UNIT", true, context);
        new PlacesParser().parsePlaces(results, context);
        // In miles, 1.00 km becomes 0.62. 0.027 degrees is about 3.002 km, which gives 1.87 miles.
        assertEquals("0.62 miles", VoiceMapApplication.nearbyPlaces.get(0).distance);
        assertEquals("1.87 miles", VoiceMapApplication.nearbyPlaces.get(1).distance);
    }
}
