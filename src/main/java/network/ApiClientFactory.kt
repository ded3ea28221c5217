/*
 * Declares the two HTTP APIs as Retrofit interfaces and builds their clients. Each create call
 * makes a new Retrofit instance with a Gson converter and the base URL chosen in retrofit. All of
 * these instances share the companion's single OkHttpClient.
 */
package network

import com.dalnovel.cargogas.R
import com.dalnovel.eloyalty.App
import com.dalnovel.eloyalty.data.model.UserData
import com.dalnovel.eloyalty.data.remote.services.account.GetPointsParams
import com.dalnovel.eloyalty.data.remote.services.account.GetPointsResponse
import com.dalnovel.eloyalty.data.remote.services.account.RegisterResponse
import com.dalnovel.eloyalty.data.remote.services.loyalty.AddPointsParams
import com.dalnovel.eloyalty.data.remote.services.loyalty.AddPointsResponse
import com.dalnovel.eloyalty.data.remote.services.loyalty.BecParams
import com.dalnovel.eloyalty.data.remote.services.loyalty.MerchantParams
import com.dalnovel.eloyalty.data.remote.services.loyalty.PerformRedeemParams
import com.dalnovel.eloyalty.data.remote.services.loyalty.PerformRedeemResponse
import com.dalnovel.eloyalty.data.remote.services.loyalty.Product
import com.dalnovel.eloyalty.data.remote.services.loyalty.ProductRedeemed
import com.dalnovel.eloyalty.data.remote.services.loyalty.Redeem
import com.dalnovel.eloyalty.data.remote.services.loyalty.Store
import com.dalnovel.eloyalty.data.remote.services.maps.CalculateRouteResponse
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/** The merchant's loyalty API: JSON bodies in and out. */
interface LoyaltyApi {
    /**
     * Every call returns Response, so a non-2xx status comes back as a response carrying an error
     * body rather than as an exception; network and parsing failures still throw. Paths are
     * relative and are joined to the base URL.
     */
    @POST("account/register")
    suspend fun register(@Body user: UserData): Response<RegisterResponse>

    @POST("account/points")
    suspend fun fetchPoints(@Body params: GetPointsParams): Response<GetPointsResponse>

    @POST("stores")
    suspend fun fetchStores(@Body params: MerchantParams): Response<List<Store>>

    @POST("products")
    suspend fun fetchProducts(@Body params: MerchantParams): Response<List<Product>>

    @POST("redeems")
    suspend fun fetchRedeems(@Body params: MerchantParams): Response<List<Redeem>>

    @POST("redeemed")
    suspend fun fetchRedeemed(@Body params: BecParams): Response<List<ProductRedeemed>>

    @POST("points/add")
    suspend fun addPoints(@Body params: AddPointsParams): Response<AddPointsResponse>

    @POST("redeem")
    suspend fun performRedeem(@Body params: PerformRedeemParams): Response<PerformRedeemResponse>
}

/** The directions API: every parameter goes as a query value. */
interface DirectionsApi {
    /**
     * Returning the body type directly makes Retrofit throw HttpException for a non-2xx status
     * instead of handing back a response.
     */
    @GET("directions/json")
    suspend fun calculateRoute(@QueryMap params: Map<String, String>): CalculateRouteResponse
}

/**
 * Builds the Retrofit clients. Each base URL is a string resource that a system property
 * (loyalty.url, directions.url) overrides.
 */
class ApiClientFactory {
    /**
     * Builds a new Retrofit instance and proxy on each call; AccountService and MapsService keep
     * the result in a field.
     */
    fun create(): LoyaltyApi =
        retrofit("loyalty.url", R.string.loyalty_api_url).create(LoyaltyApi::class.java)

    fun createDirections(): DirectionsApi =
        retrofit("directions.url", R.string.directions_api_url).create(DirectionsApi::class.java)

    private fun retrofit(property: String, defaultUrl: Int): Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty(property) ?: App.instance.getString(defaultUrl))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    companion object {
        /** One HTTP client (connection pool and threads) for every API the app calls. */
        private val client = OkHttpClient()
    }
}
