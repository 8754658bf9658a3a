// Stand-in for com.google.android.gms.maps.model.Marker: a marker on the map. Keeps its
// position (which can be moved), title, icon and anchor so they can be read back.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
