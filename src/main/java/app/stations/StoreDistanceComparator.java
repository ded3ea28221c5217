/*
 * Orders stores by their getDistance value in ascending order, so the nearest comes first;
 * compareValues places a null distance before any number.
 */
package app.stations;

import com.dalnovel.eloyalty.data.remote.services.loyalty.Store;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class StoreDistanceComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Double distance = ((Store) first).getDistance();
        Double distance2 = ((Store) second).getDistance();
        return ComparisonsKt.compareValues(distance, distance2);
    }
}
