/*
 * Holds a route reply: a status string and a nullable, mutable list of routes.
 */
package com.dalnovel.eloyalty.data.remote.services.maps

import androidx.annotation.Keep

@Keep
data class CalculateRouteResponse(val status: String?, val routes: MutableList<Route>?)
