/*
 * Stores the product or store the user picked in an AddPointsDialogFragment dropdown field. The
 * target given at construction chooses the branch: 0 searches options as Product by name and
 * writes selectedProduct, and any other value searches them as Store by name and writes
 * selectedStore. The callback a receives the chosen text and keeps no state of its own.
 */
package app.addpoints;

import com.dalnovel.eloyalty.data.remote.services.loyalty.Product;
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store;

import io.github.ketzalv.validationedittext.ValidationEditText;

import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

public final class ScanOptionSelector implements ValidationEditText.c_2 {
    public final int target;
    public final AddPointsDialogFragment fragment;
    /**
     * Must hold Product items when target is 0 and Store items otherwise. An element of the wrong
     * type makes the cast in the loop throw ClassCastException.
     */
    public final List options;

    @Override
    public final void a(ValidationEditText validationEditText, String option) {
        Store store;
        Product product;
        switch (this.target) {
            case 0:
                AddPointsDialogFragment addPointsDialogFragment = this.fragment;
                List list = this.options;
                int defaultState = AddPointsDialogFragment.DEFAULT_STATE;
                // A null list, or a name with no match, sets selectedProduct to null and clears
                // any earlier pick.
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
                        // The comparison is case-sensitive (ignoreCase false), and the first match
                        // wins. With two products both named "Diesel", the earlier one in the list
                        // is stored.
                        if (StringsKt.equals(product.getProduct_name(), option, false)) {
                            break;
                        }
                    }
                }
                addPointsDialogFragment.selectedProduct = product;
                return;
            default:
                AddPointsDialogFragment addPointsDialogFragment2 = this.fragment;
                List list2 = this.options;
                int defaultState2 = AddPointsDialogFragment.DEFAULT_STATE;
                // As in the product branch, a null list or no matching store_nombre leaves
                // selectedStore null.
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
                        // The match is exact and case-sensitive, and the loop stops at the first
                        // store whose name equals the chosen option.
                        if (StringsKt.equals(store.getStore_nombre(), option, false)) {
                            break;
                        }
                    }
                }
                addPointsDialogFragment2.selectedStore = store;
                return;
        }
    }

    public ScanOptionSelector(AddPointsDialogFragment addPointsDialogFragment, List list, int target) {
        this.target = target;
        this.fragment = addPointsDialogFragment;
        this.options = list;
    }
}
