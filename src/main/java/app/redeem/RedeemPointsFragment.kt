/*
 * Lets a logged-in user pick a station and a redeem option and see the points balance before and
 * after the cost. onViewCreated zeroes the totals, shows progress and asks for stores;
 * StoreNamesPointsCallback fills the station field and asks for redeems, and
 * RedeemNamesPointsCallback fills the option field and hides the progress. showRequiredPoints is
 * the public way to recompute the totals for a chosen cost.
 */
package app.redeem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.api.RedeemApiClient
import app.base.BaseFragment
import app.session.SessionManager
import app.state.AppState
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.remote.services.loyalty.Redeem
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store
import com.dalnovel.eloyalty.ui.MainActivity

class RedeemPointsFragment : BaseFragment() {

    /**
     * Shows balance, cost, and balance minus cost to two decimals in the default locale; with 120
     * points and a cost of 30 the texts read 120.00, - 30.00 and 90.00.
     */
    private fun updatePoints(pointsProduct: Float) {
        val points = SessionManager.getPoints()
        val differencePoints = points - pointsProduct

        requireView().apply {
            findViewById<TextView?>(R.id.text_points)?.let {
                it.text = String.format("%.2f", points)
            }
            findViewById<TextView?>(R.id.text_points_product)?.let {
                it.text = String.format("- %.2f", pointsProduct)
            }
            findViewById<TextView?>(R.id.text_diference)?.let {
                it.text = String.format("%.2f", differencePoints)
            }
        }

        activity?.let {
            val textColor =
                when {
                    differencePoints == points -> R.color.colorCarbon
                    differencePoints >= 0 -> android.R.color.holo_green_light
                    else -> android.R.color.holo_red_dark
                }
                    .let { idRes -> ContextCompat.getColor(it, idRes) }
            requireView().findViewById<TextView>(R.id.text_diference).setTextColor(textColor)
        }
    }

    /**
     * Public mutable selection fields; this class declares them but never reads or writes them.
     */
    @JvmField
    var store: Store? = null
    @JvmField
    var redeem: Redeem? = null

    fun showRequiredPoints(pointsProduct: Float) = updatePoints(pointsProduct)

    companion object {
        // Tag that RedeemNamesPointsCallback passes to RedeemOptionSelectListener; companionState
        // holds the same value.
        const val DEFAULT_COUNT = 0
        const val companionState = DEFAULT_COUNT
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        inflater.inflate(R.layout.fragment_redeem_points, container, false)

    override fun onResume() {
        super.onResume()
        // Header data and button listeners are set only while logged in; notifications gets index
        // 0 and back gets 1.
        if (AppState.isLoggedIn()) {
            refreshHeader()

            // Set user data (card and points)
            val user = SessionManager.getUserData()
            requireView().apply {
                // Set user data (card and points)
                findViewById<TextView>(R.id.text_cards)?.text = user?.bec
                findViewById<TextView>(R.id.text_last_points)?.text = "${SessionManager.getPoints()} pts"

                // Set buttons actions
                findViewById<ImageView>(R.id.image_fab_notifications)?.setOnClickListener(
                    RedeemClickListener(
                        this@RedeemPointsFragment, 0
                    )
                )
                findViewById<ImageView>(R.id.image_fab_back)?.setOnClickListener(
                    RedeemClickListener(
                        this@RedeemPointsFragment, 1
                    )
                )
            }
        }
    }

    /**
     * Both progress calls do nothing unless the host activity is a MainActivity.
     */
    fun showProgress() {
        (activity as? MainActivity)
            ?.showProgress()
    }

    fun hideProgress() {
        (activity as? MainActivity)
            ?.hideProgress()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reset amount
        updatePoints(0f)

        // Progress bar during call
        showProgress()
        // Starts the chain; this request's callback hides the progress, shows it again and
        // requests the redeems.
        RedeemApiClient.getInstance().getStores(
            AppState.merchantId,
            StoreNamesPointsCallback(this@RedeemPointsFragment))

        requireView().apply {
            // The redeem button uses index 2 of the same listener type as the header buttons.
            findViewById<CardView?>(R.id.button_redeem)
                ?.setOnClickListener(RedeemClickListener(this@RedeemPointsFragment, 2))
        }
    }

    override fun screenName() = "RedeemPointsFragment"
}
