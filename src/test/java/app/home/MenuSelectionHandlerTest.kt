/*
 * Opens each drawer entry by its visible label and checks which fragment, web page or external
 * intent results. tapMenu matches the label among the drawer's bound rows and then idles the
 * looper once so the fragment transaction runs. The web pages load after a delay, so the test
 * advances the clock by 300 ms before reading the loaded URL. Another test recreates the activity
 * inside that delay, and a third checks that profile and redemptions need a session.
 */
package app.home

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.config.AppConfig
import app.launchMain
import app.login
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MenuSelectionHandlerTest {
    @Before
    fun setUp() = startBackend()

    /**
     * Throws ClassCastException if the container does not hold a BaseFragment, which fails the
     * test.
     */
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.main_container) as BaseFragment

    private fun MainActivity.tapMenu(label: String) {
        val drawer = findViewById<RecyclerView>(R.id.recycler_drawer)
        (0 until drawer.childCount).map { drawer.getChildAt(it).findViewById<TextView>(R.id.text_menu) }
            .single { it.text == label }.performClick()
        // An always-true condition just idles the main looper once so the click's transaction
        // completes.
        waitFor { true }
    }

    @Test
    fun eachEntryOpensItsScreenOrIntent() {
        login("4000123412341234", 7, 150f)
        val activity = launchMain()
        activity.tapMenu("Perfil")
        assertEquals("ProfileFragment", activity.shown().fragmentTag())
        listOf(R.id.edit_card to "4000123412341234", R.id.edit_nombres to "Ana López",
            R.id.edit_email to "ana@correo.mx", R.id.edit_phoneNumber to "8441234567").forEach { (id, text) ->
            val field = activity.findViewById<ValidationEditText>(id)
            assertEquals(text, field.text.toString())
            // The profile fields show the session's data but cannot be edited.
            assertFalse(field.isEnabled)
        }
        activity.tapMenu("Mis Redenciones")
        assertEquals("MyRedeemFragment", activity.shown().fragmentTag())
        mapOf("Términos y Condiciones" to "terminosyconds.html", "Politica de Privacidad" to "politicaprivacidad.html")
            .forEach { (label, page) ->
                activity.tapMenu(label)
                // The page is loaded after a delay, so the clock is advanced past it before
                // reading lastLoadedUrl.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
                val web = activity.shown().requireView().findViewById<WebView>(R.id.web_app)
                assertEquals("file:///android_asset/$page", shadowOf(web).lastLoadedUrl)
            }
        activity.tapMenu("Inicio")
        assertEquals("HomeFragment", activity.shown().fragmentTag())
        activity.tapMenu("Ir al Sitio")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Only the prefix is checked, so the rest of the site URL may vary.
        assertTrue(intent.dataString!!.startsWith(AppConfig.SITE_URL))
    }

    @Test
    fun aPageRecreatedBeforeItLoadsDoesNotCrash() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().tapMenu("Politica de Privacidad")
        // The old screen's delayed load runs after its view is gone.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun loggedOutProfileAndRedemptionsStayOnAddCard() {
        // No login here, so the session is empty.
        val activity = launchMain()
        activity.tapMenu("Perfil")
        activity.tapMenu("Mis Redenciones")
        // Neither entry leaves AddCardFragment, so only the final state is checked.
        assertEquals("AddCardFragment", activity.shown().fragmentTag())
    }
}
