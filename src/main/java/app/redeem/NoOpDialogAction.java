/*
 * Stateless two-argument dialog callback that just returns Unit; RedeemResultAction passes its
 * INSTANCE as the handler for the error alert.
 */
package app.redeem;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class NoOpDialogAction extends Lambda implements Function2 {
    public static final NoOpDialogAction INSTANCE = new NoOpDialogAction();

    public NoOpDialogAction() {
        super(2);
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        // The casts throw ClassCastException unless the arguments are a DialogInterface and a
        // Number.
        DialogInterface dialog = (DialogInterface) p0;
        ((Number) p1).intValue();
        return Unit.INSTANCE;
    }
}
