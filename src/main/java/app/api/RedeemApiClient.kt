/*
 * Holds one LoyaltyService, reachable as service, loyaltyService, loyalty or getInstance(), plus
 * one AccountService and one MapsService, all built when the object is first used.
 */
package app.api

import app.loyalty.LoyaltyService
import app.maps.MapsService

/** The app's one client of each service, under the names the screens use. */
object RedeemApiClient {
    @JvmField
    val service = LoyaltyService()

    val loyaltyService get() = service
    val loyalty get() = service

    @JvmStatic
    fun getInstance() = service

    val accountService = AccountService()
    val mapsService = MapsService()
}
