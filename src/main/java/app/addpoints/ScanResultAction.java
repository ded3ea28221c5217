/*
 * Reports the add-points result inside AddPointsDialogFragment. It hides the progress view and
 * then shows an accept alert with either the success message and awarded points or the error text.
 */
package app.addpoints;

import com.dalnovel.eloyalty.data.remote.services.loyalty.AddPointsResponse;

import app.util.AppUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ScanResultAction extends Lambda<Unit> implements Function2<AddPointsResponse, String, Unit> {

    public final AddPointsDialogFragment fragment;

    public ScanResultAction(AddPointsDialogFragment fragment) {
        super(2);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(AddPointsResponse apResponse, String errorMessage) {
        AddPointsDialogFragment.hideProgressView(fragment);
        // Success is a null errorMessage. Accepting that alert runs ResetDialogAction, which calls
        // the callback if one is set and then dismisses the dialog. The error alert's
        // MessageDialogAction does nothing, so the dialog stays open.
        if (errorMessage == null) {
            AppUtils.showAcceptAlert(fragment, fragment.getActivity(), "Se ha registrado tu ticket, has acumulado " + (apResponse == null ? null : apResponse.getPoints()) + " pts"
                    , new ResetDialogAction(fragment));
        } else {
            AppUtils.showAcceptAlert(fragment, fragment.getActivity(), errorMessage
                    , MessageDialogAction.INSTANCE);
        }
        return Unit.INSTANCE;
    }
}
