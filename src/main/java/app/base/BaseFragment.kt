/*
 * Base for the screens in MainActivity. It derives the screen's name, toggles and updates the
 * activity's toolbar, and keeps the header's card number and points current. refreshPoints asks
 * AccountService for the balance, stores it through SessionManager and then calls refreshHeader,
 * which reads only the cached values.
 */
package app.base

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.api.RedeemApiClient
import app.home.ToolbarNavigationUpdater
import app.session.SessionManager
import app.state.AppState
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.remote.services.account.GetPointsParams
import com.dalnovel.eloyalty.ui.MainActivity

/**
 * A screen shown in MainActivity's main_container. Its name is the fragment's tag and back stack
 * entry; screens give it as screenName(), getScreenName() or getPageType().
 */
abstract class BaseFragment : Fragment() {
    /**
     * The name chain ends here: fragmentName calls getPageType, which calls getScreenName, which
     * calls this. Overriding any step changes every step that follows it; with no override, the
     * name is the class's simple name, such as HomeFragment.
     */
    open fun screenName(): String = javaClass.simpleName

    open fun getScreenName(): String = screenName()

    open fun getPageType(): String = getScreenName()

    val fragmentName: String
        get() = getPageType()

    fun fragmentTag(): String = fragmentName

    fun hideToolbar() {
        activity?.findViewById<View>(R.id.app_bar)?.visibility = View.GONE
    }

    fun showToolbar() {
        activity?.findViewById<View>(R.id.app_bar)?.visibility = View.VISIBLE
    }

    /** Up arrow or drawer toggle, as the back stack depth asks. */
    fun updateToolbar() {
        (activity as? MainActivity)?.let { ToolbarNavigationUpdater(it).onBackStackChanged() }
    }

    fun updateTitle() {
        activity?.title = fragmentName
    }

    /** The header's card number and cached points. */
    fun refreshHeader() {
        view?.findViewById<TextView>(R.id.text_cards)?.text = SessionManager.getUserData()?.bec
        // A Float keeps its decimal in text, so 150 points show as 150.0 pts.
        view?.findViewById<TextView>(R.id.text_last_points)?.text = "${SessionManager.getPoints()} pts"
    }

    /** Fetches the card's points, caches them and shows them in the header. */
    fun refreshPoints() {
        // With no stored user, nothing is requested.
        val user = SessionManager.getUserData() ?: return
        val params = GetPointsParams(user.bec, "484", "001", "001", AppState.merchantId)
        RedeemApiClient.accountService.fetchPoints(params) { data, error ->
            if (error == null && data?.points != null) {
                SessionManager.setPoints(data.points, data.amount)
                refreshHeader()
            }
        }
    }
}
