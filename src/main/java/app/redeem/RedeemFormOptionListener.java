/*
 * Reacts to a ValidationEditText selection inside RedeemPointsDialog by finding the entry in its
 * options list whose name equals the selected text and storing it on the dialog. The kind given at
 * construction decides the element type: 0 means Redeem entries matched by redemption name, any
 * other value means Store entries matched by store name. A matching Redeem with a required-points
 * value also updates the dialog's points display.
 */
package app.redeem;

import com.dalnovel.eloyalty.data.remote.services.loyalty.Redeem;
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store;

import io.github.ketzalv.validationedittext.ValidationEditText;

import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

public final class RedeemFormOptionListener implements ValidationEditText.c_2 {
    /**
     * Chooses the branch in a; options must hold Redeem elements when this is 0 and Store elements
     * otherwise, or the casts throw ClassCastException.
     */
    public final int kind;
    public final List options;
    public final RedeemPointsDialog owner;

    public RedeemFormOptionListener(RedeemPointsDialog redeemPointsDialog, List list, int i) {
        this.kind = i;
        this.owner = redeemPointsDialog;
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
                RedeemPointsDialog redeemPointsDialog = this.owner;
                List list = this.options;
                int companionState = RedeemPointsDialog.companionState;
                if (list != null) {
                    // First redeem option whose name matches the selected text
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        String redention_name = ((Redeem) obj).getRedention_name();
                        // StringsKt.equals with ignoreCase false is an exact, case-sensitive match
                        // that counts two nulls as equal. Example: names Coffee and Tea with
                        // selection tea find nothing.
                        if (StringsKt.equals(redention_name, str, false)) {
                            obj2 = obj;
                            break;
                        }
                    }
                    redeem = (Redeem) obj2;
                    obj2 = redeem;
                }
                // Assigned even on no match or a null list, so a failed lookup clears any earlier
                // choice to null.
                redeemPointsDialog.redeem = redeem;
                // Points are shown only when a match exists and its value is non-null; otherwise
                // the display keeps its last value. Example: Tea needing 150 points calls
                // showRequiredPoints(150.0).
                if (obj2 != null) {
                    Float redention_pts_req = redeem.getRedention_pts_req();
                    if (redention_pts_req != null) {
                        redeemPointsDialog.showRequiredPoints(redention_pts_req.floatValue());
                    }
                }
                return;
            default:
                RedeemPointsDialog redeemPointsDialog2 = this.owner;
                List list2 = this.options;
                int companionState2 = RedeemPointsDialog.companionState;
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
                // As with redeem, a null list or no match sets store to null.
                redeemPointsDialog2.store = store;
                return;
        }
    }
}
