package app.redeem;

import android.content.DialogInterface;
import android.view.View;

import com.dalnovel.cargogas.R;

import h8.p_2;
import i8.i_2;
import i8.j_2;

import io.github.ketzalv.validationedittext.ValidationEditText;

import x7.n_2;

/**
 * Dialog action that takes the dialog and a button index. The index is read but not used.
 */
public final class ClearEditInputErrorAction extends j_2 implements p_2 {
    public final RedeemPointsFragment fragment;

    public ClearEditInputErrorAction(RedeemPointsFragment redeemPointsFragment) {
        super(2);
        this.fragment = redeemPointsFragment;
    }

    @Override
    public Object f(Object p0, Object p1) {
        DialogInterface dialog = (DialogInterface) p0;
        ((Number) p1).intValue();
        i_2.e(dialog, "dialog");
        // Expects edit_input to be found under this.fragment.R when the button fires. Otherwise
        // the call on the cast result fails.
        View view = this.fragment.R;
        ((ValidationEditText) (view == null ? null : view.findViewById(R.id.edit_input))).setError(null);
        View view2 = this.fragment.R;
        ((ValidationEditText) (view2 == null ? null : view2.findViewById(R.id.edit_input))).c(NoOpClickListener.INSTANCE);
        return n_2.a;
    }
}
