/*
 * Two-argument dialog button callback that ignores the dialog and the button index and returns
 * Unit. The class holds no state, so its single INSTANCE can be shared.
 */
package app.redeem;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class DismissDialogListener extends Lambda<Unit> implements Function2<DialogInterface, Integer, Unit> {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    public DismissDialogListener() {
        super(2);
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        return Unit.INSTANCE;
    }

}
