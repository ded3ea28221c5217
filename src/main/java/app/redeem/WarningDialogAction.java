/*
 * Stateless two-argument dialog callback that returns Unit and nothing more; its shared INSTANCE
 * gives a warning dialog's button a handler without effect.
 */
package app.redeem;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class WarningDialogAction extends Lambda implements Function2 {
    public static final WarningDialogAction INSTANCE = new WarningDialogAction();

    public WarningDialogAction() {
        super(2);
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        // A first argument that is not a DialogInterface, or a second that is not a Number, throws
        // ClassCastException.
        DialogInterface dialog = (DialogInterface) p0;
        ((Number) p1).intValue();
        return Unit.INSTANCE;
    }
}
