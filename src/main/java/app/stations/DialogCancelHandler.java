/*
 * Provides one shared callback for an alert's button. It casts the dialog argument, reads the
 * button argument as a Number and does nothing else, returning Unit; StoresLoadedHandler passes
 * INSTANCE for its error alert.
 */
package app.stations;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class DialogCancelHandler extends Lambda implements Function2 {
    public static final DialogCancelHandler INSTANCE = new DialogCancelHandler();

    public DialogCancelHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object dialogObject, Object which) {
        DialogInterface dialog = (DialogInterface) dialogObject;
        ((Number) which).intValue();
        return Unit.INSTANCE;
    }
}
