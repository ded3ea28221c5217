// Stand-in for Google Maps' PolylineOptions: chainable points, color and width.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xFF000000;
    private float width = 10f;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    /** A copy, so later changes to these options do not show through. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    @Override
    public String toString() {
        return "PolylineOptions(" + points.size() + " points, color=" + Integer.toHexString(color)
                + ", width=" + width + ")";
    }
}
