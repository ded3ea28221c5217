/*
 * Stateless two-argument dialog callback that returns Unit and does nothing else; the shared
 * INSTANCE serves any dialog button that should only close the dialog.
 */
package app.redeem;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class CancelDialogAction extends Lambda implements Function2 {
    public static final CancelDialogAction INSTANCE = new CancelDialogAction();

    public CancelDialogAction() {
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
