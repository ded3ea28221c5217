/*
 * Dialog button callback that resets the fragment's edit_input field: it clears the error shown on
 * it, then passes the field a click listener that does nothing.
 */
package app.redeem;

import android.content.DialogInterface;
import android.view.View;

import com.dalnovel.cargogas.R;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import io.github.ketzalv.validationedittext.ValidationEditText;

import kotlin.Unit;

public final class ClearEditInputErrorAction extends Lambda implements Function2 {
    public final RedeemPointsFragment fragment;

    public ClearEditInputErrorAction(RedeemPointsFragment redeemPointsFragment) {
        super(2);
        this.fragment = redeemPointsFragment;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        DialogInterface dialog = (DialogInterface) p0;
        ((Number) p1).intValue();
        // Expects edit_input to be found under this.fragment.getView() when the button fires. Otherwise
        // the call on the cast result fails.
        View view = this.fragment.getView();
        ((ValidationEditText) (view == null ? null : view.findViewById(R.id.edit_input))).setError(null);
        // The view is fetched again rather than reused, with the same null guard, so both steps
        // act on whatever view the fragment holds at that moment.
        View view2 = this.fragment.getView();
        ((ValidationEditText) (view2 == null ? null : view2.findViewById(R.id.edit_input))).c(NoOpClickListener.INSTANCE);
        return Unit.INSTANCE;
    }
}
