/*
 * Handles the product list reply for AddPointsDialogFragment: it hides the dialog's spinner, then
 * binds the named products to the dialog's product picker, or shows the error in an alert with
 * WarningDialogAction.
 */
package app.addpoints

import app.util.AppUtils
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.remote.services.loyalty.Product
import io.github.ketzalv.validationedittext.ValidationEditText

class ModalProductsHandler(private val modal: AddPointsDialogFragment) :
    (List<Product>?, String?) -> Unit {
    override fun invoke(products: List<Product>?, err: String?) {
        AddPointsDialogFragment.hideProgressView(modal)
        if (err == null) {
            val productField =
                modal.view?.findViewById<ValidationEditText>(R.id.edit_product)
            // Null names are dropped before they reach e, and the lookup filters the same way, so
            // for [A, null, C] option 1 picks C and sets it on the dialog.
            productField?.e(products?.mapNotNull { it.product_name }
                ?.toTypedArray()) { dialog, option ->
                // The option indexes the named products that the picker shows.
                val product = products?.filter { it.product_name != null }?.get(option)
                productField.setText(product?.product_name)
                modal.selectedProduct = product
                dialog.dismiss()
            }
        } else {
            AppUtils.showAcceptAlert(
                modal,
                modal.requireContext(),
                err,
                WarningDialogAction.instance
            )
        }
    }
}
