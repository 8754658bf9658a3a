/*
 * Builds the nearby home screen from activity_nearby_home. The hint text, from
 * VoiceMapApplication.placesHint, and the place types row both open PlaceTypesSearchActivity,
 * favourites opens FavouritePlacesActivity and settings opens AppSettingActivity. Each launch goes
 * through openScreen, so every one plays the same forward slide.
 */
package com.king.voicemap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Home of the nearby part: place types search, favourite places and places settings.
 */
public class NearByHomeActivity extends ToolbarActivity {

    TextView hintView, placeTypesView, favouritesView, settingsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_home);
        setUpToolbar("Nearby");

        hintView = findViewById(R.id.nearby_txt_hint);
        placeTypesView = findViewById(R.id.nearby_txt_place_types);
        favouritesView = findViewById(R.id.nearby_txt_favourites);
        settingsView = findViewById(R.id.nearby_txt_settings);
        // typeface is assigned in setUpToolbar, which must run before these lines.
        hintView.setTypeface(typeface);
        placeTypesView.setTypeface(typeface);
        favouritesView.setTypeface(typeface);
        settingsView.setTypeface(typeface);
        hintView.setText(VoiceMapApplication.placesHint);

        // One listener is shared by the hint and the place types row, so tapping either one does
        // the same thing.
        View.OnClickListener placeTypesListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openScreen(PlaceTypesSearchActivity.class);
            }
        };
        hintView.setOnClickListener(placeTypesListener);
        placeTypesView.setOnClickListener(placeTypesListener);
        favouritesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openScreen(FavouritePlacesActivity.class);
            }
        });
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openScreen(AppSettingActivity.class);
            }
        });
    }

    /**
     * Starts the given activity class, then plays the forward slide that ToolbarActivity reverses
     * on back.
     */
    private void openScreen(Class<?> screen) {
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
