package app.redeem;

import android.content.DialogInterface;

import h8.p_2;
import i8.i_2;
import i8.j_2;

import x7.n_2;

/**
 * Dialog action that sends a back press to the hosting activity.
 */
public final class BackPressAction extends j_2 implements p_2 {
    public final RedeemPointsFragment fragment;

    public BackPressAction(RedeemPointsFragment redeemPointsFragment) {
        super(2);
        this.fragment = redeemPointsFragment;
    }

    @Override
    public Object f(Object p0, Object p1) {
        DialogInterface dialog = (DialogInterface) p0;
        ((Number) p1).intValue();
        i_2.e(dialog, "dialog");
        // requireActivity throws IllegalStateException if the fragment is detached when the button
        // fires.
        this.fragment.requireActivity().onBackPressed();
        return n_2.a;
    }
}
