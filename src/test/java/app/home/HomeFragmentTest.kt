/*
 * Checks the home screen against the seeded session and the stub server. It covers the greeting,
 * the card grouped in fours, and the points refreshed from the server and cached in
 * SessionManager. It also checks that each shortcut opens its screen and that back returns home,
 * and that each chat card starts a view intent carrying its phone number.
 */
package app.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.base.BaseFragment
import app.launchMain
import app.login
import app.session.SessionManager
import app.startBackend
import app.waitFor
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @Before
    fun setUp() {
        startBackend()
        // The session starts with 3 cached points, so seeing 150.0 proves the value came from the
        // server.
        login("4000123412341234", 7, 3f)
    }

    /**
     * The cast makes a non-BaseFragment in the container fail the test, and comparing tags avoids
     * naming each fragment class.
     */
    private fun MainActivity.shown() = (supportFragmentManager.findFragmentById(R.id.main_container) as BaseFragment).fragmentTag()

    @Test
    fun showsGreetingGroupedCardAndCachesServerPoints() {
        val activity = launchMain()
        assertEquals("Hola Ana López!", activity.findViewById<TextView>(R.id.text_names).text)
        assertEquals("4000 1234 1234 1234", activity.findViewById<TextView>(R.id.text_cards).text)
        waitFor { activity.findViewById<TextView>(R.id.text_points).text == "150.0 pts" }
        assertEquals(150f, SessionManager.getPoints())
    }

    @Test
    fun shortcutsOpenTheirScreens() {
        val activity = launchMain()
        mapOf(
            R.id.linear_add_points to "AddPointsFragment", R.id.card_add_points to "AddPointsFragment",
            R.id.linear_redeem to "RedeemPointsFragment", R.id.station_redeem to "RedeemPointsFragment",
            R.id.station_sorteos to "RedeemPointsFragment",
            R.id.linear_gas_station to "StationsFragment", R.id.card_home_stations to "StationsFragment",
        ).forEach { (id, tag) ->
            waitFor { activity.shown() == "HomeFragment" }
            activity.findViewById<View>(id).performClick()
            waitFor { activity.shown() == tag }
            activity.onBackPressed()
        }
    }

    @Test
    fun chatCardsOpenWhatsAppWithTheirNumbers() {
        val activity = launchMain()
        mapOf(R.id.station_saltillo to "+525550000001", R.id.station_torreon to "+525550000002").forEach { (id, phone) ->
            activity.findViewById<View>(id).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            // The number and greeting text are passed as query parameters of the intent URI.
            assertEquals("whatsapp://send?phone=$phone&text=Hola", intent.dataString)
        }
    }
}
