/*
 * Exercises the redeem-points form under every LayoutPolicy: FULL_SCREEN hosts it in the main
 * container, and MODAL shows it as a fragment tagged "RedeemPointsModal". open logs a card in with
 * points -1, so the balance wait passes only after Home has fetched a real value. It then switches
 * to the redeem tab and waits until the prize field has a click listener, meaning the form is
 * ready. pick opens a field's choice dialog and clicks the entry whose text matches.
 * AppState.layoutPolicy is global, so tearDown puts it back to FULL_SCREEN after every test.
 */
package app.redeem

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.latestAlertMessage
import app.launchMain
import app.login
import app.session.SessionManager
import app.startBackend
import app.state.AppState
import app.state.LayoutPolicy
import app.waitFor
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RedeemPointsFragmentTest {
    @Before
    fun setUp() = startBackend()

    @After
    fun tearDown() {
        AppState.layoutPolicy = LayoutPolicy.FULL_SCREEN
    }

    /** Logs the card in, lets Home fetch its balance, opens the redeem tab and waits for the prizes. */
    private fun open(card: String, policy: LayoutPolicy): Pair<MainActivity, View> {
        login(card, points = -1f)
        AppState.layoutPolicy = policy
        val activity = launchMain()
        waitFor { SessionManager.getPoints() >= 0 }
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_bar).selectedItemId = R.id.action_redeem
        waitFor { true }
        val fm = activity.supportFragmentManager
        // MODAL looks the form up by tag and FULL_SCREEN by container id; the !! fails the test at
        // once if no form was shown.
        val form = (if (policy == LayoutPolicy.MODAL) fm.findFragmentByTag("RedeemPointsModal") else fm.findFragmentById(R.id.main_container))!!.requireView()
        waitFor { form.findViewById<View>(R.id.edit_input).hasOnClickListeners() }
        return activity to form
    }

    private fun pick(form: View, field: Int, option: String) {
        form.findViewById<View>(field).performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // first throws when no entry equals the option, so a renamed prize or station fails here
        // rather than clicking a wrong row.
        val i = (0 until list.count).first { list.adapter.getItem(it) == option }
        list.performItemClick(null, i, i.toLong())
        waitFor { true }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.colour(id: Int, res: Int) = assertEquals(ContextCompat.getColor(context, res), findViewById<TextView>(id).currentTextColor)

    @Test
    fun redeemsAPrizeOnTheScreenAndInTheDialog() {
        // Both policies run inside one test against the backend started once in setUp, which is
        // why the starting balance is re-read on every pass.
        for (policy in LayoutPolicy.values()) {
            val (activity, form) = open("4000888899990000", policy)
            val before = SessionManager.getPoints()
            form.colour(R.id.text_diference, R.color.colorCarbon)
            pick(form, R.id.edit_input_station, "Estación Saltillo Centro")
            pick(form, R.id.edit_input, "Café de cortesía")
            assertEquals(String.format("%.2f", before), form.text(R.id.text_points))
            // The prize costs 40 points, shown with a leading minus and two decimals in the
            // default locale.
            assertEquals(String.format("- %.2f", 40f), form.text(R.id.text_points_product))
            // The difference is balance minus price; for example, a balance of 150 would show
            // 110.00 in green.
            assertEquals(String.format("%.2f", before - 40), form.text(R.id.text_diference))
            form.colour(R.id.text_diference, android.R.color.holo_green_light)
            form.findViewById<View>(R.id.button_redeem).performClick()
            waitFor { activity.supportFragmentManager.findFragmentById(R.id.main_container) is RedeemDetailFragment }
            val detail = activity.supportFragmentManager.findFragmentById(R.id.main_container)!!.requireView()
            assertEquals("Café de cortesía", detail.text(R.id.text_redeem_name))
            assertEquals("40.0 pts", detail.text(R.id.text_redeem_points))
            assertEquals("Procesado", detail.text(R.id.text_redeem_status))
            assertTrue(detail.text(R.id.text_redeem_code).matches(Regex("Código: RD-\\w{6}")))
            // The session balance changes only once the redemption result arrives, so the drop of
            // exactly 40 is polled rather than asserted directly.
            waitFor { SessionManager.getPoints() == before - 40 }
        }
    }

    @Test
    fun missingChoicesAndTooFewPointsAreRefusedWithoutSending() {
        for (policy in LayoutPolicy.values()) {
            val (activity, form) = open("4000123412345678", policy)
            // The dialog layout has its own progress_view; when the form has none, the activity's
            // progress_main is the one a send would show.
            val progress = form.findViewById(R.id.progress_view) ?: activity.findViewById<View>(R.id.progress_main)
            // A refusal clicks redeem and requires the progress view to stay hidden, which shows
            // no request was started.
            fun refused(alert: String, field: Int) {
                form.findViewById<View>(R.id.button_redeem).performClick()
                assertEquals(View.GONE, progress.visibility)
                // The dialog marks the empty field instead of showing an alert.
                if (policy == LayoutPolicy.FULL_SCREEN || field == 0) assertEquals(alert, latestAlertMessage())
            }
            refused("No has seleccionado un premio", R.id.edit_input)
            pick(form, R.id.edit_input, "Café de cortesía")
            // This card's balance is 10: 10 - 40 gives -30.00, shown in red because it is below
            // zero.
            assertEquals(String.format("%.2f", -30f), form.text(R.id.text_diference))
            form.colour(R.id.text_diference, android.R.color.holo_red_dark)
            refused("No has seleccionado una estación de servicio", R.id.edit_input_station)
            pick(form, R.id.edit_input_station, "Estación Saltillo Centro")
            // 0 means the refusal concerns no field, so the alert is checked under both policies.
            refused("No cuentas con los puntos suficientes para obtener el premio solicitado", 0)
        }
    }

    @Test
    fun aStoreErrorInTheDialogHidesItsProgress() {
        // With merchant 9 the backend returns no stations, so loading the dialog form ends in the
        // alert awaited below.
        login("4000123412345678", merchant = 9)
        AppState.layoutPolicy = LayoutPolicy.MODAL
        val activity = launchMain()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_bar).selectedItemId = R.id.action_redeem
        waitFor { latestAlertMessage() == "No se encontraron estaciones de servicio" }
        val form = activity.supportFragmentManager.findFragmentByTag("RedeemPointsModal")!!.requireView()
        // After that error the dialog's own progress view must be hidden again, so the form is not
        // left looking busy.
        assertEquals(View.GONE, form.findViewById<View>(R.id.progress_view).visibility)
    }
}
