/*
 * Shows one station in a full-screen dialog with its details, a marker for the user, a marker for
 * the station and a driving route on a Google map. onViewCreated calls initMap, which either asks
 * for location permission or requests the map. onMapReady then reads the Store and the user's
 * coordinates from the arguments and sends a route request with a RouteResponseHandler.
 * animateRoute draws a stack of points step by step, using the map and points held by the
 * fragment. The open-in-map button stays hidden until onMapReady sets isDirectionVisible to true.
 */
package app.stations

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.api.RedeemApiClient
import app.location.ObservableDelegate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store
import com.dalnovel.eloyalty.data.remote.services.maps.CalculateRouteParams
import com.dalnovel.eloyalty.utils.views.ProgressView
import java.util.Stack

class StationDetailFragment : DialogFragment(), OnMapReadyCallback {

    /**
     * Used as the title of the station marker; set in onMapReady from the selected Store.
     */
    private var stationName: String? = ""
    /**
     * Stays null until onMapReady finds a station, and animateRoute reaches it only through safe
     * calls, so drawing steps before that show nothing.
     */
    private var map: GoogleMap? = null

    /**
     * The callback reads isDirectionVisible and calls requireView, so the flag may only be set
     * while the dialog has a view.
     */
    private val directionVisibleState = ObservableDelegate(false) {
        if (isDirectionVisible) {
            requireView().findViewById<TextView>(R.id.btnOpenInMap).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.btnOpenInMap).visibility = View.GONE
        }
    }
    var isDirectionVisible: Boolean by directionVisibleState

    /**
     * Both stay at (0.0, 0.0) until onMapReady fills them from the arguments and the Store.
     */
    @JvmField
    var currentLocation = LatLng(0.0, 0.0)
    @JvmField
    var stationLocation = LatLng(0.0, 0.0)

    /**
     * Holds the route points drawn so far, in the order animateRoute popped them.
     */
    val points: ArrayList<LatLng> by lazy { ArrayList() }

    companion object {
        // Draws the route one point at a time, following the camera along the way.
        @JvmStatic
        fun animateRoute(fragment: StationDetailFragment, stack: Stack<LatLng>) {
            // Each call moves one point from the stack into points and stops once the stack is
            // empty, so the route is drawn in pop order and an empty stack draws nothing.
            // A closed dialog has no view: drawing stops and no further step is posted.
            if (stack.size > 0 && !stack.isEmpty() && fragment.view != null) {
                fragment.points.add(stack.pop())

                // Each step builds a polyline from every point drawn so far, so the newest line
                // covers the whole route up to the latest point.
                val options = PolylineOptions()
                options.addAll(fragment.points)
                options.color(Color.BLUE)
                options.width(12f)

                fragment.map?.addPolyline(options)

                // The bounds grow with each point; after two points the camera fits both, with 24
                // pixels of padding at the edges.
                val builder = LatLngBounds.Builder()
                for (point in fragment.points) {
                    builder.include(point)
                }
                val bounds = builder.build()

                val cu = CameraUpdateFactory.newLatLngBounds(bounds, 24)

                // moveCamera jumps at once, then animateCamera animates to the same update.
                fragment.map?.moveCamera(cu)
                fragment.map?.animateCamera(cu)

                // Handler() posts to the looper of the thread that calls animateRoute.
                val handler = Handler()

                val r = DrawStackAction(fragment, stack)
                // The next step is posted 2 ms later through a DrawStackAction holding the same
                // fragment and stack.
                handler.postDelayed({ r() }, 2)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, when the dialog window exists; the dialog fills the screen and resizes
        // when the keyboard opens.
        val window = dialog?.window
        window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.modal_station_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both buttons share RouteDialogClickListener and differ only by the number passed: 0 for
        // close, 1 for open in map.
        view.findViewById<ImageView>(R.id.image_close)?.setOnClickListener(RouteDialogClickListener(this, 0))
        view.findViewById<TextView>(R.id.btnOpenInMap).setOnClickListener(RouteDialogClickListener(this, 1))
        // Hides the button from the start; onMapReady shows it once a station has been read.
        isDirectionVisible = false
        initMap()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            val fm = childFragmentManager
            // Looks up the nested map by the same id that initMap uses.
            val frag = fm.findFragmentById(com.dalnovel.cargogas.R.id.map)
            if (frag != null) {
                val tx = fm.beginTransaction()
                tx.remove(frag)
                tx.commit()
            }
        } catch (e: Exception) {
            // Removing the map fragment is best-effort.
        }
    }

    fun initMap() {
        activity?.applicationContext?.let {
            // Permission is requested only when neither fine nor coarse location is held, so
            // coarse alone is enough to load the map.
            if (ContextCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Only fine location is requested; a grant brings control back to initMap through
                // onRequestPermissionsResult.
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1217)
                return
            }

            (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first result is checked, which is fine location since that is the only
        // permission requested; on denial the map is never requested.
        if (requestCode == 1217 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initMap()
        }
    }

    override fun onMapReady(map: GoogleMap) {
        map.uiSettings.setCompassEnabled(true)
        map.uiSettings.setZoomControlsEnabled(true)
        map.uiSettings.setMyLocationButtonEnabled(true)

        val bundle = arguments
        // StationsFragment puts the Store under this key. If it is missing or not a Store, only
        // the UI settings apply and the map is never stored.
        val selectedStation = bundle?.getSerializable("STATION_DETAIL") as? Store
        if (selectedStation != null) {
            val view = requireView()
            view.findViewById<TextView>(R.id.txtStationName).text = selectedStation.store_nombre
            view.findViewById<TextView>(R.id.txtStationPhone).text = selectedStation.store_telefono
            view.findViewById<TextView>(R.id.txtStationEmail).text = selectedStation.store_email
            view.findViewById<TextView>(R.id.txtStationAddress).text =
                selectedStation.store_direccion

            stationName = selectedStation.store_nombre
            this.map = map

            // bundle!! cannot fail here because selectedStation came from it; getDouble gives 0.0
            // for a missing key.
            currentLocation = LatLng(
                bundle!!.getDouble("USER_CURRENT_LAT"),
                bundle.getDouble("USER_CURRENT_LONG"),
            )

            // Throws if the Store has no latitude or longitude.
            stationLocation = LatLng(selectedStation.latitud!!, selectedStation.longitud!!)

            isDirectionVisible = true

            var markerOptions =
                MarkerOptions().position(currentLocation).title(getString(R.string.your_current_location))
            map.addMarker(markerOptions)
            markerOptions = MarkerOptions().position(stationLocation).title(stationName)
            map.addMarker(markerOptions)

            val newLatLngZoom = CameraUpdateFactory.newLatLngZoom(currentLocation, 12f)

            view.findViewById<ProgressView>(R.id.progress_service_details).show()
            // Origin and destination are sent as "lat,lng" text, so LatLng(1.5, 2.25) becomes
            // "1.5,2.25"; the response goes to a RouteResponseHandler holding this fragment.
            RedeemApiClient.mapsService.calculateRoute(
                CalculateRouteParams(
                    "${currentLocation.latitude},${currentLocation.longitude}",
                    "${stationLocation.latitude},${stationLocation.longitude}",
                    sensor = false,
                    mode = "driving",
                    key = getString(R.string.key_maps)
                ), RouteResponseHandler(this)
            )
        }
    }
}
