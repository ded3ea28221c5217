/*
 * Defers drawing a route: it keeps the detail fragment and the stack of points by reference, and
 * when invoked with no arguments it hands both to StationDetailFragment.animateRoute, the same
 * call RouteResponseHandler makes after decoding a route.
 */
package app.stations;

import com.google.android.gms.maps.model.LatLng;

import java.util.Stack;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DrawStackAction extends Lambda implements Function0 {
    public final StationDetailFragment owner;
    public final Stack<LatLng> routePoints;

    public DrawStackAction(StationDetailFragment stationDetailFragment, Stack<LatLng> stack) {
        super(0);
        this.owner = stationDetailFragment;
        this.routePoints = stack;
    }

    @Override
    public Object invoke() {
        StationDetailFragment.animateRoute(this.owner, this.routePoints);
        return Unit.INSTANCE;
    }
}
