/*
 * Click handler for AddPointsFragment whose behaviour is fixed by the action code given at
 * construction. Action 0 presses back on the host activity, and 1 opens notifications when the
 * host is MainActivity. Any other value checks the station field and then the product field with
 * d() before launching a QR scan. The scan result is not handled here, because IntentIntegrator
 * delivers it to the fragment it was built for.
 */
package app.addpoints;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dalnovel.cargogas.R;
import com.dalnovel.eloyalty.ui.MainActivity;
import com.google.zxing.integration.android.IntentIntegrator;

import io.github.ketzalv.validationedittext.ValidationEditText;

import app.util.AppUtils;

import java.util.Arrays;
import java.util.List;

public final class SubmitClickListener implements View.OnClickListener {
    /**
     * Read on every click, so one instance always performs the same action. Any value other than 0
     * or 1 falls into the scan branch.
     */
    public final int action;
    public final AddPointsFragment fragment;

    @Override
    public final void onClick(View view) {
        boolean isMainActivity = false;
        switch (this.action) {
            case 0:
                // Go back
                AddPointsFragment addPointsFragment = this.fragment;
                int defaultState = AddPointsFragment.DEFAULT_STATE;
                addPointsFragment.requireActivity().onBackPressed();
                return;
            case 1:
                // Open notifications when hosted by MainActivity
                AddPointsFragment addPointsFragment2 = this.fragment;
                int defaultState2 = AddPointsFragment.DEFAULT_STATE;
                FragmentActivity activity = addPointsFragment2.requireActivity();
                // With any other host activity the click does nothing, rather than failing on a
                // cast.
                if (activity instanceof MainActivity) {
                    isMainActivity = true;
                }
                MainActivity mainActivity = null;
                if (isMainActivity) {
                    mainActivity = (MainActivity) activity;
                }
                if (mainActivity != null) {
                    mainActivity.openNotifications();
                    return;
                }
                return;
            default:
                // Validate both fields, then start the QR scan
                AddPointsFragment addPointsFragment3 = this.fragment;
                int defaultState3 = AddPointsFragment.DEFAULT_STATE;
                // The station field is checked first. The product field is checked only after the
                // station field passes, so each click shows at most one alert.
                if (!((ValidationEditText) (addPointsFragment3.getView() == null ? null : addPointsFragment3.getView().findViewById(R.id.edit_gas_station))).d()) {
                    String errorMessage = ((ValidationEditText) (addPointsFragment3.getView() == null ? null : addPointsFragment3.getView().findViewById(R.id.edit_gas_station))).getErrorMessage();
                    // The alert text comes from the same field's getErrorMessage(), read right
                    // after d() returned false for it.
                    AppUtils.showAcceptAlertFragment(addPointsFragment3, addPointsFragment3.getActivity(), errorMessage, ErrorDialogListener.INSTANCE);
                    return;
                } else if (!((ValidationEditText) (addPointsFragment3.getView() == null ? null : addPointsFragment3.getView().findViewById(R.id.edit_product))).d()) {
                    String errorMessage2 = ((ValidationEditText) (addPointsFragment3.getView() == null ? null : addPointsFragment3.getView().findViewById(R.id.edit_product))).getErrorMessage();
                    AppUtils.showAcceptAlertFragment(addPointsFragment3, addPointsFragment3.getActivity(), errorMessage2, ErrorDialogListener.INSTANCE);
                    return;
                } else {
                    // The scan is limited to the "QR_CODE" format with "BEEP_ENABLED" set to true.
                    // All of these settings are applied before initiateScan() is called.
                    IntentIntegrator barcodeScannerBuilder = IntentIntegrator.forSupportFragment(addPointsFragment3);
                    barcodeScannerBuilder.setCaptureActivity(QRCodeScannerActivity.class);
                    barcodeScannerBuilder.setBeepEnabled(true);
                    List asList = Arrays.asList(new String[]{"QR_CODE"});
                    barcodeScannerBuilder.setDesiredBarcodeFormats(asList);
                    barcodeScannerBuilder.initiateScan();
                    return;
                }
        }
    }

    public SubmitClickListener(AddPointsFragment addPointsFragment, int action) {
        this.action = action;
        this.fragment = addPointsFragment;
    }
}
