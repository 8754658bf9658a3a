// Stand-in for com.google.android.gms.maps.model.LatLngBounds: only its Builder is used, which
// widens a south / west / north / east box around every point included.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    private LatLngBounds() {
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY, west = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY, east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }
    }
}
