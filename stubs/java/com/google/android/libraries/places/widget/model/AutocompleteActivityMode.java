// Stand-in for com.google.android.libraries.places.widget.model.AutocompleteActivityMode: how
// the place picker is shown.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    OVERLAY
}
