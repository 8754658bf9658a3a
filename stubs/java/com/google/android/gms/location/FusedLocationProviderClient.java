// Stand-in for com.google.android.gms.location.FusedLocationProviderClient: hands on to the
// device's android.location.LocationManager (GPS provider), so each fix the device gets reaches
// the LocationCallback as a LocationResult. Asking again with the same callback replaces the
// earlier request, and removeLocationUpdates with it ends the updates. Fixes closer together than
// the fastest interval are left out, as the LocationManager does.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationListener old = listeners.remove(callback);
        if (old != null) {
            locationManager.removeUpdates(old);
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        listeners.put(callback, listener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getFastestInterval(), 0f,
                listener, looper != null ? looper : Looper.myLooper());
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener old = listeners.remove(callback);
        if (old != null) {
            locationManager.removeUpdates(old);
        }
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}
