/*
 * Keeps the session in the "session" preferences file: the user as Gson JSON and the points as
 * floats. The getters parse on every call, so they see the latest write. login also restarts
 * AppState, so its merchant follows the new user.
 */
package app.session

import android.content.Context
import app.state.AppState
import com.dalnovel.eloyalty.App
import com.dalnovel.eloyalty.data.model.UserData
import com.google.gson.Gson

/** The registered card's session (user and cached points), kept in preferences across restarts. */
object SessionManager {
    private val gson = Gson()

    private val prefs
        get() = App.instance.getSharedPreferences("session", Context.MODE_PRIVATE)

    @JvmStatic
    fun isLoggedIn() = getUserData() != null

    @JvmStatic
    fun getUserData(): UserData? = prefs.getString("user", null)?.let { gson.fromJson(it, UserData::class.java) }

    fun user() = getUserData()

    @JvmStatic
    fun getPoints(): Float = prefs.getFloat("points", 0f)

    fun points() = getPoints()

    fun setPoints(points: Float?, amount: Float?) {
        // Null values are stored as 0; amount is written, but nothing here reads it.
        prefs.edit().putFloat("points", points ?: 0f).putFloat("amount", amount ?: 0f).apply()
    }

    fun login(user: UserData, points: Float?) {
        prefs.edit().putString("user", gson.toJson(user)).putFloat("points", points ?: 0f).apply()
        AppState.start()
    }
}
