// Stand-in for Google Maps' PolylineOptions: chainable points; color and width are taken and not drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    /** A copy, so later changes to these options do not show through. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
