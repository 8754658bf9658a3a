/*
 * Shows every entry of the shared search results as a marker on a Google map, with the toolbar
 * titled by the search title or a fixed fallback. onCreate runs initMap. initMap sets the layout,
 * stores the activity in a static field, builds the toolbar and, only when Google Play Services
 * report success, asks the map fragment for its map asynchronously. The map arrives in onMapReady,
 * which enables the my-location layer and then calls addPlaceMarkers, so markers are drawn only
 * after googleMap has been set. Input comes from static fields on VoiceMapApplication; each result
 * is a string map read through its lat, lng, place_name and vicinity keys.
 */
package com.king.voicemap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

public class AllPlacesMapActivity extends AppCompatActivity
		implements OnMapReadyCallback {
	/**
	 * Points at the latest instance once initMap runs; this class does not reset it.
	 */
	public static Activity currentActivity;
	SupportMapFragment mapFragment;
	/**
	 * Null until onMapReady assigns it; addPlaceMarkers depends on that assignment having happened
	 * first.
	 */
	GoogleMap googleMap;
	TextView titleView;
	Typeface typeface;
	ActionBar actionBar;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeWithAnimation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMap();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.blank_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initMap() {
		// An exception anywhere in this setup is only printed; the activity stays open, and
		// onMapReady may never be called.
		try {
			setContentView(R.layout.activity_place_map);
			currentActivity = this;
			typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);
			setUpToolbar();

			// Getting Google Play availability status
			int status = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getBaseContext());

			if (status != ConnectionResult.SUCCESS) // Google Play Services are
													// not available
			{
				int requestCode = 10;
				// Google Play Services shows its own dialog for the reported status; the map is
				// not requested in this branch, so no markers appear.
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
				dialog.show();
			} else { // Google Play Services are available

				// Getting reference to the SupportMapFragment of
				// activity_place_map.xml
				mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
						R.id.placemap_map);

				// The map is delivered to onMapReady
				mapFragment.getMapAsync(this);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void setUpToolbar() {
		Toolbar myToolbar = findViewById(R.id.toolbar_actionbar);
		titleView = findViewById(R.id.toolbar_title);
		titleView.setTypeface(typeface);
		// `searchTitle` must not be null here. It becomes the title when non-empty, and otherwise the
		// fixed title is shown.
		if (VoiceMapApplication.searchTitle.length() > 0)
			titleView.setText(VoiceMapApplication.searchTitle);
		else
			titleView.setText("Places on Map");
		setSupportActionBar(myToolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

	}
	/**
	 * Adds one marker per non-empty result map, titled "name - vicinity", and remembers the last
	 * position for centering; with null or empty results no marker is added but the zoom below
	 * still applies.
	 */
	private void addPlaceMarkers() {

		LatLng latLng1 = null;
		try {
			if (VoiceMapApplication.searchResults != null
					&& VoiceMapApplication.searchResults.size() > 0) {

				MarkerOptions markerOptions;

				for (int i = 0; i < VoiceMapApplication.searchResults.size(); i++) {

					markerOptions = new MarkerOptions();
					HashMap<String, String> hmPlace = VoiceMapApplication.searchResults.get(i);
					// Empty maps are skipped and do not change the centering target.
					if (hmPlace.size() > 0) {
						// A missing lat or lng key or a non-numeric value throws here; the catch
						// below ends the loop, so later results get no marker and the camera is
						// not moved.
						double lat = Double.parseDouble(hmPlace.get("lat").toString());
						double lng = Double.parseDouble(hmPlace.get("lng").toString());
						String name = hmPlace.get("place_name");
						String vicinity = hmPlace.get("vicinity");
						latLng1 = new LatLng(lat, lng);
						markerOptions.position(latLng1);
						// A missing place_name or vicinity is concatenated as the text null,
						// giving a title such as "Cafe - null".
						markerOptions.title(name + " - " + vicinity);
						googleMap.addMarker(markerOptions);
					}
				}

			}
			// Center on the last added place
			if (latLng1 != null)
				googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng1));
			// Zoom level 12 is applied even when no marker was added and the camera was not
			// centered.
			googleMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finishes and plays the slide-back transition; onBackPressed calls it after the default back
	 * handling.
	 */
	private void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	@SuppressLint("MissingPermission")
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		googleMap.setMyLocationEnabled(true);
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// The Criteria has no requirements set, so any enabled provider may be returned.
		String bestProvider = locationManager.getBestProvider(criteria, true);
		// No provider is enabled when this is null, and the lookup rejects a null provider.
		if (bestProvider != null)
			locationManager.getLastKnownLocation(bestProvider);
		// Markers are added only here, after googleMap has been assigned above.
		addPlaceMarkers();

	}
}
