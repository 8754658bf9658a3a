/*
 * Shows a Google map with markers for a source, a destination and the device's live position, plus
 * a red route line built from a shared point list. onCreate parses "lat,lng" intent extras,
 * requests the map asynchronously, checks location providers and builds a GoogleApiClient; once it
 * connects, onConnected asks for location permissions and, if they are granted, starts fused
 * location updates every 10 seconds. Each update stores the fix and, once the map is ready, draws
 * the route on the first fix, moves the camera and creates or animates the markers. On back press
 * an interstitial ad is shown if one has loaded; closing it, or having none, finishes the screen
 * with a slide transition.
 */
package com.king.voicemap;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.shared.prefs.store.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class MapNavigationActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {
    /**
     * Set in onCreate and passed to AppUtils.checkConsent; onDestroy clears it only while it still
     * points at this instance, so a newer instance's reference survives an older one being
     * destroyed.
     */
    public static Activity currentActivity;
    InterstitialAd interstitialAd;

    LatLng sourceLocation;
    LatLng destinationLocation;

    Marker sourceMarker;
    Marker destinationMarker;
    Marker currentMarker;
    FusedLocationProviderClient fusedLocationClient;

    private GoogleMap googleMap;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private Location currentLocation;
    private Polyline routePolyline;


    /**
     * Both intervals are 10 * 1000 = 10,000 ms and are applied to the LocationRequest only after
     * permissions are granted.
     */
    private long updateInterval = 10 * 1000; // 10 second(s)
    private long fastestInterval = 10 * 1000; // 10 second(s)
    /**
     * Gates drawRoute to the first fix that arrives after the map is ready; onDestroy sets it back
     * to true.
     */
    boolean cameraNeedsCentering = true;

    /**
     * onCreate replaces this empty list with the shared VoiceMapApplication.pathPoints reference,
     * so later changes to that list show up the next time drawRoute runs.
     */
    ArrayList<LatLng> routePoints = new ArrayList<>();
    int gpsRequestCode = 1;
    AdRequest adRequest;
    LocationManager locationManager;


    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            super.onLocationResult(result);
            // getLastLocation returns the newest fix in the delivered batch, and it becomes the
            // current location for all the steps below.
            currentLocation = result.getLastLocation();

            // The flag is cleared only when googleMap exists, so fixes that arrive before
            // onMapReady do not use up the one-time route draw.
            if (cameraNeedsCentering && googleMap != null) {
                drawRoute();

                cameraNeedsCentering = false;
            }

            // moveCamera and updateMarkers need googleMap, so a fix that arrives before onMapReady
            // is only stored.
            if (googleMap == null) {
                return;
            }
            // Jumps the camera without animation to every new fix at zoom 16, so the view follows
            // the device on each update.
            moveCamera(currentLocation);

            LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

            // The argument order is current, destination, source, matching updateMarkers'
            // parameters.
            updateMarkers(latLng, destinationLocation, sourceLocation);

        }
    };

    /**
     * Only target and zoom are set, so bearing and tilt keep the builder's defaults of zero.
     */
    private CameraPosition buildCameraPosition(LatLng latLng) {
        return new CameraPosition.Builder()
                .target(latLng)
                .zoom(16.0f)
                .build();
    }

    /**
     * Marker icons need a BitmapDescriptor, so the drawable is rendered at its intrinsic size into
     * an ARGB_8888 bitmap; the drawable must report a positive intrinsic width and height, since
     * createBitmap rejects sizes of zero or less.
     */
    private BitmapDescriptor drawableToBitmapDescriptor(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        // A drawable paints only inside its bounds, so without this step it would draw nothing
        // onto the bitmap.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private void showGpsDisabledDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) means the dialog closes only through its two buttons, not by back
        // press or an outside tap.
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Opens the system location settings screen, using gpsRequestCode (1) as
                        // the result code.
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), gpsRequestCode);

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }


    /**
     * Requires googleMap to be non-null; the location callback returns early before reaching this
     * call when the map is not ready.
     */
    private void moveCamera(Location location) {

        // Create the camera position
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        CameraPosition cameraPosition = buildCameraPosition(latLng);


        // Move the camera to the current location
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    private void updateMarkers(LatLng currentLatLng, LatLng destinationLatLng, LatLng sourceLatLng) {

        // Each marker is added once, on the first call, and on later calls it is animated to the
        // new position with spherical interpolation.
        if (currentMarker == null) {
            Drawable drawable = getResources().getDrawable(R.drawable.current_marker);
            BitmapDescriptor bitmapDescriptor = drawableToBitmapDescriptor(drawable);
            currentMarker = googleMap.addMarker(new MarkerOptions()
                    .icon(bitmapDescriptor)
                    .position(currentLatLng)
                    .anchor(0.5f, 0.5f));

        } else {
            MarkerAnimator.animateMarker(currentMarker, currentLatLng, new SphericalInterpolator.SphericalInterpolatorImpl());
        }

        // sourceLocation and destinationLocation are assigned only in onCreate, so after the first
        // call these two animations move their markers to the positions they already hold.
        if (sourceMarker == null) {
            Drawable drawable = getResources().getDrawable(R.drawable.sourcemarker);
            BitmapDescriptor bitmapDescriptor = drawableToBitmapDescriptor(drawable);
            sourceMarker = googleMap.addMarker(new MarkerOptions()
                    .icon(bitmapDescriptor)
                    .position(sourceLatLng)
                    .anchor(0.5f, 0.5f));

        } else {
            MarkerAnimator.animateMarker(sourceMarker, sourceLatLng, new SphericalInterpolator.SphericalInterpolatorImpl());
        }


        if (destinationMarker == null) {
            Drawable drawable = getResources().getDrawable(R.drawable.marker_pin);
            BitmapDescriptor bitmapDescriptor = drawableToBitmapDescriptor(drawable);
            // No anchor is set, so the default bottom-centre anchor puts the tip of the pin on the
            // destination.
            destinationMarker = googleMap.addMarker(new MarkerOptions()
                    .icon(bitmapDescriptor)
                    .position(destinationLatLng));
        } else {
            MarkerAnimator.animateMarker(destinationMarker, destinationLatLng, new SphericalInterpolator.SphericalInterpolatorImpl());
        }

    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * Besides returning the result, this stores the LocationManager in a field and, when both GPS
     * and network providers are off, shows the enable-GPS dialog; onCreate ignores the returned
     * value.
     */
    private boolean isLocationEnabled() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = false;

        // Check if either GPS or network provider is enabled
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            enabled = true;
        }

        // If neither GPS nor network provider is enabled, show the GPS disabled dialog
        if (!enabled) {
            showGpsDisabledDialog();
        }

        return enabled;
    }


    private void setupApiClient() {
        // Connect to Google Play Services for retrieving the current location.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // connect() is asynchronous: success arrives in onConnected, which requests permissions,
        // and failure arrives in onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        apiClient.connect();
    }


    /**
     * If the user denies either permission the listener does nothing, so no updates are requested
     * and no markers or route ever appear.
     */
    private void requestLocationPermission() {
        TedPermission.with(this)
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {

                        locationRequest = new LocationRequest();
                        locationRequest.setInterval(updateInterval); // Specify the desired interval for active location updates.
                        locationRequest.setFastestInterval(fastestInterval); // Set the fastest rate for active location updates.
                        // Balanced power accuracy trades precision for battery, typically giving
                        // block-level fixes rather than GPS-level ones.
                        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                        // A null Looper makes callbacks run on the calling thread's looper, here
                        // the main thread, so the callback can touch the map directly.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                    }
                })
                .check();

    }

    /**
     * Copies routePoints into a fresh list, removes any earlier polyline so only one route line
     * exists, then adds an 8 px red line; an empty list gives a line with no points.
     */
    private void drawRoute() {
        // Polyline Options
        ArrayList<LatLng> points = new ArrayList<>();
        PolylineOptions polylineOptions = new PolylineOptions();


        for (int i = 0; i < routePoints.size(); i++) {
            points.add(routePoints.get(i));
        }

        polylineOptions.addAll(points);
        polylineOptions.width(8.0f);
        polylineOptions.color(Color.RED);

        if (routePolyline != null) {
            routePolyline.remove();
        }

        routePolyline = googleMap.addPolyline(polylineOptions);

    }

    /**
     * With REMOVE_ADS false the ad path runs; if no ad has loaded it finishes at once, and if one
     * is shown the screen finishes in onAdClosed.
     */
    @Override
    public void onBackPressed() {
        // No super call: the screen finishes here or when the interstitial is closed.
        if (!AppPrefs.getInstance().getBoolean("REMOVE_ADS", false)) {
            showAdThenExit();
        } else {
            finishWithTransition();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_navigation);
        currentActivity = this;

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // The shared list is referenced, not copied, and must be set before drawRoute runs on the
        // first fix.
        routePoints = VoiceMapApplication.pathPoints;
        // The map arrives later in onMapReady; until then location fixes are stored without
        // drawing anything.
        mapFragment.getMapAsync(this);

        // Extract source and destination coordinates from the intent
        String sourceCoordinates = getIntent().getStringExtra("source");
        // Expects "lat,lng", for example "12.5,77.6" splits into ["12.5", "77.6"] giving
        // LatLng(12.5, 77.6); a missing extra or missing comma throws and onCreate fails.
        String[] sourceParts = sourceCoordinates.split(",");
        sourceLocation = new LatLng(Double.parseDouble(sourceParts[0]), Double.parseDouble(sourceParts[1]));

        String destinationCoordinates = getIntent().getStringExtra("destination");
        String[] destinationParts = destinationCoordinates.split(",");
        destinationLocation = new LatLng(Double.parseDouble(destinationParts[0]), Double.parseDouble(destinationParts[1]));


        //check whether gps is enabled
        isLocationEnabled();

        // On a fresh creation both fields are still null, so setupApiClient runs and the
        // permission request waits for onConnected.
        if (apiClient != null && fusedLocationClient != null) {
            requestLocationPermission();
        } else {
            //Initiate api client
            setupApiClient();
        }


    }


    @Override
    public void onConnected(Bundle bundle) {
        requestLocationPermission();

    }

    /**
     * Reconnects immediately; success again goes through onConnected and
     * requestLocationPermission.
     */
    @Override
    public void onConnectionSuspended(int i) {
        // Called when a connection to Google Play services has been suspended.

        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // When Play services offers a fix, such as an update or sign-in, its resolution screen is
        // started with request code 9000; otherwise only the error code is logged.
        if (connectionResult.hasResolution()) {

            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException ignored) {

            }
        } else {

            Log.e("Error", "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }

    /**
     * Only stores the map; the route and markers are drawn on the next location fix, not here.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // On first start the client is already connecting from onCreate; after a stop this
        // reconnects it, and onConnected requests permissions and updates again.
        if (apiClient != null) {
            apiClient.connect();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting the API client does not remove fused location updates; those are removed
        // only in onDestroy.
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are removed here so the callback stops touching this activity's map
        // after it is destroyed.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        if (currentActivity == this) {
            currentActivity = null;
        }

        cameraNeedsCentering = true;


    }

    /**
     * The consent and ad check runs on every resume, so a new interstitial may be loaded each time
     * the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Handle consent update
        handleAdConsent();

    }

    /**
     * For example, with ads on and a network: an EEA user without stored consent goes to the
     * consent check, while anyone else goes on to the store-user check.
     */
    private void handleAdConsent() {
        if (!AppPrefs.getInstance().getBoolean("REMOVE_ADS", false)
                && AppUtils.isNetworkAvailable(this)) {
            if (AppPrefs.getInstance().getBoolean("EEA_USER", false) && !AppPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                AppUtils.checkConsent(this, currentActivity);
            } else {
                loadAdsIfStoreUser();
            }
        } else {
            noOpAds();
        }
    }

    private void loadAdsIfStoreUser() {
        // Interstitials load only when GOOGLE_PLAY_STORE_USERS_ONLY is true; otherwise no ad is
        // loaded and back press finishes immediately.
        if (AppPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            loadInterstitialAd();
        } else {
            noOpAds();
        }
    }

    private void noOpAds() {
    }

    private void loadInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            // The "npa" = "1" extra is attached through AdMobAdapter only when
            // SHOW_NON_PERSONALIZE_ADS is true, requesting non-personalised ads.
            extras.putString("npa", "1");

            if (AppPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                adRequest = new AdRequest
                        .Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest
                        .Builder()
                        .build();
            }
            // Each call creates a new InterstitialAd, replacing any earlier one, and uses
            // VoiceMapApplication.appVersion as its ad unit id.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(VoiceMapApplication.appVersion);
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                }

                // Closing the ad is the exit path started from onBackPressed, so the screen
                // finishes here.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finishWithTransition();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showAdThenExit() {
        // Shows the ad only when it has finished loading; otherwise the screen finishes without
        // showing it.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finishWithTransition();
        }
    }

    private void finishWithTransition() {
        finish();
        // Called right after finish so the slide-in-left and slide-out-right animations replace
        // the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
