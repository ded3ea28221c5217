// Stand-in for Google Maps' Polyline: the handle GoogleMap.addPolyline returns.
package com.google.android.gms.maps.model;

public final class Polyline {
}
