/*
 * Nullable reply fields, with points and amount as Float and a nested ValidationMessages; @Keep
 * stops code shrinking from renaming these fields.
 */
package com.dalnovel.eloyalty.data.remote.services.account

import androidx.annotation.Keep

@Keep
data class GetPointsResponse(
    val type: String?,
    val bec: String?,
    val status: String?,
    val title: String?,
    val detail: String?,
    val merchant: Int?,
    val points: Float?,
    val currency: String?,
    val amount: Float?,
    val validation_messages: ValidationMessages?
)
