/*
 * Dialog button callback that ignores its arguments and returns Unit. RedeemResultHandler passes
 * its stateless INSTANCE to the alert shown when a redeem request reports an error.
 */
package app.redeem;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ErrorDialogListener extends Lambda<Unit> implements Function2<DialogInterface, Integer, Unit> {
    public static final ErrorDialogListener INSTANCE = new ErrorDialogListener();

    public ErrorDialogListener() {
        super(2);
    }

    @Override
    public Unit invoke(DialogInterface dialog, Integer which) {
        return Unit.INSTANCE;
    }

}
