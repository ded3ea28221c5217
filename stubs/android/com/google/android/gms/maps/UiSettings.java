// Stand-in for Google Maps' UiSettings: takes the flags the app sets; nothing is drawn.
package com.google.android.gms.maps;

public class UiSettings {
    /**
     * Each setter ignores its flag.
     */
    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
