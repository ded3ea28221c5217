/*
 * Wraps the nullable points string of a route's overview polyline.
 */
package com.dalnovel.eloyalty.data.remote.services.maps

import androidx.annotation.Keep

@Keep
data class OverviewPolyline(val points: String?)
