/*
 * Dialog button callback that sends a back press to the activity hosting the given fragment, so
 * choosing the button leaves the screen the same way the system back key would.
 */
package app.redeem;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class BackPressAction extends Lambda implements Function2 {
    public final RedeemPointsFragment fragment;

    public BackPressAction(RedeemPointsFragment redeemPointsFragment) {
        super(2);
        this.fragment = redeemPointsFragment;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        DialogInterface dialog = (DialogInterface) p0;
        ((Number) p1).intValue();
        // requireActivity throws IllegalStateException if the fragment is detached, so this must
        // only run while the fragment is attached.
        this.fragment.requireActivity().onBackPressed();
        return Unit.INSTANCE;
    }
}
