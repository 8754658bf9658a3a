package com.king.voicemap;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Home of the nearby part: place types search, favourite places and places settings.
 */
public class NearByHomeActivity extends AppCompatActivity {

    Typeface typeface;
    TextView titleView, hintView, placeTypesView, favouritesView, settingsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_home);
        typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);
        setUpToolbar();

        hintView = (TextView) findViewById(R.id.nearby_txt_hint);
        placeTypesView = (TextView) findViewById(R.id.nearby_txt_place_types);
        favouritesView = (TextView) findViewById(R.id.nearby_txt_favourites);
        settingsView = (TextView) findViewById(R.id.nearby_txt_settings);
        hintView.setTypeface(typeface);
        placeTypesView.setTypeface(typeface);
        favouritesView.setTypeface(typeface);
        settingsView.setTypeface(typeface);
        hintView.setText(VoiceMapApplication.placesHint);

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

    private void openScreen(Class<?> screen) {
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setTypeface(typeface);
        titleView.setText("Nearby");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
