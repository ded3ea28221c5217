/*
 * Calls the loyalty, account and maps clients against the stub server and checks the pair each
 * callback delivers: data with no message, or null with a message. await turns a callback API into
 * that pair by idling the main looper until the callback fires. The cases cover error statuses
 * inside a successful body, HTTP errors with and without a server message, a refused connection
 * and a non-OK route status. serviceAt builds a client while the URL property points elsewhere and
 * then restores it, because a client keeps the URL it was built with.
 */
package app.loyalty

import app.api.AccountService
import app.maps.MapsService
import app.startBackend
import app.waitFor
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.App
import com.dalnovel.eloyalty.data.model.UserData
import com.dalnovel.eloyalty.data.remote.services.loyalty.AddPointsParams
import com.dalnovel.eloyalty.data.remote.services.loyalty.PerformRedeemParams
import com.dalnovel.eloyalty.data.remote.services.maps.CalculateRouteParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class LoyaltyServiceTest {
    private val card = "4000111122223333"

    @Before
    fun setUp() = startBackend()

    private fun <T> await(call: ((T?, String?) -> Unit) -> Unit): Pair<T?, String?> {
        // Stays null until the callback runs, so waitFor also fails if the callback never comes.
        var result: Pair<T?, String?>? = null
        call { data, message -> result = data to message }
        waitFor { result != null }
        return result!!
    }

    private fun ticket(identifier: String) =
        AddPointsParams(7, 0, 101, card, 484, "3333|100.00", 100f, 32011, "01/06/2024 10:00", identifier, "svc-${System.nanoTime()}")

    /** A LoyaltyService built while the loyalty URL is [url]. */
    private fun serviceAt(url: String): LoyaltyService {
        val kept = System.getProperty("loyalty.url")
        System.setProperty("loyalty.url", url)
        try {
            return LoyaltyService()
        } finally {
            // finally restores the shared property even if construction fails, so later calls and
            // tests keep the stub's URL.
            System.setProperty("loyalty.url", kept)
        }
    }

    @Test
    fun listsAndBodyStatusesGiveDataOrTheirMessages() {
        val service = LoyaltyService()
        val (stores, none) = await { service.getStores(7, it) }
        assertEquals(listOf(101, 102, 103), stores!!.map { it.store_id })
        assertNull(none)
        // An unknown merchant gives an empty result, which is delivered as a message instead of an
        // empty list.
        assertEquals(null to "No se encontraron estaciones de servicio", await { service.getStores(99, it) })
        assertEquals(null to "Ocurrió un error al realizar la operación 409", await { service.performAddPoints(ticket("E07340"), it) })
        val redeem = PerformRedeemParams(card, "puntos", 500f, 13, "F-1", 50f, null, 484, 0, 101, 7)
        // A 402 status from the server comes back as the generic operation message followed by the
        // code.
        assertEquals(null to "Ocurrió un error al realizar la operación 402", await { service.performRedeem(redeem, it) })
    }

    @Test
    fun httpErrorsAndRefusedConnectionsGiveTheirMessages() {
        val user = UserData(card, "Ana López", "ana-at-correo", "8441234567", 7)
        // Each validation message from the server is joined with a space into one string.
        assertEquals(null to "El correo electrónico no es válido El correo electrónico debe tener un formato como nombre@dominio.com",
            await { AccountService().register(user, it) })
        val wrongPath = serviceAt(System.getProperty("loyalty.url") + "nope/")
        // For add points the server's own error text is passed through, including a trailing
        // space.
        assertEquals(null to "Ruta desconocida: /nope/points/add ", await { wrongPath.performAddPoints(ticket("E05821"), it) })
        // For stores the same HTTP error gives the app's generic string resource instead.
        assertEquals(null to App.getInstance().getString(R.string.generic_error_message), await { wrongPath.getStores(7, it) })
        // The socket is bound and closed at once, leaving a port with nothing listening, so the
        // connection is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val (stores, message) = await { serviceAt("http://127.0.0.1:$closedPort/").getStores(7, it) }
        assertNull(stores)
        assertTrue(message!!.startsWith("No fue posible conectar con el servidor"))
    }

    @Test
    fun routeIsGivenOnlyWithStatusOk() {
        val maps = MapsService()
        val params = CalculateRouteParams("25.43829,-100.97371", "25.66918,-100.30971", false, "driving", "local-directions-key")
        val (route, none) = await { maps.calculateRoute(params, it) }
        assertEquals("OK", route!!.status)
        assertTrue(route.routes!![0].overview_polyline!!.points!!.isNotEmpty())
        assertNull(none)
        // A bad key gives a reply whose status is not OK, which is delivered as an error message
        // with no route.
        assertEquals(null to "Ocurrio un error, intenta mas tarde", await { maps.calculateRoute(params.copy(key = "bad"), it) })
    }
}
