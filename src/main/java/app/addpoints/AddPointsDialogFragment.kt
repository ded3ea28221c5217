/*
 * Runs the add-points flow inside a full-width dialog. On view creation it shows its spinner and
 * asks for the merchant's stores through ModalStoresHandler, and the scan button is handed to
 * ScanClickListener. When a scanner result comes back, onActivityResult splits the QR text on
 * pipes and checks the station id, date, hour and total in turn. It stops at the first bad field
 * and shows an alert that names that field. A ticket whose station differs from selectedStore is
 * rejected; otherwise the spinner is shown again and the points request goes out with
 * ScanResultAction.
 */
package app.addpoints

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.api.RedeemApiClient
import app.session.SessionManager
import app.state.AppState
import app.util.AppUtils
import com.google.zxing.integration.android.IntentIntegrator
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.model.QRTicket
import com.dalnovel.eloyalty.data.remote.services.loyalty.AddPointsParams
import com.dalnovel.eloyalty.data.remote.services.loyalty.Product
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store
import com.dalnovel.eloyalty.ui.MainActivity
import com.dalnovel.eloyalty.utils.views.ProgressView

class AddPointsDialogFragment : DialogFragment() {
    /**
     * Store picked for this dialog: its store_identifier must equal the scanned station id, and
     * its merchant_id and store_id go into the request. While it is null its identifier is null,
     * so a scanned station id that is not null fails the station check.
     */
    @JvmField
    var selectedStore: Store? = null
    /**
     * Only product_identifier is read from this, and null is sent as is when nothing was picked.
     */
    @JvmField
    var selectedProduct: Product? = null

    @JvmField
    var callback : ModalCallback? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // parseActivityResult returns null for results that are not from the scanner, and those go
        // to the superclass below; a result that is not null but has null contents means the scan
        // was cancelled.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            if (result.contents == null) {
                AppUtils.showAcceptAlert(
                    this, requireContext(), ScanCancelledMessage, ModalScanCancelledListener
                )
            } else {
                val ticketRaw = result.contents
                // Each check below returns on the first bad field, so a later field is read only
                // after the earlier ones pass.
                val splitted = AppUtils.splitPipeSeparated(ticketRaw)
                /*
                    1: station id
                    3: date
                    4: hour
                    7: total
                    8: code
                */
                if (!AppUtils.isSizeMatching(splitted, 0, 2)) {
                    showError(InvalidQRMessage + " (tlv length)")
                    return
                }
                val stationId = splitted[1]
                if (!AppUtils.isLengthInRange(stationId)) {
                    showError(InvalidQRMessage + " (station id)")
                    return
                }
                val date = splitted[3]
                if (!AppUtils.isValidDate(date)) {
                    showError(InvalidQRMessage + " (date)")
                    return
                }
                val time = splitted[4]
                if (!AppUtils.isHourFormat(time)) {
                    showError(InvalidQRMessage + " (hour)")
                    return
                }
                val total = splitted[7]
                if (!AppUtils.isPriceFormat(total)) {
                    showError(InvalidQRMessage + " (total)")
                    return
                }

                // The code gets no format check.
                val code = splitted[8]

                val ticket = QRTicket(stationId, date, time, total, code)
                // On a mismatch the alert's action is CloseDialogAction and no request is sent.
                if (ticket.station_id != selectedStore?.store_identifier) {
                    AppUtils.showAcceptAlert(
                        this,
                        requireContext(),
                        StationMismatch,
                        CloseDialogAction.instance
                    )
                    return
                }
                // Pipe-joined summary: for a bec ending 1234, a total of 250.00 and station 77 it
                // reads 1234|250.00|D T|77, where D and T are the ticket's date and time.
                val description =
                    "${SessionManager.getUserData()?.bec.getLastDigits()}|${ticket.total}|${ticket.date} ${ticket.time}|${ticket.station_id}"
                // The total is sent through toFloatOrNull, so a total that does not parse becomes
                // null instead of throwing; the date and time are also sent again, joined by one
                // space.
                val params = AddPointsParams(
                    selectedStore?.merchant_id,
                    0,
                    selectedStore?.store_id,
                    SessionManager.getUserData()?.bec,
                    484,
                    description,
                    ticket.total?.toFloatOrNull(),
                    selectedProduct?.product_identifier,
                    "${ticket.date} ${ticket.time}",
                    ticket.station_id,
                    ticket.hash
                )
                // The companion's hideProgressView is the matching call that reply handlers such
                // as ModalProductsHandler make once an answer arrives.
                showProgressView()
                RedeemApiClient.loyaltyService.performAddPoints(
                    params, ScanResultAction(
                        this
                    )
                )
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onStart() {
        super.onStart()

        // Applied on each start: the dialog fills the screen width, wraps its content height and
        // resizes for the soft keyboard.
        dialog?.window?.also {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            val width = WindowManager.LayoutParams.MATCH_PARENT
            val height = WindowManager.LayoutParams.WRAP_CONTENT
            it.setLayout(width, height)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The close icon lookup tolerates a missing view but the scan button lookup does not, so
        // the layout must contain button_scan.
        requireView().findViewById<ImageView>(R.id.image_close)
            ?.setOnClickListener { dismiss() }
        requireView().findViewById<Button>(R.id.button_scan)
            .setOnClickListener {
                ScanClickListener(this, 1).onClick(it)
            }
        // The spinner goes on before the store request, and ModalStoresHandler gets this dialog so
        // it can act on it when the reply arrives.
        showProgressView()
        RedeemApiClient.loyaltyService.getStores(
            AppState.merchantId,
            ModalStoresHandler(this)
        )
    }

    fun showError(message: String) {
        AppUtils.showAcceptAlert(this, requireContext(), message, ModalErrorListener)
    }

    /**
     * view is null before onCreateView and after the view is destroyed, and then nothing is shown.
     */
    fun showProgressView() {
        view?.findViewById<ProgressView>(R.id.progress_modal_add_points)?.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.modal_add_points, container, false)

    interface ModalCallback {
        fun onComplete()
    }

    companion object {
        @JvmStatic
        fun hideProgressView(fragment: AddPointsDialogFragment) {
            // Static so that handlers holding only the dialog can hide the spinner; it sets the
            // visibility to GONE directly.
            fragment.view?.findViewById<ProgressView>(R.id.progress_modal_add_points)
                ?.visibility = View.GONE
        }

        const val DEFAULT_STATE = 0
    }
}
