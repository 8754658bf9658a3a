/*
 * Robolectric tests of route finding: picking a destination, listing the routes fetched for it,
 * the route info steps, the hand-off to navigation, and polyline decoding. The activities share
 * state through static fields: VoiceMapApplication's current location, routeInfos and pathPoints,
 * and RouteListActivity's source and destination. Tests read their results back from these fields.
 * setUp puts the device at Cambridge and refills the static TestGeocoder list before each test.
 * The alternatives test skips the activities and drives RouteListAdapter directly with Region
 * objects built by the route helper.
 */
package com.king.voicemap;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.king.voicemap.adapter.RouteListAdapter;
import com.king.voicemap.route.Region;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Route finder (select, route list, route info, navigate) and the route rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class RouteFinderTest {

    /**
     * LatLng compares its coordinates exactly, so the path ends and the "lat,lng" navigation
     * extras must match these values digit for digit.
     */
    static final LatLng CAMBRIDGE = new LatLng(52.2053, 0.1218);
    static final LatLng ELY = new LatLng(52.3986, 0.2636);

    @Before
    public void setUp() throws Exception {
        atCambridge();
    }

    /** The device is in Cambridge; the geocoder knows a few places around it; the web-service stand-in runs. */
    static void atCambridge() throws Exception {
        TestSupport.serve(TestSupport.SAMPLE_PLACES);
        VoiceMapApplication.currentLatitude = CAMBRIDGE.latitude;
        VoiceMapApplication.currentLongitude = CAMBRIDGE.longitude;
        // The address list is static, so it is cleared first to drop entries added by earlier
        // tests.
        TestGeocoder.addresses.clear();
        // This is the entry that the "ely" query below resolves to, which gives the destination
        // "Ely Cathedral" at ELY.
        TestGeocoder.addresses.add(TestGeocoder.address("Ely Cathedral", ELY.latitude, ELY.longitude));
        TestGeocoder.addresses.add(TestGeocoder.address("Newmarket", 52.2451, 0.4066));
        TestGeocoder.addresses.add(TestGeocoder.address("Saffron Walden", 52.0226, 0.2393));
    }

    /** Answers the place picker that the activity just opened: types the query into it and taps Search. */
    static void pick(Activity from, String query) throws Exception {
        // The picker's intent has to be taken first. receiveResult then hands the picker's result
        // code and data to the opening activity as if the picker had finished.
        Intent pickerIntent = shadowOf(from).getNextStartedActivity();
        AutocompleteActivity picker = (AutocompleteActivity) TestSupport.open(pickerIntent);
        picker.queryView.setText(query);
        picker.searchButton.performClick();
        shadowOf(from).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * A RecyclerView creates its rows only after measure and layout. Without this call
     * getChildCount is 0 and getChildAt returns null. The exact 1080x1920 size leaves room for
     * every row used here.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void routeFinderListsRoutesShowsStepsAndNavigates() throws Exception {
        // Deleting the history database means the single row checked below can only come from this
        // search.
        RuntimeEnvironment.getApplication().deleteDatabase("search_history.db");
        Activity select = Robolectric.setupActivity(SelectLocationActivity.class);
        select.findViewById(R.id.select_txt_destination).performClick();
        pick(select, "ely");
        select.findViewById(R.id.select_btn_find_routes).performClick();

        Activity list = TestSupport.open(shadowOf(select).getNextStartedActivity());
        RecyclerView routes = list.findViewById(R.id.route_list_recycler);
        // The adapter is set only once the route request finishes, so its presence is the signal
        // to continue.
        TestSupport.idleUntil(() -> routes.getAdapter() != null);
        layOut(routes);
        assertEquals(1, routes.getChildCount());
        View row = routes.getChildAt(0);
        // Row labels count from 1, and the directions give one route here, 23.6 km and 35 mins.
        assertEquals(Arrays.asList("RouteData 1", "23.6 km", "35 mins"), TestSupport.texts(row));

        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(list.getDatabasePath("search_history.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT source_address, destination_address, route_alternative FROM route_search_history", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // Only a destination was picked, so the source is stored as "Current Location"
            // alongside the route_alternative value "1".
            assertEquals(Arrays.asList("Current Location", "Ely Cathedral", "1"),
                    Arrays.asList(c.getString(0), c.getString(1), c.getString(2)));
        }

        row.findViewById(R.id.route_list_row_img_info).performClick();
        Activity info = TestSupport.open(shadowOf(list).getNextStartedActivity());
        // Only the first three texts of the whole info window are compared: the title, the
        // distance and the time.
        assertEquals(Arrays.asList("Route Info", "Distance : 23.6 km", "Time : 35 mins"),
                TestSupport.texts(info.getWindow().getDecorView()).subList(0, 3));
        ListView steps = info.findViewById(R.id.route_info_list_steps);
        assertEquals(3, steps.getAdapter().getCount());
        // Step labels also count from 1, so position 0 shows "Step 1 :".
        assertEquals(Arrays.asList("Step 1 :", "Head northeast"), TestSupport.texts(steps.getAdapter().getView(0, null, steps)));

        row.findViewById(R.id.route_list_row_img_navigation).performClick();
        Intent navigate = shadowOf(list).getNextStartedActivity();
        assertEquals(MapNavigationActivity.class.getName(), navigate.getComponent().getClassName());
        // The extras are "lat,lng" strings of the current location and the picked destination, and
        // pathPoints must run from CAMBRIDGE to ELY.
        assertEquals("52.2053,0.1218", navigate.getStringExtra("source"));
        assertEquals("52.3986,0.2636", navigate.getStringExtra("destination"));
        assertEquals(CAMBRIDGE, VoiceMapApplication.pathPoints.get(0));
        assertEquals(ELY, VoiceMapApplication.pathPoints.get(VoiceMapApplication.pathPoints.size() - 1));
    }

    @Test
    public void decodesEncodedPolyline() {
        // The decoder is static and needs no activity. The result must equal these three points
        // exactly, so any rounding during decoding fails the test.
        assertEquals(Arrays.asList(new LatLng(38.5, -120.2), new LatLng(40.7, -120.95), new LatLng(43.252, -126.453)),
                SingleRouteNavigationActivity.decodePolyline("_p~iF~ps|U_ulLnnqC_mqNvxq`@"));
    }

    /**
     * Puts the distance in the name and the duration in the title. Each step i gets a two-point
     * polygon from points[i] to points[i + 1], so points needs one more entry than steps or the
     * loop throws ArrayIndexOutOfBoundsException. For example, two steps with CAMBRIDGE, via, ELY
     * give [CAMBRIDGE, via] and [via, ELY].
     */
    private static Region route(String distance, String duration, String[] steps, LatLng... points) {
        Region region = new Region();
        region.setName(distance);
        region.setTitle(duration);
        for (int i = 0; i < steps.length; i++) {
            region.addItem(steps[i]);
            region.addPolygon(new ArrayList<>(Arrays.asList(points[i], points[i + 1])));
        }
        return region;
    }

    /** With alternatives, each row is numbered and its own info and navigate buttons use that route. */
    @Test
    public void secondRouteRowShowsAndNavigatesItsOwnRoute() throws Exception {
        LatLng via = new LatLng(52.30, 0.05);
        ArrayList<Region> alternatives = new ArrayList<>(Arrays.asList(
                route("21.8 km", "33 mins", new String[]{"Head northeast"}, CAMBRIDGE, ELY),
                route("25.0 km", "38 mins", new String[]{"Head north", "Turn right"}, CAMBRIDGE, via, ELY)));
        // The alternatives are set on the application as well as passed to the adapter below.
        VoiceMapApplication.routeInfos = alternatives;
        // A plain host activity lets the adapter run outside RouteListActivity, while
        // shadowOf(host) still records the intents it starts.
        Activity host = Robolectric.setupActivity(Activity.class);
        RecyclerView routes = new RecyclerView(host);
        routes.setLayoutManager(new LinearLayoutManager(host));
        routes.setAdapter(new RouteListAdapter(host, alternatives, alternatives));
        layOut(routes);
        View second = routes.getChildAt(1);
        assertEquals(Arrays.asList("RouteData 2", "25.0 km", "38 mins"), TestSupport.texts(second));

        second.findViewById(R.id.route_list_row_img_navigation).performClick();
        assertEquals(MapNavigationActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // pathPoints joins the route's segments without merging their shared ends: [CAMBRIDGE,
        // via] + [via, ELY] gives via twice.
        assertEquals(Arrays.asList(CAMBRIDGE, via, via, ELY), VoiceMapApplication.pathPoints);

        second.findViewById(R.id.route_list_row_img_info).performClick();
        Activity info = TestSupport.open(shadowOf(host).getNextStartedActivity());
        ListView steps = info.findViewById(R.id.route_info_list_steps);
        assertEquals(2, steps.getAdapter().getCount());
        // Position 1 is the second route's second step, labelled "Step 2 :".
        assertEquals(Arrays.asList("Step 2 :", "Turn right"), TestSupport.texts(steps.getAdapter().getView(1, null, steps)));
    }

    /** Points the directions service rejects (INVALID_REQUEST, no routes): the list warns and stays empty. */
    @Test
    public void noRouteWarnsAndListsNothing() throws Exception {
        RouteListActivity.source = "52.2053,0.1218";
        // An empty destination sends the directions service a request it rejects.
        RouteListActivity.destination = "";
        Activity list = Robolectric.setupActivity(RouteListActivity.class);
        // The rejection arrives asynchronously, so the test waits for any toast before checking
        // its text.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Warning: No route found!", ShadowToast.getTextOfLatestToast());
        // A dialog opened by the list must exist here, or this line throws NullPointerException,
        // and it must be closed once the failure is handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // When no route is found, the adapter is never set.
        assertNull(((RecyclerView) list.findViewById(R.id.route_list_recycler)).getAdapter());
    }
}
