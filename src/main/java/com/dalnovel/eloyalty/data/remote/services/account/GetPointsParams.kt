/*
 * Groups nullable bec, currency, store, terminal and merchant values; @Keep stops code shrinking
 * from renaming or removing them.
 */
package com.dalnovel.eloyalty.data.remote.services.account

import androidx.annotation.Keep

@Keep
data class GetPointsParams(
    val bec: String?,
    val currency: String?,
    val store: String?,
    val terminal: String?,
    val merchant: Int?
)
