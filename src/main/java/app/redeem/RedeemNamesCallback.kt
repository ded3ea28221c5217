/*
 * Handles the reply of the redeem-names request made for RedeemPointsDialog: hide the progress
 * bar, then either show the error in an alert or put the names into the edit_input field.
 */
package app.redeem

import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.remote.services.loyalty.Redeem
import io.github.ketzalv.validationedittext.ValidationEditText
import app.util.AppUtils

class RedeemNamesCallback(private val fragment: RedeemPointsDialog) :
    (List<Redeem>?, String?) -> Unit {

    /**
     * An error message wins even when a list also came back.
     */
    override fun invoke(redeems: List<Redeem>?, errorMessage: String?) {

        // On error, WarningDialogAction.INSTANCE handles the alert's button; the success branch
        // drops null redention_name values, so the array handed to e can be shorter than redeems.
        errorMessage?.let {
            fragment.hideProgress()

            // If error recovering redeem names
            AppUtils.showAcceptAlert(
                fragment,
                fragment.activity,
                it,
               WarningDialogAction.INSTANCE
            )
        } ?: run {
            // Close progress bar
            fragment.hideProgress()

            // Set redeem names
            fragment.view
                ?.findViewById<ValidationEditText>(R.id.edit_input)
                ?.e(redeems?.mapNotNull { it.redention_name }?.toTypedArray(),
                    RedeemFormOptionListener(fragment, redeems, 0)
                )
        }
    }
}
