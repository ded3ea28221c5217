/*
 * Dispatches clicks by the type of the object it holds; with any other type, the click does
 * nothing. The add-card path reads the form fields and sends a registration through
 * AccountService. On success it stores the session and opens HomeFragment.
 */
package app.notify

import android.view.View
import app.api.RedeemApiClient
import app.home.HomeFragment
import app.location.FragmentTransition
import app.session.SessionManager
import app.stations.StoreViewHolder
import app.ui.card.AddCardFragment
import app.ui.card.ProfileFragment
import app.util.AppUtils
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.model.UserData
import com.dalnovel.eloyalty.ui.MainActivity

/**
 * One click listener for several screens, chosen by what it was built with: the notifications
 * dialog closes, the add-card form registers the card, the profile goes back and a station row's
 * invoice button opens the invoicing site.
 */
class FragmentClickListener(private val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (target) {
            is NotificationsDialogFragment -> target.dismiss()
            is AddCardFragment -> registerCard(target)
            is ProfileFragment -> target.requireActivity().onBackPressed()
            is StoreViewHolder -> AppUtils.openUrl(target.itemView.context, INVOICE_URL)
        }
    }

    private fun registerCard(fragment: AddCardFragment) {
        // The first field that fails validation gives the alert's message and nothing is sent.
        fragment.cardFields.firstOrNull { !it.d() }?.let {
            AppUtils.showAcceptAlertFragment(fragment, fragment.context, it.getErrorMessage()) { _, _ -> }
            return
        }
        // Destructuring needs at least four fields, read in the order card number, names, email,
        // phone. Any further fields are ignored, and surrounding spaces are trimmed.
        val (card, names, email, phone) = fragment.cardFields.map { it.text.toString().trim() }
        val user = UserData(card, names, email, phone, null)
        (fragment.activity as? MainActivity)?.showProgress()
        RedeemApiClient.accountService.register(user) { response, error ->
            val activity = fragment.activity as? MainActivity
            activity?.hideProgress()
            if (error != null || response == null) {
                AppUtils.showAcceptAlertFragment(fragment, fragment.context, error) { _, _ -> }
            } else if (activity != null) {
                // The stored user takes its merchant from the response, and login then makes
                // AppState take that merchant too.
                SessionManager.login(user.copy(merchant = response.merchant), response.points)
                AppUtils.replaceFragment(activity, R.id.main_container, HomeFragment(), true, FragmentTransition.FADE)
            }
        }
    }

    companion object {
        const val INVOICE_URL = "https://invoice.fuel-station.example"
    }
}
