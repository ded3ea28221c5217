package app.state

import app.session.SessionManager

/** Full-screen fragments or modal dialogs for adding and redeeming points. */
enum class LayoutPolicy {
    FULL_SCREEN, MODAL;

    fun usesFragments() = this == FULL_SCREEN
}

/**
 * The running app's state: started, logged in, the layout policy (system property
 * app.layout=modal switches to dialogs) and the session's merchant, which callers read
 * under several names.
 */
object AppState {
    private var started = false

    var layoutPolicy = if (System.getProperty("app.layout") == "modal") LayoutPolicy.MODAL else LayoutPolicy.FULL_SCREEN

    @JvmField
    var managerId: Int? = null

    @JvmField
    var defaultId: Int? = null

    /** Called when the app starts and when a session begins: takes the session's merchant. */
    fun start() {
        started = true
        managerId = SessionManager.getUserData()?.merchant
        defaultId = managerId
    }

    fun isLoggedIn() = SessionManager.isLoggedIn()
    fun isReady() = started
    fun isActive() = started
    fun shouldRefresh() = started

    val accountId get() = managerId
    val companyId get() = managerId
    val storeId get() = managerId
    val storesQuery get() = managerId
    val userId get() = managerId
}
