// Stand-in for com.google.android.libraries.places.widget.AutocompleteActivity, the Places
// picker screen: the user types a place and taps Search; the text is looked up with
// android.location.Geocoder and the first match is returned as a Place (RESULT_OK). No match: a
// toast, and the screen stays open; back cancels. Views are made in code, no resources needed.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.List;

public class AutocompleteActivity extends Activity {
    public EditText queryView;
    public Button searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        queryView = new EditText(this);
        queryView.setHint("Search a place");
        queryView.setSingleLine(true);
        searchButton = new Button(this);
        searchButton.setText("Search");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search(queryView.getText().toString().trim());
            }
        });
        layout.addView(queryView);
        layout.addView(searchButton);
        setContentView(layout);
    }

    private void search(String query) {
        if (query.isEmpty()) return;
        List<Address> addresses = null;
        try {
            addresses = new Geocoder(this).getFromLocationName(query, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses == null || addresses.isEmpty()) {
            Toast.makeText(this, "No place found for \"" + query + "\"", Toast.LENGTH_SHORT).show();
            return;
        }
        Address address = addresses.get(0);
        String name = address.getFeatureName() != null ? address.getFeatureName() : query;
        Place place = new Place(name, new LatLng(address.getLatitude(), address.getLongitude()));
        setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        finish();
    }
}
