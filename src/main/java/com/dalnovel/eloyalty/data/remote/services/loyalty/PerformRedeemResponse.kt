/*
 * Holds the outcome of a redeem call: point and amount balances, status, date, merchant, store and
 * terminal numbers, detail text and validation messages, each nullable so an absent value reads as
 * null.
 */
package com.dalnovel.eloyalty.data.remote.services.loyalty

import androidx.annotation.Keep
import com.dalnovel.eloyalty.data.remote.services.account.ValidationMessages
import java.io.Serializable

@Keep
data class PerformRedeemResponse(
    val type: String?,
    val bec: String?,
    val reference: String?,
    val balance_points: Float?,
    val balance_amount: Float?,
    val balance_currency: Int?,
    val status: Int?,
    val date: String?,
    val merchant: Int?,
    val store: Int?,
    val terminal: Int?,
    val detail: String?,
    val validation_messages: ValidationMessages?,
) : Serializable
