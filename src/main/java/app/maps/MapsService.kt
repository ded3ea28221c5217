/*
 * Starts route requests on an IO coroutine and leaves the request and the callback to
 * calculateRouteMaps, which is handed this service so it can reach api.
 */
package app.maps

import com.dalnovel.eloyalty.data.remote.services.maps.CalculateRouteParams
import com.dalnovel.eloyalty.data.remote.services.maps.CalculateRouteResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import network.ApiClientFactory

/** The directions API client; a route request answers on the main thread. */
class MapsService {
    val api = ApiClientFactory().createDirections()
    /**
     * SupervisorJob keeps one failed route request from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun calculateRoute(params: CalculateRouteParams?, callback: (CalculateRouteResponse?, String?) -> Unit) {
        scope.launch { calculateRouteMaps(params, this@MapsService, callback) }
    }
}
