// Stand-in for com.google.android.gms.maps.model.PolylineOptions: what a new line is made of.
// a(float) sets the width and a(int) the colour, as the app's callers write them.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10f;
    int color = 0xff000000;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions a(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions a(int color) {
        this.color = color;
        return this;
    }
}
