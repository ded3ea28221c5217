package app.addpoints;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Runs when the dialog's success alert is accepted. It holds the fragment, so a new instance is
 * made each time.
 */
public final class ResetDialogAction extends Lambda<Unit> implements Function2<DialogInterface, Integer, Unit> {

    public final AddPointsDialogFragment fragment;

    public ResetDialogAction(AddPointsDialogFragment fragment){
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(DialogInterface dialogInterface, Integer integer) {
        // callback is optional. When it is set, onComplete runs before dismiss(), and dismiss is
        // called either way.
        if (fragment.callback == null) {
            fragment.dismiss();
            return Unit.INSTANCE;
        }
        fragment.callback.onComplete();
        fragment.dismiss();
        return Unit.INSTANCE;
    }

}
