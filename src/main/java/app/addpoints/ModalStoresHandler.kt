/*
 * Runs when the store list arrives for the add-points modal. It hides the progress view and hands
 * the gas-station field the store names along with a ScanOptionSelector over the same list. It
 * then shows progress again and asks for products, whose answer goes to ModalProductsHandler.
 */
package app.addpoints

import app.api.RedeemApiClient
import app.state.AppState
import app.util.AppUtils
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store
import io.github.ketzalv.validationedittext.ValidationEditText

/**
 * Store list callback for the modal: fills the station picker, then requests products. An error
 * shows its alert and no products are requested.
 */
class ModalStoresHandler(private val modal: AddPointsDialogFragment) : (List<Store>?, String?) -> Unit {
    override fun invoke(stores: List<Store>?, err: String?) {
        AddPointsDialogFragment.hideProgressView(modal)
        if (err == null) {
            // When the view is missing, the picker step is skipped, but products are still
            // requested.
            modal.view?.findViewById<ValidationEditText>(R.id.edit_gas_station)
                ?.e(stores?.mapNotNull { it.store_nombre }?.toTypedArray(), ScanOptionSelector(modal, stores, 1))
            modal.showProgressView()
            RedeemApiClient.loyaltyService.getProducts(AppState.merchantId, ModalProductsHandler(modal))
        } else {
            AppUtils.showAcceptAlert(modal, modal.requireContext(), err, CloseDialogAction.INSTANCE)
        }
    }
}
