/*
 * Wraps loyalty backend calls so UI code can ask for products, redeem options, stores and redeemed
 * items, add points or perform a redemption, and get the outcome through a plain callback. Each
 * public method launches a coroutine on the IO dispatcher and captures the API call's outcome with
 * runCatching. It then switches to the main thread to sort that outcome into a result or an error
 * message for the callback. All methods share one API client and one coroutine scope, and none
 * depends on another being called first. The points and redeem calls also check a status field
 * inside the body and decode error bodies for a server-supplied message.
 */
package app.loyalty

import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.App
import com.dalnovel.eloyalty.data.remote.services.loyalty.AddPointsParams
import com.dalnovel.eloyalty.data.remote.services.loyalty.AddPointsResponse
import com.dalnovel.eloyalty.data.remote.services.loyalty.BecParams
import com.dalnovel.eloyalty.data.remote.services.loyalty.ProductRedeemed
import com.dalnovel.eloyalty.data.remote.services.loyalty.MerchantParams
import com.dalnovel.eloyalty.data.remote.services.loyalty.PerformRedeemParams
import com.dalnovel.eloyalty.data.remote.services.loyalty.PerformRedeemResponse
import com.dalnovel.eloyalty.data.remote.services.loyalty.Product
import com.dalnovel.eloyalty.data.remote.services.loyalty.Redeem
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store
import network.ApiClientFactory
import app.util.AppUtils
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoyaltyService {
    /**
     * One client, built when the service is constructed, serves every request below.
     */
    private val api = ApiClientFactory().create()
    /**
     * The IO dispatcher keeps network work off the main thread, and the SupervisorJob keeps one
     * failed launch from cancelling the scope or the other requests running in it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * The callback runs on the main thread and gets either a non-empty list with a null message,
     * or null with a message. merchant_id may be null and is passed into MerchantParams as given.
     */
    fun getProducts(merchant_id: Int?, callback: (list: List<Product>?, errorMessage: String?) -> Unit) {
        scope.launch {
            // runCatching stores any exception from the call instead of letting it escape the
            // coroutine, so it can be reported on the main thread below.
            val result = runCatching { api.fetchProducts(MerchantParams(merchant_id)) }

            withContext(Dispatchers.Main) {
                try {
                    // getOrThrow rethrows a stored failure here, inside the try, so it reaches the
                    // catch branch instead of being lost.
                    val apiResponse = result.getOrThrow()
                    if (apiResponse.isSuccessful) {
                        val response = apiResponse.body()
                        // A successful response with a null body gets the generic error message.
                        if (response != null) {
                            // An empty body becomes the not-found message, so callers only ever
                            // receive a list with at least one element.
                            if (!response.isEmpty()) callback(response, null)
                            else callback(null, "No se encontraron Productos")
                        } else callback(null, App.getInstance().getString(R.string.generic_error_message))
                    } else {
                        // For a non-successful HTTP status, the error body is not read here,
                        // unlike in performAddPoints, and the generic string resource is used
                        // instead.
                        callback(null, App.getInstance().getString(R.string.generic_error_message))
                    }
                } catch (ex: java.lang.Exception) {
                    // Only the exception's cause is passed on, as text, or null when there is no
                    // cause; the exception's own message is not used. Because the try also wraps
                    // the callback calls, an exception thrown by the callback itself ends up here
                    // too.
                    callback(null, AppUtils.toErrorMessage(ex.cause?.toString()))
                }
            }
        }
    }

    /**
     * Same flow as getProducts, applied to the merchant's redeem options, including the same
     * empty-list message.
     */
    fun getRedeems(merchant_id: Int?, callback: (list: List<Redeem>?, errorMessage: String?) -> Unit) {
        scope.launch {
            val result = runCatching { api.fetchRedeems(MerchantParams(merchant_id)) }

            withContext(Dispatchers.Main) {
                try {
                    val apiResponse = result.getOrThrow()
                    if (apiResponse.isSuccessful) {
                        val response = apiResponse.body()
                        if (response != null) {
                            if (!response.isEmpty()) callback(response, null)
                            else callback(null, "No se encontraron Productos")
                        } else callback(null, App.getInstance().getString(R.string.generic_error_message))
                    } else {
                        callback(null, App.getInstance().getString(R.string.generic_error_message))
                    }
                } catch (ex: java.lang.Exception) {
                    callback(null, AppUtils.toErrorMessage(ex.cause?.toString()))
                }
            }
        }
    }

    /**
     * Same flow as getProducts, applied to the merchant's stores; only the empty-list text
     * differs.
     */
    fun getStores(merchant_id: Int?, callback: (list: List<Store>?, errorMessage: String?) -> Unit) {
        scope.launch {
            val result = runCatching { api.fetchStores(MerchantParams(merchant_id)) }

            withContext(Dispatchers.Main) {
                try {
                    val apiResponse = result.getOrThrow()
                    if (apiResponse.isSuccessful) {
                        val response = apiResponse.body()
                        if (response != null) {
                            if (!response.isEmpty()) callback(response, null)
                            else callback(null, "No se encontraron estaciones de servicio")
                        } else callback(null, App.getInstance().getString(R.string.generic_error_message))
                    } else {
                        callback(null, App.getInstance().getString(R.string.generic_error_message))
                    }
                } catch (ex: java.lang.Exception) {
                    callback(null, AppUtils.toErrorMessage(ex.cause?.toString()))
                }
            }
        }
    }
    /**
     * Success needs both a successful HTTP status and status 200 in the body. Any other body
     * status is reported in the message; for example, a body with status 404 yields the
     * operation-error text ending in 404.
     */
    fun performAddPoints(params: AddPointsParams, callback: (pointsResponse: AddPointsResponse?, errorMessage: String?) -> Unit) {
        scope.launch {
            val result = runCatching { api.addPoints(params) }

            withContext(Dispatchers.Main) {
                try {
                    val apiResponse = result.getOrThrow()
                    if (apiResponse.isSuccessful) {
                        val response = apiResponse.body()
                        if (response != null) {
                            if (response.status == 200) {
                                callback(
                                    response,
                                    null
                                )
                            } else {
                                callback(
                                    null,
                                    "Ocurrió un error al realizar la operación ${response.status}"
                                )
                            }
                        } else callback(null, App.getInstance().getString(R.string.generic_error_message))
                    } else {
                        // A non-successful HTTP response is split on whether an error body exists,
                        // and without one the generic message is used.
                        if (apiResponse.errorBody() == null) {

                            callback(
                                null, App.getInstance().getString(R.string.generic_error_message)
                            )
                        } else {

                            // string() consumes the error body stream, which can be read only
                            // once, so the text is kept in errorStr for parsing.
                            var errorStr = apiResponse.errorBody()?.string()

                            // The error JSON is parsed with the same shape as a success response.
                            // Malformed JSON makes Gson throw, and the catch below turns that into
                            // an error message.
                            val errorResponse = Gson().fromJson(
                                errorStr,
                                AddPointsResponse::class.java
                            )
                            // The detail text and the email validation message, either of which
                            // may be null, both go to AppUtils.errorBodyMessage to build the text.
                            callback(
                                null,
                                AppUtils.errorBodyMessage(errorResponse?.detail, errorResponse?.validation_messages?.email)
                            )
                        }
                    }
                } catch (ex: java.lang.Exception) {
                    callback(null, AppUtils.toErrorMessage(ex.cause?.toString()))
                }
            }
        }
    }

    /**
     * Mirrors performAddPoints for a redemption: a successful HTTP status plus body status 200
     * delivers the response, and anything else delivers an error message.
     */
    fun performRedeem(params: PerformRedeemParams, callback: (redeemResponse: PerformRedeemResponse?, errorMessage: String?) -> Unit) {
        scope.launch {
            val result = runCatching { api.performRedeem(params) }

            withContext(Dispatchers.Main) {
                try {
                    val apiResponse = result.getOrThrow()
                    if (apiResponse.isSuccessful) {
                        val response = apiResponse.body()
                        if (response != null) {
                            if (response.status == 200) {
                                callback(
                                    response,
                                    null
                                )
                            } else {
                                callback(
                                    null,
                                    "Ocurrió un error al realizar la operación ${response.status}"
                                )
                            }
                        } else callback(null, App.getInstance().getString(R.string.generic_error_message))
                    } else {
                        if (apiResponse.errorBody() == null) {

                            callback(
                                null, App.getInstance().getString(R.string.generic_error_message)
                            )
                        } else {

                            var errorStr = apiResponse.errorBody()?.string()

                            // Parsing the error body as PerformRedeemResponse means only its
                            // detail and validation_messages.email fields feed the message.
                            val errorResponse = Gson().fromJson(
                                errorStr,
                                PerformRedeemResponse::class.java
                            )
                            callback(
                                null,
                                AppUtils.errorBodyMessage(errorResponse?.detail, errorResponse?.validation_messages?.email)
                            )
                        }
                    }
                } catch (ex: java.lang.Exception) {
                    callback(null, AppUtils.toErrorMessage(ex.cause?.toString()))
                }
            }
        }
    }

    /** The card's redeemed products, with the same callback rules as the lists above. */
    fun launchGetRedeems(bec: String?, callback: (list: List<ProductRedeemed>?, errorMessage: String?) -> Unit) {
        scope.launch {
            // The lookup is keyed by the bec string, which may be null, wrapped in BecParams
            // instead of a merchant id.
            val result = runCatching { api.fetchRedeemed(BecParams(bec)) }

            withContext(Dispatchers.Main) {
                try {
                    val apiResponse = result.getOrThrow()
                    if (apiResponse.isSuccessful) {
                        val response = apiResponse.body()
                        if (response != null) {
                            // As in the other list calls, an empty list becomes the no-redemptions
                            // message rather than an empty result.
                            if (!response.isEmpty()) callback(response, null)
                            else callback(null, "No se encontraron redenciones")
                        } else callback(null, App.getInstance().getString(R.string.generic_error_message))
                    } else {
                        callback(null, App.getInstance().getString(R.string.generic_error_message))
                    }
                } catch (ex: java.lang.Exception) {
                    // As in every method here, a failed call or a thrown parse error is reported
                    // through the exception's cause text.
                    callback(null, AppUtils.toErrorMessage(ex.cause?.toString()))
                }
            }
        }
    }
}
