/*
 * Shared helpers for the Robolectric tests: a stub HTTP backend started once, a session seeded
 * without registering, activity launch, and reading the current alert. Network replies arrive on
 * other threads and are posted to the main looper, so waitFor idles the looper repeatedly until a
 * condition holds. Tests normally call startBackend and login in setup before launchMain, since
 * the activity reads the session and the base URLs.
 */
package app

import android.os.Looper
import app.session.SessionManager
import com.dalnovel.eloyalty.data.model.UserData
import com.dalnovel.eloyalty.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.nio.file.Paths

/** Starts the stub server once per test JVM and points both API base URLs at it. */
fun startBackend() {
    // The property marks the server as already running, so later test classes in the same JVM
    // reuse it.
    if (System.getProperty("loyalty.url") == null) {
        // Port 0 lets the server take any free port, which is then written into both base URLs.
        val port = StubServer.start(0, Paths.get("stubs/server/data.json")).port()
        System.setProperty("loyalty.url", "http://127.0.0.1:$port/")
        System.setProperty("directions.url", "http://127.0.0.1:$port/maps/")
    }
}

/** Runs the main looper until the condition holds (requests answer on other threads). */
fun waitFor(timeoutMs: Long = 8000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Running queued main-thread work first lets replies posted since the last check reach the
        // UI before the condition is tested.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The condition is checked before the deadline, so a condition true on the last pass still
        // succeeds.
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time")
        Thread.sleep(10)
    }
}

/** Keeps a session for the card, as a registration does. */
fun login(card: String, merchant: Int = 7, points: Float = 0f) {
    SessionManager.login(UserData(card, "Ana López", "ana@correo.mx", "8441234567", merchant), points)
}

fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** The message of the alert shown last (an AppCompat AlertDialog), once the looper has run. */
fun latestAlertMessage(): String? {
    // Idles first so that a dialog posted by a callback is already shown. The result is null when
    // the latest dialog is missing, is not an AppCompat AlertDialog, or is closed.
    shadowOf(Looper.getMainLooper()).idle()
    val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog
    return dialog?.takeIf { it.isShowing }?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()
}
