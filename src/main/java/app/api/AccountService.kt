/*
 * Runs the loyalty API's account requests off the main thread and reports each outcome to a
 * callback on the main thread. fetchPoints and register only choose the request. call launches it
 * on the IO scope and keeps any thrown failure in a Result. It then switches to Main to turn the
 * response or failure into either the body or a message built by AppUtils.
 */
package app.api

import app.util.AppUtils
import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.App
import com.dalnovel.eloyalty.data.model.UserData
import com.dalnovel.eloyalty.data.remote.services.account.GetPointsParams
import com.dalnovel.eloyalty.data.remote.services.account.GetPointsResponse
import com.dalnovel.eloyalty.data.remote.services.account.RegisterResponse
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClientFactory
import retrofit2.Response

/**
 * The card's account calls, with LoyaltyService's rules: the callback runs on the main thread with
 * either the data or a message (an error body's detail and email message, the generic message, or
 * the connection failure's).
 */
class AccountService {
    /**
     * The Retrofit client for the loyalty API; every client ApiClientFactory builds shares one
     * OkHttpClient.
     */
    private val api = ApiClientFactory().create()
    /**
     * The IO dispatcher runs the blocking network work; with SupervisorJob, one failed request
     * does not cancel the others launched on this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun fetchPoints(params: GetPointsParams, callback: (GetPointsResponse?, String?) -> Unit) =
        call({ api.fetchPoints(params) }, callback)

    fun register(user: UserData, callback: (RegisterResponse?, String?) -> Unit) =
        call({ api.register(user) }, callback)

    private fun <T> call(request: suspend () -> Response<T>, callback: (T?, String?) -> Unit) {
        scope.launch {
            // runCatching keeps a network exception from escaping the IO coroutine, so it can be
            // reported on the main thread instead.
            val result = runCatching { request() }
            withContext(Dispatchers.Main) {
                try {
                    val response = result.getOrThrow()
                    // This is read before the branch below; a successful response has no error
                    // body, so the value is null there.
                    val errorBody = response.errorBody()?.string()
                    when {
                        response.isSuccessful -> callback(response.body(), null)
                        errorBody == null -> callback(null, App.instance.getString(R.string.generic_error_message))
                        else -> {
                            val error = Gson().fromJson(errorBody, RegisterResponse::class.java)
                            callback(null, AppUtils.errorBodyMessage(error?.detail, error?.validation_messages?.email))
                        }
                    }
                } catch (ex: java.lang.Exception) {
                    // Only the exception's cause is turned into text; when there is no cause,
                    // toErrorMessage gives its fixed retry message.
                    callback(null, AppUtils.toErrorMessage(ex.cause?.toString()))
                }
            }
        }
    }
}
