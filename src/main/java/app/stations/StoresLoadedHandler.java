/*
 * Handles the store list for the stations screen and starts by hiding the MainActivity progress
 * indicator. On success it sets each store's distance in kilometres from the user's position kept
 * on the fragment, sorts a copy nearest first and loads it into both adapter lists. On error it
 * shows the error text in an alert.
 */
package app.stations;

import android.location.Location;

import androidx.fragment.app.FragmentActivity;

import com.dalnovel.eloyalty.data.remote.services.loyalty.Store;
import com.dalnovel.eloyalty.ui.MainActivity;

import kotlin.jvm.functions.Function2;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.util.AppUtils;

public final class StoresLoadedHandler extends Lambda<Unit> implements Function2<List<Store>, String, Unit> {
    public final StationsFragment owner;

    public StoresLoadedHandler(StationsFragment stationsFragment) {
        super(2);
        this.owner = stationsFragment;
    }

    @Override
    public Unit invoke(List<Store> stores, String error) {
        FragmentActivity activity = this.owner.getActivity();
        // Progress is hidden before either branch, and only when the host is a MainActivity.
        MainActivity mainActivity = (MainActivity) (activity instanceof MainActivity ? activity : null);
        if (mainActivity != null) {
            mainActivity.hideProgress();
        }
        if (error == null) {
            Location location = new Location("Start location");
            location.setLatitude(this.owner.userLatitude);
            location.setLongitude(this.owner.userLongitude);
            if (stores != null) {
                for (Store store : stores) {
                    Location location2 = new Location("End location");
                    Double latitud = store.getLatitud();
                    // Each store needs both coordinates: a null one throws here, ending the loop
                    // with earlier stores already measured and the adapter untouched.
                    Intrinsics.checkNotNull(latitud);
                    location2.setLatitude(latitud);
                    Double longitud = store.getLongitud();
                    Intrinsics.checkNotNull(longitud);
                    location2.setLongitude(longitud);
                    // distanceTo gives metres as a float; dividing by 1000 gives kilometres, so
                    // 2500 m is stored as 2.5.
                    store.setDistance(Double.valueOf((double) (location.distanceTo(location2) / 1000.0f)));
                }
            }
            StoreAdapter storeAdapter = this.owner.stationsAdapter;
            // sortedWith returns a new list and leaves the caller's order unchanged; its entries
            // are the same Store objects that just got distances.
            Collection sortedStores = stores == null ? null : CollectionsKt.sortedWith(stores, new StoreDistanceComparator<>());
            Objects.requireNonNull(storeAdapter);
            // A null or empty result keeps whatever the adapter showed before.
            if (!(sortedStores == null || sortedStores.isEmpty())) {
                storeAdapter.stores.clear();
                storeAdapter.stores.addAll(sortedStores);
                storeAdapter.filteredStores.clear();
                storeAdapter.filteredStores.addAll(sortedStores);
                storeAdapter.notifyDataSetChanged();
            }
        } else {
            StationsFragment stationsFragment = this.owner;
            AppUtils.showAcceptAlertFragment(stationsFragment, stationsFragment.getActivity(), error, DialogCancelHandler.INSTANCE);
        }
        return Unit.INSTANCE;
    }
}
