/*
 * Reports the result of an add-points request made from AddPointsFragment. It hides the fragment's
 * progress indicator, then shows an accept alert with either a success message or the error text.
 */
package app.addpoints;

import com.dalnovel.eloyalty.data.remote.services.loyalty.AddPointsResponse;

import app.util.AppUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class AddPointsResultAction extends Lambda<Unit> implements Function2<AddPointsResponse, String, Unit> {

    public final AddPointsFragment fragment;

    public AddPointsResultAction(AddPointsFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(AddPointsResponse apResponse, String errorMessage) {
        AddPointsFragment.hideActivityProgress(fragment);
        // A null errorMessage is the only success case, and any non-null text is shown as the
        // error. On success a null response puts the word null where the points go, as in "...
        // null pts".
        if (errorMessage == null) {
            // Accepting the success alert runs BackPressDialogAction, which leaves the screen. The
            // error alert's ErrorDialogAction does nothing, so the user stays on the form.
            AppUtils.showAcceptAlertFragment(fragment, fragment.getActivity(), "Se ha registrado tu ticket, has acumulado " + (apResponse == null ? null : apResponse.getPoints()) + " pts"
                    , new BackPressDialogAction(fragment));
        } else {
            AppUtils.showAcceptAlertFragment(fragment, fragment.getActivity(), errorMessage
                    , ErrorDialogAction.INSTANCE);
        }
        return Unit.INSTANCE;
    }
}
