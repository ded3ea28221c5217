/*
 * Handles the answer to a route request for the station detail dialog. It hides the progress view
 * and shows an alert when an error string arrives; otherwise it decodes each route's overview
 * polyline into LatLng points collected on one stack for StationDetailFragment.animateRoute. An
 * error wins over any response sent with it, and a null response or route list still reaches
 * animateRoute with an empty stack.
 */
package app.stations;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.dalnovel.cargogas.R;
import com.dalnovel.eloyalty.data.remote.services.maps.CalculateRouteResponse;
import com.dalnovel.eloyalty.data.remote.services.maps.OverviewPolyline;
import com.dalnovel.eloyalty.data.remote.services.maps.Route;
import com.dalnovel.eloyalty.utils.views.ProgressView;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Stack;

import app.util.AppUtils;

public final class RouteResponseHandler extends Lambda<Unit> implements Function2<CalculateRouteResponse, String, Unit> {
    public final StationDetailFragment owner;

    public RouteResponseHandler(StationDetailFragment stationDetailFragment) {
        super(2);
        this.owner = stationDetailFragment;
    }

    @Override
    public Unit invoke(CalculateRouteResponse routeResponse, String errorMessage) {
        CalculateRouteResponse response = (CalculateRouteResponse) routeResponse;
        String error = (String) errorMessage;
        Fragment fragment = this.owner;
        StationDetailFragment.Companion companion = StationDetailFragment.Companion;
        View view = fragment.getView();
        // The dialog may be closed before the answer comes: then there is no view to update.
        if (view != null) ((ProgressView) view.findViewById(R.id.progress_service_details)).setVisibility(View.GONE);
        if (error != null) {
            StationDetailFragment stationDetailFragment = this.owner;
            // The alert shows a fixed message rather than the error text.
            AppUtils.showAcceptAlert(stationDetailFragment, stationDetailFragment.getActivity(), "Ocurrió un error al procesar la solicitud...", DialogDismissHandler.INSTANCE);
        } else {
            // Points of all routes are appended in route order, so several routes draw as one
            // sequence.
            Stack stack = new Stack();
            if (response != null) {
                Iterable routes = response.getRoutes();
                if (routes != null) {
                    for (Route route : (Iterable<Route>) routes) {
                        ArrayList routePoints;
                        OverviewPolyline overview_polyline = route.getOverview_polyline();
                        if (overview_polyline != null) {
                            // Decode the encoded polyline into latitude/longitude points.
                            String points = overview_polyline.getPoints();
                            int length = points.length();
                            ArrayList decoded = new ArrayList();
                            int index = 0;
                            // lat and lng are running sums in units of 1e-5 degrees, since each
                            // point is stored as a change from the previous one; they restart at
                            // zero for each route.
                            int lat = 0;
                            int lng = 0;
                            while (index < length) {
                                int next = index + 1;
                                // Each character minus 63 is a 6-bit chunk whose 32 bit means
                                // another chunk follows; chunk holds that value minus one, so
                                // chunk >= 31 tests that bit and result starts at the full first
                                // value.
                                int chunk = points.charAt(index) - 63 - 1;
                                int result = 1 + (chunk << 0);
                                int shift = 5;
                                while (chunk >= 31) {
                                    index = next + 1;
                                    chunk = points.charAt(next) - 63 - 1;
                                    // Adding (value - 1) << shift for each later chunk cancels the
                                    // 32 bit of the chunk before it, because 32 << (shift - 5)
                                    // equals 1 << shift, leaving the low five bits of every chunk,
                                    // lowest first; for example "_@" gives 32 + (0 << 5) = 32.
                                    result += chunk << shift;
                                    shift += 5;
                                    next = index;
                                }
                                int odd = 1;
                                if ((result & 1) == 0) {
                                    odd = 0;
                                }
                                // The low bit carries the sign: an even result halves to a
                                // positive change and an odd one becomes the bitwise inverse of
                                // its half, so 32 gives 16, 2 gives 1 and 1 gives -1.
                                int latDelta = odd != 0 ? (result >> 1) ^ -1 : result >> 1;
                                lat += latDelta;
                                int lngStart = next;
                                int lngNext = lngStart + 1;
                                // Longitude starts right after the last latitude chunk; a string
                                // that stops between the two values makes charAt throw.
                                int lngChunk = points.charAt(lngStart) - 63 - 1;
                                int lngResult = 1 + (lngChunk << 0);
                                int lngShift = 5;
                                while (lngChunk >= 31) {
                                    index = lngNext + 1;
                                    lngChunk = points.charAt(lngNext) - 63 - 1;
                                    lngResult += lngChunk << lngShift;
                                    lngShift += 5;
                                    lngNext = index;
                                }
                                index = lngNext;
                                int lngDelta = (lngResult & 1) != 0 ? (lngResult >> 1) ^ -1 : lngResult >> 1;
                                lng += lngDelta;
                                // Scaling by 1e-5 turns the sums into degrees, so a sum of 3850000
                                // becomes 38.5.
                                decoded.add(new LatLng(lat * 1e-05, lng * 1e-05));
                            }
                            routePoints = decoded;
                        } else {
                            routePoints = null;
                        }
                        if (routePoints != null) {
                            stack.addAll(routePoints);
                        }
                    }
                }
            }
            StationDetailFragment.animateRoute(this.owner, stack);
        }
        return Unit.INSTANCE;
    }
}
