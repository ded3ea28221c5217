/*
 * Describes one redeemed product: the aredention_ points, amount, folios, status and creation
 * date, plus store, redention name and required points, and the product's id, name and identifier.
 */
package com.dalnovel.eloyalty.data.remote.services.loyalty

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Its last three fields share names and types with Product, and every field may be null.
 */
@Keep
data class ProductRedeemed(
    val aredention_id: Int?,
    val redention_id: Int?,
    val aredention_pts: Float?,
    val aredention_import: Float?,
    val aredention_ticket_folio: String?,
    val aredention_folio: String?,
    val aredention_status: Int?,
    val aredention_date_created: String?,
    val store: Int?,
    val redention_name: String?,
    val redention_pts_req: Float?,
    val product_id: Int?,
    val product_name: String?,
    val product_identifier: Int?,
) : Serializable
