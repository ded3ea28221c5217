/*
 * Holds one points-accrual request: the merchant, store and terminal ids, the bec, sale amount,
 * currency, folio, product, date and hash.
 */
package com.dalnovel.eloyalty.data.remote.services.loyalty

import androidx.annotation.Keep

@Keep
data class AddPointsParams(
        val merchant: Int?,
        val terminal: Int?,
        val store: Int?,
        val bec: String?,
        val currency: Int?,
        val folio: String?,
        val amount: Float?,
        val product_identifier: Int?,
        val date: String?,
        val store_identifier: String?,
        val hash: String?
)
