/*
 * Drives the stations tab of the main screen for a merchant-7 card against the test backend,
 * simulating a fixed device position through the shadow LocationManager once the tab is showing.
 * openStations optionally grants fine location before launch, selects the tab, waits for
 * StationsFragment in the main container, then sets the position so store distances can be
 * computed. The tests cover distance ordering and rebinding after leaving the tab, text search,
 * the row's dial, invoice and detail actions, and the detail dialog's markers, route and
 * external-maps link. They also cover a failing route, and the path where fine location is refused
 * and only coarse location is later granted.
 */
package app.stations

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.latestAlertMessage
import app.launchMain
import app.login
import app.startBackend
import app.waitFor
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.ui.MainActivity
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StationsFragmentTest {
    @Before
    fun setUp() {
        startBackend()
        // Card, merchant 7 and a 150-point balance are set before each test; the merchant decides
        // which three stores the backend returns.
        login("4000123412341234", 7, 150f)
    }

    private fun openStations(granted: Boolean = true): Pair<MainActivity, StationsFragment> {
        // The grant is made on the application before launch, so the fragment already holds the
        // permission when it starts.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = launchMain()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_bar).selectedItemId = R.id.action_station
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.main_container) is StationsFragment }
        setPosition(activity)
        return activity to activity.supportFragmentManager.findFragmentById(R.id.main_container) as StationsFragment
    }

    private fun setPosition(activity: MainActivity) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 25.42; longitude = -100.99; time = System.currentTimeMillis()
        })
    }

    private fun StationsFragment.rows() = requireView().findViewById<RecyclerView>(R.id.recyclerStations)

    /**
     * The adapter's list is read right after setText, so filtering has to happen synchronously as
     * the text changes.
     */
    private fun StationsFragment.search(text: String): List<Int?> {
        requireView().findViewById<EditText>(R.id.edit_filter).setText(text)
        // In effect the order of the returned ids is the adapter's order, which stays nearest
        // first after filtering.
        return stationsAdapter.stores.map { it.store_id }
    }

    private fun StationsFragment.openedDetail(): StationDetailFragment? =
        childFragmentManager.findFragmentByTag("StationDetailModal") as? StationDetailFragment

    @Test
    fun listsTheMerchantsStoresNearestFirst() {
        val (activity, fragment) = openStations()
        // Waiting on both the item count and the child count ensures rows are laid out, so
        // getChildAt(0) exists below.
        waitFor { fragment.rows().adapter?.itemCount == 3 && fragment.rows().childCount > 0 }
        val stores = fragment.stationsAdapter.stores
        assertEquals(listOf(101, 103, 102), stores.map { it.store_id })
        // Distances are in kilometres: from the fix at 25.42,-100.99 to store 101 at
        // 25.43829,-100.97371 is about 2.03 km north and 1.64 km east, roughly 2.6 km in all.
        assertEquals(2.6, stores[0].distance!!, 0.05)
        // With 103 between 60 and 75 km and 102 beyond 200 km, sorting by distance yields 101,
        // 103, 102.
        assertTrue(stores[1].distance!! in 60.0..75.0 && stores[2].distance!! > 200)
        assertEquals("Estación Saltillo Centro", fragment.rows().getChildAt(0).findViewById<TextView>(R.id.txtStationName).text)
        // Back from another screen the view is new: await() binds the list to it again.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_bar).selectedItemId = R.id.action_accumulate_points
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.main_container) !is StationsFragment }
        activity.onBackPressed()
        waitFor { fragment.view != null && fragment.rows().adapter?.itemCount == 3 && fragment.rows().childCount > 0 }
    }

    @Test
    fun searchFiltersByNameAddressAndState() {
        val (_, fragment) = openStations()
        waitFor { fragment.stationsAdapter.stores.size == 3 }
        // Matching ignores case, as CARRANZA finding store 101 by its address shows, and an empty
        // filter restores all three in distance order.
        assertEquals(listOf(102), fragment.search("torreón"))
        assertEquals(listOf(101), fragment.search("CARRANZA"))
        assertEquals(listOf(101, 103, 102), fragment.search(""))
        assertEquals(listOf(103), fragment.search("nuevo león"))
        fragment.stationsAdapter.stores.clear()
        // The search action refilters with the current text ("nuevo león") from a full store set
        // kept apart from the adapter's list, so store 103 reappears after the list was cleared.
        fragment.requireView().findViewById<EditText>(R.id.edit_filter).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(1, fragment.stationsAdapter.stores.size)
    }

    @Test
    fun rowDialsInvoicesAndOpensTheDetail() {
        val (activity, fragment) = openStations()
        waitFor { fragment.rows().childCount > 0 }
        val row = fragment.rows().getChildAt(0)
        row.findViewById<View>(R.id.btnCallStation).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        // ACTION_DIAL only fills the dialer with the store's number and needs no call permission.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:8444102233", dial.data.toString())
        row.findViewById<View>(R.id.btnFacturar).performClick()
        // trimEnd lets the check pass whether or not the configured invoice address ends with a
        // slash.
        assertEquals("https://invoice.fuel-station.example", shadowOf(activity).nextStartedActivity.data.toString().trimEnd('/'))
        row.findViewById<View>(R.id.btnMap).performClick()
        waitFor { fragment.openedDetail() != null }
        fragment.openedDetail()!!.dismiss()
        // With this property set to false the rows drop their map button and tapping the whole row
        // opens the detail; notifyDataSetChanged rebinds the visible rows so they pick the setting
        // up.
        System.setProperty("app.mapButtons", "false")
        try {
            fragment.rows().adapter!!.notifyDataSetChanged()
            waitFor { fragment.openedDetail() == null && fragment.rows().childCount > 0 }
            fragment.rows().getChildAt(0).performClick()
            waitFor { fragment.openedDetail() != null }
        } finally {
            // Cleared in finally so later tests see the default row layout even when an assertion
            // above fails.
            System.clearProperty("app.mapButtons")
        }
    }

    @Test
    fun detailShowsStationMarkersRouteAndOpensMaps() {
        val (activity, fragment) = openStations()
        waitFor { fragment.rows().childCount > 0 }
        fragment.rows().getChildAt(0).findViewById<View>(R.id.imgPin).performClick()
        waitFor { fragment.openedDetail() != null }
        val detail = fragment.openedDetail()!!
        val map = (detail.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).map
        // One marker is the simulated user position and the other is the store.
        waitFor { map.markers.size == 2 }
        val view = detail.requireView()
        assertEquals("Estación Saltillo Centro", view.findViewById<TextView>(R.id.txtStationName).text)
        assertEquals("8444102233", view.findViewById<TextView>(R.id.txtStationPhone).text)
        assertEquals("saltillo.centro@gasolinerasdelnorte.example.mx", view.findViewById<TextView>(R.id.txtStationEmail).text)
        assertEquals("Blvd. Venustiano Carranza 2345, Saltillo", view.findViewById<TextView>(R.id.txtStationAddress).text)
        assertEquals(listOf(LatLng(25.42, -100.99), LatLng(25.43829, -100.97371)), map.markers.map { it.position })
        waitFor { map.polylines.isNotEmpty() }
        // The route is drawn as a growing series of polylines with one more point each, and 20 ms
        // of main-looper time lets the last step finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The full path runs from the store south to the user's latitude at the store's longitude,
        // then west to the user.
        val route = listOf(LatLng(25.43829, -100.97371), LatLng(25.42, -100.97371), LatLng(25.42, -100.99))
        assertEquals(listOf(1, 2, 3), map.polylines.map { it.points.size })
        map.polylines.last().points.zip(route).forEach { (drawn, expected) ->
            assertEquals(expected.latitude, drawn.latitude, 1e-9)
            assertEquals(expected.longitude, drawn.longitude, 1e-9)
        }
        view.findViewById<View>(R.id.btnOpenInMap).performClick()
        // saddr is the simulated fix and daddr the store's coordinates.
        assertEquals("http://maps.google.com/maps?saddr=25.42,-100.99&daddr=25.43829,-100.97371",
            shadowOf(activity).nextStartedActivity.data.toString())
        // Closed before a route's answer comes: the answer finds no view to update.
        detail.dismiss()
        // Applying the dismissal first means the handler below really runs against a detail whose
        // view is gone.
        fragment.childFragmentManager.executePendingTransactions()
        RouteResponseHandler(detail).invoke(null, null)
    }

    @Test
    fun routeErrorShowsItsAlert() {
        val (_, fragment) = openStations()
        waitFor { fragment.stationsAdapter.stores.size == 3 }
        val detail = StationDetailFragment().apply {
            arguments = Bundle().apply {
                // A latitude of 123 lies outside the ±90 range; the route request for it ends in
                // the generic error alert and no polyline is drawn.
                putSerializable("STATION_DETAIL", fragment.stationsAdapter.stores[0].copy(latitud = 123.0))
                putDouble("USER_CURRENT_LAT", 25.42)
                putDouble("USER_CURRENT_LONG", -100.99)
            }
        }
        // Shown in the stations fragment's child manager under the same tag openedDetail looks up.
        detail.show(fragment.childFragmentManager, "StationDetailModal")
        waitFor { latestAlertMessage() == "Ocurrió un error al procesar la solicitud..." }
        val map = (detail.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).map
        assertTrue(map.polylines.isEmpty())
    }

    @Test
    fun withoutPermissionItAsksAndLoadsNothing() {
        val (activity, fragment) = openStations(granted = false)
        waitFor { true }
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        assertEquals(0, fragment.stationsAdapter.stores.size)
        // Without permission the fragment never creates the list adapter, so none is attached.
        assertNull(fragment.rows().adapter)
        // The user allows approximate location only; the answer reaches the fragment through the Fragment library.
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // 0 and -1 are PackageManager's granted and denied values; only coarse location is
        // granted, and the stores must still load from the next fix.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            request.requestedPermissions.map { if (it == Manifest.permission.ACCESS_COARSE_LOCATION) 0 else -1 }.toIntArray())
        waitFor { true }
        setPosition(activity)
        waitFor { fragment.stationsAdapter.stores.size == 3 }
    }
}
