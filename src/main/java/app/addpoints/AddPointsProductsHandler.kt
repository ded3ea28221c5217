/*
 * Handles the product list reply for AddPointsFragment: it hides the activity spinner, then either
 * binds product names to the product picker or shows the error in an alert with
 * CancelDialogAction.
 */
package app.addpoints

import app.util.AppUtils
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.remote.services.loyalty.Product
import io.github.ketzalv.validationedittext.ValidationEditText

class AddPointsProductsHandler(private val fragment: AddPointsFragment) :
    (List<Product>?, String?) -> Unit {
    override fun invoke(products: List<Product>?, err: String?) {
        AddPointsFragment.hideActivityProgress(fragment)
        if (err == null) {
            val productField =
                fragment.view?.findViewById<ValidationEditText>(R.id.edit_product)
            // Null names are dropped before they reach e, and the same filter is applied on
            // selection, so for [A, null, C] the picker shows A and C and option 1 picks C.
            productField?.e(products?.mapNotNull { it.product_name }
                ?.toTypedArray()) { dialog, option ->
                // The option indexes the named products that the picker shows.
                val product = products?.filter { it.product_name != null }?.get(option)
                productField.setText(product?.product_name)
                fragment.selectedProduct = product
                dialog.dismiss()
            }
        } else {
            AppUtils.showAcceptAlertFragment(
                fragment, fragment.requireContext(), err, CancelDialogAction.instance
            )
        }
    }
}
