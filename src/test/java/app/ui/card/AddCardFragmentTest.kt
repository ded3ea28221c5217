/*
 * Runs the add-card form of a logged-out main screen against the test backend; fill types card,
 * names, email and phone into the validating fields and presses the add button. A known card with
 * valid fields logs in, shows Home with the greeting, the grouped card number and the balance, and
 * stores merchant 7 in the session, which survives a relaunch. An invalid email is refused locally
 * with an alert and leaves no session. A card the backend does not know shows the API's message
 * and keeps the form on screen.
 */
package app.ui.card

import android.view.View
import android.widget.TextView
import app.home.HomeFragment
import app.latestAlertMessage
import app.launchMain
import app.session.SessionManager
import app.startBackend
import app.waitFor
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.ui.MainActivity
import io.github.ketzalv.validationedittext.ValidationEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddCardFragmentTest {
    @Before
    fun setUp() = startBackend()

    private fun fill(activity: MainActivity, card: String, names: String, email: String, phone: String) {
        activity.findViewById<ValidationEditText>(R.id.edit_card).setText(card)
        activity.findViewById<ValidationEditText>(R.id.edit_nombres).setText(names)
        activity.findViewById<ValidationEditText>(R.id.edit_email).setText(email)
        activity.findViewById<ValidationEditText>(R.id.edit_phoneNumber).setText(phone)
        activity.findViewById<View>(R.id.button_add_card).performClick()
    }

    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.main_container)

    @Test
    fun registersCardKeepsSessionAndOpensHome() {
        val activity = launchMain()
        fill(activity, "4000123412341234", "Ana López", "ana@correo.mx", "8441234567")
        // The wait covers both the switch to Home and the balance text, so the asserts below run
        // on a fully filled screen.
        waitFor { activity.shown() is HomeFragment && activity.findViewById<TextView>(R.id.text_points).text == "150.0 pts" }
        assertEquals("Hola Ana López!", activity.findViewById<TextView>(R.id.text_names).text)
        // The card number is shown in groups of four digits separated by spaces.
        assertEquals("4000 1234 1234 1234", activity.findViewById<TextView>(R.id.text_cards).text)
        assertEquals(7, SessionManager.getUserData()?.merchant)
        // A new start keeps the session and opens Home.
        val restarted = launchMain()
        // No wait is needed: a stored session makes the new activity show Home at once.
        assertTrue(restarted.shown() is HomeFragment)
    }

    @Test
    fun invalidFieldShowsItsMessageAndSendsNothing() {
        val activity = launchMain()
        fill(activity, "4000123412341234", "Ana López", "ana-at-correo", "8441234567")
        // Checked without waiting, so field validation and its alert happen within the click
        // itself.
        assertEquals("El correo electrónico no es válido", latestAlertMessage())
        waitFor { true }
        assertFalse(SessionManager.isLoggedIn())
    }

    @Test
    fun unknownCardShowsTheApiMessage() {
        val activity = launchMain()
        fill(activity, "9999000011112222", "Ana López", "ana@correo.mx", "8441234567")
        waitFor { latestAlertMessage()?.contains("no está registrada") == true }
        // The add-card screen stays in the container, so the user can correct the number.
        assertTrue(activity.shown() is AddCardFragment)
        assertFalse(SessionManager.isLoggedIn())
    }
}
