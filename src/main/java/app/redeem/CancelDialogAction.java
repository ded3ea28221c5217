package app.redeem;

import android.content.DialogInterface;

import h8.p_2;
import i8.i_2;
import i8.j_2;

import x7.n_2;

/**
 * Stateless dialog action that only reads its arguments. The button index is ignored.
 */
public final class CancelDialogAction extends j_2 implements p_2 {
    public static final CancelDialogAction INSTANCE = new CancelDialogAction();

    public CancelDialogAction() {
        super(2);
    }

    @Override
    public Object f(Object p0, Object p1) {
        DialogInterface dialog = (DialogInterface) p0;
        ((Number) p1).intValue();
        i_2.e(dialog, "dialog");
        return n_2.a;
    }
}
