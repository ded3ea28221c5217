/*
 * Drives the add-points screen end to end against the stub server: pick a station and a product,
 * feed a faked scanner result, accept the success alert and check the points on the home screen.
 * Balances are read straight from the server over HTTP, so each check compares server state before
 * and after. Every ticket carries a nanoTime hash so runs never collide with tickets already used.
 * The last test shows that bad tickets and a reused ticket leave the balance unchanged and produce
 * their specific alerts.
 */
package app.addpoints

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.home.HomeFragment
import app.latestAlertMessage
import app.launchMain
import app.login
import app.startBackend
import app.state.AppState
import app.state.LayoutPolicy
import app.waitFor
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AddPointsTest {
    /**
     * This card is used both for the session and for the direct balance queries, so the two must
     * match.
     */
    private val card = "4000555566667777"
    private val invalid = InvalidQRMessage

    @Before
    fun setUp() {
        startBackend()
        login(card)
    }

    @After
    fun tearDown() {
        AppState.layoutPolicy = LayoutPolicy.FULL_SCREEN
    }

    /**
     * The server answers a repeated ticket with 409, so every ticket needs a fresh value.
     */
    private fun hash() = "H${System.nanoTime()}"

    private fun pipe(station: String = "E05821", date: String = "15/03/2024", hour: String = "10:30",
                     total: String = "500.00", fields: Int = 10) =
        listOf("T", station, "x", date, hour, "a", "b", total, hash(), "z").take(fields).joinToString("|")

    private fun balance(): Float {
        val c = URL(System.getProperty("loyalty.url") + "account/points").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("{\"bec\":\"$card\"}".toByteArray()) }
        // Takes the first numeric "points" value in the JSON reply; a reply without it fails
        // through the non-null assertion.
        return Regex("\"points\":([0-9.]+)").find(c.inputStream.reader().readText())!!.groupValues[1].toFloat()
    }

    private fun pick(root: View, id: Int, index: Int) {
        // The picker becomes clickable only after its options arrive from the server, so clicking
        // earlier would do nothing.
        waitFor { root.findViewById<View>(id).hasOnClickListeners() }
        root.findViewById<View>(id).performClick()
        // The options are shown as a list dialog, and clicking its item at the index selects that
        // option.
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(null, index, index.toLong())
    }

    private fun openScreen(activity: MainActivity): View {
        activity.findViewById<View>(R.id.linear_add_points).performClick()
        waitFor { activity.shown() is AddPointsFragment }
        return activity.shown()!!.requireView()
    }

    private fun pickBoth(root: View, product: Int) = root.also {
        pick(it, R.id.edit_gas_station, 0)
        pick(it, R.id.edit_product, product)
    }

    private fun scan(activity: MainActivity, root: View, contents: String?) {
        root.findViewById<View>(R.id.button_scan).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        // Checks that the scan button really launched the scanner before a result is handed back
        // to it.
        assertEquals(QRCodeScannerActivity::class.java.name, started.intent.component?.className)
        val data = Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE")
        // A null ticket returns RESULT_CANCELED, which the app reports as a cancelled scan.
        shadowOf(activity).receiveResult(started.intent, if (contents == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
    }

    private fun acceptSuccess(points: Int) {
        // Points appear formatted as a float, so 50 shows as "50.0".
        waitFor { latestAlertMessage() == "Se ha registrado tu ticket, has acumulado $points.0 pts" }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.main_container)

    private fun homeShows(activity: MainActivity, points: Float) = waitFor {
        // Float formatting decides the text: a balance of 150.0 plus 50 is expected as "200.0
        // pts".
        activity.shown() is HomeFragment && activity.findViewById<TextView>(R.id.text_points).text == "$points pts"
    }

    private fun addThroughScreen(ticket: String, product: Int, points: Int) {
        // The balance is read before launching, so the check measures only this ticket's points.
        val before = balance()
        val activity = launchMain()
        scan(activity, pickBoth(openScreen(activity), product), ticket)
        acceptSuccess(points)
        homeShows(activity, before + points)
    }

    @Test
    fun pipeTicketAddsPointsAndHomeShowsThem() = addThroughScreen(pipe(), 0, 50)

    /**
     * The link carries the ticket fields URL-encoded in its data parameter and the fresh hash as
     * billing_code.
     */
    @Test
    fun invoiceLinkAddsPointsAndHomeShowsThem() = addThroughScreen(
        "https://invoice.fuel-station.example/cfdi?data=E05821%7Cx%7C15%2F03%2F2024%7C10%3A30%7Ca%7Cb%7C500.00%7Cz&billing_code=${hash()}",
        1, 60
    )

    @Test
    fun modalAddsPointsAndHomeShowsThem() {
        // AppState is global, so tearDown puts the policy back to keep other tests on the
        // full-screen layout.
        AppState.layoutPolicy = LayoutPolicy.MODAL
        val before = balance()
        val activity = launchMain()
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_bar).selectedItemId = R.id.action_accumulate_points
        // The modal is found by tag, and waiting for its view ensures the pickers exist.
        waitFor { activity.supportFragmentManager.findFragmentByTag("AddPointsModal")?.view != null }
        val modal = activity.supportFragmentManager.findFragmentByTag("AddPointsModal") as AddPointsDialogFragment
        scan(activity, pickBoth(modal.requireView(), 2), pipe(total = "250.00"))
        acceptSuccess(20)
        homeShows(activity, before + 20)
        // After success the modal must be gone, not just hidden behind the home screen.
        assertNull(activity.supportFragmentManager.findFragmentByTag("AddPointsModal"))
    }

    @Test
    fun badTicketsShowTheirAlertAndAddNothing() {
        val activity = launchMain()
        val root = openScreen(activity)
        root.findViewById<View>(R.id.button_scan).performClick()
        // With no station picked the scan is refused with an alert, and no scanner activity
        // starts.
        assertEquals("El campo Estación es obligatorio", latestAlertMessage())
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        pickBoth(root, 0)
        val before = balance()
        val link = "https://invoice.fuel-station.example/?billing_code=C1&data="
        listOf(
            null to ScanCancelledMessage,
            link + "E05821" to "El código QR que ingresaste ya ha sido utilizado",
            link + "E05821|x|15/03/2024|10:30|500.00" to "$invalid (tlv length)",
            pipe(fields = 9) to "$invalid (tlv length)",
            pipe(station = "E") to "$invalid (station id)",
            pipe(date = "15-03-2024") to "$invalid (date)",
            pipe(hour = "1030") to "$invalid (hour)",
            pipe(total = "500") to "$invalid (total)",
            pipe(station = "E07340") to StationMismatch,
        ).forEach { (ticket, alert) ->
            scan(activity, root, ticket)
            // The ticket is the assertion message, so a failure names the case that broke.
            assertEquals(ticket, alert, latestAlertMessage())
            // Dismissing lets the next latestAlertMessage see only the next case's alert.
            ShadowDialog.getLatestDialog().dismiss()
        }
        // A condition that already holds idles the looper once, so any late request finishes
        // before the balance is read.
        waitFor { true }
        assertEquals(before, balance())
        val used = pipe()
        scan(activity, root, used)
        waitFor { latestAlertMessage()?.startsWith("Se ha registrado") == true }
        ShadowDialog.getLatestDialog().dismiss()
        scan(activity, root, used)
        // Scanning the same ticket twice makes the server answer 409, and the balance rises by 50
        // only once.
        waitFor { latestAlertMessage() == "Ocurrió un error al realizar la operación 409" }
        assertEquals(before + 50, balance())
    }
}
