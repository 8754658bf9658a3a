/*
 * Lists favourite places read from a FavouritesStore, opens a details screen for the tapped one,
 * and shows an adaptive banner ad. initViews opens the store, which onDestroy closes. It also
 * wires a click listener that copies the chosen place's id, name, address and parsed route into
 * static fields on VoiceMapApplication and then starts FavouritePlaceDetailsActivity. onResume
 * re-reads the list from the store and reruns the ad gate. On first start the list is therefore
 * loaded twice, once in initViews and once in onResume.
 */
package com.king.voicemap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.voicemap.adapter.FavouritePlaceAdapter;
import com.king.voicemap.route.FavouritePlace;
import com.king.voicemap.route.LocationItem;
import com.zalneren.FavouritesStore;
import com.shared.prefs.store.AppPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavouritePlacesActivity extends AppCompatActivity {
	public static Activity currentActivity;
	Typeface typeface;
	ActionBar actionBar;
	TextView titleView,emptyView;
	RelativeLayout adLayout;
	ListView placesList;
	FavouritePlaceAdapter placesAdapter;
	FavouritesStore favouritePlacesDb;
	String logTag = "FavouritePlacesActivity";
	/**
	 * Replaced on every loadFavourites call; click positions index into it, and it matches the
	 * shown adapter whenever the list is visible because both are set together.
	 */
	ArrayList<FavouritePlace> favouritePlaces = new ArrayList<FavouritePlace>();
	AdRequest adRequest;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeWithAnimation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The store opened in initViews is closed after the default teardown.
		favouritePlacesDb.close();
		if (currentActivity == this)
			currentActivity = null;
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

	@Override
	protected void onResume() {
		super.onResume();
		loadFavourites();
		loadAdsIfAllowed();
	}

	private void initViews() {
		setContentView(R.layout.activity_favourite_places);
		currentActivity = this;
		typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);
		setUpToolbar();

		favouritePlacesDb = new FavouritesStore(this);
		favouritePlacesDb.reopen();

		emptyView = findViewById(R.id.txt_nodata);
		emptyView.setVisibility(View.GONE);

		placesList = findViewById(R.id.favourite_places_list);
		loadFavourites();

		placesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				int favId = favouritePlaces.get(position).rowId;
				// position indexes favouritePlaces, the same list handed to the current adapter;
				// every field is trimmed, so a null field throws here.
				String placeId = favouritePlaces.get(position).placeId.trim();
				String routeLocations = favouritePlaces.get(position).placeArrayData.trim();
				VoiceMapApplication.selectedPlaceId = placeId.trim();
				VoiceMapApplication.selectedPlaceName = favouritePlaces.get(position).placeName.trim();
				VoiceMapApplication.selectedVicinity = favouritePlaces.get(position).placeAddress.trim();
				ArrayList<LocationItem> locationItems = new ArrayList<LocationItem>();
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<LocationItem>>() {
				}.getType();
                // placeArrayData holds JSON for a list of LocationItem. The TypeToken keeps that
                // element type so Gson builds LocationItem objects, and an empty string yields
                // null.
                VoiceMapApplication.routeLocationItems = gson.fromJson( routeLocations, type );
				openPlaceDetails();

			}
		});
	}

	private void loadFavourites() {
		// The cast depends on the store returning an ArrayList.
		favouritePlaces = (ArrayList<FavouritePlace>) favouritePlacesDb.getFavourites();
		if (favouritePlaces.size() > 0){
			emptyView.setVisibility(View.GONE);
			placesList.setVisibility(View.VISIBLE);
			placesAdapter = new FavouritePlaceAdapter(this,R.layout.favourite_places_row,favouritePlaces);
			placesList.setAdapter(placesAdapter);
		}else{
			// With no favourites, any earlier adapter stays attached, but the list is hidden
			// behind the empty message.
			emptyView.setVisibility(View.VISIBLE);
			placesList.setVisibility(View.GONE);
		}
	}

	private void openPlaceDetails() {
		Intent i = new Intent(this, FavouritePlaceDetailsActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}

	private void setUpToolbar() {
		Toolbar myToolbar = findViewById(R.id.toolbar_actionbar);
		titleView = findViewById(R.id.toolbar_title);
		titleView.setTypeface(typeface);
		titleView.setText("Favourite Places");
		setSupportActionBar(myToolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

	}
	/**
	 * Same gating as the settings screen: REMOVE_ADS, network, EEA consent, then the installer
	 * flag, but the ad shown here is a banner.
	 */
	private void loadAdsIfAllowed() {
		if (!AppPrefs.getInstance().getBoolean("REMOVE_ADS", false)
				&& AppUtils.isNetworkAvailable(this)) {
			//If EEA user and have not set ads consent, then consent form.
			if (AppPrefs.getInstance().getBoolean("EEA_USER", false) && !AppPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false))
				AppUtils.checkConsent(this, currentActivity);
			else
				loadAdsForPlayStoreUsers();
		} else
			hideAds();
	}

	private void loadAdsForPlayStoreUsers() {
		if (AppPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false))
			showBannerAd();
		else
			hideAds();
	}
	private void hideAds() {
		adLayout = findViewById(R.id.ad_layout);
		adLayout.setVisibility(View.GONE);
	}
	/**
	 * A new `AdView` is created on each call and replaces the one the ad layout held.
	 */
	private void showBannerAd(){
		// Personalization is switched off by the npa extra only when SHOW_NON_PERSONALIZE_ADS is
		// set.
		Bundle extras = new Bundle();
		extras.putString("npa", "1");

		if (AppPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
			adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
		else
			adRequest = new AdRequest.Builder()
					.build();

		adLayout = findViewById(R.id.ad_layout);

		adLayout.setVisibility(View.VISIBLE);

		AdView mAdView = new AdView(this);
		mAdView.setAdSize(getAdSize());
		// The banner's ad unit id comes from VoiceMapApplication.shareText, set from the third
		// part of the native string at app start.
		mAdView.setAdUnitId(VoiceMapApplication.shareText);
		mAdView.loadAd(adRequest);
		adLayout.removeAllViews();
		adLayout.addView(mAdView);
	}
	/**
	 * Returns an anchored adaptive banner size for the current orientation, based on the screen
	 * width in density-independent pixels.
	 */
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Dividing pixels by density gives dp, truncated by the cast: 1080 px at density 2.75 is
		// 392.7, so 392.
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	/**
	 * Runs after super.onBackPressed and plays the slide-back transition.
	 */
	private void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
