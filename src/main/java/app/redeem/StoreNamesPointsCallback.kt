/*
 * Handles the store-list reply for RedeemPointsFragment: an error hides progress and shows an
 * alert whose button runs BackPressAction; otherwise it requests the redeem names with
 * RedeemNamesPointsCallback and fills edit_input_station.
 */
package app.redeem

import app.api.RedeemApiClient
import app.state.AppState
import app.util.AppUtils
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store
import io.github.ketzalv.validationedittext.ValidationEditText

class StoreNamesPointsCallback(private val fragment: RedeemPointsFragment) :
    (List<Store>?, String?) -> Unit {

    override fun invoke(stores: List<Store>?, errorMessage: String?) {

        errorMessage?.let {
            fragment.hideProgress()
            AppUtils.showAcceptAlertFragment(fragment, fragment.activity, it, BackPressAction(fragment))
        } ?: run {
            fragment.hideProgress()
            // Shown again right after hiding so the bar covers getRedeems until
            // RedeemNamesPointsCallback hides it.
            fragment.showProgress()
            RedeemApiClient.getInstance()
                .getRedeems(
                    AppState.merchantId,
                    RedeemNamesPointsCallback(fragment)
                )

            // Set store names
            fragment.view
                ?.findViewById<ValidationEditText>(R.id.edit_input_station)?.apply {
                    // Stores with a null store_nombre are dropped and a null view skips this step;
                    // the listener gets tag 1, while the redeem names use DEFAULT_COUNT.
                    e(stores?.mapNotNull { store -> store.store_nombre }?.toTypedArray(),
                        RedeemOptionSelectListener(
                            fragment, stores, 1
                        )
                    )
                }
        }
    }
}
