/*
 * Requests the map fragment's map asynchronously. Once the map is ready, it adds one marker at the
 * coordinates held in VoiceMapApplication, titles it through reverse geocoding and puts the camera
 * there at zoom 15.
 */
package com.king.voicemap;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

/**
 * Shows a marker at the current location, titled with its address from the Geocoder.
 */
public class MyLocationActivity extends ToolbarActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);
        setUpToolbar("My Location");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady on this activity, so no map work can happen
        // here.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The coordinates are read once, when the map becomes ready; the marker does not follow
        // later changes to these fields.
        LatLng latLng = new LatLng(VoiceMapApplication.currentLatitude, VoiceMapApplication.currentLongitude);
        googleMap.addMarker(new MarkerOptions().position(latLng).title(getAddress(latLng)));
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(15f).build();
        // moveCamera jumps straight to the position with no animation.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * The first address line for the point, or "My Location" when the Geocoder finds none.
     */
    private String getAddress(LatLng latLng) {
        try {
            // The lookup blocks the calling thread, which is the main thread here, and can throw
            // IOException when no network is available. The catch turns any failure into the
            // fallback title, and so does an empty or null result.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "My Location";
    }
}
