// Stand-in for com.google.android.libraries.places.widget.Autocomplete: builds the Intent that
// opens the stand-in place picker (AutocompleteActivity) and reads the Place from its result.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {
    static final String EXTRA_MODE = "places_autocomplete_mode";
    static final String EXTRA_FIELDS = "places_autocomplete_fields";
    static final String EXTRA_PLACE = "places_autocomplete_place";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    public static final class IntentBuilder {
        private final AutocompleteActivityMode mode;
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.mode = mode;
            this.fields = fields;
        }

        public Intent build(Context context) {
            ArrayList<String> fieldNames = new ArrayList<>();
            for (Place.Field field : fields) {
                fieldNames.add(field.name());
            }
            // The picker here reads neither extra and returns only name and position, while the
            // library's picker returns the fields asked for.
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra(EXTRA_MODE, mode.name())
                    .putStringArrayListExtra(EXTRA_FIELDS, fieldNames);
        }
    }
}
