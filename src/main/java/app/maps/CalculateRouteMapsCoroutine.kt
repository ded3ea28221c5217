/*
 * Sends a route request built from every property of the given params as string query values, then
 * reports back on the main thread through a callback. The network call runs in the caller's
 * coroutine context, and only the callback is switched to the main dispatcher. The callback
 * receives the response only when its status is "OK", a generic error message for any other status
 * or for null params, and the exception's message when the request throws.
 */
package app.maps

import com.dalnovel.eloyalty.data.remote.services.maps.CalculateRouteParams
import com.dalnovel.eloyalty.data.remote.services.maps.CalculateRouteResponse
import kotlin.reflect.full.memberProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun calculateRouteMaps(params: CalculateRouteParams?, service: MapsService, callback: (CalculateRouteResponse?, String?) -> Unit) {
    var response: CalculateRouteResponse? = null;
    var error: Throwable? = null;

    // Catches exceptions from both the reflective property reads and the API call.
    val result = kotlin.runCatching {
        if (params != null) {
            // Every property of the params is sent as a string query value
            val properties = CalculateRouteParams::class.memberProperties
            val values = properties.associateBy { it.name }
            var maps = properties.associate { it.name to it.getter.call(params)}
            // A null property becomes the text "null" here.
            var stringsMaps = properties.associate { it.name to it.getter.call(params).toString() }
            service.api.calculateRoute(stringsMaps)
        } else {
            null
        }
    }

    withContext(Dispatchers.Main) {
        error = result.exceptionOrNull()
        if (error == null) {
            response = result.getOrNull()
            // A missing response or status compares as unequal, so null params end up on the
            // generic error.
            if (response?.status.equals("OK")) {
                callback(response, null)
            } else {
                callback(null, "Ocurrio un error, intenta mas tarde")
            }
        } else {
            // An exception without a message is reported as an empty string.
            callback(null, error?.message ?: "")
        }
    }
}
