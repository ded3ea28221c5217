/*
 * Provides one shared callback for an alert's button that casts its dialog and button arguments,
 * does nothing with them and returns Unit; RouteResponseHandler passes INSTANCE when a route
 * request fails.
 */
package app.stations;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class DialogDismissHandler extends Lambda implements Function2 {
    public static final DialogDismissHandler INSTANCE = new DialogDismissHandler();

    public DialogDismissHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object dialogObject, Object which) {
        DialogInterface dialog = (DialogInterface) dialogObject;
        ((Number) which).intValue();
        return Unit.INSTANCE;
    }
}
