// Stand-in for com.google.android.gms.maps.model.Polyline: a line drawn on the map until remove()
// takes it off; its points, width and colour can be read back.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final List<Polyline> shownOn;

    public Polyline(PolylineOptions options, List<Polyline> shownOn) {
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
        this.shownOn = shownOn;
    }

    public void remove() {
        shownOn.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
