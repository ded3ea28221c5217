/*
 * Same selection lookup as the dialog listener, but stores its result on RedeemPointsFragment.
 * Given the text picked in a ValidationEditText, it takes the first options entry whose name
 * equals that text. With kind 0 the entries are Redeem objects compared by redemption name; with
 * any other kind they are Store objects compared by store name. A Redeem match that has a
 * required-points value refreshes the fragment's points display.
 */
package app.redeem;

import com.dalnovel.eloyalty.data.remote.services.loyalty.Redeem;
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store;

import io.github.ketzalv.validationedittext.ValidationEditText;

import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

public final class RedeemOptionSelectListener implements ValidationEditText.c_2 {
    /**
     * Branch selector for a: 0 expects Redeem options, any other value Store options; mismatched
     * element types fail at the casts.
     */
    public final int kind;
    public final List options;
    public final RedeemPointsFragment owner;

    public RedeemOptionSelectListener(RedeemPointsFragment redeemPointsFragment, List list, int i) {
        this.kind = i;
        this.owner = redeemPointsFragment;
        this.options = list;
    }

    @Override
    public final void a(ValidationEditText validationEditText, String str) {
        int i = this.kind;
        Object obj2 = null;
        Store store = null;
        Redeem redeem = null;
        switch (i) {
            case 0:
                RedeemPointsFragment redeemPointsFragment = this.owner;
                List list = this.options;
                int companionState = RedeemPointsFragment.companionState;
                if (list != null) {
                    // First redeem option whose name matches the selected text
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        String redention_name = ((Redeem) obj).getRedention_name();
                        // Case-sensitive exact comparison where a null name matches a null
                        // selection; the loop stops at the first hit, so duplicate names resolve
                        // to the earliest entry.
                        if (StringsKt.equals(redention_name, str, false)) {
                            obj2 = obj;
                            break;
                        }
                    }
                    redeem = (Redeem) obj2;
                    obj2 = redeem;
                }
                // Written regardless of the lookup result, so an unmatched selection or null list
                // resets the fragment's redeem to null.
                redeemPointsFragment.redeem = redeem;
                // showRequiredPoints runs only for a match with non-null points. Example: picking
                // Coffee with 80 points calls it with 80.0; picking an unknown name leaves the old
                // figure on screen.
                if (obj2 != null) {
                    Float redention_pts_req = redeem.getRedention_pts_req();
                    if (redention_pts_req != null) {
                        redeemPointsFragment.showRequiredPoints(redention_pts_req.floatValue());
                    }
                }
                return;
            default:
                RedeemPointsFragment redeemPointsFragment2 = this.owner;
                List list2 = this.options;
                int companionState2 = RedeemPointsFragment.companionState;
                if (list2 != null) {
                    // First store whose name matches the selected text
                    Iterator it2 = list2.iterator();
                    while (it2.hasNext()) {
                        Object obj = it2.next();
                        String store_nombre = ((Store) obj).getStore_nombre();
                        if (StringsKt.equals(store_nombre, str, false)) {
                            obj2 = obj;
                            break;
                        }
                    }
                    store = (Store) obj2;
                    obj2 = store;
                }
                // A null list or unmatched name leaves store null here too.
                redeemPointsFragment2.store = store;
                return;
        }
    }
}
