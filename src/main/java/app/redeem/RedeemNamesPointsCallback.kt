/*
 * Handles the redeem-names reply for RedeemPointsFragment: hide progress, then show the error with
 * ClearEditInputErrorAction or put the names into edit_input.
 */
package app.redeem

import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.remote.services.loyalty.Redeem
import io.github.ketzalv.validationedittext.ValidationEditText
import app.util.AppUtils

class RedeemNamesPointsCallback(private val fragment: RedeemPointsFragment) :
    (List<Redeem>?, String?) -> Unit {

    override fun invoke(redeems: List<Redeem>?, errorMessage: String?) {

        // A non-null message takes priority over any list that came with it.
        errorMessage?.let {
            fragment.hideProgress()
            // If error recovering redeem names
            AppUtils.showAcceptAlertFragment(
                fragment,
                fragment.activity,
                it,
                ClearEditInputErrorAction(fragment)
            )
        } ?: run {
            // Close progress bar
            fragment.hideProgress()

            // Set redeem names
            fragment.view
                ?.findViewById<ValidationEditText>(R.id.edit_input)?.apply {
                    // Null names are dropped, so array positions match redeems only when every
                    // name is present; a null view skips this step, and the listener gets
                    // DEFAULT_COUNT, which is 0.
                    e(redeems?.mapNotNull { it.redention_name }?.toTypedArray(),
                        RedeemOptionSelectListener(
                            fragment, redeems, RedeemPointsFragment.DEFAULT_COUNT
                        )
                    )
                }
        }
    }
}
