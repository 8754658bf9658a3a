// Stand-in for com.google.android.gms.location.LocationCallback: told each new LocationResult.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
