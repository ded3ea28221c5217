/*
 * Dialog button handler that leaves the add-points screen by pressing back on the fragment's host
 * activity, first calling fragment.modalCallback.onComplete() when a callback is set.
 */
package app.addpoints;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class BackPressDialogAction extends Lambda<Unit> implements Function2<DialogInterface, Integer, Unit> {

    public final AddPointsFragment fragment;

    public BackPressDialogAction(AddPointsFragment fragment){
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(DialogInterface dialogInterface, Integer integer) {
        // Back is pressed on both paths, so omitting the callback only skips the notification.
        // requireActivity() throws if the fragment is no longer attached.
        if (fragment.modalCallback == null ) {
            fragment.requireActivity().onBackPressed();
            return Unit.INSTANCE;
        }
        fragment.modalCallback.onComplete();
        fragment.requireActivity().onBackPressed();
        return Unit.INSTANCE;
    }

}
