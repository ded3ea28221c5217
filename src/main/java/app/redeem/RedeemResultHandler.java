/*
 * Handles the reply to a redeem request made from RedeemPointsDialog, first hiding the dialog's
 * progress. On success, it turns the selected redeem and the response into a ProductRedeemed,
 * shows it in a RedeemDetailFragment and closes the dialog. On failure, it shows the error in an
 * alert and leaves the dialog open.
 */
package app.redeem;

import androidx.fragment.app.FragmentActivity;

import app.location.FragmentTransition;
import app.util.AppUtils;

import com.dalnovel.cargogas.R;
import com.dalnovel.eloyalty.data.remote.services.loyalty.PerformRedeemResponse;
import com.dalnovel.eloyalty.data.remote.services.loyalty.ProductRedeemed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class RedeemResultHandler extends Lambda<Unit> implements Function2<PerformRedeemResponse, String, Unit> {
    public final String reference;
    public final RedeemPointsDialog owner;
    public RedeemResultHandler(RedeemPointsDialog owner, String str) {
        super(2);
        this.owner = owner;
        // The locally generated reference is stored in ProductRedeemed next to the reference
        // returned in the response.
        this.reference = str;
    }

    @Override
    public Unit invoke(PerformRedeemResponse response, String error) {
        owner.hideProgress();
        // Success is signalled only by a null error; a null response still counts as success, and
        // its reference, date and store fields are left null.
        if (error == null) {
            ProductRedeemed data =
                    new ProductRedeemed(null, owner.redeem == null ? null : owner.redeem.getRedention_id()
                            , owner.redeem == null ? null : owner.redeem.getRedention_pts_req()
                            , null,
                            reference, response == null ? null : response.getReference(),
                            0, response == null ? null : response.getDate(),
                            response == null ? null : response.getStore(),
                            owner.redeem == null ? null : owner.redeem.getRedention_name(),
                            owner.redeem == null ? null : owner.redeem.getRedention_pts_req(),
                            owner.redeem == null ? null : owner.redeem.getProduct_id(),
                            owner.redeem == null ? null : owner.redeem.getRedention_name(),
                            null);
            FragmentActivity activity = owner.getActivity();
            // Without an attached activity the detail screen is skipped, yet the dialog is still
            // dismissed below.
            if (activity != null)
                AppUtils.replaceFragment(activity, R.id.main_container,
                        RedeemDetailFragment.newInstance(data), true, FragmentTransition.FADE);
            owner.dismiss();
        } else {
            AppUtils.showAcceptAlert(owner, owner.getActivity(), error, ErrorDialogListener.INSTANCE);
        }

        return Unit.INSTANCE;
    }

}
