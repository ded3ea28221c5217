/*
 * Lists the products the session user has redeemed and opens a detail screen for a tapped one.
 * onCreateView inflates the layout. onViewCreated binds the list to the adapter, shows the
 * activity's progress indicator and requests the redeems for the user's bec, passing a
 * ProductsLoadCallback that holds this fragment. onResume acts only once AppState reports ready:
 * it fills the header with the bec and point total, tints the title, wires the two header buttons
 * and selects bottom navigation item 3.
 */
package app.redeem

import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnovel.eloyalty.ui.MainActivity
import com.dalnovel.cargogas.R
import app.home.MenuAdapter
import app.state.AppState
import app.session.SessionManager
import app.api.RedeemApiClient
import app.base.BaseFragment
import com.dalnovel.eloyalty.data.remote.services.loyalty.ProductRedeemed

class MyRedeemFragment: BaseFragment() {

    /**
     * Each tapped item must be a ProductRedeemed, or the cast throws. If the back stack already
     * holds an entry named RedeemDetailFragment, popping to it (flag 0 keeps that entry) takes the
     * place of a new transaction. Otherwise the detail fragment is added under that same name, so
     * the next tap finds it.
     */
    @JvmField
    val adapter = MenuAdapter({ product ->
        val fragment = RedeemDetailFragment.newInstance(product as ProductRedeemed)
        if(!parentFragmentManager.popBackStackImmediate("RedeemDetailFragment", 0)) {
            // Any exception from building or committing the transaction is caught and dropped, so
            // the tap then changes nothing.
            try {
                parentFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out,
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                    .replace(R.id.main_container, fragment, "RedeemDetailFragment")
                    .addToBackStack("RedeemDetailFragment")
                    .commit()
            } catch (e: Exception) {
            }
        }
    }, 1)

    override fun screenName(): String = "MyRedeemFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.recycler_my_redeems).let { rec ->
            rec.layoutManager = LinearLayoutManager(activity)
            rec.isNestedScrollingEnabled = true
            // Declares that item changes never alter the list view's own size, so RecyclerView can
            // skip relaying itself out on adapter updates.
            rec.setHasFixedSize(true)
            rec.adapter = adapter
        }
        (requireActivity() as? MainActivity)?.showProgress()
        val pro = SessionManager.user()
        val products = RedeemApiClient.loyalty
        // Null when no user is in session, and it is passed to the request as is.
        val bec = pro?.bec
        val callback = ProductsLoadCallback(this)
        products.launchGetRedeems(bec, callback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_redeem, container, false)
    }

    override fun onResume() {
        super.onResume()
        if(AppState.isReady()) {
            hideToolbar(); updateToolbar()
            val user = SessionManager.user()
            view?.findViewById<TextView>(R.id.text_cards)?.text = user?.bec
            view?.findViewById<TextView>(R.id.text_last_points)?.text = "${SessionManager.points()} pts"
            view?.findViewById<TextView>(R.id.text_redeem_title)?.let {
                // The gradient runs from the top of the text down one line height and then
                // repeats. With a 48 px line, the primary-to-accent blend restarts at 48 px on a
                // second line.
                val shader = LinearGradient(0f, 0f, 0f, it.lineHeight.toFloat(), ContextCompat.getColor(requireContext(), R.color.colorPrimary), ContextCompat.getColor(requireContext(), R.color.colorAccent), Shader.TileMode.REPEAT)
                it.paint.shader = shader
            }
            view?.findViewById<ImageView>(R.id.image_fab_back)?.setOnClickListener(NavClickListener(this, 0))
            view?.findViewById<ImageView>(R.id.image_fab_notifications)?.setOnClickListener(NavClickListener(this, 1))
            (requireActivity() as? MainActivity)?.selectBottomNavItem(3)
        }
    }

    companion object {
        const val zeroValue = 0
    }
}
