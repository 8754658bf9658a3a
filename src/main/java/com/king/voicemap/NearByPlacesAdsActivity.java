/*
 * Shows places near the current position that match VoiceMapApplication.searchKeyword, both as a
 * RecyclerView list and as markers on a Google map, with banner and interstitial ads around
 * navigation. initViews builds a Places nearby-search URL, fetchPlaces sends it through a Volley
 * queue, and the response listener turns the outcome into a numbered message for messageHandler,
 * which updates the list, markers and loading indicator. A ZERO_RESULTS reply to the
 * distance-ranked search triggers one radius search before the empty view is shown. Back, the home
 * button and the map menu item set pendingAction and, unless ads are removed, show a loaded
 * interstitial first, navigating when it closes.
 */
package com.king.voicemap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shared.prefs.store.AppPrefs;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.king.voicemap.adapter.PlaceAdapter;
import com.king.voicemap.route.NearbyPlace;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByPlacesAdsActivity extends AppCompatActivity implements LocationListener, OnMapReadyCallback, PlaceAdapter.OnItemClickListener {

    /**
     * Set to this instance in initViews and passed to AppUtils.checkConsent as the activity for
     * the consent flow.
     */
    public static Activity currentActivity;
    RelativeLayout adLayout;
    AdRequest bannerAdRequest;
    InterstitialAd interstitialAd;
    AdRequest interstitialAdRequest;
    Typeface typeface;
    ActionBar actionBar;
    TextView titleView;
    TextView noDataView;
    PlaceAdapter placesAdapter;
    RecyclerView recyclerView;
    AVLoadingIndicatorView loadingIndicator;
    RequestQueue requestQueue;
    String placeUrl;
    /**
     * Rows parsed from the last non-empty "results" array; message 1 of messageHandler reads the
     * "lat", "lng", "place_name" and "vicinity" keys of each row to place markers.
     */
    List<HashMap<String, String>> placeList;
    String logTag = "NearByPlacesAdsActivity :";
    // Action to run once the interstitial ad has been closed (or when no ad is shown)
    String pendingAction = "back";
    /**
     * The three values that navigateByAction compares pendingAction against, ignoring case.
     */
    String defaultAction = "back";
    String placeDetailsAction = "place_details";
    String allPlacesMapAction = "all_place_map";
    /**
     * Items shown by placesAdapter; onItemClick indexes this list with the adapter position, so it
     * must be the same list the adapter was given.
     */
    ArrayList<NearbyPlace> placeItems = new ArrayList<>();
    String searchText = "";
    /**
     * Last fix received in onLocationChanged; the search URLs use
     * VoiceMapApplication.currentLatitude and currentLongitude instead.
     */
    double latitude = 0;
    double longitude = 0;
    /**
     * Both are overwritten in initViews before any search: the kilometre value comes from the
     * RADIUS_SEARCH preference and the metre value is that times 1000, e.g. 5 km gives radius=5000
     * in the radius search URL.
     */
    int searchRadiusKm = 10;
    int searchRadiusMeters = 50000;
    /**
     * Built with the no-argument constructor while the activity is created, so it handles messages
     * on the main thread; every view change after a network reply goes through it. Codes: 1 shows
     * results, 2 shows the empty view, 3 starts the radius search, 99 only hides the loading
     * indicator, and 0 changes nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (searchText.length() <= 0) {
                        // nothing to do for an empty search text
                    }
                    break;
                case 1:
                    recyclerView.setVisibility(View.VISIBLE);
                    // The list items come from VoiceMapApplication.nearbyPlaces while the markers
                    // come from placeList; the two are read separately.
                    placeItems = VoiceMapApplication.nearbyPlaces;
                    if (placeItems.size() > 0) {
                        noDataView.setVisibility(View.GONE);
                        // A new adapter is built for each result message, replacing any earlier
                        // list contents.
                        placesAdapter = new PlaceAdapter(NearByPlacesAdsActivity.this, placeItems);
                        recyclerView.setAdapter(placesAdapter);
                        placesAdapter.setItemClickListener(NearByPlacesAdsActivity.this);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    // Without a map (no Play services, or not ready yet) no markers are added.
                    if (googleMap != null && placeList != null && placeList.size() > 0) {
                        for (int i = 0; i < placeList.size(); i++) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            HashMap<String, String> hmPlace = placeList.get(i);
                            // Empty maps are skipped; every other row must hold numeric strings
                            // under "lat" and "lng" for parseDouble.
                            if (hmPlace.size() > 0) {
                                double lat = Double.parseDouble(hmPlace.get("lat").toString());
                                double lng = Double.parseDouble(hmPlace.get("lng").toString());
                                String name = hmPlace.get("place_name");
                                String vicinity = hmPlace.get("vicinity");
                                markerOptions.position(new LatLng(lat, lng));
                                markerOptions.title(name + " - " + vicinity);
                                googleMap.addMarker(markerOptions);
                            }
                        }

                    }
                    // Loading ends here whether or not any markers were added.
                    hideLoading();
                    break;
                case 2:
                    // Reached both for an empty results array and for the second ZERO_RESULTS
                    // reply.
                    noDataView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    hideLoading();
                    break;
                case 3:
                    // Only sent after the first ZERO_RESULTS reply.
                    searchPlacesWithRadius();
                    break;
                case 99:
                    // Parse failures and network errors end here: the indicator hides and the list
                    // and map keep what they already showed.
                    hideLoading();
                    break;
                default:
                    break;
            }
        }
    };
    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    /**
     * Counts ZERO_RESULTS replies; fetchPlaces resets it to 0 only once it has reached 2.
     */
    int zeroResultCount = 0;

    /**
     * Must run after super.onCreate. It sets up the layout, typeface, Volley queue, toolbar and
     * list, then requests the map only when Play services report SUCCESS; otherwise it shows the
     * Play services error dialog with request code 10 and no map is ever set.
     */
    private void initViews() {
        setContentView(R.layout.activity_nearby_places_ads);
        currentActivity = this;
        typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);
        requestQueue = Volley.newRequestQueue(this);
        setupToolbar();
        loadingIndicator = findViewById(R.id.av_loading);
        loadingIndicator.setVisibility(View.GONE);
        noDataView = findViewById(R.id.txt_nodata);
        noDataView.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.nearbyplace_recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        noDataView.setTypeface(typeface);
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, NearByPlacesAdsActivity.this, 10).show();
        } else {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.nearbyplace_map);
            mapFragment.getMapAsync(this);
        }
        // With an empty keyword no request is sent, so the list stays empty and the empty-view
        // text stays hidden.
        if (VoiceMapApplication.searchKeyword.length() > 0) {
            // The radius is read here but used only by the retry; the first request ranks by
            // distance.
            searchRadiusKm = PrefsHelper.getIntPreference("RADIUS_SEARCH", this);
            searchRadiusMeters = searchRadiusKm * 1000;
            searchPlacesByDistance();
        }
    }

    /**
     * Builds a nearby-search URL limited to searchRadiusMeters around VoiceMapApplication's
     * current coordinates and fetches it; it is called only from message 3.
     */
    private void searchPlacesWithRadius() {
        StringBuilder sb = new StringBuilder(VoiceMapApplication.mapsApiUrl + "/maps/api/place/nearbysearch/json?");
        sb.append("location=" + VoiceMapApplication.currentLatitude + "," + VoiceMapApplication.currentLongitude);
        sb.append("&radius=" + searchRadiusMeters);
        // Uri.encode percent-encodes the keyword so spaces and reserved characters do not break
        // the query string.
        sb.append("&keyword=" + Uri.encode(VoiceMapApplication.searchKeyword));
        sb.append("&sensor=true");
        sb.append("&key=YOUR_PLACES_API_KEY");
        placeUrl = sb.toString();
        placeUrl = placeUrl.trim();
        // the API key is left out of the log
        Log.e("Place URL Distance :- ", placeUrl.substring(0, placeUrl.lastIndexOf("&key=")));
        showLoading();
        fetchPlaces();

    }

    /**
     * First request of every search: results are ranked by distance, and no radius parameter is
     * sent, because the Places nearby search does not accept one in that ranking mode.
     */
    private void searchPlacesByDistance() {
        StringBuilder sb = new StringBuilder(VoiceMapApplication.mapsApiUrl + "/maps/api/place/nearbysearch/json?");
        sb.append("location=" + VoiceMapApplication.currentLatitude + "," + VoiceMapApplication.currentLongitude);
        sb.append("&rankby=distance");
        sb.append("&keyword=" + Uri.encode(VoiceMapApplication.searchKeyword));
        sb.append("&sensor=true");
        sb.append("&key=YOUR_PLACES_API_KEY");
        placeUrl = sb.toString();
        placeUrl = placeUrl.trim();
        // the API key is left out of the log
        Log.e("Place URL Distance :- ", placeUrl.substring(0, placeUrl.lastIndexOf("&key=")));
        showLoading();
        fetchPlaces();
    }

    /**
     * Sends a GET for placeUrl on the activity's Volley queue and reports the outcome only through
     * messageHandler codes. It reads whatever placeUrl holds, so the URL builders must assign it
     * before calling this.
     */
    private void fetchPlaces() {
        StringRequest request = new StringRequest(Request.Method.GET, placeUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObj = null;
                        String responseStr = response.toString();
                        try {
                            jsonObj = new JSONObject(responseStr);
                        } catch (Exception ex) {
                            Log.e("JSON", ex.toString());
                        }

                        // A body that is not a JSON object leaves jsonObj null; the loading
                        // indicator is hidden and nothing else changes.
                        if (jsonObj == null) {
                            messageHandler.sendMessage(messageHandler.obtainMessage(99));
                            return;
                        }
                        try {
                            String reponseStatus = jsonObj.getString("status");
                            // Trace: the first ZERO_RESULTS makes the count 1, so message 3 runs
                            // the radius search; if that also returns ZERO_RESULTS the count
                            // becomes 2, message 2 shows the empty view and the count goes back to
                            // 0.
                            if (reponseStatus.equalsIgnoreCase("ZERO_RESULTS")) {
                                Log.e("Zero Result :- ", "Zero Result comes...");
                                zeroResultCount = zeroResultCount + 1;
                                if (zeroResultCount > 1) {
                                    messageHandler.sendMessage(messageHandler.obtainMessage(2));
                                    zeroResultCount = 0;
                                } else {
                                    // retry once with a radius search instead of ranking by distance
                                    messageHandler.sendMessage(messageHandler.obtainMessage(3));
                                }
                            } else {
                                // Any other status is handled by the size of the results array: a
                                // non-empty array is parsed and shown, an empty one shows the
                                // empty view.
                                JSONArray content = jsonObj.getJSONArray("results");
                                if (content.length() > 0) {
                                    PlacesParser placeJsonParser = new PlacesParser();
                                    // The parser also receives this activity as its context.
                                    List<HashMap<String, String>> placesList = placeJsonParser.parsePlaces(content, NearByPlacesAdsActivity.this);
                                    placeList = placesList;
                                    messageHandler.sendMessage(messageHandler.obtainMessage(1));
                                } else {
                                    messageHandler.sendMessage(messageHandler.obtainMessage(2));
                                }
                                // placeList is only replaced when results were parsed, so after an
                                // empty array this publishes whatever placeList already held.
                                VoiceMapApplication.searchResults = placeList;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(logTag, "Error: " + error.getMessage());
                messageHandler.sendMessage(messageHandler.obtainMessage(99));
            }
        }) {
        };
        requestQueue.add(request);
    }

    /**
     * The title is VoiceMapApplication.searchTitle when it is non-empty, else the fixed text. The
     * toolbar's own title is turned off so that only the custom TextView shows, and the home-as-up
     * button reaches onBackPressed through onOptionsItemSelected.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setTypeface(typeface);
        if (VoiceMapApplication.searchTitle.length() > 0) {
            titleView.setText(VoiceMapApplication.searchTitle);
        } else {
            titleView.setText("Near By Places");
        }
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Runs on every onResume. Ads are hidden when REMOVE_ADS is set or there is no network; EEA
     * users with no stored consent choice go to AppUtils.checkConsent instead, and this method
     * loads nothing for them.
     */
    private void loadAds() {
        boolean isRemoveAds = AppPrefs.getInstance().getBoolean("REMOVE_ADS", false);
        if (isRemoveAds || !AppUtils.isNetworkAvailable(NearByPlacesAdsActivity.this)) {
            hideAds();
        } else {
            boolean EEAUser = AppPrefs.getInstance().getBoolean("EEA_USER", false);
            if (EEAUser && !AppPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                AppUtils.checkConsent(NearByPlacesAdsActivity.this, currentActivity);
            } else {
                loadAdsIfAllowed();
            }
        }
    }

    /**
     * Ads are loaded only when the GOOGLE_PLAY_STORE_USERS_ONLY preference is true; otherwise the
     * ad container is hidden.
     */
    private void loadAdsIfAllowed() {
        boolean isGooglePlayStoreUser = AppPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (isGooglePlayStoreUser) {
            showBannerAd();
            loadInterstitialAd();
        } else {
            hideAds();
        }
    }

    private void hideAds() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    private void showBannerAd() {
        // When SHOW_NON_PERSONALIZE_ADS is true, the request carries the AdMob extra npa=1, which
        // asks for non-personalized ads.
        boolean isPersonalizeAds = AppPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (isPersonalizeAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            bannerAdRequest = new AdRequest.Builder().build();
        }
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        // A new AdView is created on each call.
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(VoiceMapApplication.shareText);
        adView.loadAd(bannerAdRequest);
        // The banner of an earlier resume is replaced, not stacked.
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to density-independent width for the adaptive banner, e.g. 1080 px at
        // density 2.75 gives 392.7, truncated to 392 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a fresh InterstitialAd on each resume, using the same npa rule as the banner. Its
     * close callback continues navigation after showInterstitialOrNavigate has shown it. An
     * exception is printed and leaves interstitialAd as it was, which is null if it was never
     * built.
     */
    private void loadInterstitialAd() {
        try {
            boolean isPersonalizeAds = AppPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (isPersonalizeAds) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitialAdRequest = new AdRequest.Builder().build();
            }
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(VoiceMapApplication.appVersion);
            interstitialAd.loadAd(interstitialAdRequest);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Runs the action chosen before the ad was shown, such as closing the screen
                    // after back.
                    navigateByAction();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If no ad was built, or it has not finished loading, the pending action runs at once without
     * waiting for an ad.
     */
    private void showInterstitialOrNavigate() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            navigateByAction();
        }
    }

    private void navigateByAction() {
        // A value that matches none of the three actions takes no branch, and nothing happens.
        if (pendingAction.equalsIgnoreCase(defaultAction)) {
            closeScreen();
        } else if (pendingAction.equalsIgnoreCase(placeDetailsAction)) {
            openPlaceDetails();
        } else if (pendingAction.equalsIgnoreCase(allPlacesMapAction)) {
            openAllPlacesMap();
        }
    }

    private void closeScreen() {
        finish();
        // Applied after finish so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void openAllPlacesMap() {
        // The Intent carries no extras.
        Intent intent = new Intent(NearByPlacesAdsActivity.this, AllPlacesMapActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openPlaceDetails() {
        Intent intent = new Intent(NearByPlacesAdsActivity.this, PlaceDetailsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the clicked item into VoiceMapApplication's selected fields and opens the details
     * screen directly, without an interstitial and without changing pendingAction. The Intent
     * carries no extras, so these static fields are how this code hands over the place. Each
     * copied string is trimmed, so none of them may be null.
     */
    @Override
    public void onItemClick(int position, View view) {
        NearbyPlace item = placeItems.get(position);
        VoiceMapApplication.selectedPlaceId = item.placeId.trim();
        VoiceMapApplication.selectedPlaceName = item.name.trim();
        VoiceMapApplication.selectedVicinity = item.vicinity.trim();
        VoiceMapApplication.selectedLatitude = item.latitude.trim();
        VoiceMapApplication.selectedLongitude = item.longitude.trim();
        VoiceMapApplication.selectedIcon = item.icon.trim();
        VoiceMapApplication.selectedReference = item.reference.trim();
        VoiceMapApplication.selectedRating = item.rating;
        VoiceMapApplication.selectedOpenNow = item.openNow;
        openPlaceDetails();
    }

    /**
     * Enables the my-location layer, which needs location permission already granted because the
     * lint check is suppressed, then centres the map on the last known fix and registers for
     * location updates.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setMyLocationEnabled(true);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // With true, only enabled providers are considered, so with none enabled there is no
        // provider and the map stays where it is. A known last location centres the map at once,
        // before any update arrives.
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            return;
        }
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            onLocationChanged(location);
        }
        // Updates come at least 20000 ms apart with no minimum distance; each one recentres the
        // map through onLocationChanged until onDestroy removes them.
        locationManager.requestLocationUpdates(provider, 20000, 0, this);

    }

    public void hideLoading() {
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // No super call: navigateByAction closes the screen, at once or when the ad closes. The
        // back action is restored here, so an earlier details or map choice is not replayed after
        // the ad.
        pendingAction = defaultAction;
        boolean isRemoveAds = AppPrefs.getInstance().getBoolean("REMOVE_ADS", false);
        // With ads allowed, a loaded interstitial is shown first, and closing it finishes the
        // screen.
        if (!isRemoveAds) {
            showInterstitialOrNavigate();
        } else {
            closeScreen();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nearby_list_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes that arrive before the map is ready are ignored and not stored.
        if (googleMap != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            // Centres on the fix at zoom 15.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                // Up goes through the same ad-then-close path as the back button.
                onBackPressed();
                break;

            case R.id.nearby_menu_map:
                // Set before the ad is shown so that its close callback opens the all-places map.
                pendingAction = allPlacesMapAction;
                boolean isRemoveAds = AppPrefs.getInstance().getBoolean("REMOVE_ADS", false);
                if (!isRemoveAds) {
                    showInterstitialOrNavigate();
                } else {
                    openAllPlacesMap();
                }
                break;


            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAds();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
