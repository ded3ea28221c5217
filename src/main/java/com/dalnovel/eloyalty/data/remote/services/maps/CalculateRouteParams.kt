/*
 * Carries the inputs of a route request: origin, destination, sensor flag, mode, key.
 */
package com.dalnovel.eloyalty.data.remote.services.maps

import androidx.annotation.Keep

@Keep
data class CalculateRouteParams(val origin: String?, val destination: String?, val sensor: Boolean, val mode: String?, val key: String?)
