/*
 * Shares type, bec, status, title, detail, merchant, points and validation_messages with
 * GetPointsResponse, and adds logo and company_web.
 */
package com.dalnovel.eloyalty.data.remote.services.account

import androidx.annotation.Keep

@Keep
data class RegisterResponse(
    val type: String?,
    val bec: String?,
    val title: String?,
    val status: String?,
    val logo: String?,
    val detail: String?,
    val merchant: Int?,
    val company_web: String?,
    val validation_messages: ValidationMessages?,
    val points: Float?
)
