/*
 * Drives the map screens through their activities under Robolectric and checks what they draw and
 * start. setUp calls RouteFinderTest.atCambridge, after which the first test expects the device's
 * position at CAMBRIDGE, and registers a Market Square address for reverse lookups. mapOf pulls
 * the GoogleMap out of each screen's map fragment so tests can read its markers, polylines and
 * camera. Route tests wait on the main looper with TestSupport.idleUntil, because route answers
 * arrive from other threads. Navigation tests feed GPS fixes through the shadow LocationManager,
 * set VoiceMapApplication.pathPoints first, and pause the choreographer so marker animation
 * advances only with the test clock.
 */
package com.king.voicemap;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.king.voicemap.RouteFinderTest.CAMBRIDGE;
import static com.king.voicemap.RouteFinderTest.ELY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screens: my location, single route, map navigation. */
@RunWith(RobolectricTestRunner.class)
public class RouteMapsTest {

    /**
     * The route test expects picked places to land exactly on these points, and the external maps
     * URL and the navigation extras spell them as "52.2451,0.4066" and "52.0226,0.2393".
     */
    static final LatLng NEWMARKET = new LatLng(52.2451, 0.4066);
    static final LatLng SAFFRON_WALDEN = new LatLng(52.0226, 0.2393);

    @Before
    public void setUp() throws Exception {
        RouteFinderTest.atCambridge();
        // TestGeocoder.getFromLocation sorts by distance, so this address names any point near
        // Cambridge. The static list is not cleared here, so each setUp appends a copy, and the
        // copies sort next to each other with the same name.
        TestGeocoder.addresses.add(TestGeocoder.address("Market Square, Cambridge", 52.2056, 0.1192));
    }

    /**
     * The one-element array lets the lambda hand back the map. The method returns whatever the
     * callback has written by the time getMapAsync returns, so it gives null if the callback has
     * not run by then.
     */
    static GoogleMap mapOf(AppCompatActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    @Test
    public void myLocationMarkerIsTitledWithItsAddress() {
        GoogleMap map = mapOf(Robolectric.setupActivity(MyLocationActivity.class));

        assertEquals(1, map.getMarkers().size());
        assertEquals(CAMBRIDGE, map.getMarkers().get(0).getPosition());
        assertEquals("Market Square, Cambridge", map.getMarkers().get(0).getTitle());
        assertEquals(CAMBRIDGE, map.getCameraPosition().target);
    }

    /**
     * Reads the first polyline only, and throws if none has been drawn yet, which is why callers
     * wait for a polyline before calling it.
     */
    private static List<LatLng> line(GoogleMap map) {
        return map.getPolylines().get(0).getPoints();
    }

    @Test
    public void singleRouteDrawsRouteChangesEndsAndNavigates() throws Exception {
        // Only the destination and its name are passed; the route's start is expected at
        // CAMBRIDGE, the device's position.
        AppCompatActivity route = (AppCompatActivity) TestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                SingleRouteNavigationActivity.class).putExtra("DescLatlng", ELY).putExtra("Descplace", "ely cathedral"));
        GoogleMap map = mapOf(route);
        // The route is drawn only after an answer that arrives off the main thread, so a plain
        // idle would not be enough.
        TestSupport.idleUntil(() -> map.getPolylines().size() == 1);
        assertEquals(CAMBRIDGE, line(map).get(0));
        assertEquals(ELY, line(map).get(line(map).size() - 1));
        assertEquals("35 mins(23.6 km)", ((TextView) route.findViewById(R.id.textview_time_distance)).getText().toString());

        // Tapping the source opens place search and pick chooses "newmarket"; the wait ends only
        // once the line starts at NEWMARKET, and the destination then follows the same steps.
        route.findViewById(R.id.textview_source).performClick();
        RouteFinderTest.pick(route, "newmarket");
        TestSupport.idleUntil(() -> line(map).get(0).equals(NEWMARKET));
        route.findViewById(R.id.textview_desc).performClick();
        RouteFinderTest.pick(route, "saffron");
        TestSupport.idleUntil(() -> line(map).get(line(map).size() - 1).equals(SAFFRON_WALDEN));
        // Still one polyline after two changes, so each new route replaces the old one instead of
        // being added.
        assertEquals(1, map.getPolylines().size());
        assertEquals("Newmarket", ((TextView) route.findViewById(R.id.textview_source)).getText().toString());
        assertEquals("Saffron Walden", ((TextView) route.findViewById(R.id.textview_desc)).getText().toString());

        // The navigation icon first asks in a dialog; only after "yes" does it start a VIEW intent
        // whose saddr and daddr come from the two picked places.
        route.findViewById(R.id.ic_navigation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent mapsApp = shadowOf(route).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mapsApp.getAction());
        assertEquals("http://maps.google.com/maps?saddr=52.2451,0.4066&daddr=52.0226,0.2393", mapsApp.getDataString());

        // In-app navigation hands the places to MapNavigationActivity as "lat,lng" strings.
        route.findViewById(R.id.ic_route_navigate).performClick();
        Intent navigate = shadowOf(route).getNextStartedActivity();
        assertEquals(MapNavigationActivity.class.getName(), navigate.getComponent().getClassName());
        assertEquals("52.2451,0.4066", navigate.getStringExtra("source"));
        assertEquals("52.0226,0.2393", navigate.getStringExtra("destination"));
    }

    /**
     * Elapsed time is set from whole seconds: 10 gives 10,000,000,000 ns, so fixes made with 10
     * and 20 are ten seconds apart.
     */
    private static Location fix(double latitude, double longitude, long seconds) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(TimeUnit.SECONDS.toNanos(seconds));
        return location;
    }

    @Test
    public void navigationFollowsEachFix() throws Exception {
        // Granting location permission and enabling GPS comes before the screen opens, so that it
        // can ask for updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The route is set before opening, and the test later expects the polyline to equal this
        // three-point list, with end markers at CAMBRIDGE and ELY.
        VoiceMapApplication.pathPoints = new ArrayList<>(Arrays.asList(CAMBRIDGE, new LatLng(52.30, 0.19), ELY));
        AppCompatActivity navigation = (AppCompatActivity) TestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                MapNavigationActivity.class).putExtra("source", "52.2053,0.1218").putExtra("destination", "52.3986,0.2636"));
        // Lets the screen's start-up work on the main looper finish before the first fix arrives.
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = mapOf(navigation);

        LatLng first = new LatLng(52.21, 0.13);
        // After the first fix there are three markers; index 0 is the current position, and the
        // later checks show indexes 1 and 2 are the route's ends.
        shadowOf(locationManager).simulateLocation(fix(first.latitude, first.longitude, 10));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, map.getCameraPosition().target);
        assertEquals(1, map.getPolylines().size());
        Polyline route = map.getPolylines().get(0);
        assertEquals(VoiceMapApplication.pathPoints, route.getPoints());
        assertEquals(3, map.getMarkers().size());
        Marker current = map.getMarkers().get(0);
        assertEquals(first, current.getPosition());

        LatLng second = new LatLng(52.30, 0.20);
        ShadowChoreographer.setPaused(true); // from here animation frames come only as the test moves the clock
        shadowOf(locationManager).simulateLocation(fix(second.latitude, second.longitude, 20));
        // The camera jumps to the second fix, but the polyline stays the same object and no marker
        // is added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, map.getCameraPosition().target);
        assertEquals(Arrays.asList(route), map.getPolylines());
        assertEquals(3, map.getMarkers().size());
        // With frames tied to the clock, 500 ms leaves the marker between 52.21 and 52.30, and
        // another second brings it to the fix, so the movement lasts longer than 500 ms and no
        // more than 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        double halfway = current.getPosition().latitude;
        assertTrue("moving, not there yet: " + halfway, halfway > first.latitude && halfway < second.latitude);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A tolerance is used because the marker's final position comes out of floating-point
        // interpolation.
        assertEquals(second.latitude, current.getPosition().latitude, 1e-9);
        assertEquals(second.longitude, current.getPosition().longitude, 1e-9);
        assertEquals(CAMBRIDGE, map.getMarkers().get(1).getPosition());
        assertEquals(ELY, map.getMarkers().get(2).getPosition());
    }

    @Test
    public void navigationStopsFollowingWhenClosed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Built through a controller so the test can run the pause, stop and destroy steps itself.
        ActivityController<MapNavigationActivity> controller = Robolectric.buildActivity(MapNavigationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapNavigationActivity.class)
                        .putExtra("source", "52.2053,0.1218").putExtra("destination", "52.3986,0.2636")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = mapOf(controller.get());
        // The map ends with no markers, so neither start-up nor the fix sent after destroy placed
        // one.
        controller.pause().stop().destroy();
        shadowOf(locationManager).simulateLocation(fix(52.21, 0.13, 10));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.getMarkers().isEmpty());
    }
}
