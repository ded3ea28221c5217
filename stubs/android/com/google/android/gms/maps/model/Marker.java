// Stand-in for Google Maps' Marker: the handle GoogleMap.addMarker returns.
package com.google.android.gms.maps.model;

public final class Marker {
}
