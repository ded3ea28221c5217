/*
 * Lists the merchant's stores and opens a detail dialog for the one tapped. onStart connects the
 * location client or asks for permission. The first location fix that arrives while the fragment
 * is added and visible saves the coordinates and sets existCurrentLocation. That flag's callback
 * binds the RecyclerView and filter box, shows progress, requests the stores and stops location
 * updates. filterStations narrows the adapter's stores from filteredStores, and a tap passes the
 * Store and the saved coordinates to StationDetailFragment.
 */
package app.stations

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.RedeemApiClient
import app.base.BaseFragment
import app.location.LocationTracker
import app.location.ObservableDelegate
import app.state.AppState
import app.util.AppUtils
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.ui.MainActivity

class StationsFragment : BaseFragment(), LocationTracker.LocationListener {

    /**
     * Hold the first usable fix, 0.0 until then, and are passed to the detail dialog.
     */
    @JvmField
    var userLatitude: Double = 0.0
    @JvmField
    var userLongitude: Double = 0.0

    /**
     * If there is no activity at first access, lazy keeps null for the life of the fragment, and
     * every location call is skipped.
     */
    val locationHelper: LocationTracker? by lazy {
        activity?.let { LocationTracker(it, this) }
    }

    /**
     * The callback reads the view through requireView, so the flag must only be set while the view
     * exists; onLocationChanged checks isAdded and isVisible first.
     */
    private var existCurrentLocation: Boolean by ObservableDelegate(false) {
        requireView().findViewById<RecyclerView>(R.id.recyclerStations).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerStations).adapter = stationsAdapter

        view?.findViewById<EditText>(R.id.edit_filter)?.setOnEditorActionListener(
            FilterEditorActionListener(this)
        )

        view?.findViewById<EditText>(R.id.edit_filter)?.addTextChangedListener(
            StationFilterWatcher(this)
        )

        (activity as? MainActivity)?.showProgress()

        // Stores are fetched for AppState.merchantId, and the result goes to a StoresLoadedHandler
        // holding this fragment.
        RedeemApiClient.loyaltyService.getStores(
            AppState.merchantId,
            StoresLoadedHandler(this)
        )
        // The flag is already true, so onLocationChanged ignores later fixes; updates are stopped
        // here as well.
        locationHelper?.stopLocationUpdates()
    }

    /**
     * Left empty so that getInstance can be declared as its extension.
     */
    companion object

    /**
     * On a tap, builds the arguments under the keys that StationDetailFragment.onMapReady reads
     * and shows the dialog with the tag "StationDetailModal".
     */
    @JvmField
    val stationsAdapter = StoreAdapter { store ->
        val bundle = Bundle()
        bundle.putSerializable("STATION_DETAIL", store)
        bundle.putDouble("USER_CURRENT_LAT", userLatitude)
        bundle.putDouble("USER_CURRENT_LONG", userLongitude)
        AppUtils.showDialogFromFragment(
            this, StationDetailFragment()
                .apply {
                    arguments = bundle
                }, "StationDetailModal"
        )
    }

    override fun onResume() {
        super.onResume()
        // Nothing is reloaded until AppState reports ready.
        if (AppState.isReady()) {
            await()
        }
    }

    /**
     * Once a fix is known, binds the list to the current view again and reloads the stores (the
     * view is new after coming back from the back stack). Before the first fix it waits for it.
     */
    fun await() {
        if (existCurrentLocation) existCurrentLocation = true
    }

    fun filterStations(search: String?) {
        // A null or empty search restores every entry of filteredStores.
        if (search.isNullOrEmpty()) {
            stationsAdapter.stores.clear()
            stationsAdapter.stores.addAll(stationsAdapter.filteredStores)
        } else {
            stationsAdapter.stores.clear()
            // Keeps a store when its name, address or state contains the search, ignoring case, so
            // "nor" matches "North St"; null fields never match.
            stationsAdapter.stores.addAll(stationsAdapter.filteredStores.filter {
                listOf(it.store_nombre, it.store_direccion, it.store_estado).any {
                    it?.contains(
                        search,
                        ignoreCase = true
                    ) ?: false
                }
            })
        }

        // The whole list is redrawn, since items may be both removed and added.
        stationsAdapter.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        connectLocationClient()
    }

    fun connectLocationClient() {
        context?.let { cntx ->
            if (ContextCompat.checkSelfPermission(cntx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    cntx,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Asked only when neither permission is held.
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ), 1217
                )
            } else {
                // Connects only when not already connected, so a repeated onStart does not
                // reconnect a live client.
                locationHelper?.apiClient?.takeIf { !it.isConnected }?.connect()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with connectLocationClient in onStart, so no updates arrive while the fragment is
        // stopped.
        locationHelper?.stopLocationUpdates()
    }

    private fun initActionBar(view: View) {
        // Both icons share ToolbarNavClickListener: 0 for notifications, 1 for back.
        view.findViewById<ImageView>(R.id.image_fab_notifications)?.setOnClickListener(
            ToolbarNavClickListener(this, 0)
        )
        view.findViewById<ImageView>(R.id.image_fab_back)?.setOnClickListener(
            ToolbarNavClickListener(this, 1)
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initActionBar(view)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        // The coarse-location result is found by its permission: the results may come in another order.
        if (requestCode == 1217 && grantResults.getOrNull(permissions.indexOf(Manifest.permission.ACCESS_COARSE_LOCATION)) == PackageManager.PERMISSION_GRANTED) {
            // If coarse location is not among permissions, indexOf gives -1, getOrNull returns
            // null and nothing reconnects.
            connectLocationClient()
        }
    }

    override fun getScreenName(): String {
        return "StationsFragment"
    }
    override fun onLocationChanged(location: Location) {
        // Only fixes before the flag is set are used. A fix taken while the fragment is hidden
        // saves its coordinates but leaves the flag false, so the next fix overwrites them and
        // tries again.
        if (!existCurrentLocation) {
            userLatitude = location.latitude
            userLongitude = location.longitude
            if (isAdded && isVisible) {
                existCurrentLocation = true
            }
        }
    }

}

/**
 * Builds a new fragment on each call.
 */
fun StationsFragment.Companion.getInstance() = StationsFragment()
