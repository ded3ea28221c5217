/*
 * Holds process-wide flags and the active merchant id that the requests include.
 */
package app.state

import app.session.SessionManager

/** Full-screen fragments or modal dialogs for adding and redeeming points. */
enum class LayoutPolicy {
    FULL_SCREEN, MODAL;

    fun usesFragments() = this == FULL_SCREEN
}

/**
 * The running app's state: started, logged in, the layout policy (system property
 * app.layout=modal switches to dialogs) and the session's merchant.
 */
object AppState {
    private var started = false

    /**
     * Read once, when AppState is first used. Any other value, or no property at all, gives
     * FULL_SCREEN, and the var can be changed afterwards.
     */
    var layoutPolicy = if (System.getProperty("app.layout") == "modal") LayoutPolicy.MODAL else LayoutPolicy.FULL_SCREEN

    @JvmField
    var merchantId: Int? = null

    /** Called when the app starts and when a session begins: takes the session's merchant. */
    fun start() {
        started = true
        merchantId = SessionManager.getUserData()?.merchant
    }

    fun isLoggedIn() = SessionManager.isLoggedIn()
    fun isReady() = started
}
