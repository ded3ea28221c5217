package app.stations;

import android.content.DialogInterface;

import h8.p_2;

/**
 * Button callback for the store-load error alert. It has no state, so one shared INSTANCE serves
 * every alert.
 */
public final class DialogCancelHandler extends i8.j_2 implements p_2 {
    public static final DialogCancelHandler INSTANCE = new DialogCancelHandler();

    public DialogCancelHandler() {
        super(2);
    }

    @Override
    public Object f(Object dialogObject, Object which) {
        DialogInterface dialog = (DialogInterface) dialogObject;
        ((Number) which).intValue();
        i8.i_2.e(dialog, "dialog");
        return x7.n_2.a;
    }
}
