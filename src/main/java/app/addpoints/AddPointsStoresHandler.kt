/*
 * Handles the store list reply for AddPointsFragment: it hides the spinner, binds the named stores
 * to the station picker and then asks for products. On error it shows an alert with
 * ConfirmDialogAction and makes no product request.
 */
package app.addpoints

import app.api.RedeemApiClient
import app.state.AppState
import app.util.AppUtils
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store
import io.github.ketzalv.validationedittext.ValidationEditText

class AddPointsStoresHandler(private val fragment: AddPointsFragment) :
    (List<Store>?, String?) -> Unit {
    override fun invoke(stores: List<Store>?, err: String?) {
        AddPointsFragment.hideActivityProgress(fragment)
        if (err == null) {
            val storeField =
                fragment.view?.findViewById<ValidationEditText>(R.id.edit_gas_station)
            // Stores with a null store_nombre are left out of the picker and of the lookup alike,
            // so for [A, null, C] option 1 selects C.
            storeField?.e(stores?.mapNotNull { it.store_nombre }
                ?.toTypedArray()) { dialog, option ->
                // The option indexes the named stores that the picker shows.
                val store = stores?.filter { it.store_nombre != null }?.get(option)
                storeField.setText(store?.store_nombre)
                fragment.selectedStore = store
                dialog.dismiss()
            }
            // Products are requested only after stores succeed, so the spinner is shown again for
            // this second call.
            fragment.showActivityProgress()
            RedeemApiClient.loyaltyService.getProducts(
                AppState.merchantId, AddPointsProductsHandler(fragment)
            )
        } else {
            AppUtils.showAcceptAlertFragment(
                fragment, fragment.requireContext(), err, ConfirmDialogAction.instance
            )
        }
    }
}
