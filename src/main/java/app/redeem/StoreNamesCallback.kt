/*
 * Handles the store-list reply for RedeemPointsDialog and chains the redeem-names request. On
 * error it hides progress and shows an alert with ErrorDialogAction.INSTANCE, and no second
 * request is made; on success it keeps progress visible for the second request and puts the store
 * names into edit_input_station.
 */
package app.redeem

import app.api.RedeemApiClient
import app.state.AppState
import app.util.AppUtils
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store
import io.github.ketzalv.validationedittext.ValidationEditText

class StoreNamesCallback(private val fragment: RedeemPointsDialog) :
    (List<Store>?, String?) -> Unit {

    override fun invoke(stores: List<Store>?, errorMessage: String?) {

        errorMessage?.let {
            fragment.hideProgress()

            // If error recovering store names
            AppUtils.showAcceptAlert(
                fragment,
                fragment.activity,
                it,
                ErrorDialogAction.INSTANCE)
        } ?: run {
            // Close progress bar
            fragment.hideProgress()
            // Hiding then showing at once keeps the bar up for getRedeems until
            // RedeemNamesCallback hides it.
            fragment.showProgress()
            // The redeem request goes out before the station field is filled; null store_nombre
            // values are dropped, and the listener gets tag 1, against 0 in RedeemNamesCallback.
            RedeemApiClient.getInstance()
                .getRedeems(
                    AppState.merchantId,
                    RedeemNamesCallback(fragment)
                )

            // Set store names
            fragment.view
                ?.findViewById<ValidationEditText>(R.id.edit_input_station)
                ?.e(stores?.mapNotNull { store -> store.store_nombre }?.toTypedArray(),
                    RedeemFormOptionListener(fragment, stores, 1))
        }
    }
}
