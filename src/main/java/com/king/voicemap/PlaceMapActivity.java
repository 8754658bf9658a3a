/*
 * Shows one previously selected place on a Google map, taking its coordinates, name and vicinity
 * from VoiceMapApplication's selected fields rather than from the Intent. initUi parses the
 * coordinate strings, sets the toolbar title and, when Play services are available, requests the
 * map. onMapReady then enables the my-location layer and adds one titled marker, centring on it
 * with a zoom taken from VoiceMapApplication.searchRadius. Exceptions in initUi and
 * showPlaceMarker are printed and swallowed, so a coordinate string that fails to parse skips the
 * toolbar and map setup.
 */
package com.king.voicemap;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class PlaceMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Cleared in onDestroy only while it still points at this instance, so a newer instance's
     * reference is kept.
     */
    public static Activity currentActivity;
    Typeface typeface;
    ActionBar actionBar;
    TextView titleView;

    SupportMapFragment mapFragment;
    GoogleMap googleMap;


    String placeName = "";
    String placeVicinity = "";

    double latitude = 0;
    double longitude = 0;


    private void initUi() {
        try {
            setContentView(R.layout.activity_place_map);
            currentActivity = this;
            typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);


            // Both selected coordinates must be numeric strings; otherwise parseDouble throws and
            // the rest of initUi is skipped.
            latitude = Double.parseDouble(VoiceMapApplication.selectedLatitude);
            longitude = Double.parseDouble(VoiceMapApplication.selectedLongitude);

            placeName = VoiceMapApplication.selectedPlaceName;
            placeVicinity = VoiceMapApplication.selectedVicinity;


            setupToolbar();


            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
            if (resultCode != ConnectionResult.SUCCESS) {
                // Without Play services only the error dialog with request code 10 is shown, and
                // no map is requested.
                GooglePlayServicesUtil.getErrorDialog(resultCode, PlaceMapActivity.this, 10).show();
            } else {
                mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.placemap_map);
                mapFragment.getMapAsync(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setTypeface(typeface);
        // Falls back to the fixed title when no name was selected.
        if (placeName.length() > 0) {
            titleView.setText(placeName);
        } else {
            titleView.setText("Map");
        }
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showPlaceMarker() {
        try {
            MarkerOptions markerOptions = new MarkerOptions();
            LatLng latLng = new LatLng(latitude, longitude);
            markerOptions.position(latLng);
            // The title joins name and vicinity with " - ", e.g. a name "Cafe" and vicinity "Main
            // St" give "Cafe - Main St".
            markerOptions.title(placeName + " - " + placeVicinity);
            Marker marker = googleMap.addMarker(markerOptions);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(marker.getPosition());
            // The zoom comes from VoiceMapApplication.searchRadius, as on the details screens.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(VoiceMapApplication.searchRadius).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            googleMap.getUiSettings().a(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void closeScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setMyLocationEnabled(true);
        showPlaceMarker();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; closeScreen then applies the slide-out
        // transition.
        super.onBackPressed();
        closeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the screen without calling onBackPressed, using the same slide
                // transition.
                closeScreen();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
