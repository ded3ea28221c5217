/*
 * Stateless two-argument dialog callback that only returns Unit; the shared INSTANCE gives an
 * information dialog's button a handler with no effect.
 */
package app.redeem;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class InfoDialogAction extends Lambda implements Function2 {
    public static final InfoDialogAction INSTANCE = new InfoDialogAction();

    public InfoDialogAction() {
        super(2);
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        // Passing anything other than a DialogInterface and a Number throws ClassCastException
        // here.
        DialogInterface dialog = (DialogInterface) p0;
        ((Number) p1).intValue();
        return Unit.INSTANCE;
    }
}
