/*
 * Shows the signed-in member's home screen: a greeting, the card number in groups of four and the
 * current point balance, with shortcuts to redeem points, add points and browse stations. The
 * balance first shows the session's cached value and is then reloaded from the points service on
 * every resume and after the add-points flow reports completion. Redeeming and adding points open
 * full screens for logged-in users and modal dialogs otherwise, while stations open the same way
 * for everyone. The app bar, bottom navigation, status bar style and most card click handlers are
 * set up only when logged in.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.addpoints.AddPointsDialogFragment
import app.addpoints.AddPointsFragment
import app.base.BaseFragment
import app.api.RedeemApiClient
import app.location.FragmentTransition
import app.redeem.RedeemPointsDialog
import app.redeem.RedeemPointsFragment
import app.session.SessionManager
import app.state.AppState
import app.stations.StationsFragment
import app.stations.getInstance
import app.util.AppUtils
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.model.UserData
import com.dalnovel.eloyalty.data.remote.services.account.GetPointsParams
import com.dalnovel.eloyalty.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

class HomeFragment : BaseFragment(), AddPointsDialogFragment.ModalCallback {
    /**
     * Read from the session once, when the fragment is constructed, and reused for every later
     * points refresh and for the greeting.
     */
    var userData: UserData? = SessionManager.getUserData()

    /**
     * Queries the balance for the user's card with fixed codes and the current merchant id. The
     * progress indicator is hidden on every reply, but the session and label change only when
     * there is no error, so a failed call leaves the cached balance shown.
     */
    fun refreshPoints(userData: UserData?) {
        val params = GetPointsParams(userData?.bec,
                "484",
                "001",
                "001",
                AppState.merchantId)
        (activity as? MainActivity)?.showProgress()
        RedeemApiClient.accountService.fetchPoints(params, callback = { data, error ->
            (activity as? MainActivity)?.hideProgress()
            if (error == null) {
                SessionManager.setPoints(data?.points, data?.amount)
                // A successful reply without points still shows a label, "N/A pts"; points 120
                // becomes "120 pts".
                if (data?.points == null) {
                    view?.findViewById<TextView>(R.id.text_points)?.text = "N/A pts"
                } else {
                    view?.findViewById<TextView>(R.id.text_points)?.text = data?.points.toString() + " pts"
                }
            }
        })
    }

    /** The shortcuts: primary redeems, secondary opens the stations, tertiary adds points. */
    fun onPrimaryAction() = openRedeemPoints()

    fun onSecondaryAction() = openStations()

    fun onTertiaryAction() = openAddPoints()

    /** The app bar, hidden on the add-card screen, is shown again with its navigation. */
    fun setupHeader() {
        showToolbar()
        updateToolbar()
    }

    /** The bottom navigation is shown with the home tab checked. */
    fun setupButtons() {
        (activity as? MainActivity)?.let {
            it.findViewById<BottomNavigationView>(R.id.bottom_nav_bar)?.visibility = View.VISIBLE
            it.selectBottomNavItem(0)
        }
    }

    /**
     * Logged-in users get the add-points screen in the main container, others a dialog; both get
     * this fragment as their callback so onComplete can reload the balance.
     */
    fun openAddPoints() {
        if (AppState.isLoggedIn()) {
            activity?.let {
                AppUtils.replaceFragment(
                        it,
                        R.id.main_container,
                        AddPointsFragment().apply {
                            arguments = Bundle().apply {
                            }
                            this.modalCallback = this@HomeFragment
                        },
                        true,
                        FragmentTransition.FADE)
            }
        } else {
            AppUtils.showDialogFromFragment(
                    this,
                    AddPointsDialogFragment().apply {
                        arguments = Bundle().apply {
                        }
                        callback = this@HomeFragment
                    },
                    "AddPointsModal"
            )
        }
    }

    /**
     * Mirrors openAddPoints but passes no callback, so the balance is reloaded only by the next
     * onResume.
     */
    fun openRedeemPoints() {
        if (AppState.isLoggedIn()) {
            activity?.let {
                AppUtils.replaceFragment(
                        it,
                        R.id.main_container,
                        RedeemPointsFragment().apply {
                            arguments = Bundle().apply {
                            }
                        },
                        true,
                        FragmentTransition.FADE)
            }
        } else {
            AppUtils.showDialogFromFragment(
                    this,
                    RedeemPointsDialog().apply {
                        arguments = Bundle().apply {
                        }
                    },
                    "RedeemPointsModal"
            )
        }
    }

    /**
     * Unlike the other shortcuts, this one does not check the login state.
     */
    fun openStations() {
        activity?.let {
            AppUtils.replaceFragment(
                it,
                R.id.main_container,
                StationsFragment.getInstance().apply {
                    arguments = Bundle().apply {
                    }
                },
                true,
                FragmentTransition.FADE)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, logged in or not, so returning from the redeem or stations screens
        // also updates the balance.
        refreshPoints(this.userData)
        if (AppState.isLoggedIn()) {
            setupHeader()
            setupButtons()
            activity?.window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorWhite)
            // Setting this flag alone replaces any other system UI flags on the decor view and
            // asks for dark status bar icons over the white bar.
            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            view?.findViewById<CardView>(R.id.station_saltillo)?.setOnClickListener(HelpClickListener(this, 0))
            view?.findViewById<CardView>(R.id.station_torreon)?.setOnClickListener(HelpClickListener(this, 1))
            view?.findViewById<ImageView>(R.id.station_redeem)?.setOnClickListener(HelpClickListener(this, 2))
            view?.findViewById<CardView>(R.id.station_sorteos)?.setOnClickListener(HelpClickListener(this, 3))
            view?.findViewById<CardView>(R.id.card_home_stations)?.setOnClickListener(HelpClickListener(this, 4))
            view?.findViewById<CardView>(R.id.card_add_points)?.setOnClickListener(HelpClickListener(this, 5))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view?.findViewById<TextView>(R.id.text_names)?.text = if (AppState.isLoggedIn()) {
            "Hola ${this.userData?.names}!"
        } else {
            this.userData?.names
        }

        // Groups the card number in blocks of four characters
        view?.findViewById<TextView>(R.id.text_cards)?.text = this.userData?.bec?.replace(".{4}(?!$)".toRegex(), "$0 ")
        // The cached session balance fills the label until refreshPoints replies.
        val points = SessionManager.getPoints()
        view?.findViewById<TextView>(R.id.text_points)?.text = "$points pts"
        // These handlers are set whatever the login state, while those in onResume are set only
        // for logged-in users.
        view?.findViewById<View>(R.id.linear_add_points)?.setOnClickListener(HelpClickListener(this, 6))
        view?.findViewById<View>(R.id.linear_redeem)?.setOnClickListener(HelpClickListener(this, 7))

        view?.findViewById<View>(R.id.linear_gas_station)?.setOnClickListener(HelpClickListener(this, 8))

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false).apply {
        }
    }

    companion object {
        const val initialTab = 0
    }

    /**
     * Called back by the add-points screen or dialog opened in openAddPoints.
     */
    override fun onComplete() {
        this.refreshPoints(this.userData)
    }

    override fun getScreenName(): String {
        return "HomeFragment"
    }
}
