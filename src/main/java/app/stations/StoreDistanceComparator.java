package app.stations;

import com.dalnovel.eloyalty.data.remote.services.loyalty.Store;

import java.util.Comparator;

/**
 * Orders stores by their getDistance() values. Any element that is not a Store fails the cast.
 */
public final class StoreDistanceComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Double distance = ((Store) first).getDistance();
        Double distance2 = ((Store) second).getDistance();
        return v7.a_2.k(distance, distance2);
    }
}
