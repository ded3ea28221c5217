package app.redeem;

import android.content.DialogInterface;

import h8.p_2;
import i8.i_2;
import i8.j_2;

import x7.n_2;

/**
 * Stateless dialog action that only reads its arguments. The button index is ignored.
 */
public final class ErrorDialogAction extends j_2 implements p_2 {
    public static final ErrorDialogAction INSTANCE = new ErrorDialogAction();

    public ErrorDialogAction() {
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
