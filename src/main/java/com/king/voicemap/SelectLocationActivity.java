/*
 * Keeps the two endpoints as LatLng fields. The source starts at the application's current
 * coordinates, and either endpoint is replaced by the result of a Places autocomplete overlay,
 * told apart by request code. Opening the route list needs a destination; it writes both points
 * into RouteListActivity's static strings and passes the displayed names as extras.
 */
package com.king.voicemap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.Arrays;
import java.util.List;

/**
 * Route finder: the source (the current location unless the user picks another) and the
 * destination come from the Places autocomplete; find routes opens the route list for them.
 */
public class SelectLocationActivity extends ToolbarActivity {

    /**
     * Distinct values let onActivityResult tell which endpoint a picked place belongs to.
     */
    public static int SOURCE_REQUEST_CODE = 103;
    public static int DESTINATION_REQUEST_CODE = 104;
    TextView sourceView, destinationView;
    Button findRoutesButton;
    /**
     * Only the name and the coordinates are requested, the two values onActivityResult reads from
     * the Place.
     */
    List<Place.Field> placeFields = Arrays.asList(Place.Field.NAME, Place.Field.LAT_LNG);
    LatLng sourceLatLng, destinationLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        setUpToolbar("Route Finder");

        sourceView = findViewById(R.id.select_txt_source);
        destinationView = findViewById(R.id.select_txt_destination);
        findRoutesButton = findViewById(R.id.select_btn_find_routes);
        sourceView.setTypeface(typeface);
        destinationView.setTypeface(typeface);
        findRoutesButton.setTypeface(typeface);
        // This default lets routes be found after picking only a destination; sourceView keeps its
        // layout text until a source is picked.
        sourceLatLng = new LatLng(VoiceMapApplication.currentLatitude, VoiceMapApplication.currentLongitude);

        sourceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlacePicker(SOURCE_REQUEST_CODE);
            }
        });
        destinationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlacePicker(DESTINATION_REQUEST_CODE);
            }
        });
        findRoutesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRouteList();
            }
        });
    }

    private void openPlacePicker(int requestCode) {
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, placeFields)
                .build(SelectLocationActivity.this);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a null intent leaves both endpoints unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Reads the place the autocomplete returned, carrying the fields listed in placeFields.
        Place place = Autocomplete.getPlaceFromIntent(data);
        if (requestCode == SOURCE_REQUEST_CODE) {
            sourceLatLng = place.getLatLng();
            sourceView.setText(place.getName());
        } else if (requestCode == DESTINATION_REQUEST_CODE) {
            destinationLatLng = place.getLatLng();
            destinationView.setText(place.getName());
        }
    }

    private void openRouteList() {
        // The source is already set in onCreate, so only the destination is checked here.
        if (destinationLatLng == null) {
            AppUtils.showWarningToast(this, "Please select destination");
            return;
        }
        // The route list and its adapter read the points as "lat,lng" from these static fields.
        RouteListActivity.source = sourceLatLng.latitude + "," + sourceLatLng.longitude;
        // Concatenating the doubles gives values such as "12.9716,77.5946", with no spaces, which
        // go into the query string as they are.
        RouteListActivity.destination = destinationLatLng.latitude + "," + destinationLatLng.longitude;
        Intent intent = new Intent(this, RouteListActivity.class);
        // The texts shown in the views become the history entry that RouteListActivity records.
        // With the default source, the entry uses the source view's layout text.
        intent.putExtra("SourceName", sourceView.getText().toString());
        intent.putExtra("DestinationName", destinationView.getText().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
