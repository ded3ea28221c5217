/*
 * Processes a finished redeem request on RedeemPointsFragment, taking the response and an error
 * message. When the message is null it builds a ProductRedeemed record from the fragment's
 * selected Redeem and the response, then replaces the main container with RedeemDetailFragment.
 * When a message is present it shows that message in an accept alert instead.
 */
package app.redeem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.location.FragmentTransition;
import app.util.AppUtils;

import com.dalnovel.cargogas.R;
import com.dalnovel.eloyalty.data.remote.services.loyalty.PerformRedeemResponse;
import com.dalnovel.eloyalty.data.remote.services.loyalty.ProductRedeemed;
import com.dalnovel.eloyalty.data.remote.services.loyalty.Redeem;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Result callback for a redeem request. It is built with the reference sent with the request.
 */
public final class RedeemResultAction extends Lambda implements Function2 {
    public final RedeemPointsFragment fragment;
    public final String reference;

    public RedeemResultAction(RedeemPointsFragment redeemPointsFragment, String str) {
        super(2);
        this.fragment = redeemPointsFragment;
        this.reference = str;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        PerformRedeemResponse performRedeemResponse = (PerformRedeemResponse) p0;
        String str = (String) p1;
        // Hidden first so the progress indicator goes away on both the success and the error path.
        this.fragment.hideProgress();
        // A null message means success; the response may still be null, so every value read from
        // it or from fragment.redeem falls back to null.
        if (str == null) {
            Redeem redeem = this.fragment.redeem;
            Integer redention_id = redeem != null ? redeem.getRedention_id() : null;
            Redeem redeem2 = this.fragment.redeem;
            Float redention_pts_req = redeem2 != null ? redeem2.getRedention_pts_req() : null;
            // The reference given at construction goes into the record beside the reference
            // returned in the response, so the record carries both.
            String str2 = this.reference;
            String reference = performRedeemResponse != null ? performRedeemResponse.getReference() : null;
            String date = performRedeemResponse != null ? performRedeemResponse.getDate() : null;
            Integer store = performRedeemResponse != null ? performRedeemResponse.getStore() : null;
            Redeem redeem3 = this.fragment.redeem;
            String redention_name = redeem3 != null ? redeem3.getRedention_name() : null;
            Redeem redeem4 = this.fragment.redeem;
            Float redention_pts_req2 = redeem4 != null ? redeem4.getRedention_pts_req() : null;
            Redeem redeem5 = this.fragment.redeem;
            Integer product_id = redeem5 != null ? redeem5.getProduct_id() : null;
            Redeem redeem6 = this.fragment.redeem;
            // Arguments are positional; the redemption name and required points are each passed
            // twice, and the literal 0 fills its slot on every success.
            ProductRedeemed productRedeemed = new ProductRedeemed(null, redention_id, redention_pts_req, null, str2, reference, 0, date, store, redention_name, redention_pts_req2, product_id, redeem6 != null ? redeem6.getRedention_name() : null, null);
            FragmentActivity activity = this.fragment.getActivity();
            // If the fragment is detached, getActivity returns null and no navigation happens,
            // though the progress was already hidden.
            if (activity != null) {
                AppUtils.replaceFragment(activity, R.id.main_container, RedeemDetailFragment.newInstance(productRedeemed), true, FragmentTransition.FADE);
            }
        } else {
            Fragment hostFragment = this.fragment;
            // The alert's button uses the no-op action, so dismissing it leaves the fragment
            // unchanged.
            AppUtils.showAcceptAlertFragment(hostFragment, hostFragment.getActivity(), str, NoOpDialogAction.INSTANCE);
        }
        return Unit.INSTANCE;
    }
}
