/*
 * Stores the product or station the user chose in an AddPointsFragment dropdown. The target given
 * at construction picks the branch: 0 looks up options as Product by product name and sets
 * selectedProduct, and any other value looks them up as Store by store_nombre and sets
 * selectedStore. Each call to a recomputes the selection from the chosen text alone.
 */
package app.addpoints;

import com.dalnovel.eloyalty.data.remote.services.loyalty.Product;
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store;

import io.github.ketzalv.validationedittext.ValidationEditText;

import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

public final class TicketOptionSelector implements ValidationEditText.c_2 {
    public final int target;
    public final AddPointsFragment fragment;
    /**
     * Expected to contain Product objects for target 0 and Store objects for other targets. A
     * mismatched element throws ClassCastException at the cast.
     */
    public final List options;

    @Override
    public final void a(ValidationEditText validationEditText, String option) {
        Store store;
        Product product;
        switch (this.target) {
            case 0:
                AddPointsFragment addPointsFragment = this.fragment;
                List list = this.options;
                int defaultState = AddPointsFragment.DEFAULT_STATE;
                // A null options list gives null, just as a failed search does, so selectedProduct
                // is overwritten with null instead of keeping the previous choice.
                if (list == null) {
                    product = null;
                } else {
                    Iterator it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            product = null;
                            break;
                        }
                        product = (Product) it.next();
                        // The comparison is case-sensitive, and the loop breaks at the first equal
                        // name. For example, "Magna" does not match "magna".
                        if (StringsKt.equals(product.getProduct_name(), option, false)) {
                            break;
                        }
                    }
                }
                addPointsFragment.selectedProduct = product;
                return;
            default:
                AddPointsFragment addPointsFragment2 = this.fragment;
                List list2 = this.options;
                int defaultState2 = AddPointsFragment.DEFAULT_STATE;
                // The store branch follows the same rules: a null list or no equal store_nombre
                // stores null.
                if (list2 == null) {
                    store = null;
                } else {
                    Iterator it2 = list2.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            store = null;
                            break;
                        }
                        store = (Store) it2.next();
                        // The first store whose store_nombre equals the option exactly is kept,
                        // and later duplicates are never reached.
                        if (StringsKt.equals(store.getStore_nombre(), option, false)) {
                            break;
                        }
                    }
                }
                addPointsFragment2.selectedStore = store;
                return;
        }
    }

    public TicketOptionSelector(AddPointsFragment addPointsFragment, List list, int target) {
        this.target = target;
        this.fragment = addPointsFragment;
        this.options = list;
    }
}
