/*
 * Holds one route, carrying only its nullable overview polyline object.
 */
package com.dalnovel.eloyalty.data.remote.services.maps

import androidx.annotation.Keep

@Keep
data class Route(val overview_polyline: OverviewPolyline?)
