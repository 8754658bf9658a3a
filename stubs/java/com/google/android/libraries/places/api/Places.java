// Stand-in for com.google.android.libraries.places.api.Places: set up once at app start; the
// stand-in picker finds places through the device's Geocoder, so the key is only kept.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }
}
