/*
 * Creates a redemption through the API client, then opens "Mis Redenciones" from the drawer and
 * checks that the new code appears in the list. It also checks that the list row still opens the
 * detail screen after notifications were opened on top. row finds the first bound RecyclerView
 * child that contains a view with the given text, so it sees only rows already laid out.
 */
package app.redeem

import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.api.RedeemApiClient
import app.launchMain
import app.login
import app.startBackend
import app.waitFor
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.data.remote.services.loyalty.PerformRedeemParams
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyRedeemFragmentTest {
    @Before
    fun setUp() = startBackend()

    private fun RecyclerView.row(text: String): View? = (0 until childCount).map(::getChildAt).firstOrNull { row ->
        arrayListOf<View>().also { row.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
    }

    @Test
    fun listsTheCardsRedemptionsAndATapOpensTheDetail() {
        login("4000888899990000")
        val activity = launchMain()
        var code: String? = null
        // The reference from the redemption reply is the code the list and the detail must show.
        RedeemApiClient.service.performRedeem(PerformRedeemParams("4000888899990000", "puntos", 40f, 11, "app-1", 40f, null, 484, 0, 101, 7)) { r, _ -> code = r?.reference }
        waitFor { code != null }
        activity.findViewById<DrawerLayout>(R.id.drawer_main).openDrawer(GravityCompat.START)
        // Opening the drawer binds its rows asynchronously, so the row is waited for before
        // clicking it.
        waitFor { activity.findViewById<RecyclerView>(R.id.recycler_drawer).row("Mis Redenciones") != null }
        activity.findViewById<RecyclerView>(R.id.recycler_drawer).row("Mis Redenciones")!!.performClick()
        // The list view may not exist yet, hence the nullable lookup inside the wait.
        waitFor { activity.findViewById<RecyclerView?>(R.id.recycler_my_redeems)?.row("Código: $code") != null }
        // Notifications are opened first to check that the row stays clickable beneath them.
        activity.findViewById<View>(R.id.image_fab_notifications).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("NotificationsFragment") != null }
        activity.findViewById<RecyclerView>(R.id.recycler_my_redeems).row("Código: $code")!!.performClick()
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.main_container) is RedeemDetailFragment }
        // The detail must show the code of the row that was tapped.
        assertEquals("Código: $code", activity.findViewById<TextView>(R.id.text_redeem_code).text.toString())
    }
}
