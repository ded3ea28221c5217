/*
 * Holds a redeem request: the bec, the redencion_ fields, the sale folio, amount, product and
 * currency, and the merchant, store and terminal ids.
 */
package com.dalnovel.eloyalty.data.remote.services.loyalty

import androidx.annotation.Keep

@Keep
data class PerformRedeemParams(
    val bec: String?,
    val redencion_tipo: String?,
    val redencion_cantidad: Float?,
    val redencion_producto_id: Int?,
    val folio: String?,
    val amount: Float?,
    val product_id: Int?,
    val currency: Int?,
    val terminal: Int?,
    val store: Int?,
    val merchant: Int?
)
