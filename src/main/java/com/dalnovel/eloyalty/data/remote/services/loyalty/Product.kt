/*
 * Serializable value holding one product's id, name and identifier, each possibly null.
 */
package com.dalnovel.eloyalty.data.remote.services.loyalty

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Product(
    val product_id: Int?,
    val product_name: String?,
    val product_identifier: Int?,
) : Serializable
