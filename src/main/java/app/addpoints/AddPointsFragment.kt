/*
 * Full-screen version of the add-points flow, plus the shared QR messages and the getLastDigits
 * helper. On view creation it shows the activity spinner and asks for stores;
 * AddPointsStoresHandler fills the station picker and then requests products for
 * AddPointsProductsHandler. The scan button starts the scanner, and onActivityResult accepts two
 * QR shapes: a URL on a fixed invoice host whose data query parameter holds eight pipe fields, or
 * plain pipe-separated text. Each path checks the station id, date, hour and total, then
 * submitTicket checks the station against the picked store and posts the request with
 * AddPointsResultAction.
 */
package app.addpoints

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import app.api.RedeemApiClient
import app.base.BaseFragment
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
import java.util.regex.Pattern

/**
 * Top-level so that AddPointsDialogFragment uses the same texts; validation errors add a short tag
 * such as (date) after InvalidQRMessage to name the failing field.
 */
const val ScanCancelledMessage = "Se ha cancelado el escaneo"
const val StationMismatch = "El ticket no corresponde a la estaci\u00f3n de servicio seleccionada"
const val InvalidQRMessage =
    "El c\u00f3digo QR que ingresaste no tiene un formato valido, revisa tu ticket e intenta nuevamente "

// Keeps only the trailing four digits when present, otherwise the whole value
fun String?.getLastDigits(): String? {
    // For 5512349876 the anchored match returns 9876, while AB12 has no four-digit tail and comes
    // back unchanged.
    val p = Pattern.compile("(\\d{4})$")
    val m = p.matcher(this)
    return if (m.find()) m.group() else this
}

class AddPointsFragment : BaseFragment() {
    @JvmField
    var selectedStore: Store? = null
    @JvmField
    var selectedProduct: Product? = null

    @JvmField
    var modalCallback : AddPointsDialogFragment.ModalCallback? = null

    /**
     * Reached only after onActivityResult has checked the ticket's fields; it adds the station
     * check, builds the request and sends it.
     */
    fun submitTicket(ticket: QRTicket) {
        // A null selectedStore gives a null identifier, so scanning before a station is picked
        // ends here with StationMismatch.
        if (ticket.station_id != selectedStore?.store_identifier) {
            AppUtils.showAcceptAlertFragment(
                this, requireContext(), StationMismatch, StationMismatchListener
            )
            return
        }
        // For a bec ending 1234, a total of 250.00 and station 77 this reads 1234|250.00|D T|77,
        // where D and T are the ticket's date and time.
        val description =
            "${SessionManager.getUserData()?.bec.getLastDigits()}|${ticket.total}|${ticket.date} ${ticket.time}|${ticket.station_id}"
        // Same argument layout as the dialog's request: ids from the picked store, bec from the
        // session user, the description, the total through toFloatOrNull (null when it does not
        // parse), the product identifier, date and time joined by a space, the station id and
        // ticket.hash.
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
        // The companion's hideActivityProgress is the call the store and product handlers use to
        // take this spinner down.
        showActivityProgress()
        RedeemApiClient.loyaltyService.performAddPoints(
            params, AddPointsResultAction(this)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            if (result.contents == null) {
                AppUtils.showAcceptAlertFragment(
                    this, requireContext(), ScanCancelledMessage, ScanCancelledListener
                )
            } else {
                val ticketRaw = result.contents
                // The text is URL-decoded here only to test the host; the query parameters below
                // are read from the text that was not decoded.
                val qr: Uri = Uri.parse(Uri.decode(ticketRaw))
                // Exact host comparison: any other host, or text with no host such as a plain pipe
                // list, takes the second path further down.
                val isInvoiceHostTicket: Boolean = (qr.host == "invoice.fuel-station.example")
                if (isInvoiceHostTicket) {
                    val uri = Uri.parse(ticketRaw)
                    val encryptedData: String? = uri.getQueryParameter("data")
                    val ticketCode: String? = uri.getQueryParameter("billing_code")
                    // A single field means the data held no pipes, and this code reports that case
                    // as a QR that was already used.
                    val splitted = AppUtils.splitPipeSeparated(encryptedData)
                    if (splitted.size == 1) {
                        showAcceptAlertFragmentError(
                            "El código QR que ingresaste ya ha sido utilizado"
                        )
                        return
                    }
                    /*
                        0: station id
                        2: date
                        3: hour
                        6: total
                    */
                    if (splitted.size != 8) {
                        showAcceptAlertFragmentError(
                            InvalidQRMessage + " (tlv length)"
                        )
                        return
                    }
                    // Exactly eight fields are required on this path, so a|b|c|d|e|f|g|h gives
                    // station a, date c, hour d and total g.
                    val stationId = splitted[0]
                    if (!AppUtils.isLengthInRange(stationId)) {
                        showAcceptAlertFragmentError(
                            InvalidQRMessage + " (station id)"
                        )
                        return
                    }
                    val date = splitted[2]
                    if (!AppUtils.isValidDate(date)) {
                        showAcceptAlertFragmentError(
                            InvalidQRMessage + " (date)"
                        )
                        return
                    }
                    val time = splitted[3]
                    if (!AppUtils.isHourFormat(time)) {
                        showAcceptAlertFragmentError(
                            InvalidQRMessage + " (hour)"
                        )
                        return
                    }

                    val total = splitted[6]
                    if (!AppUtils.isPriceFormat(total)) {
                        showAcceptAlertFragmentError(
                            InvalidQRMessage + " (total)"
                        )
                        return
                    }

                    // On this path the code comes from the billing_code query parameter, not from
                    // the data fields, and it is null when that parameter is absent.
                    val ticket = QRTicket(stationId, date, time, total, ticketCode)

                    submitTicket(ticket)
                    return
                }
                // Plain-text path: each field sits one position later than on the invoice path,
                // and the code is read from position 8.
                val splitted = AppUtils.splitPipeSeparated(ticketRaw)
                /*
                    1: station id
                    3: date
                    4: hour
                    7: total
                    8: code
                */
                if (!AppUtils.isSizeMatching(splitted, 0, 2)) {
                    showAcceptAlertFragmentError(
                        InvalidQRMessage + " (tlv length)"
                    )
                    return
                }
                val stationId = splitted[1]
                if (!AppUtils.isLengthInRange(stationId)) {
                    showAcceptAlertFragmentError(
                        InvalidQRMessage + " (station id)"
                    )
                    return
                }
                val date = splitted[3]
                if (!AppUtils.isValidDate(date)) {
                    showAcceptAlertFragmentError(
                        InvalidQRMessage + " (date)"
                    )
                    return
                }
                val time = splitted[4]
                if (!AppUtils.isHourFormat(time)) {
                    showAcceptAlertFragmentError(
                        InvalidQRMessage + " (hour)"
                    )
                    return
                }
                val total = splitted[7]
                if (!AppUtils.isPriceFormat(total)) {
                    showAcceptAlertFragmentError(
                        InvalidQRMessage + " (total)"
                    )
                    return
                }

                // The code gets no format check.
                val code = splitted[8]

                val ticket = QRTicket(stationId, date, time, total, code)
                submitTicket(ticket)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        // Once AppState reports ready, every resume calls loadData, which replaces the listeners
        // set in onViewCreated on the same three views.
        if (AppState.isReady()) loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.image_fab_back)?.setOnClickListener { activity?.onBackPressed() }
        requireView().findViewById<ImageView>(R.id.image_fab_notifications)?.setOnClickListener {
            Log.d("AddPointsFragment", "notifications")
        }
        requireView().findViewById<CardView>(R.id.button_scan)
            .setOnClickListener {
                // forSupportFragment sends the scanner's result back to this fragment's
                // onActivityResult, with QRCodeScannerActivity as the capture screen and the
                // orientation locked.
                val integrator = IntentIntegrator.forSupportFragment(this)
                integrator.setPrompt("Scanning...")
                integrator.setBeepEnabled(true)
                integrator.setOrientationLocked(true)
                integrator.setBarcodeImageEnabled(true)
                integrator.setCaptureActivity(QRCodeScannerActivity::class.java)
                integrator.initiateScan()
            }
        // This starts the loading chain of stores and then products; each handler hides the
        // spinner when its reply arrives.
        showActivityProgress()
        RedeemApiClient.loyaltyService.getStores(
            AppState.merchantId, AddPointsStoresHandler(
                this
            )
        )
    }

    /** Back, notifications and the validated scan, each through SubmitClickListener. */
    fun loadData() {
        requireView().findViewById<ImageView>(R.id.image_fab_back)?.setOnClickListener(SubmitClickListener(this, 0))
        requireView().findViewById<ImageView>(R.id.image_fab_notifications)?.setOnClickListener(SubmitClickListener(this, 1))
        requireView().findViewById<CardView>(R.id.button_scan).setOnClickListener(SubmitClickListener(this, 2))
    }

    /**
     * ErrorDialogListener does nothing, so accepting the alert starts no further step and the user
     * can scan again.
     */
    fun showAcceptAlertFragmentError(message: String) {
        AppUtils.showAcceptAlertFragment(this, requireContext(), message, ErrorDialogListener)
    }

    /**
     * When the host activity is not a MainActivity, nothing is shown.
     */
    fun showActivityProgress() {
        (activity as? MainActivity)?.showProgress()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_add_points, container, false)

    override fun screenName() = "AddPointsFragment"

    companion object {
        @JvmStatic
        fun hideActivityProgress(fragment: AddPointsFragment) {
            (fragment.activity as? MainActivity)?.hideProgress()
        }

        const val DEFAULT_STATE = 0
    }
}
