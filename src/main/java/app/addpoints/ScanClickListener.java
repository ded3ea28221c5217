package app.addpoints;

import android.view.View;

import com.dalnovel.cargogas.R;

import com.google.zxing.integration.android.IntentIntegrator;

import io.github.ketzalv.validationedittext.ValidationEditText;

import java.util.Arrays;
import java.util.List;

/**
 * Action 0 calls dismiss(). Any other value starts the QR scan, but only when both fields
 * pass validation.
 */
public final class ScanClickListener implements View.OnClickListener {
    public final int action;
    public final AddPointsDialogFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Close the dialog
                AddPointsDialogFragment addPointsDialogFragment = this.fragment;
                int defaultState = AddPointsDialogFragment.DEFAULT_STATE;
                addPointsDialogFragment.dismiss();
                return;
            default:
                // Start the QR scan only when both fields are valid
                AddPointsDialogFragment addPointsDialogFragment2 = this.fragment;
                int defaultState2 = AddPointsDialogFragment.DEFAULT_STATE;
                // && short-circuits, so the product is not checked once the station fails. Unlike
                // SubmitClickListener, no error dialog is shown; a failing click is ignored.
                if (((ValidationEditText) (addPointsDialogFragment2.getView() == null ? null : addPointsDialogFragment2.getView().findViewById(R.id.edit_gas_station))).d() && ((ValidationEditText) (addPointsDialogFragment2.getView() == null ? null : addPointsDialogFragment2.getView().findViewById(R.id.edit_product))).d()) {
                    // This uses the same scan setup as SubmitClickListener: only "QR_CODE", with
                    // "BEEP_ENABLED" true, all set before initiateScan() is called.
                    IntentIntegrator barcodeScannerBuilder = IntentIntegrator.forSupportFragment(addPointsDialogFragment2);
                    barcodeScannerBuilder.setCaptureActivity(QRCodeScannerActivity.class);
                    barcodeScannerBuilder.setBeepEnabled(true);
                    List asList = Arrays.asList(new String[]{"QR_CODE"});
                    barcodeScannerBuilder.setDesiredBarcodeFormats(asList);
                    barcodeScannerBuilder.initiateScan();
                    return;
                }
                return;
        }
    }

    public ScanClickListener(AddPointsDialogFragment addPointsDialogFragment, int action) {
        this.action = action;
        this.fragment = addPointsDialogFragment;
    }
}
