// Stand-in for Google Maps' CameraUpdate: holds what it was made from (bounds + padding, or
// target + zoom; the unused pair is null/0).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    public final LatLngBounds bounds;
    public final int padding;
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLngBounds bounds, int padding, LatLng target, float zoom) {
        this.bounds = bounds;
        this.padding = padding;
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return bounds != null ? "CameraUpdate(bounds=" + bounds + ", padding=" + padding + ")"
                : "CameraUpdate(target=" + target + ", zoom=" + zoom + ")";
    }
}
