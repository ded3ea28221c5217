/*
 * Models a points-accrual reply: status, detail, points, currency and validation messages,
 * alongside the echoed merchant, store and terminal.
 */
package com.dalnovel.eloyalty.data.remote.services.loyalty

import androidx.annotation.Keep
import com.dalnovel.eloyalty.data.remote.services.account.ValidationMessages
import java.io.Serializable

/**
 * A non-null validation_messages must itself be Serializable, or Java serialization of this object
 * fails.
 */
@Keep
data class AddPointsResponse(
        val type: String?,
        val bec: String?,
        val reference: String?,
        val status: Int?,
        val detail: String?,
        val points: Float?,
        val points_import: Float?,
        val currency: String?,
        val date: String?,
        val merchant: Int?,
        val store: Int?,
        val terminal: Int?,
        val validation_messages: ValidationMessages?
) : Serializable
