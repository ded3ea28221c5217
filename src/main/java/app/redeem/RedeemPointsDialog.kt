/*
 * Shows, in a full-screen dialog, the user's current points, the points a redeem would cost and
 * the balance left, and starts loading the merchant's stores. onViewCreated draws the balance with
 * nothing deducted, shows the progress view and requests stores through a StoreNamesCallback
 * holding this dialog. showRequiredPoints redraws the figures for a new cost, and hideProgress
 * takes the progress view out of the layout.
 */
package app.redeem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalnovel.eloyalty.data.remote.services.loyalty.Redeem
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store
import com.dalnovel.eloyalty.utils.views.ProgressView
import com.dalnovel.cargogas.R
import app.state.AppState
import app.session.SessionManager
import app.api.RedeemApiClient

class RedeemPointsDialog: androidx.fragment.app.DialogFragment() {
    @JvmField
    var store: Store? = null
    @JvmField
    var redeem: Redeem? = null

    fun showRequiredPoints(pointsToRedeem: Float) = updatePoints(pointsToRedeem)

    override fun onStart() {
        super.onStart()
        // Applied after super.onStart, once the dialog window exists. MATCH_PARENT in both axes
        // makes the dialog fill the screen, and ADJUST_RESIZE shrinks the window when the keyboard
        // opens.
        dialog?.window?.run {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().run {
            findViewById<ImageView>(R.id.image_close)?.setOnClickListener(RedeemDialogClickListener(this@RedeemPointsDialog, 0))
            // A zero cost makes the balance equal the current points, so the difference shows in
            // the neutral carbon color until a cost is given.
            updatePoints(0.0f)
            showProgress()
            val products = RedeemApiClient.loyalty
            val merchantId = AppState.merchantId
            products.getStores(merchantId, StoreNamesCallback(this@RedeemPointsDialog))
            findViewById<Button>(R.id.button_redeem)?.setOnClickListener(RedeemDialogClickListener(this@RedeemPointsDialog, 1))
        }
    }

    /**
     * Each figure is formatted to two decimals in the default locale. With 150 points and a cost
     * of 40, the views read 150.00, - 40.00 and 110.00 in green, while a cost of 200 gives -50.00
     * in red.
     */
    fun updatePoints(pointsToRedeem: Float) {
        val points = SessionManager.points()
        val pointsRedeem = pointsToRedeem
        val newPoints = (points - pointsRedeem)
        view?.findViewById<TextView>(R.id.text_points)?.text = "${String.format("%.2f", points)}"
        view?.findViewById<TextView>(R.id.text_points_product)?.text = "- ${String.format("%.2f", pointsRedeem)}"
        view?.findViewById<TextView>(R.id.text_diference)?.text = "${String.format("%.2f", newPoints)}"
        val color = when {
            newPoints == points -> R.color.colorCarbon
            newPoints >= 0 -> android.R.color.holo_green_light
            else -> android.R.color.holo_red_dark
        }
        // No color update once the dialog is detached from its activity
        val context = activity ?: return
        view!!.findViewById<TextView>(R.id.text_diference).setTextColor(ContextCompat.getColor(context, color))
    }

    fun showProgress() { view?.findViewById<ProgressView>(R.id.progress_view)?.show() }
    fun hideProgress() { view?.findViewById<ProgressView>(R.id.progress_view)?.visibility = View.GONE }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.modal_redeem_points, container, false)
    }

    companion object {
        const val zeroValue = 0
        const val companionState = zeroValue
    }
}
