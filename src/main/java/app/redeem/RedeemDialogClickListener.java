/*
 * Handles the two kinds of button in the redeem dialog, chosen by the mode given at construction.
 * The submit path reads the dialog's selected redeem and store and compares the cached points from
 * SessionManager with the redeem's cost. It then builds a random reference and sends
 * PerformRedeemParams through the shared LoyaltyService, whose answer goes to RedeemResultHandler
 * with the same reference.
 */
package app.redeem;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.api.RedeemApiClient;
import app.session.SessionManager;
import app.state.AppState;
import app.util.AppUtils;

import com.dalnovel.cargogas.R;
import com.dalnovel.eloyalty.data.model.UserData;
import com.dalnovel.eloyalty.data.remote.services.loyalty.PerformRedeemParams;
import com.dalnovel.eloyalty.data.remote.services.loyalty.Redeem;
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store;

import io.github.ketzalv.validationedittext.ValidationEditText;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.random.Random;
import kotlin.ranges.CharRange;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Click handler for RedeemPointsDialog. Mode 0 handles one button, and any other mode submits the
 * redeem request.
 */
public final class RedeemDialogClickListener implements View.OnClickListener {
    /**
     * 0 means the dismiss button; every other value is treated as submit.
     */
    public final int mode;
    /**
     * The dialog whose views, redeem and store are read on each click.
     */
    public final RedeemPointsDialog fragment;

    public RedeemDialogClickListener(RedeemPointsDialog redeemPointsDialog, int i) {
        this.mode = i;
        this.fragment = redeemPointsDialog;
    }

    @Override
    public final void onClick(View view) {
        // Only case 0 is distinct, so any new mode value falls into the submit path.
        switch (this.mode) {
            case 0:
                DialogFragment dialogFragment = this.fragment;
                int companionState = RedeemPointsDialog.companionState;
                dialogFragment.dismiss();
                return;
            default:
                // Each click reads the current view, redeem and store, so changes made after
                // construction are seen.
                RedeemPointsDialog redeemPointsDialog = this.fragment;
                int companionState2 = RedeemPointsDialog.companionState;
                View view2 = redeemPointsDialog.getView();
                // Submission goes ahead only when the checks on both edit_input and
                // edit_input_station pass. Otherwise the click does nothing.
                if (((ValidationEditText) (view2 == null ? null : view2.findViewById(R.id.edit_input))).d()) {
                    View view3 = redeemPointsDialog.getView();
                    if (((ValidationEditText) (view3 == null ? null : view3.findViewById(R.id.edit_input_station))).d()) {
                        Redeem redeem = redeemPointsDialog.redeem;
                        Float pointsRequired;
                        // With no selected redeem, or no point requirement, the cost counts as 0,
                        // so the balance check below passes for any non-negative balance.
                        float floatValue = redeem == null || (pointsRequired = redeem.getRedention_pts_req()) == null ? 0.0f : pointsRequired;
                        // Example: a balance of 80 and a cost of 100 give -20, so the alert shows
                        // and nothing is sent. A balance equal to the cost gives 0 and passes.
                        if ((SessionManager.getPoints() - floatValue) < 0.0f) {
                            // The balance compared above is the cached value in SessionManager, as
                            // last written by login or refreshPoints, not a fresh server value.
                            AppUtils.showAcceptAlert(redeemPointsDialog, redeemPointsDialog.getActivity(), "No cuentas con los puntos suficientes para obtener el premio solicitado", DismissDialogListener.INSTANCE);
                            return;
                        }
                        // Progress is shown only after every check has passed, right before the
                        // request is sent.
                        redeemPointsDialog.showProgress();
                        // Reference made of "app-" and eight random digits
                        CharRange digits = new CharRange('0', '9');
                        // Eight iterations, one per digit; the loop index itself is discarded.
                        IntProgression i = new IntRange(1, 8);
                        // The capacity argument only sizes the list up front and does not limit
                        // it.
                        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(i, 10));
                        Iterator it = i.iterator();
                        while (it.hasNext()) {
                            ((IntIterator) it).nextInt();
                            // Each digit is drawn uniformly from '0' to '9', independently, so
                            // digits can repeat and leading zeros stay, as in app-00731942.
                            arrayList.add(Character.valueOf(RangesKt.random(digits, Random.Default)));
                        }
                        // Example reference: app-40271935.
                        String j = "app-" + CollectionsKt.joinToString(arrayList, "", "", "", -1, "...", null);
                        // Without user data, bec is sent as null.
                        UserData userData = SessionManager.getUserData();
                        String bec = userData == null ? null : userData.getBec();
                        Redeem redeem2 = redeemPointsDialog.redeem;
                        // These stay nullable boxes, so a redeem with no cost sends null here even
                        // though the balance check above used 0.
                        Float redention_pts_req = redeem2 != null ? redeem2.getRedention_pts_req() : null;
                        Redeem redeem3 = redeemPointsDialog.redeem;
                        Integer redention_id = redeem3 != null ? redeem3.getRedention_id() : null;
                        Redeem redeem4 = redeemPointsDialog.redeem;
                        Float redention_pts_req2 = redeem4 != null ? redeem4.getRedention_pts_req() : null;
                        Redeem redeem5 = redeemPointsDialog.redeem;
                        Integer product_id = redeem5 != null ? redeem5.getProduct_id() : null;
                        // Unlike the redeem cost, a missing store does not stop the request.
                        Store store = redeemPointsDialog.store;
                        // The store id is null when no store matched. The redeem fields are null
                        // when no redeem is selected. The point requirement is sent in two slots.
                        PerformRedeemParams performRedeemParams = new PerformRedeemParams(bec, "puntos", redention_pts_req, redention_id, j, redention_pts_req2, product_id, 484, 0, store != null ? store.getStore_id() : null, AppState.merchantId);
                        // The same reference goes to both the request and RedeemResultHandler, so
                        // the result can be tied to it.
                        RedeemApiClient.service.performRedeem(performRedeemParams, new RedeemResultHandler(redeemPointsDialog, j));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
