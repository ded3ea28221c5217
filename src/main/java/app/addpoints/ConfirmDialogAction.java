/*
 * Dialog button handler with no effect; invoke discards the dialog and button index and returns
 * Unit.
 */
package app.addpoints;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ConfirmDialogAction extends Lambda<Unit> implements Function2<DialogInterface, Integer, Unit> {

    // Shared instance.
    public static final ConfirmDialogAction INSTANCE = new ConfirmDialogAction();
    /**
     * instance points to the same object as INSTANCE; both names are usable.
     */
    public static final ConfirmDialogAction instance = INSTANCE;

    public ConfirmDialogAction() {
        // super(2) records the two-argument arity of Function2.
        super(2);
    }

    @Override
    public Unit invoke(DialogInterface dialogInterface, Integer integer) {
        return Unit.INSTANCE;
    }
}
